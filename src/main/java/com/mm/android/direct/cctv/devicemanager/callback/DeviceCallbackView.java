/*
 * Contract for a device screen, through which a caller reports completion, messages, loading
 * progress, a serial number and account results.
 */
package com.mm.android.direct.cctv.devicemanager.callback;

import java.util.List;

/**
 * 设备通用回调接口
 */
public interface DeviceCallbackView {
    void onActionDone();

    void showMessage(int id, int duration);

    void showLoading(int resId, Object cancelListener);

    void showDeviceSN(String sn);

    void showResult(List<String> alreadyUseAccounts, String msg);

    void hideLoading();

    boolean isValid();
}
