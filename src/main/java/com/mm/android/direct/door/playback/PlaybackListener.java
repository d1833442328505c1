/*
 * Events a PlaybackController sends to its screen besides those of PlayerEventHandler;
 * clearWindows passes window -1 to onWindowClosed and onStatusChanged to mean every window.
 */
package com.mm.android.direct.door.playback;

import com.mm.Api.Time;
import com.mm.android.direct.cctv.playcontrol.PlayerEventHandler;

public interface PlaybackListener extends PlayerEventHandler {

    public void onTime(int window, Time time);

    public void onStatusChanged(int window, int status);

    public void onError(int window, int error);

    public void onFishEyeChanged(boolean on);

    public void onWindowClosed(int window);

    public void onPlayFinished(int window);

    public void onReplayRtsp(int window);

    public void onLock(int window);

}
