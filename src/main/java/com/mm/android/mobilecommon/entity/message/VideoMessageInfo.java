/*
 * Message entity that adds device serial code, channel index, picture URL, record id, region and
 * record details to its parent; the picture URL, channel name and record details are also public
 * fields.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.RecordInfo;

public class VideoMessageInfo extends UniMessageInfo {

	private String mDeviceSnCode;
	private String mChanneIndex;
	public String mPicUrl;
	public String mChannelName;
	/**
	 * Boxed, so it stays null until it is set.
	 */
	private Long recordId;
	/**
	 * Created eagerly, so the record details are non-null unless a caller assigns null to this
	 * public field.
	 */
	public RecordInfo mRecordInfo = new RecordInfo();
	private String region;

	public String getChanneIndex() {
		return mChanneIndex;
	}
	public String getDeviceSnCode() {
		return mDeviceSnCode;
	}
	public String getPicUrl() {
		return mPicUrl;
	}
	public Long getRecordId() {
		return recordId;
	}

	public String getRegion() {
		return region;
	}

	public void setChanneIndex(String mChanneIndex) {
		this.mChanneIndex = mChanneIndex;
	}

	public void setDeviceSnCode(String mDeviceSnCode) {
		this.mDeviceSnCode = mDeviceSnCode;
	}

	public void setPicUrl(String mPicUrl) {
		this.mPicUrl = mPicUrl;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
