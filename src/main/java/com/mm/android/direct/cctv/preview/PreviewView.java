/*
 * Operations that a preview screen's view exposes for managing its play windows: window status,
 * geometry and selection, PTZ movement and zoom, talk and sound state, and the chosen channel and
 * stream. It extends PlayerEventHandler, so implementers also receive player events.
 */
package com.mm.android.direct.cctv.preview;

import android.os.Bundle;

import com.mm.android.direct.cctv.playcontrol.PlayerEventHandler;
import com.mm.uc.IWindowListener;

public interface PreviewView extends PlayerEventHandler{
    void setWindowStatus(int windowIndex, int streamIndex, int status);
    void setWindowRect(int left,int top ,int right ,int bottom);
    void setWindowData(int mode ,Bundle data);
    void zoom(int zoomIn ,IWindowListener.ZoomType zoom);
    void setChannelId(long channelId);
    void ptzMove(IWindowListener.Direction direction);
    boolean ptzControl(int zoomIn, IWindowListener.Direction direction);
    void refresh();
    void updateWindow(int index,int channelNumber ,int streamIndex);
    void setSelectedChannel(long channelNumber);
    void ptzStop(IWindowListener.Direction direction);
    /**
     * Marks whether the window at the given index is currently talking.
     */
    void setTalkingState(boolean talkindState ,int index);
    /**
     * Reports whether a window matches the given channel number and stream index.
     */
    boolean checkWindow(int channelNum ,int streamIndex);
    void clearWindow();
    void selectWindow(int index, int streamIndex);
    void setPreviewType(int streamIndex);
    void setWindowIndex(int index);
    void setChannelNum(int channelNum);
    void setSoundOn(int index);
    /** The open button of an empty window was tapped: the view picks a channel for it. */
    void onControlOpen(int index);
}
