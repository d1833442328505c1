/*
 * Declares the calls between an account presenter and its screen: Presenter adds two String
 * getters and login() to PresenterLifecycle, and View2 returns three Strings and has one void
 * call.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface AccountContract {

    interface Presenter extends PresenterLifecycle {

        String getDefaultPassword();

        String getDefaultUsername();

        void login();

    }

    interface View2 extends MvpView {

        /** The user name typed in. */
        String canShowProgress();

        String getServer();

        String getUsername();

        /** Goes on to the next step. */
        void registerActionReceiver();

    }

}
