package com.mm.android.direct.cctv.playback3;

/**
 * Receives the results of a cloud record playback (PlaybackController of playback2): a search or
 * play error of a window (errCode -1; type -2 when no record was found), and the end of the last
 * record of a window.
 */
public interface TimeSyncListener {
	public void onSearchResult(int winIndex, int errCode, int type);
	public void onCloudPlayFinished(int winIndex);
}
