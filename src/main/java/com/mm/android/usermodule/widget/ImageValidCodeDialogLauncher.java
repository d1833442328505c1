/*
 * Opens one image verification code dialog per activity, reusing any dialog already registered
 * under a fixed tag and passing it the request token.
 */
package com.mm.android.usermodule.widget;

import android.support.v4.app.FragmentActivity;

public class ImageValidCodeDialogLauncher {


    public static void show(final FragmentActivity activity, String requestToken){
        if (activity == null) {
            return;
        }
        LCImageValidCodeDialog codeDialog = (LCImageValidCodeDialog) activity.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG");
        if (codeDialog == null) {
            codeDialog = new LCImageValidCodeDialog();
        }
        codeDialog.setRequestToken(requestToken);
        // A dialog that is already added is not shown again, but it still gets the new token.
        if (!codeDialog.isAdded()) {
            codeDialog.show(activity.getSupportFragmentManager(), "IMAGE_VALID_CODE_DIALOG");
        }
    }
}
