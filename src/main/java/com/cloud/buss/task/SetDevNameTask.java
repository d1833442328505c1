/*
 * Sets a device's name through the cloud's SetDeviceNameInfo call. The request body is built from
 * the DevName field that JsonUtil produces for the given name. The result code goes, with the
 * requested name, to an optional listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class SetDevNameTask extends AsyncTask<String,String,Integer>{
    private String sn;
    private String devName;
    private ModifyDevNameListener listener;
    public SetDevNameTask(String sn,String devName,ModifyDevNameListener listener){
        this.sn = sn;
        this.devName = devName; 
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            JSONObject jb = new JSONObject();
            JSONObject jsonobject = JsonUtil.devNameToJSON(devName);
            String name = jsonobject.optString("DevName");
            // An empty or absent DevName leaves the key out, so the request is still sent, as the
            // empty object {}.
            if(!"".equals(name)){
                jb.put("devName",name);
            }
            //修改
            String responeJson = Easy4IpComponentApi.instance().SetDeviceNameInfo(sn,jb.toString());
            return JsonUtil.parseJSONToResult(responeJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught, giving the listener -1.
        return -1;

    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if(null != listener){
            listener.onModifyDevNameResult2(integer,devName);
        }
    }

    public interface ModifyDevNameListener{
       void onModifyDevNameResult2(int result,String devName);
    }
}
