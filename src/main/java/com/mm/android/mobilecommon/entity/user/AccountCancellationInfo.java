/*
 * Holds three boolean flags tied to account cancellation: bound devices, shared devices and open
 * platform user. Each flag is false until set, and toString prints all three.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class AccountCancellationInfo extends DataInfo {
    private boolean hasBindDev;
    private boolean hasShareDev;
    private boolean isOpenPlatformUser;

    public boolean isHasBindDev() {
        return this.hasBindDev;
    }

    public boolean isHasShareDev() {
        return this.hasShareDev;
    }

    public boolean isOpenPlatformUser() {
        return this.isOpenPlatformUser;
    }

    public void setHasBindDev(boolean hasBindDev) {
        this.hasBindDev = hasBindDev;
    }

    public void setHasShareDev(boolean hasShareDev) {
        this.hasShareDev = hasShareDev;
    }

    public void setOpenPlatformUser(boolean openPlatformUser) {
        this.isOpenPlatformUser = openPlatformUser;
    }

    /**
     * Builds one line with every flag, for example AccountCancellationInfo{hasBindDev=true,
     * hasShareDev=false, isOpenPlatformUser=false}.
     */
    public String toString() {
        return "AccountCancellationInfo{hasBindDev=" + this.hasBindDev + ", hasShareDev=" + this.hasShareDev + ", isOpenPlatformUser=" + this.isOpenPlatformUser + '}';
    }
}
