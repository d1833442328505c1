/*
 * Extends a message with a picture link, the device serial code, a channel index and name, and
 * record details.
 */
package com.mm.android.mobilecommon.entity;

public class VideoMessageInfo extends MessageInfo {

	public String mPicUrl;

	private String mDeviceSnCode;

	private String mChanneIndex;

	public String mChannelName;

	/**
	 * Created together with the object, so it is not null unless code reassigns this public field.
	 */
	public RecordInfo mRecordInfo = new RecordInfo();

    public String getChanneIndex() {
        return mChanneIndex;
    }

    public void setChanneIndex(String channelIndex) {
        this.mChanneIndex = channelIndex;
    }

	public String getDeviceSnCode() {
		return mDeviceSnCode;
	}

	public void setDeviceSnCode(String deviceSnCode) {
		this.mDeviceSnCode = deviceSnCode;
	}

}
