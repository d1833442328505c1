/*
 * Provides one shared instance that asks for a single runtime permission through HiPermission and
 * forwards its results to the caller's callback. Every callback gets onGuarantee; the close, deny
 * and finish events reach it only if it also implements PermissionExCallback.
 */
package com.mm.android.mobilecommon.dmss.permission;

import android.content.Context;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * 描述:权限申请管理类
 */
public class PermissionManager {

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM's class
     * initialisation makes that one-time creation thread-safe without locks.
     */
    private static class SingletonHolder {
        private static final PermissionManager instance = new PermissionManager();
    }
    public static PermissionManager getInstance() {
        return SingletonHolder.instance;
    }

    private PermissionManager() {
    }


    /**
     * Builds a new HiPermission request for each call; the callback is captured by the anonymous
     * listener until the library reports back.
     */
    public void requestPermission(Context context, String permission ,PermissionBaseCallback callback) {
         HiPermission.create(context)
                .checkSinglePermission(permission, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        // A callback that only implements PermissionBaseCallback silently drops
                        // this event, and the same applies to onDeny and onFinish.
                        if(callback instanceof  PermissionExCallback) {
                            ((PermissionExCallback) callback).onClose();
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        if(callback instanceof  PermissionExCallback) {
                            ((PermissionExCallback) callback).onDeny(permission, position);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(callback instanceof  PermissionExCallback) {
                            ((PermissionExCallback) callback).onFinish();
                        }
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        // Forwarded with no type check, since onGuarantee is the only method every
                        // PermissionBaseCallback has.
                        callback.onGuarantee( permission, position);
                    }
                });
    }

}
