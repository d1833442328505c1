/*
 * Single callback a caller uses to request a refresh.
 */
package com.mm.android.direct.cctv.playback3;

public interface RefreshListener {
	public void onRefresh();
}
