package com.lorvirio.db;

import java.util.HashSet;
import java.util.Set;

/**
 * The devices being added right now: the add flow marks a device's key (its id, or its serial
 * for a soft-AP device) before it logs in and clears it right after. While marked, the login
 * result treats the device as one being added (isKnownDevice), although it is not yet in the
 * device table.
 */
public class DeviceLoginStateStore {
	private static final DeviceLoginStateStore INSTANCE = new DeviceLoginStateStore();
	private final Set<String> loggingIn = new HashSet<String>();

	public static DeviceLoginStateStore getInstance() {
		return INSTANCE;
	}

	public synchronized void setLoginState(String key, boolean loggingIn) {
		if (loggingIn) {
			this.loggingIn.add(key);
		} else {
			this.loggingIn.remove(key);
		}
	}

	public synchronized void clearLoginState(String key) {
		loggingIn.remove(key);
	}

	public synchronized boolean isKnownDevice(String key) {
		return key != null && loggingIn.contains(key);
	}
}
