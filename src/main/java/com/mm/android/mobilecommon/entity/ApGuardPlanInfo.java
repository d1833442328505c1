/*
 * Holds one guard plan for a device: its ids, a type string, an integer delay and a list of
 * TimeSlice rules, all moved through plain getters and setters.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

public class ApGuardPlanInfo extends DataInfo {

    private String apId;
    private String deviceId;
    private String defenceAreaType;
    /**
     * Stored and returned unchanged; this class applies no unit or range check.
     */
    private int enableDelay;
    /**
     * The setter keeps the caller's list reference and the getter returns it, so changes on either
     * side show in both; it is null until set.
     */
    private List<TimeSlice> rules;


    public String getApId() {
        return apId;
    }

    public String getDefenceAreaType() {
        return defenceAreaType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getEnableDelay() {
        return enableDelay;
    }

    public List<TimeSlice> getRules() {
        return rules;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setDefenceAreaType(String defenceAreaType) {
        this.defenceAreaType = defenceAreaType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnableDelay(int enableDelay) {
        this.enableDelay = enableDelay;
    }

    public void setRules(List<TimeSlice> rules) {
        this.rules = rules;
    }
}
