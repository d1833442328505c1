/*
 * Asks the Easy4Ip service which devices are linked to a given device and returns their names from
 * the local device database. The device type picks two JSON keys: one carries the query serial and
 * the other holds the answer. Each returned serial is looked up in DeviceDao. Names of the devices
 * found are sent to the Handler, with the result code as msg.what.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedDeviceModel implements LinkedDeviceApi {

    private RxTaskManager taskRunner = new RxTaskManager();

    @Override
    public void queryLinkedDevices(final int deviceType, final String devSN, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {

            @Override
            public void doInBackground() throws BusinessException {
                // Types other than 5 and 6 leave both keys at these initial values.
                String keyStr = "";
                String valueKey = "";
                // Type 5 sends its serial under doorDev and reads linked serials from bellDev;
                // type 6 is the mirror image.
                if(deviceType == 5){
                    keyStr = "doorDev";
                    valueKey = "bellDev";
                }else if(deviceType == 6){
                    keyStr = "bellDev";
                    valueKey = "doorDev";
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(keyStr, devSN);
                    String result = Easy4IpComponentApi.instance().QueryLinkThings(jsonObject.toString());
                    int code = JsonUtil.parseJSONToResult(result);
                    List<String> devNames = new ArrayList<>();
                    // On a non-success code devNames stays an empty list, so any message that is
                    // sent carries a list, never null.
                    if(code == 20000){
                        JSONObject jsonResult = new JSONObject(result);
                        // optJSONArray yields null when the key is missing or not an array, and
                        // the length check then skips the loop.
                        JSONArray jsonArray = jsonResult.optJSONArray(valueKey);
                        if(jsonArray!=null && jsonArray.length()>0){
                            for(int i = 0;i<jsonArray.length();i++){
                                // Each serial is resolved through DeviceDao for the app context
                                // and current account. Serials with no local entry are skipped, so
                                // three returned serials with one unknown give two names.
                                DeviceEntity device = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(),
                                        ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(jsonArray.getString(i));
                                if(device!=null) {
                                    devNames.add(device.getDeviceName());
                                }
                            }
                        }
                    }
                    Handler nextHandler = getHandler();
                    if(nextHandler != null){
                          // The list holds device names, not serials, so callers cannot map
                          // entries back to devices.
                          nextHandler.obtainMessage(code,devNames).sendToTarget();
                    }
                } catch (JSONException e) {
                    // A JSONException, whether from building the request or parsing the reply, is
                    // only printed, and no message reaches the Handler.
                    e.printStackTrace();
                }
            }
        };
        taskRunner.subscribeOnIo(subscribe);
    }

}
