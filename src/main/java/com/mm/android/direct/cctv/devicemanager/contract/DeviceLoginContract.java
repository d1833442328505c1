/*
 * Declares a login presenter that takes a password and a Context, and a view told only of success
 * through onLoginSuccess; no failure callback is declared.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface DeviceLoginContract {
    interface DeviceLoginView extends MvpView {
        void onLoginSuccess();
    }

    interface DeviceLoginPresenter extends PresenterLifecycle {
        void login(String loginPassWord, Context context);
    }
}
