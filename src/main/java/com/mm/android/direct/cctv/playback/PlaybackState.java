/*
 * Mutable holder for a playback session's progress, chosen date, queried records and play rate;
 * progress starts at 0, play rate at 1, and date and records stay null until set.
 */
package com.mm.android.direct.cctv.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

public class PlaybackState {
	private float progress = 0;
	private Date date;
	private List<NET_RECORDFILE_INFO> records;
	private int zoomLevel = 1;
	
	public float getProgress() {
		return progress;
	}
	public void setProgress(float progress) {
		this.progress = progress;
	}
	public void setDate(final Date date) {
		this.date = date;
	}
	public void setRecords(List<NET_RECORDFILE_INFO> records) {
		this.records = records;
	}
	
	public List<NET_RECORDFILE_INFO> getRecords() {
		return records;
	}
	private float playRate = 1;
	public void setPlayRate(float rate) {
		this.playRate = rate;
	}
	
	public Date getDate() {
		return date;
	}
	public float getPlayRate() {
		return playRate;
	}
}
