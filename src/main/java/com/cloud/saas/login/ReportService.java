/*
 * Sends keep-alive reports for one stream from each instance. startReport records device, channel
 * and mode, then schedules a task that calls Login.reportPullStream at once and every ten seconds
 * after that. stopReport cancels the timer and task, then sends one reportStopPullStream from a
 * new thread using the recorded values. The client id is static, so all instances and
 * Login.getStreamMode share it.
 */
package com.cloud.saas.login;

import com.mm.android.dahua.utility.LogHelper;

import java.util.Timer;
import java.util.TimerTask;

public class ReportService {
    private static final String tag = "LCSDK";
    private int mStreamMode;
    private int mChannelId;
    private String mDeviceId;
    /**
     * Static and read when each tick runs, so setClientId also changes reports from timers already
     * running.
     */
    private static String mClientId = "";
    private Timer mTimer;
    private TimerTask mTask;

    /**
     * 设置用户id
     *
     * @param clientId
     */
    public static void setClientId(String clientId) {
        mClientId = clientId;
    }

    public static String getClientId() {
        return mClientId;
    }

    /**
     * 开始上报
     * @param deviceId
     * @param channelId
     * @param streamMode
     * @param streamType
     */
    public void startReport(String deviceId, int channelId,
                            int streamMode, final int streamType) {
        // These are stored only for stopReport. The timer task uses the captured parameters
        // instead.
        this.mDeviceId = deviceId;
        this.mChannelId = channelId;
        this.mStreamMode = streamMode;

        // A second start without a stop cancels the earlier timer before a new one is created.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                LogHelper.d(tag, "reportPullStream", null);
                Login.getInstance().reportPullStream(mClientId, deviceId, channelId,
                        streamMode, streamType);
            }
        };

        // Delay 0 and period 10000 ms, so the first report goes out immediately.
        mTimer.schedule(mTask, 0, 10000);                //间隔十秒调用一次上报函数
    }

    /**
     * 停止上报
     */
    public void stopReport() {
        LogHelper.d(tag, "stop Report", null);

        // Calling stop without a prior start, or twice, returns here without sending a stop
        // report.
        if (mTimer == null && mTask == null) {
            return;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        LogHelper.d(tag, "reportStopPullStream", null);
        // 在子线程中上报停止
        final String deviceId = mDeviceId;
        final int channelId = mChannelId;
        final int streamMode = mStreamMode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Login.getInstance().reportStopPullStream(mClientId, deviceId, channelId, streamMode);
            }
        }).start();
    }
}
