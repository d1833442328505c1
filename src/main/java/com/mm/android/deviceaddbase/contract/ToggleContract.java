/*
 * Declares a presenter set with two booleans and closed with onClose, and a screen with separate
 * onSwitchOn and onSwitchOff calls.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface ToggleContract {

    interface Presenter extends PresenterLifecycle {

        void onClose();

        void setState(boolean checked, boolean switch2);

    }

    interface View2 extends MvpView {

        void onSwitchOff();

        void onSwitchOn();

    }

}
