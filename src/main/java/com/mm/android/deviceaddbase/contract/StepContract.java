/*
 * Declares a presenter that reads and sets an int step through getStep and setStep; View2 adds
 * nothing.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface StepContract {

    interface Presenter extends PresenterLifecycle {

        int getStep();

        void setStep(int step);

    }

    interface View2 extends MvpView {
    }

}
