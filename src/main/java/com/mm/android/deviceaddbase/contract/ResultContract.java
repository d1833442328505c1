/*
 * Declares a presenter offering retry() and a screen that is given a message String through
 * showResult.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface ResultContract {

    interface Presenter extends PresenterLifecycle {

        void retry();

    }

    interface View2 extends MvpView {

        void showResult(String message);
    }

}
