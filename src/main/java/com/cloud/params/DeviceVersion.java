/*
 * Holds one device's current software version and build time alongside an offered upgrade's
 * version, build time, description and URL, as a serializable value object. Build times arrive as
 * text and the two build setters turn them into Date values with BUILD_FORMAT. The other setters
 * store strings as given, and toString prints every field for logging.
 */
package com.cloud.params;

import com.mm.logic.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

public class DeviceVersion implements Serializable {
    private static final long serialVersionUID = 1l;

    /**
     * Pattern both build setters pass to TimeUtils.parseDate: four-digit year, month and day
     * joined by dashes, then 24-hour hours, minutes and seconds joined by colons.
     */
    public static final String BUILD_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String mDeviceSN;// 设备SN

    private String mStatues;

    private String mSWVersion;// 软件版本

    /**
     * Kept as a Date rather than the raw text, so getSoftBuild returns whatever setSoftBuild
     * parsed.
     */
    private Date mSoftBuild;// 软件build

    private String mUpgradeVersion;// 升级版本

    private Date mUpgradeBuild;// 升级build

    private String mUpgradeDescription;// 升级描述

    private String mUpgradeUrl;// 升级url

    public String getDeviceSN() {
        return mDeviceSN;
    }

    public String getSWVersion() {
        return mSWVersion;
    }

    public Date getSoftBuild() {
        return mSoftBuild;
    }

    public String getStatues() {
        return mStatues;
    }

    public Date getUpgradeBuild() {
        return mUpgradeBuild;
    }

    public String getUpgradeDescription() {
        return mUpgradeDescription;
    }

    public String getUpgradeUrl() {
        return mUpgradeUrl;
    }

    public String getUpgradeVersion() {
        return mUpgradeVersion;
    }

    public void setDeviceSN(String deviceSN) {
        this.mDeviceSN = deviceSN;
    }

    /**
     * Writes the same mSWVersion field as setSWVersion, so a call to either setter overwrites the
     * value set by the other.
     */
    public void setSEVersion(String sWVersion) {
        this.mSWVersion = sWVersion;
    }

    public void setSWVersion(String sWVersion) {
        this.mSWVersion = sWVersion;
    }

    /**
     * Takes text, not a Date; what is stored for text that does not match BUILD_FORMAT depends on
     * TimeUtils.parseDate.
     */
    public void setSoftBuild(String build) {
        this.mSoftBuild = TimeUtils.parseDate(build, BUILD_FORMAT);
    }

    public void setStatues(String statues) {
        this.mStatues = statues;
    }

    /**
     * Parsed the same way as setSoftBuild, with the same BUILD_FORMAT.
     */
    public void setUpgradeBuild(String build) {
        this.mUpgradeBuild = TimeUtils.parseDate(build, BUILD_FORMAT);
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.mUpgradeDescription = upgradeDescription;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.mUpgradeUrl = upgradeUrl;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.mUpgradeVersion = upgradeVersion;
    }

    @Override
    public String toString() {
        // Dates print through Date.toString, not in BUILD_FORMAT, so this output cannot be fed
        // back into the build setters.
        return "DeviceVersion{" +
                "mDeviceSN='" + mDeviceSN + '\'' +
                ", mStatues='" + mStatues + '\'' +
                ", mSWVersion='" + mSWVersion + '\'' +
                ", mSoftBuild=" + mSoftBuild +
                ", mUpgradeVersion='" + mUpgradeVersion + '\'' +
                ", mUpgradeBuild=" + mUpgradeBuild +
                ", mUpgradeDescription='" + mUpgradeDescription + '\'' +
                ", mUpgradeUrl='" + mUpgradeUrl + '\'' +
                '}';
    }
}
