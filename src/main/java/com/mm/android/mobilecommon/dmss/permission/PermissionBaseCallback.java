package com.mm.android.mobilecommon.dmss.permission;

import java.io.Serializable;

/**
 * 描述:权限回调基类
 *
 */

public interface PermissionBaseCallback extends Serializable {


    /**
     * 获取权限
     * @param permission 权限名
     * @param position 权限对应的position
     */
    void onGuarantee(String permission, int position);
}
