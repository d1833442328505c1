/*
 * Declares the play-control contract: starting play in windows by window, serial, stream, URL or
 * address, stopping and closing windows, switching streams, toggling recording, talk and PTZ,
 * sending PTZ commands, and reading the channel groups of windows. It extends PlayDataSource, so
 * an implementation also supplies all the shared data lookups.
 */
package com.mm.android.playmodule.mvp.presenter2;

import android.os.Handler;

import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.presenter.PlayController;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public interface PlayControlView extends PlayDataSource{
    void playWindows(int playType, List<WindowInfo> windowInfos, Handler handler);
    /**
     * Takes the serial as an int, while playBySn and playByStream take it as a String.
     */
    void playWithParams(int sn, PlayController controller, int chn, Handler handler);
    void playWindow(WindowInfo windowInfo,Handler handler);
    void playWithUrl(WindowInfo windowInfo, String streamUrl, Handler handler);
    void playBySn(String sn,Handler handler);
    void playByStream(String sn, String stream,Handler handler);
    void playByAddress(String address, String port, String sn,Handler handler);
    void playWithStreamType(WindowInfo windowInfo, int streamType,Handler handler);
    void closeWindow(final WindowInfo windowInfo,final Handler handler);
    void stopWindow(final WindowInfo windowInfo,final Handler handler);
    void stopAll(final Handler handler);
    void switchStream(WindowInfo windowInfo,final String stream,Handler handler);
    void setWindowRecord(WindowInfo windowInfo, boolean needRecord, Handler handler);
    void openPtz(WindowInfo windowInfo, boolean needOpen, Handler handler);
    void setWindowTalk(WindowInfo windowInfo, boolean needTalk,Handler handler);
    /**
     * The three PTZ command methods take no Handler parameter, unlike the play and window methods
     * above.
     */
    void ptzOperate(final PTZDispatcher.PtzOperationType operationType, final boolean needStop, final WindowInfo windowInfo, final boolean needTip);
    void controlPtz(int ptzType, byte ptzMntCtrl, byte param, WindowInfo windowInfo);
    void ptzMove(int command,boolean needStop, byte hSpeed, byte vSpeed, WindowInfo windowInfo);
    /** The pool device chosen from the device list before its PTZ opens. */
    void selectDevice(String sn);
    /**
     * Looks up a single group by an int tag, while getWindowDataList returns the whole list.
     */
    ChannelGroup getWindowData(int tag);
    List<ChannelGroup> getWindowDataList();
}
