/*
 * Declares a presenter started with an Android Context and a screen whose two additions to MvpView
 * are showLoading and hideLoading.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface InitContract {

    interface Presenter extends PresenterLifecycle {

        void start(Context context);

    }

    interface View2 extends MvpView {

        void hideLoading();

        void showLoading();

    }

}
