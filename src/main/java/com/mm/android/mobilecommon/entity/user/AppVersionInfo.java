/*
 * Holds app version data in four strings: an APK download URL, a base version, a latest version
 * and update text. It only stores and returns them.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class AppVersionInfo extends DataInfo {
    private String apkUrl;
    /**
     * baseVersion and lastVersion are neither checked nor ordered here. Either may be null if
     * never set, and any comparison between them happens in callers.
     */
    private String baseVersion;
    private String lastVersion;
    private String updateInfo;

    public String getApkUrl() {
        return this.apkUrl;
    }

    public String getBaseVersion() {
        return this.baseVersion;
    }

    public String getLastVersion() {
        return this.lastVersion;
    }

    public String getUpdateInfo() {
        return this.updateInfo;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
