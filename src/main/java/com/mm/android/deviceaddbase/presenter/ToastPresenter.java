/*
 * Shows a message taken from the "toastStr" entry of the incoming bundle.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Bundle;

import com.mm.android.deviceaddbase.contract.ValidationContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ToastPresenter<T extends ValidationContract.View2> extends BasePresenter<T> implements ValidationContract.Presenter {
    public ToastPresenter(T view) {
        super(view);
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
            // The string is null when the entry is missing and is passed on as it is.
            String msg = bundle.getString("toastStr");
            viewRef.get().showMessage3(msg);
        }
    }
}
