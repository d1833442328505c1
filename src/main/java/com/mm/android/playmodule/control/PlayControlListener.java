/*
 * Callbacks a play screen uses to drive a play controller: stop all windows, select or describe a
 * window by index, open a device or a device serial and channel, play a recorded time span, switch
 * a window's stream type and operate PTZ.
 */
package com.mm.android.playmodule.control;

import android.content.Context;

import com.lorvirio.db.Device;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.Date;

public interface PlayControlListener {

    void stopAll();

    void selectWindow(int winIndex);

    void openDevice(Device device, boolean isReplace);

    void openUrl(String deviceSn, int channelId, Context context);

    void setWindowInfo(int winIndex, WindowInfo winInfo);

    void playRecord(int winIndex, Date start, Date end, int streamType, int type);

    void changeStream(int winIndex, boolean isLive, int streamType, boolean isSwitchWinFirst);

    void controlPtz(PTZDispatcher.PtzOperationType type, boolean leftOrRight, WindowInfo winInfo, boolean isChecked);
}
