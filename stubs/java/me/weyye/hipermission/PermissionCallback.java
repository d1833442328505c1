package me.weyye.hipermission;

import java.io.Serializable;

/**
 * Stand-in for HiPermission's PermissionCallback (library not served here).
 */
public interface PermissionCallback extends Serializable {
    /** The request was closed without every permission granted. */
    void onClose();

    /** Every permission asked for is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
