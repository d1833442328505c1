package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a phone push subscription (old form). */
public class NET_MOBILE_PUSH_NOTIFY implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szRegisterID = new byte[256];
    public int emServerType;
    public int nPeriodOfValidity;
    public byte[] szAuthServerAddr = new byte[256];
    public int nAuthServerPort;
    public byte[] szPushServerAddr = new byte[256];
    public int nPushServerPort;
    public NET_PUSH_SERVER_INFO stuPushServerMain = new NET_PUSH_SERVER_INFO();
    public NET_PUSH_SERVER_INFO stuPushRedirectServer = new NET_PUSH_SERVER_INFO();
    public byte[] szDevName = new byte[64];
    public byte[] szDevID = new byte[64];
    public byte[] szUser = new byte[64];
    public byte[] szPassword = new byte[64];
    public int nSubScribeMax;
    public NET_MOBILE_PUSH_SUBSCRIBE[] pstuSubscribes;

    public NET_MOBILE_PUSH_NOTIFY() {
        this(64);
    }

    public NET_MOBILE_PUSH_NOTIFY(int maxSubscribes) {
        pstuSubscribes = new NET_MOBILE_PUSH_SUBSCRIBE[maxSubscribes];
        for (int i = 0; i < maxSubscribes; i++) {
            pstuSubscribes[i] = new NET_MOBILE_PUSH_SUBSCRIBE();
        }
    }
}
