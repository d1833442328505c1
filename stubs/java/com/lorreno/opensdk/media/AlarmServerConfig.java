package com.lorreno.opensdk.media;

/**
 * Stand-in for the maker's SDK description of an alarm push server given to a device: its role
 * ("auth" or "push"), host and port.
 */
public class AlarmServerConfig {
    public String type = "";
    public String host = "";
    public int port;
}
