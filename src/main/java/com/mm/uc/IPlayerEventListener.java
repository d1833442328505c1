package com.mm.uc;

import com.mm.Api.Time;

/**
 * Play events of the windows of a PlayWindow, by window index.
 */
public interface IPlayerEventListener {
	/** The window starts asking for its stream. */
	void onStreamStartRequest(int winIndex);

	/** The stream of the window plays (its first frame came). */
	void onStreamPlayed(int winIndex);

	/**
	 * Result of the play request: playerResult 1 is success, other values are the failure (for an
	 * RTSP stream 7 is a wrong password); infoType 1 is only information.
	 */
	void onPlayerResult(int winIndex, int playerResult, int infoType);

	void onPlayerTime(int winIndex, Time currentTime);

	void onFileTime(int winIndex, Time beginTime, Time endTime);

	void onPlayFinished(int winIndex);

	void onReceiveData(int winIndex, int size);

	void onStreamSpeed(int winIndex, int speed);

	void onResolutionChanged(int winIndex, int width, int height, int fps);

	void onFrameLost(int winIndex);

	void onBadFile(int winIndex);

	void onNetworkDisconnected(int winIndex);

	void onRecordStop(int winIndex, int reason);

	void onLoginResult(int winIndex, int result);

	/** The window's stream was stopped. */
	void notifyStop(int winIndex);
}
