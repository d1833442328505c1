/*
 * Describes one channel of a device: its identity, name, state text, storage and image-flip
 * status, and sharing details. Its only logic is in isOnline, which reads the state text, and
 * hasAbility, which searches the ability text; everything else is stored exactly as set.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

public class UniChannelInfo extends DataInfo {
	private String deviceUuid;
	private String backgroudImgURL;
	private int cameraClose;
	private CloudStorageState cloudStorageState;
	private String deviceSnCode;
	private int encrypt;
	private int index;
	private String mAbility;
	private String name;
	private SdcardStatus sdcardStatus;
	private String state;
	private String token;
	/**
	 * Starts at None, whereas cloudStorageState, sdcardStatus and shareToState have no default and
	 * stay null until set.
	 */
	private OverturnStatus overturnStatus = OverturnStatus.None;

	public enum CloudStorageState {
		NoneOpen,
		Fail,
		Useing,
		Stop
	}

	public enum OverturnStatus {
		None,
		Reverse,
		Normal
	}

	public enum SdcardStatus {
		Exception,
		Nor,
		Nocard,
		Initing
	}

	/**
	 * A separate type from UniDeviceInfo.ShareToState even though the constants match, so a value
	 * of one cannot be assigned to the other.
	 */
	public enum ShareToState {
		Both,
		Shared,
		Authoritied,
		Owner
	}

	public String getBackgroudImgURL() {
		return backgroudImgURL;
	}

	public void setBackgroudImgURL(String backgroudImgURL) {
		this.backgroudImgURL = backgroudImgURL;
	}

	public int getCameraClose() {
		return cameraClose;
	}

	public void setCameraClose(int cameraClose) {
		this.cameraClose = cameraClose;
	}

	public CloudStorageState getCloudStorageState() {
		return cloudStorageState;
	}

	public void setCloudStorageState(CloudStorageState cloudStorageState) {
		this.cloudStorageState = cloudStorageState;
	}

	public String getDeviceSnCode() {
		return deviceSnCode;
	}

	public void setDeviceSnCode(String deviceSnCode) {
		this.deviceSnCode = deviceSnCode;
	}

	public String getDeviceUuid() {
		return deviceUuid;
	}

	public void setDeviceUuid(String deviceUuid) {
		this.deviceUuid = deviceUuid;
	}

	public int getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(int encrypt) {
		this.encrypt = encrypt;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OverturnStatus getOverturnStatus() {
		return overturnStatus;
	}

	public void setOverturnStatus(OverturnStatus overturnStatus) {
		this.overturnStatus = overturnStatus;
	}

	public SdcardStatus getSdcardStatus() {
		return sdcardStatus;
	}

	public void setSdcardStatus(SdcardStatus sdcardStatus) {
		this.sdcardStatus = sdcardStatus;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isOnline() {
		// Any state other than offline, in any letter case, counts as online. That includes a null
		// state, because equalsIgnoreCase returns false for null.
		return !"offline".equalsIgnoreCase(state);
	}

	public void setAbility(String mAbility) {
		this.mAbility = mAbility;
	}

	/**
	 * This is a substring match, not a list lookup, so with abilities "AlarmPIR,PTZ" both "PTZ"
	 * and "Alarm" return true. Null or empty ability text gives false, and a null argument with
	 * non-empty text makes contains throw NullPointerException.
	 */
	public boolean hasAbility(String ability){
		if(TextUtils.isEmpty(mAbility)){
			return false;
		}else{
			return mAbility.contains(ability);
		}
	}

    public int getShareState() {
        return shareState;
    }

	public boolean isShare() {
		return isShare;
	}

	public long getPublicExpire() {
		return publicExpire;
	}

	public void setPublicExpire(long publicExpire) {
		this.publicExpire = publicExpire;
	}

	public void setShareState(int shareState) {
		this.shareState = shareState;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	/**
	 * Writes the uuid field inherited from DataInfo.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

    public ShareToState getShareToState() {
        return shareToState;
    }

    public void setShareToState(ShareToState toState) {
        this.shareToState = toState;
    }

	private ShareToState shareToState;

	private int shareState;

	private boolean isShare = false;

	/**
	 * Starts at 0 and is only stored; no method here compares it with the current time.
	 */
	private long publicExpire = 0;

}
