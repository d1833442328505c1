/*
 * Plain value holder for one device channel in a linkage list: eleven fields, each exposed through
 * a getter and a setter that read or overwrite it directly, with no validation, no defaults beyond
 * Java's null and false, and no cross-field checks.
 */
package com.mm.android.mobilecommon.entity;

public class LinkageDeviceInfo extends DataInfo {
    /**
     * Channel and device are each identified twice, by an id field and by a separate Uuid field;
     * nothing here keeps a pair consistent, so a caller that sets one should also set its partner.
     */
    private String mChannelId;
    private String mChannelUUid;
    private String mDeviceId;
    private String mDeviceUuid;
    /**
     * The six flags all start false and change only through their setIs... setters; the getters
     * drop the "set", so setIsOnLine pairs with isOnLine.
     */
    private boolean mIsCurrentIndex;
    private boolean mIsEnable;
    private boolean mIsLinkage;
    private boolean mIsLinkageMax;
    private boolean mIsOnLine;
    private boolean mIsPTZ;
    private String mName;

    public String getChannelId() {
        return this.mChannelId;
    }

    public String getChannelUUid() {
        return this.mChannelUUid;
    }

    public String getDeviceId() {
        return this.mDeviceId;
    }

    public String getDeviceUuid() {
        return this.mDeviceUuid;
    }

    public String getName() {
        return this.mName;
    }

    public boolean isCurrentIndex() {
        return this.mIsCurrentIndex;
    }

    public boolean isEnable() {
        return this.mIsEnable;
    }

    public boolean isLinkage() {
        return this.mIsLinkage;
    }

    public boolean isLinkageMax() {
        return this.mIsLinkageMax;
    }

    public boolean isOnLine() {
        return this.mIsOnLine;
    }

    public boolean isPTZ() {
        return this.mIsPTZ;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setChannelUUid(String channelUUid) {
        this.mChannelUUid = channelUUid;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.mDeviceUuid = deviceUuid;
    }

    public void setIsCurrentIndex(boolean isCurrentIndex) {
        this.mIsCurrentIndex = isCurrentIndex;
    }

    public void setIsEnable(boolean isEnable) {
        this.mIsEnable = isEnable;
    }

    public void setIsLinkage(boolean isLinkage) {
        this.mIsLinkage = isLinkage;
    }

    public void setIsLinkageMax(boolean isLinkageMax) {
        this.mIsLinkageMax = isLinkageMax;
    }

    public void setIsOnLine(boolean isOnLine) {
        this.mIsOnLine = isOnLine;
    }

    public void setIsPTZ(boolean isPTZ) {
        this.mIsPTZ = isPTZ;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
