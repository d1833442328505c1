/*
 * Holds one third-party account login record, with its tokens, identifiers, profile fields and the
 * details of the user it is bound to. Callers fill it through the setters and read it through the
 * getters; nothing checks or links one field against another. toString joins a subset of the
 * fields into one string for output.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniThirdAccountInfo extends DataInfo {

	/**
	 * The constant names are lowercase, so the type's line in toString shows "taobao" or "weixin"
	 * exactly as written here.
	 */
	public enum Type {
		taobao, weixin;
	}

	private String accessToken;
	/**
	 * toString prints this value under the label "unionId", not under its own name.
	 */
	private String accountLoginId;
	private String accountName;
	private String appId;
	private String bindUserEmail;
	/**
	 * This is a primitive long, so it reads 0 until it is set, and an unset id cannot be told
	 * apart from a real 0.
	 */
	private long bindUserId;
	private String bindUserPhone;
	private String code;
	/**
	 * This defaults to false. The getter and setter keep this spelling, while toString labels it
	 * "firstLoginFlag".
	 */
	private boolean fisrtLoginFlag;
	private String nickName;

	private String headIcon;

	private String openId;

	/**
	 * May be null until set; toString then prints "null" for it.
	 */
	private Type type; // taobao or WeChat

	private String wxNickname;

	public String getAccessToken() {
		return accessToken;
	}

	public String getAccountLoginId() {
		return accountLoginId;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAppId() {
		return appId;
	}

	public String getBindUserEmail() {
		return bindUserEmail;
	}

	public long getBindUserId() {
		return bindUserId;
	}

	public String getBindUserPhone() {
		return bindUserPhone;
	}

	public String getCode() {
		return code;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOpenId() {
		return openId;
	}

	public Type getType() {
		return type;
	}

	public String getWxNickname() {
		return wxNickname;
	}

	public boolean isFisrtLoginFlag() {
		return fisrtLoginFlag;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAccountLoginId(String accountLoginId) {
		this.accountLoginId = accountLoginId;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBindUserEmail(String bindUserEmail) {
		this.bindUserEmail = bindUserEmail;
	}

	public void setBindUserId(long bindUserId) {
		this.bindUserId = bindUserId;
	}

	public void setBindUserPhone(String bindUserPhone) {
		this.bindUserPhone = bindUserPhone;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFisrtLoginFlag(boolean fisrtLoginFlag) {
		this.fisrtLoginFlag = fisrtLoginFlag;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setWxNickname(String wxNickname) {
		this.wxNickname = wxNickname;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Prints "null" when type is unset. The separators are the literal text "/n", not newlines.
		sb.append("Type ").append(type).append("/n");
		// toString leaves out accountName, appId, bindUserEmail, code and wxNickname, so two
		// objects that differ only in those fields print the same text.
		sb.append("openId ").append(openId).append("/n");
		sb.append("nickName ").append(nickName).append("/n");
		sb.append("unionId ").append(accountLoginId).append("/n");
		sb.append("accessToken ").append(accessToken).append("/n");
		sb.append("headIcon ").append(headIcon).append("/n");
		sb.append("firstLoginFlag ").append(fisrtLoginFlag).append("/n");
		sb.append("bindUserPhone ").append(bindUserPhone).append("/n");
		// This prints 0 when bindUserId was never set.
		sb.append("bindUserId ").append(bindUserId).append("/n");
		return sb.toString();
	}

}
