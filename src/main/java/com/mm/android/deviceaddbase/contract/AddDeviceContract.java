/*
 * Declares the calls between an add-device presenter and its screen; no behavior lives here. Both
 * sides deal in an int step: Presenter reads and sets it through getStep and setStep, and View2
 * receives it through showStep. View2 also takes result data as an Intent.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface AddDeviceContract {

    interface Presenter extends PresenterLifecycle {

        void finish();

        String getPassword();

        int getStep();

        boolean isChecked();

        void next();

        void previous();

        void setStep(int step);

        void start3();

        void submit();

    }

    interface View2 extends MvpView {

        void showNext();

        void showBack();

        boolean canShowProgress();

        void onResult(Intent data);

        void showStep(int step);

        /** The password typed in. */
        String getPassword();

        boolean unregisterActionReceiver();

        String getName();

    }

}
