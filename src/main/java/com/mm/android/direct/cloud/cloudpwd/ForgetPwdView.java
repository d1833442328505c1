/*
 * Screen callbacks that ValidCodeManager calls to drive a verification-code step.
 */
package com.mm.android.direct.cloud.cloudpwd;

public interface ForgetPwdView {
    void hideWaiting();

    void startCountDown(int timeInSec);

    void showMessage(int resId, int what);

    void navigateToConfirm();
}
