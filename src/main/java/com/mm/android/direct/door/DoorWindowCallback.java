/*
 * Lets DoorPreviewController ask its host to lock a window or show an error.
 */
package com.mm.android.direct.door;

/**
 * 门锁窗口回调接口，定义锁定请求和错误显示的回调方法
 */
public interface DoorWindowCallback
{
    void onLockRequested(int winIndex);
    void showErrorMessage(int code);
}
