/*
 * Callbacks for selecting a day, play, pause, seeking to a time, and changes to the start and end
 * times.
 */
package com.mm.android.direct.cctv.playback3;

import java.util.Date;

public interface PlaybackListener {
	public void onDateSelected(Date date);
	public void onPlay();
	public void onPause2();
	public void onSeek(Date date);
	public void onStartTimeChanged(Date date);
	public void onEndTimeChanged(Date date);
}
