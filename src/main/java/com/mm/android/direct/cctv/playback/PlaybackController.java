package com.mm.android.direct.cctv.playback;

import com.mm.Api.Time;
import com.mm.android.direct.cctv.playcontrol.PlayerEventHandler;

/**
 * Extends PlayerEventHandler with playback control calls.
 */
public interface PlaybackController extends PlayerEventHandler {
	void updateProgress(int progress, int range);
	/**
	 * hourDelta gives the window width in hours from the start hour.
	 */
	void setTimeWindow(int day, int hour, int hourDelta);
	void setDayTime(int year, Time time);
	void stopPlayback();
	void setAudioEnabled(boolean audioEnabled);
	void startPlayback();
	void setPlaySpeed(int speed);
	void setDisplayWindow(int windowCount);
	void selectWindow(int windowIndex);
	void setRecordType(int recordType);
}
