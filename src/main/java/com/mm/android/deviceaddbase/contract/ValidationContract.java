/*
 * Declares a presenter with nothing beyond PresenterLifecycle and a screen given a message String
 * through showMessage3.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface ValidationContract {

    interface Presenter extends PresenterLifecycle {
    }

    interface View2 extends MvpView {

        void showMessage3(String message);

    }

}
