/*
 * Screen callbacks the picture playback presenter drives: status codes, position and frame file,
 * the device shown, record time ranges, loading state, snapshot result and an empty screen at the
 * end.
 */
package com.mm.android.direct.cctv.playbackimage;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public interface PlaybackImageView{
	void showStatus(int code, int errorCode);
	void showPosition(int currentPosition, NET_TIME date);
	void showDevice(Device device, int channelIndex);
	void showFileName(String fileName);
	void showTimeRanges(ArrayList<Pair<NET_TIME, NET_TIME>> times);

	void setLoading(boolean loading);
	void showSnapshotResult(boolean snapshotSuccess, String fileName);
	void showEmpty();
}
