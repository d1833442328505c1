/*
 * Callbacks the playback presenter drives: the current image file, the time segments from the
 * query, playing state, the current record's position and start time, the end of playback, numeric
 * errors, and the start of the replay timer.
 */
package com.mm.android.playmodule.playback.replay;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public abstract interface PlaybackView
{
	public abstract void showCurrentFile(String path);

	public abstract void showTimeSegments(ArrayList<Pair<NET_TIME, NET_TIME>> segments);

	public abstract void onPlayingChanged(boolean playing);

	public abstract void onPlayTimeChanged(int position, NET_TIME time);

	public abstract void onPlaybackFinished();

	public abstract void onError(int errorCode, int subCode);

	public abstract void onReplayStarting(Device dev, int ch);
}
