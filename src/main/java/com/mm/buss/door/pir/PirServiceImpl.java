/*
 * Reads and writes a door device's PIR settings through the Easy4Ip component API, wrapping each
 * blocking call in an RxJava Observable that does the work when subscribed. A PIR config is a
 * radius plus a set of indexed on/off flags. fetchPirConfig turns the device's JSON into a
 * DoorStatus. pushPirConfig builds the same JSON shape from a SparseBooleanArray and emits the
 * result code.
 */
package com.mm.buss.door.pir;

import android.util.SparseBooleanArray;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.buss.door.state.DoorStatus;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PirServiceImpl implements PirService {
    @Override
    public Observable<DoorStatus> fetchPirConfig(final DeviceEntity deviceEntity, final int locationId) {
        return Observable
                .create(new Observable.OnSubscribe<DoorStatus>() {
                    @Override
                    public void call(Subscriber<? super DoorStatus> subscriber) {
                        JSONObject result = new JSONObject();
                        DoorStatus doorStatus = new DoorStatus();
                        SparseBooleanArray configObj = new SparseBooleanArray();

                        // The device is looked up by serial number; the returned JSON carries a
                        // result code and, on success, the config itself.
                        String strResult = Easy4IpComponentApi.instance().GetDevicePir(deviceEntity.getSN(), "");

                        int value = JsonUtil.parseJSONToResult(strResult);
                        doorStatus.setValue(value);
                        // Only result code 20000 is parsed further; any other code is emitted with
                        // the default index and flags.
                        if (value == 20000) {
                            try {
                                JSONObject tempObj = new JSONObject(strResult);
                                int index = tempObj.optInt("radius", 0);
                                JSONArray arrayShapedEnable = tempObj.optJSONArray("shapedEnable");

                                // A missing shapedEnable array leaves the flag map empty. Each
                                // entry maps its index to true only when enable equals "on", e.g.
                                // {"index":3,"enable":"off"} stores 3 -> false.
                                for (int i = 0; arrayShapedEnable != null && i < arrayShapedEnable.length(); i++) {
                                    JSONObject tempJson = (JSONObject) arrayShapedEnable.get(i);
                                    configObj.put(tempJson.optInt("index"), tempJson.opt("enable").equals("on"));
                                }
                                doorStatus.setIndex(index);
                                doorStatus.setFlags(configObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Emits one DoorStatus per subscription.
                        subscriber.onNext(doorStatus);
                    }
                });
    }

    @Override
    public Observable<Integer> pushPirConfig(final DeviceEntity deviceEntity, final int locationId, final SparseBooleanArray configObj, final int index) {
        return Observable
                .create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        JSONArray arrayShapedEnable;
                        try {
                            arrayShapedEnable = new JSONArray();
                            // Flags are written in key order, e.g. {0:true, 3:false} with index 2
                            // gives
                            // {"shapedEnable":[{"index":0,"enable":"on"},{"index":3,"enable":"off"}],"radius":2},
                            // the same shape fetchPirConfig reads.
                            for (int i = 0; i < configObj.size(); i++) {
                                JSONObject j = new JSONObject();
                                j.put("index", configObj.keyAt(i));
                                j.put("enable", (configObj.valueAt(i)) ? "on" : "off");
                                arrayShapedEnable.put(j);
                            }
                            JSONObject param = new JSONObject();

                            param.put("shapedEnable", arrayShapedEnable);
                            // The index argument is sent under the "radius" key, which is where
                            // fetchPirConfig reads the index from.
                            param.put("radius", index);
                            String strResult = Easy4IpComponentApi.instance().SetDevicePir(deviceEntity.getSN(), param.toString());
                            int value = JsonUtil.parseJSONToResult(strResult);
                            subscriber.onNext(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
