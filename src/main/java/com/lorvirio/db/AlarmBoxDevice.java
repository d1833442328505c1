package com.lorvirio.db;

import java.util.ArrayList;

/**
 * An alarm host (device types 2 and 3 of the device table) with its parts (detectors, sirens,
 * remotes), which are kept in the alarmpart table and the host's preferences.
 */
public class AlarmBoxDevice extends Device {

	private static final long serialVersionUID = 4170861391466237201L;

	private ArrayList<AlarmPart> childDevices = new ArrayList<AlarmPart>();

	public ArrayList<AlarmPart> getChildDevices() {
		return childDevices;
	}

	public void setChildDevices(ArrayList<AlarmPart> childDevices) {
		this.childDevices = childDevices;
	}
}
