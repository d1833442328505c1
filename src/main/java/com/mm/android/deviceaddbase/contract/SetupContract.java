/*
 * Declares a setup presenter initialized with an Android Context, with release and start2 calls,
 * and a screen given a message String through showMessage2 besides two loading calls.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface SetupContract {

    interface Presenter extends PresenterLifecycle {

        void initialize(Context context);

        void release();

        void start2();

    }

    interface View2 extends MvpView {

        void canShowProgress();

        void showLoading();

        void showMessage2(String message);

    }

}
