/*
 * Declares a presenter passed a password and its confirmation as two Strings, and a screen that
 * hands those Strings back, takes a password and an int minimum length, and can be cleared.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface PasswordContract {

    interface Presenter extends PresenterLifecycle {

        void validate(String password, String confirmPassword);

    }

    interface View2 extends MvpView {

        void clear();

        void hideKeyboard();

        String getPassword();

        String getConfirmPassword();

        void setPassword(String password);

        void setMinLength(int minLength);

        void submit();

    }

}
