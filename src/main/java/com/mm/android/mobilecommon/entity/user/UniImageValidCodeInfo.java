/*
 * Holds an image verification code: its codeId, the image as a string, and an int expiredTime.
 * toString lists the three fields.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniImageValidCodeInfo extends DataInfo{
	private String codeId;
	private String image;
	/**
	 * expiredTime has no unit stated in this class and is 0 until set.
	 */
	private int expiredTime;
	
	public String getCodeId() {
		return codeId;
	}
	public int getExpiredTime() {
		return expiredTime;
	}
	public String getImage() {
		return image;
	}
	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}
	public void setExpiredTime(int expiredTime) {
		this.expiredTime = expiredTime;
	}
	public void setImage(String image) {
		this.image = image;
	}
	@Override
	public String toString() {
		// Writes one line per field, for example codeId == abc, then image == ..., then
		// expiredTime == 60 with no trailing newline.
		StringBuffer buffer = new StringBuffer();
		buffer.append("codeId == ").append(codeId).append("\n");
		buffer.append("image == ").append(image).append("\n");
		buffer.append("expiredTime == ").append(expiredTime);
		return buffer.toString();
	}
	
}
