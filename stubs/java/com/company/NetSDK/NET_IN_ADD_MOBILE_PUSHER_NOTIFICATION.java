/*
 * Carries a phone push subscription request; the no-argument constructor allocates 64 subscription
 * entries, each filled in advance.
 */
package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): add a phone push subscription. */
public class NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szRegisterID = new byte[256];
    public byte[] szAppID = new byte[256];
    public int emServerType;
    public int emPushGatewayType;
    public int nPeriodOfValidity;
    public byte[] szAuthServerAddr = new byte[256];
    public int nAuthServerPort;
    public byte[] szPushServerAddr = new byte[256];
    public int nPushServerPort;
    public NET_PUSH_SERVER_INFO stuPushServerMain = new NET_PUSH_SERVER_INFO();
    public byte[] szUser = new byte[64];
    public byte[] szDevName = new byte[64];
    public byte[] szDevID = new byte[64];
    public int nSubScribeMax;
    public NET_MOBILE_PUSH_SUBSCRIBE[] pstuSubscribes;

    public NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION() {
        this(64);
    }

    public NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION(int maxSubscribes) {
        pstuSubscribes = new NET_MOBILE_PUSH_SUBSCRIBE[maxSubscribes];
        for (int i = 0; i < maxSubscribes; i++) {
            pstuSubscribes[i] = new NET_MOBILE_PUSH_SUBSCRIBE();
        }
    }
}
