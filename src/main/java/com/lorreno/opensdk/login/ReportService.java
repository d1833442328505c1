/*
 * Reports an active pull stream through Login every ten seconds, then sends one stop report when
 * reporting ends. startReport stores the stream parameters that the stop report reuses, replaces
 * any earlier timer and starts reporting at once. The client id is static and shared by all
 * instances, so setClientId affects later reports from every instance.
 */
package com.lorreno.opensdk.login;

import com.lorreno.common.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class ReportService {

    private static final String tag = "LCSDK";
    private static String mClientId = "";
    private Timer mTimer;
    private String mDeviceId;
    private int mChannelId;
    private int mStreamMode;
    private TimerTask mTask;

    public ReportService()
    {

    }

    public static void setClientId(String id)
    {
        mClientId = id;
    }

    public void startReport(final String deviceId, final int channelId,final int streamMode, final int streamType)
    {
        mDeviceId = deviceId;
        mChannelId = channelId;
        mStreamMode = streamMode;
        // Cancelling the earlier timer keeps a restart from leaving two timer threads reporting at
        // once.
        if (mTimer != null)
        {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTask = new TimerTask()
        {
            @Override
            public void run()
            {
                Logger.d(tag, "reportPullStream");
                Login.getInstance().reportPullStream(mClientId,deviceId,channelId,streamMode,streamType);
            }
        };
        // A delay of 0 sends the first report at once, then one every 10000 ms, each measured from
        // the previous run.
        mTimer.schedule(mTask, 0, 10000);
    }

    public void stopReport()
    {
        Logger.d(tag, "stop Report");
        // The stop report goes out only when reporting was started, so a second stopReport call
        // does nothing.
        if (mTimer != null || mTask != null)
        {
            if (mTimer != null)
            {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTask != null)
            {
                mTask.cancel();
                mTask = null;
            }
            Logger.d(tag, "reportStopPullStream");
            // Runs on its own thread so the caller is not blocked. streamType is not stored, so
            // the stop report carries only the client, device, channel and stream mode.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Login.getInstance().reportStopPullStream(mClientId,mDeviceId,mChannelId,mStreamMode);
                }
            }).start();
        }
    }
}
