/*
 * Mutable holder for one linkage setting: a target given as device and channel ids, a second "old"
 * pair of the same ids, three double values with a preset flag, a count and an exceed flag. Each
 * field is read and written directly through its accessor, with no checks between fields.
 */
package com.mm.android.mobilecommon.entity;

public class LinkageInfo extends DataInfo {
    /**
     * This flag's getter is getIsExceed, while the preset flag uses isHasPreset, so call sites
     * must use the two different forms.
     */
    private boolean isExceed;
    private boolean mHasPreset;
    private double mHorizontal;
    private String mLinkChannelId;
    private String mLinkDeviceId;
    private int mNum;
    /**
     * The old pair is stored apart from the current pair; setting the current ids does not copy
     * the previous values here, so a caller that needs both must set the old pair itself.
     */
    private String mOldLinkChannelId;
    private String mOldLinkDeviceId;
    private double mVertical;
    private double mZoom;

    public double getHorizontal() {
        return this.mHorizontal;
    }

    public boolean getIsExceed() {
        return this.isExceed;
    }

    public String getLinkChannelId() {
        return this.mLinkChannelId;
    }

    public String getLinkDeviceId() {
        return this.mLinkDeviceId;
    }

    public int getNum() {
        return this.mNum;
    }

    public String getOldLinkChannelId() {
        return this.mOldLinkChannelId;
    }

    public String getOldLinkDeviceId() {
        return this.mOldLinkDeviceId;
    }

    public double getVertical() {
        return this.mVertical;
    }

    public double getZoom() {
        return this.mZoom;
    }

    public boolean isHasPreset() {
        return this.mHasPreset;
    }

    public void setHasPreset(boolean hasPreset) {
        this.mHasPreset = hasPreset;
    }

    public void setHorizontal(double horizontal) {
        this.mHorizontal = horizontal;
    }

    public void setIsExceed(boolean isExceed) {
        this.isExceed = isExceed;
    }

    public void setLinkChannelId(String linkChannelId) {
        this.mLinkChannelId = linkChannelId;
    }

    public void setLinkDeviceId(String linkDeviceId) {
        this.mLinkDeviceId = linkDeviceId;
    }

    public void setNum(int num) {
        this.mNum = num;
    }

    public void setOldLinkChannelId(String oldLinkChannelId) {
        this.mOldLinkChannelId = oldLinkChannelId;
    }

    public void setOldLinkDeviceId(String oldLinkDeviceId) {
        this.mOldLinkDeviceId = oldLinkDeviceId;
    }

    public void setVertical(double vertical) {
        this.mVertical = vertical;
    }

    public void setZoom(double zoom) {
        this.mZoom = zoom;
    }
}
