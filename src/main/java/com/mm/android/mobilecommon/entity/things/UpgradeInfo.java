/*
 * Describes an upgrade with current and target version strings, a description, a download URL
 * string and an integer status. It implements java.io.Serializable directly rather than extending
 * DataInfo, so instances can go through standard Java serialization.
 */
package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {
    /**
     * Versions are plain strings, so no version comparison happens here. Any check that
     * upgradeVersion differs from or is newer than currentVersion is left to callers.
     */
    private String currentVersion;
    /**
     * status is not interpreted in this class and is 0 until set.
     */
    private int status;
    private String upgradeDescription;
    private String upgradeUrl;
    private String upgradeVersion;

    public String getCurrentVersion() {
        return this.currentVersion;
    }

    public int getStatus() {
        return this.status;
    }

    public String getUpgradeDescription() {
        return this.upgradeDescription;
    }

    public String getUpgradeUrl() {
        return this.upgradeUrl;
    }

    public String getUpgradeVersion() {
        return this.upgradeVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }
}
