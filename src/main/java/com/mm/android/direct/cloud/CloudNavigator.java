package com.mm.android.direct.cloud;

import android.content.Context;
import android.widget.Toast;

import com.mm.android.session.ProviderLocator;

/**
 * Small cloud-account actions used by the main screen and the account pages.
 */
public class CloudNavigator {

    /** Signs out of the cloud account; push goes unbound until the next sign-in. */
    public static void onLogout(Context context) {
        CloudPushState.setPushIdSent(false);
        CloudPushState.setPushRegistered(false);
        if (ProviderLocator.getAccountProvider() != null) {
            ProviderLocator.getAccountProvider().logout();
        }
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
