/*
 * Holds ability status values as string-to-string maps: one map for the device and a SparseArray
 * of such maps under int keys for channels. The getters return the stored containers themselves,
 * so changes made through them alter this object.
 */
package com.mm.android.mobilecommon.entity.user;

import android.util.SparseArray;

import com.mm.android.mobilecommon.entity.DataInfo;

import java.util.HashMap;

public class AbilityStatusInfo extends DataInfo {
    /**
     * Both fields have package access, so classes in this package can read or replace them without
     * the accessors.
     */
    SparseArray<HashMap<String, String>> channelArray;
    HashMap<String, String> deviceMap;

    public SparseArray<HashMap<String, String>> getChannelArray() {
        return this.channelArray;
    }

    public HashMap<String, String> getDeviceMap() {
        return this.deviceMap;
    }

    public void setChannelArray(SparseArray<HashMap<String, String>> channelArray) {
        this.channelArray = channelArray;
    }

    public void setDeviceMap(HashMap<String, String> deviceMap) {
        this.deviceMap = deviceMap;
    }
}
