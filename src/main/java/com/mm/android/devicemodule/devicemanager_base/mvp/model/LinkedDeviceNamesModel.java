/*
 * Asks the QueryLinkThings API which devices are linked to a given device and returns their
 * display names from the per-user cloud DeviceDao. The request and the reply use opposite keys:
 * the queried device's serial is sent under one key, and the linked serials are read from the
 * other. Each serial is turned into a name on the background task, and the result code and the
 * name list are posted to the handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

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

public class LinkedDeviceNamesModel implements LinkedDeviceNamesQuery {
    private RxTaskManager taskRunner = new RxTaskManager();

    @Override
    public void queryLinkedThings(final int deviceType, final String devSN, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                String jsonFiledKey = "";
                String linkedFiledKey = "";

                // Type 5 sends the serial as doorDev and reads bellDev from the reply; type 6 does
                // the reverse.
                if (deviceType == 5) {
                    jsonFiledKey = "doorDev";
                    linkedFiledKey = "bellDev";
                } else if (deviceType == 6) {
                    jsonFiledKey = "bellDev";
                    linkedFiledKey = "doorDev";
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put(jsonFiledKey, devSN);
                    String result = Easy4IpComponentApi.instance()
                            .QueryLinkThings(obj.toString());
                    int code = JsonUtil.parseJSONToResult(result);
                    List<String> list = new ArrayList<>();
                    // Any code other than 20000 is posted with an empty list rather than null.
                    if (code == 20000) {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.optJSONArray(linkedFiledKey);
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                String sn = array.getString(i);
                                // Serials with no local DeviceEntity are dropped, so the name list
                                // can be shorter than the reply's array. Three serials with one
                                // unknown yield two names.
                                DeviceEntity entity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
                                if (entity != null) {
                                    list.add(entity.getDeviceName());
                                }
                            }
                        }
                    }
                    Handler callback = getHandler();
                    if (callback != null) {
                        callback.obtainMessage(code, list).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }
}
