package com.mm.Api;

import com.google.gson.Gson;

/**
 * A stream of a cloud device reached by an RTSP URL (live or playback, as the URL says), with the
 * device serial, channel number and the key of an encrypted stream.
 */
public class RTSPCamera extends Camera {
	private String rtspURL;
	private boolean isEncrypt;
	private String psk;
	private String sn;
	private int channelNum;

	public RTSPCamera() {
		this.className = "RTSPCamera";
	}

	public String getRtspURL() {
		return rtspURL;
	}

	public void setRtspURL(String rtspURL) {
		this.rtspURL = rtspURL;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public String getPsk() {
		return psk;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	@Override
	public String toJsonString() {
		return new Gson().toJson(this, getClass());
	}
}
