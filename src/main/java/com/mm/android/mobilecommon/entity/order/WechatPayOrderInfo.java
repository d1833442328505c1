/*
 * Holds the fields of a payment order as six strings with paired getters and setters and no other
 * logic. Each value is returned exactly as it was set and stays null until set.
 */
package com.mm.android.mobilecommon.entity.order;

import com.mm.android.mobilecommon.entity.DataInfo;

public class WechatPayOrderInfo extends DataInfo{
	private String appSign;
	private String noncestr;
	private String orderId;
	private String partnerId;
	private String prepayInfo;
	/**
	 * The timestamp is kept as a String, so no parsing, format check or range check happens here.
	 */
	private String timestamp;
	
	public String getAppSign() {
		return appSign;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getPartnerId() {
		return partnerId;
	}
	public String getPrepayInfo() {
		return prepayInfo;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setAppSign(String appSign) {
		this.appSign = appSign;
	}
	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	public void setPrepayInfo(String prepayInfo) {
		this.prepayInfo = prepayInfo;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
}
