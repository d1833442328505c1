/*
 * Renames a device on the cloud side off the UI thread. The name is turned into JSON and sent with
 * the serial number through the component API's ModifyDeviceInfo. The parsed result code is then
 * handed, together with the requested name, to an optional listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class ModifyDevNameTask extends AsyncTask<String,String,Integer>{
    private String sn;
    private String devName;
    private ModifyDevNameListener listener;
    public ModifyDevNameTask(String sn,String devName,ModifyDevNameListener listener){
        this.sn = sn;
        this.devName = devName; 
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            //修改
            JSONObject jsonobject = JsonUtil.devNameToJSON(devName);
            String responseJson = Easy4IpComponentApi.instance().ModifyDeviceInfo(sn, jsonobject.toString());
            return JsonUtil.parseJSONToResult(responseJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from building the JSON, making the call or parsing the reply ends here, so
        // the listener then receives -1.
        return -1;

    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if(null != listener){
            listener.onModifyDevNameResult(integer,devName);
        }
    }

    public interface ModifyDevNameListener{
       void onModifyDevNameResult(int result,String devName);
    }
}
