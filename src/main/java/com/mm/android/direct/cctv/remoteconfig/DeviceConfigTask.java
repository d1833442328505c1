/*
 * Collects a device's alarm-related capabilities on a background thread and reports them to a
 * listener. doInBackground logs in, then runs four independent queries: a channel count through
 * CommonConfigServer, the extended alarm input and output counts, the channel ids of up to four
 * external alarm boxes, and the flash-light flag from the alarm caps. A query that fails leaves
 * its field at its initial value of 0, false or an empty list. deliverResult then releases the
 * login for the device id and passes the error code and every field to the listener.
 */
package com.mm.android.direct.cctv.remoteconfig;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.RetryParam;

import java.util.ArrayList;

public class DeviceConfigTask extends AsyncTask<String, Integer, Integer> {
    public interface DeviceConfigListener {
        void onAlarmCapsLoaded(int errorCode,
                      int channelCount, boolean flashLightRetValue,
                      int alarmInCount, int alarmOutCount,
                      ArrayList<Integer> alarmInIndexes, ArrayList<Integer> alarmOutIndexes);
    }

    private Device device;
    private DeviceConfigListener callback;

    private int channelCount = 0;
    private int alarmInCount = 0;
    private int alarmOutCount = 0;
    private ArrayList<Integer> alarmInIds = new ArrayList<>();
    private ArrayList<Integer> alarmOutIds = new ArrayList<>();
    private boolean flashLight = false;

    public DeviceConfigTask(Device device2, DeviceConfigListener callback) {
        device = device2;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle loginHandle = LoginModule.getInstance().login(device);
        long handleValue = loginHandle.handle;
        // A failed login ends the task with the login error code and skips all queries, so the
        // listener gets the default field values.
        if (handleValue == 0) {
            return loginHandle.errorCode;
        } else {
            RetryParam retryParamTemp = new RetryParam();
            boolean executionResult = CommonConfigServer.getInstance().queryIoControlState(handleValue, 1, retryParamTemp);
            if (executionResult){
                // On success the count comes back in the retryCount field of the parameter object.
                channelCount = retryParamTemp.retryCount;
            }else {
                channelCount = 0;
            }

            int maxAlarmIn = 64;
            int maxAlarmOut = 24;
            // Query the extended alarm channel counts, capped at the buffer sizes
            NET_EXALARMCHANNELS retExAlarmChannel = new NET_EXALARMCHANNELS(maxAlarmIn,maxAlarmOut);
            boolean resultCaps = INetSDK.QueryDevState(handleValue, 341, retExAlarmChannel, 5000);
            if(resultCaps){
                // Counts above the buffer sizes given to NET_EXALARMCHANNELS are clamped; for
                // example, a reported 70 inputs becomes 64.
                alarmInCount = retExAlarmChannel.nRetExAlarmInCount > 64 ? 64 : retExAlarmChannel.nRetExAlarmInCount;
                alarmOutCount = retExAlarmChannel.nRetExAlarmOutCount > 24 ? 24 : retExAlarmChannel.nRetExAlarmOutCount;
            }

            // Boxes 0 to 3 are queried in turn; box i owns input ids from i*16 and output ids from
            // i*6, so box 2 with 3 inputs and 2 outputs adds inputs 32, 33, 34 and outputs 12, 13.
            // A box whose query or parse fails adds nothing.
            for (int i = 0; i < 4; i++) {
                CFG_CAP_EXALARMBOX_INFO exalarmboxInfo = new CFG_CAP_EXALARMBOX_INFO();
                char[] szBuffer = new char[1024];
                Integer nerror = new Integer(0);
                executionResult = INetSDK.QueryNewSystemInfo(loginHandle.handle, "alarm.getExAlarmBoxCaps", i, szBuffer, nerror, 5000);
                if (executionResult){
                    boolean result = INetSDK.ParseData("alarm.getExAlarmBoxCaps", szBuffer, exalarmboxInfo,null);
                    if (result){
                        for(int j = 0; j < exalarmboxInfo.nAlarmInCount; j++){
                            alarmInIds.add(i*16 + j);
                        }
                        for(int j = 0; j < exalarmboxInfo.nAlarmOutCount; j++){
                            alarmOutIds.add(i*6 + j);
                        }
                    }
                }
            }

            NamedCount namedCount = new NamedCount();
            namedCount.count = 0;
            namedCount.name = "alarm.getAlarmCaps";
            TaggedValue taggedValue = new TaggedValue();
            taggedValue.value = new CFG_CAP_ALARM_INFO();
            executionResult = CommonConfigServer.getInstance().queryNewSystemInfo(handleValue,namedCount,taggedValue);
            if (executionResult){
                // The query fills taggedValue.value, which was preset to a CFG_CAP_ALARM_INFO, so
                // this cast matches.
                CFG_CAP_ALARM_INFO cfg_alarm = (CFG_CAP_ALARM_INFO)taggedValue.value;
                flashLight = cfg_alarm.bFlashLight;
            }
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer result) {
        // The login is released before the listener runs, including after a failed login.
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (callback != null){
            callback.onAlarmCapsLoaded(result,channelCount,flashLight,alarmInCount,alarmOutCount,alarmInIds,alarmOutIds);
        }
    }
}
