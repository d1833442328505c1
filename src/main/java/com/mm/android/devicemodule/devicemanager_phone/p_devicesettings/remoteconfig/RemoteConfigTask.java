/*
 * Logs in to one device on a background thread, reads its alarm and IO capabilities, then reports
 * them to a listener on the UI thread. queryCapabilities fills the fields in a fixed order: IO
 * control state, extended alarm channel counts, the channels of four alarm boxes, and the
 * flash-light flag. notifyResult then releases the device login and passes all of these values on.
 * A failed query is logged and leaves its field at its default. The result is 0 unless login
 * fails, in which case the login error code is returned.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.mm.params.NamedCount;
import com.mm.params.RetryParam;
import com.mm.params.TaggedValue;

import java.util.ArrayList;

public class RemoteConfigTask extends AsyncTask {
    private RemoteConfigListener callback;

    private Device device;

    /**
     * Value read from the IO control query, or 0 when that query or the login fails.
     */
    private int ioStatus = 0;

    private boolean hasFlashLight = false;
    private int alarmInCount = 0;
    private int alarmOutCount = 0;
    /**
     * Channel numbers collected box by box; these lists only grow, so one task instance serves one
     * run.
     */
    private ArrayList<Integer> alarmInChannels = new ArrayList<Integer>();
    private ArrayList<Integer> alarmOutChannels = new ArrayList<Integer>();

    public RemoteConfigTask(Device device, RemoteConfigListener callback) {
        super();
        this.device = device;
        this.callback = callback;
    }

    protected Integer queryCapabilities(String... params) {
        int retCode = 0;
        LogHelper.d("blue", "remote config login start", null);

        LoginHandle handleInfo;
        handleInfo = LoginModule.getInstance().login(device);
        // Every later query needs the login handle, so a zero handle ends the run before any query
        // and all fields keep their defaults.
        if (0 == handleInfo.handle) {
            retCode = handleInfo.errorCode;
            return retCode;
        }
        LogHelper.d("blue", "remote config login over", null);

        LogHelper.d("blue", "remote config queryIOStatus start", null);
        RetryParam rsp = new RetryParam();
        if (CommonConfigServer.getInstance().queryIoControlState(handleInfo.handle, 1, rsp)) {
            ioStatus = rsp.retryCount;
        } else {
            ioStatus = 0;
        }
        LogHelper.d("blue", "remote config queryIOStatus over", null);

        LogHelper.d("blue", "remote config QueryDevState start", null);
        NET_EXALARMCHANNELS alarmInfo = new NET_EXALARMCHANNELS(64, 24);
        // 341: query type for the extended alarm channels
        if (INetSDK.QueryDevState(handleInfo.handle, 341,
                alarmInfo, 5000)) {
            // Counts are capped at the 64 input and 24 output slots given to the buffer; for
            // example, a reported 70 inputs becomes 64.
            alarmInCount = alarmInfo.nRetExAlarmInCount <= 64 ? alarmInfo.nRetExAlarmInCount : 64;
            alarmOutCount = alarmInfo.nRetExAlarmOutCount <= 24 ? alarmInfo.nRetExAlarmOutCount
                    : 24;
            LogHelper.d("blue", "remote config QueryDevState success", null);
        } else {
            LogHelper.d("blue",
                    "remote config QueryDevState failed, errorcode = " + INetSDK.GetLastError(),
                    null);
        }
        LogHelper.d("blue", "remote config QueryDevState over", null);

        LogHelper.d("blue", "remote config QueryNewSystemInfo1 start", null);
        // Asks boxes 0 to 3 in turn. A box whose query or parsing fails adds no channels, but the
        // loop still goes on to the next box.
        for (int i = 0; i < 4; ++i) {
            CFG_CAP_EXALARMBOX_INFO info = new CFG_CAP_EXALARMBOX_INFO();
            char chRet[] = new char[1024];
            Integer error = new Integer(0);
            if (INetSDK.QueryNewSystemInfo(handleInfo.handle, "alarm.getExAlarmBoxCaps", i, chRet,
                    error, 5000)) {
                if (INetSDK.ParseData("alarm.getExAlarmBoxCaps", chRet, info, null)) {
                    for (int index = 0; index < info.nAlarmInCount; ++index) {
                        // Inputs of box i are numbered from i*16, so box 2 with 3 inputs adds 32,
                        // 33 and 34.
                        alarmInChannels.add(i * 16 + index);
                    }

                    for (int index = 0; index < info.nAlarmOutCount; ++index) {
                        // Outputs of box i are numbered from i*6, so box 1 with 2 outputs adds 6
                        // and 7.
                        alarmOutChannels.add(i * 6 + index);
                    }
                } else {
                    LogHelper.d("blue",
                            "remote config QueryNewSystemInfo1 ParseData failed, errorcode = "
                                    + INetSDK.GetLastError() + " i=" + i,
                            null);
                }
            } else {
                LogHelper.d("blue", "remote config QueryNewSystemInfo1 failed, errorcode = "
                        + INetSDK.GetLastError() + " i=" + i, null);
            }
        }

        LogHelper.d("blue", "remote config QueryNewSystemInfo1 over", null);

        LogHelper.d("blue", "remote config QueryNewSystemInfo2 start", null);
        NamedCount nameCount = new NamedCount();
        nameCount.count = 0;
        nameCount.name = "alarm.getAlarmCaps";
        TaggedValue info = new TaggedValue();
        info.value = new CFG_CAP_ALARM_INFO();
        // The capability struct is placed in the holder before the call and cast back afterwards;
        // on failure hasFlashLight stays false.
        if (CommonConfigServer.getInstance().queryNewSystemInfo(handleInfo.handle, nameCount, info)) {
            hasFlashLight = ((CFG_CAP_ALARM_INFO) info.value).bFlashLight;
            LogHelper.d("blue", "remote config QueryNewSystemInfo22 over", null);
        } else {
            LogHelper.d("blue", "remote config QueryNewSystemInfo2 over", null);
        }

        return 0;
    }

    protected void notifyResult(Integer result) {
        // Releases the login keyed by the device id on every run, including one where login
        // failed, before the listener is called.
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (null != callback) {
            callback.onCapsLoaded(result, ioStatus, hasFlashLight, alarmInCount, alarmOutCount,
                    alarmInChannels, alarmOutChannels);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // No arguments are passed on; queryCapabilities works only from the fields set in the
        // constructor.
        return queryCapabilities();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground always returns the Integer from queryCapabilities.
        notifyResult((Integer) result);
    }

    public interface RemoteConfigListener {
        public void onCapsLoaded(int result, int ioStatus, boolean hasFlashLight, int alarmInCount,
                int alarmOutCount, ArrayList<Integer> alarmInChannels,
                ArrayList<Integer> alarmOutChannels);
    }
}
