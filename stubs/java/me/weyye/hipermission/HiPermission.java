package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HiPermission library (me.weyye.hipermission, not served here). It checks the
 * permissions against what the app holds: each one held is reported by onGuarantee and, when all
 * are held, onFinish follows. There is nobody to ask here, so each missing one is reported by
 * onDeny and the request ends with onClose.
 */
public class HiPermission {
    private final Context context;
    private List<PermissionItem> permissions = new ArrayList<PermissionItem>();

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.permissions = items;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        boolean all = true;
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i).Permission;
            if (checkPermission(context, permission)) {
                callback.onGuarantee(permission, i);
            } else {
                all = false;
                callback.onDeny(permission, i);
            }
        }
        if (all) {
            callback.onFinish();
        } else {
            callback.onClose();
        }
    }

    public void checkSinglePermission(String permission, PermissionCallback callback) {
        List<PermissionItem> items = new ArrayList<PermissionItem>();
        items.add(new PermissionItem(permission));
        permissions(items).checkMutiPermission(callback);
    }
}
