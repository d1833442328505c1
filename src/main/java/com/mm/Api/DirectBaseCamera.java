/*
 * Base type for direct-connection cameras, holding the channel number, stream type, encryption
 * flag, the psk string and the LoginParam used to reach the device.
 */
package com.mm.Api;

public abstract class DirectBaseCamera extends Camera {
	private boolean isEncrypt; // 是否加密
	public int channel; // 通道号
	/**
	 * The object is held by reference, so changes made through the object returned by
	 * getLoginParam affect this camera. The public fields can also be set without the setters.
	 */
	public LoginParam loginParam; // 登陆参数
	public int streamType; // 码流类型
	private String psk;

	public int getChannel() {
		return this.channel;
	}

	public LoginParam getLoginParam() {
		return this.loginParam;
	}

	public String getPsk() {
		return psk;
	}

	public int getStreamType() {
		return this.streamType;
	}

	public boolean isEncrypt() {
		return this.isEncrypt;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public void setLoginParam(LoginParam loginParam) {
		this.loginParam = loginParam;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}
}
