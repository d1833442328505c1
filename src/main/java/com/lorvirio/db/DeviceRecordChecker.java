package com.lorvirio.db;

/**
 * The login's name for the store of devices being added: see DeviceLoginStateStore
 * (getInstance().isKnownDevice(key)).
 */
public class DeviceRecordChecker extends DeviceLoginStateStore {
}
