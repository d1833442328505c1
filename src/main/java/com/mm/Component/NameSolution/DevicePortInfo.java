/*
 * IP and port pair that the native NameSolution.getDeviceInfo returns for a queried device.
 */
package com.mm.Component.NameSolution;

public class DevicePortInfo {
    public String ip;
    public int port;
}
