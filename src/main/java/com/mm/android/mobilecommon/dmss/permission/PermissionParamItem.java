/*
 * Describes one permission to request: its permission string, a display name and an icon resource
 * id, all in public fields.
 */
package com.mm.android.mobilecommon.dmss.permission;

import java.io.Serializable;

/**
 * 描述:权限参数类
 */
public class PermissionParamItem implements Serializable {
    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;


    /**
     * This form leaves PermissionName null and PermissionIconRes 0.
     */
    public PermissionParamItem(String Permission) {
        this.Permission = Permission;
    }

    public PermissionParamItem(String Permission, String PermissionName, int PermissionIconRes) {
        this.Permission = Permission;
        this.PermissionName = PermissionName;
        this.PermissionIconRes = PermissionIconRes;
    }

}
