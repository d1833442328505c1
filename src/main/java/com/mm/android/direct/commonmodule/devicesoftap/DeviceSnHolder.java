package com.mm.android.direct.commonmodule.devicesoftap;

/**
 * Holds a single device serial number.
 */
public class DeviceSnHolder {

	private String sn;

	public DeviceSnHolder(String sn) {
		this.sn = sn;
	}

	public String getSn() {
		return sn;
	}

	/** The held value read as the add flow's module ("DOOR", "ALARM"). */
	public String getModule() {
		return sn;
	}

}
