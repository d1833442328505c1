/*
 * Callback contract for the three actions of a cloud password prompt.
 */
package com.mm.android.direct.cloud.cloudpwd;

public interface CloudPwdActions {
    void onConfirm();

    void onCancel();

    void onForgetPassword();
}
