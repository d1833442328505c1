/*
 * Declares a presenter whose onCreate and onResume each take an Android Context, and a View2 whose
 * one addition to MvpView is showLoading.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface LaunchContract {

    interface Presenter extends PresenterLifecycle {

        void onCreate(Context context);

        void onResume(Context context);

    }

    interface View2 extends MvpView {

        void showLoading();

    }

}
