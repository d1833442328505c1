package com.mm.android.direct.cctv.playback3;

/**
 * Receives a time of day as separate hour, minute and second fields, plus window changes.
 */
public interface TimeSyncListener {
	public void onTimeSet(int hour, int minute, int second);
	public void onWindowChanged(int window);
}
