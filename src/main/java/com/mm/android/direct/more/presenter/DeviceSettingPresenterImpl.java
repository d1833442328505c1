package com.mm.android.direct.more.presenter;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.more.contract.DeviceSettingContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.SecurityCodeResetTask;

/**
 * Presenter of the More screen.
 */
public class DeviceSettingPresenterImpl<T extends DeviceSettingContract.DeviceSettingView> extends BasePresenter<T> implements DeviceSettingContract.DeviceSettingPresenter {
    /** The reason given when the reset request could not be sent. */
    public static final int REASON_UNAVAILABLE = -1;

    public DeviceSettingPresenterImpl(T view) {
        super(view);
    }

    /**
     * No part of the program holds the request that sends a scanned reset code with the vendor
     * name on (SecurityCodeResetTask has only its ResetCallback), so the request is answered as not
     * taken, with that reason in words.
     */
    @Override
    public void requestPasswordReset(SecurityCodeResetTask.ResetCallback callback, String securityCode, String vendor) {
        T view = viewRef.get();
        String reason = view != null && view.getContext2() != null
                ? view.getContext2().getString(R.string.more_reset_request_unavailable) : "";
        callback.onResetResult(REASON_UNAVAILABLE, reason);
    }
}
