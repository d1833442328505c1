package com.mm.Component.NameSolution;

/**
 * Told the P2P policy (strategy) that the name solution gets for a device serial.
 */
public interface IDHP2PMonitor {
    void onGetPolicy(String sn, int strategy);

    /** A P2P connection ended: its address, error code and bytes written/read. */
    void onP2PFinish(String param, String ip, int port, String iccid, int errorcode, int type, int value, long bytew, long byter);
}
