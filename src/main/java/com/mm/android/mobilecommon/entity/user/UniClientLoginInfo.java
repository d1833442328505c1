/*
 * Describes one client login record with a client name and type, an IP address, a location string
 * and a timestamp, all kept as strings. It does no parsing, so the timestamp format and IP form
 * are whatever the caller set.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniClientLoginInfo extends DataInfo {
	private String clientName;
	private String clientType;
	private String ip;
	/**
	 * refLocation is stored as given; nothing here derives it from ip.
	 */
	private String refLocation;
	private String timestamp;

	public String getClientName() {
		return clientName;
	}

	public String getClientType() {
		return clientType;
	}

	public String getIp() {
		return ip;
	}

	public String getRefLocation() {
		return refLocation;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setRefLocation(String refLocation) {
		this.refLocation = refLocation;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
