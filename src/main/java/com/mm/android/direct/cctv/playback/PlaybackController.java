package com.mm.android.direct.cctv.playback;

import com.mm.Api.Time;
import com.mm.android.direct.cctv.playcontrol.PlayerEventHandler;

/**
 * Extends PlayerEventHandler with the playback events that PlaybackControl reports to its page.
 */
public interface PlaybackController extends PlayerEventHandler {
	/** The play button state of a window changed; -1 for all windows. */
	void onPlayerStatusChanged(int winIndex, int state);
	/** A window could not start: errorCode is the query/login error, type the channel id. */
	void onPlayFailed(int winIndex, int errorCode, int type);
	void onPlayerTime(int winIndex, Time time);
	/** A slow operation begins (the page shows a wait dialog) and ends. */
	void onCheckStart();
	void onCheckEnd();
	void onFishEyeStateChanged(boolean selected);
	/** A window (or every window, -1) was stopped. */
	void onWindowStopped(int winIndex);
	/** Replay tapped on a cloud (RTSP) window. */
	void onCloudReplay(int winIndex);
	void onRefreshClick(int winIndex);
	void onClickLock(int winIndex);
	/** The record of a device window played to its end. */
	void onLocalPlayFinished(int winIndex);
}
