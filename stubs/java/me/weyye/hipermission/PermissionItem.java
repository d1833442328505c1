package me.weyye.hipermission;

import java.io.Serializable;

/**
 * Stand-in for HiPermission's PermissionItem: a permission with the name and icon shown for it.
 */
public class PermissionItem implements Serializable {
    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.Permission = permission;
        this.PermissionName = permissionName;
        this.PermissionIconRes = permissionIconRes;
    }

    public PermissionItem(String permission) {
        this.Permission = permission;
    }
}
