/*
 * Holds the display name and user ID of one lock user; being Serializable lets it travel in Intent
 * extras, alone as pwdDetail or inside changedPwdDetailList.
 */
package com.mm.android.direct.alarm.part;

import java.io.Serializable;

public class PwdDetail implements Serializable
{

    private static final long serialVersionUID = 1L;
    
    public PwdDetail(String pwdName, String idName){
        this.pwdName = pwdName;
        this.idName = idName;
    }
    
    String pwdName;
    /**
     * User ID; the list screen matches renamed entries to rows by this value.
     */
    String idName;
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
