package com.company.NetSDK;

/** Stands in for the device SDK (com.company.NetSDK, not served): called when the state of a door call changes. */
public interface CB_fVTPCallStateCallBack {
    void invoke(long lLoginID, NET_VTP_CALL_STATE_INFO pCallState);
}
