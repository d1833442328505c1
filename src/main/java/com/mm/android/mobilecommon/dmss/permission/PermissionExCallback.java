package com.mm.android.mobilecommon.dmss.permission;

/**
 * 描述:扩展的权限回调基类，继承基类，增加了其他几个回调方法
 *
 */

public interface PermissionExCallback extends PermissionBaseCallback {
    /**
     * 拒绝权限
     * @param permission 权限名
     * @param position 权限对应的position
     */
    void onDeny(String permission, int position);


    /**
     * 关闭权限申请弹窗
     */
    void onClose();

    /**
     * 完成所有权限申请流程
     */
    void onFinish();

}
