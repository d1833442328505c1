package com.mm.Component.NameSolution;

/**
 * Told the P2P policy (strategy) that the name solution gets for a device serial.
 */
public interface IDHP2PMonitor {
    void onGetPolicy(String sn, int strategy);
}
