/*
 * Holds one smart-lock key entry as a display name and a user id. It is Serializable so single
 * entries and lists can pass between the key screens as intent extras.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;

import java.io.Serializable;

public class PwdDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Display name shown in the list and edited on the detail screen.
     */
    String pwdName;
    /**
     * User id of the key, used as the match key when renames are applied.
     */
    String idName;

    public PwdDetail(String pwdName, String idName) {
        this.pwdName = pwdName;
        this.idName = idName;
    }

    public String getIdName() {
        return idName;
    }

    public String getPwdName() {
        return pwdName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setPwdName(String pwdName) {
        this.pwdName = pwdName;
    }
}
