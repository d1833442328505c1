/*
 * Holds a user profile: an id and type, contact fields, a country and previous country, display
 * names for several account kinds, an entry URL and an optional UserIcon. The constructor sets
 * seven string fields to empty strings so they start non-null. phone and userIcon start null, and
 * userId and userType start at 0. Two getters add fallbacks: getEntryUrl turns null into an empty
 * string and getHeadIconUrl reads through userIcon.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniUserInfo extends DataInfo {

	/**
	 * Exposes public fields with no accessors. avatarUrl is read by getHeadIconUrl, while
	 * avatarMD5 and lastMD5 are not read in this class.
	 */
	public static class UserIcon extends DataInfo {
		public String avatarMD5;
		public String avatarUrl;
		public String lastMD5;
	}

	private String country;

	private String email;

	private String entryUrl;

	private String facebookName;

	private String nickName;

	private String phone;

	private String preCountry;

	private UserIcon userIcon;

	private long userId;

	private int userType;

	private String weixinName;

	public UniUserInfo() {
		entryUrl = "";
		country = "";
		preCountry = "";
		email = "";
		nickName = "";
		weixinName = "";
		facebookName = "";
	}

	public String getCountry() {
		return country;
	}

	public String getEmail() {
		return email;
	}

	public String getEntryUrl() {
		// The constructor default is not enough because setEntryUrl accepts null; this check keeps
		// the getter from returning null.
		return (entryUrl != null) ? entryUrl : "";
	}

	public String getFacebookName() {
		return facebookName;
	}

	public String getHeadIconUrl() {
		// Returns an empty string only when no UserIcon is set. If userIcon exists but its
		// avatarUrl is null, null is returned.
		return userIcon == null ? "" : userIcon.avatarUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	public String getPreCountry() {
		return preCountry;
	}

	public UserIcon getUserIcon() {
		return userIcon;
	}

	public long getUserId() {
		return userId;
	}

	public int getUserType() {
		return userType;
	}

	public String getWeixinName() {
		return weixinName;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEntryUrl(String entryUrl) {
		this.entryUrl = entryUrl;
	}

	public void setFacebookName(String facebookName) {
		this.facebookName = facebookName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * phone gets no empty-string default in the constructor, so getPhone returns null until this
	 * is called.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPreCountry(String preCountry) {
		this.preCountry = preCountry;
	}

	public void setUserIcon(UserIcon userIcon) {
		this.userIcon = userIcon;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setWeixinName(String weixinName) {
		this.weixinName = weixinName;
	}

	
}
