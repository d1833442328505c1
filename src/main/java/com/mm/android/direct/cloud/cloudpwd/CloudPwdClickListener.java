/*
 * Routes clicks from a password prompt to a CloudPwdActions handler by view id. The forget link,
 * the cancel button and the confirm button each map to one action, and any other id is ignored. A
 * click is dropped whenever CommonUtils3.isRapidTap() returns true.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.view.View;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;

public class CloudPwdClickListener implements View.OnClickListener {
    private CloudPwdActions actions;

    public CloudPwdClickListener(CloudPwdActions act) {
        this.actions = act;
    }

    public void onClick(View v) {
        if (!CommonUtils3.isRapidTap()) {
            switch (v.getId()) {
                case R.id.cloud_pwd_forget:
                    this.actions.onForgetPassword();
                    break;
                case R.id.pwd_cancel_btn:
                    this.actions.onCancel();
                    break;
                case R.id.pwd_confirm_btn:
                    this.actions.onConfirm();
            }

        }
    }
}
