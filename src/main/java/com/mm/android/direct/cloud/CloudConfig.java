package com.mm.android.direct.cloud;

import android.content.Context;
import android.content.Intent;

import com.cloud.buss.responseinfo.ServiceAddressInfo;
import com.mm.android.session.ProviderLocator;

/**
 * Cloud account state shared by the cloud screens: whether the user is signed in to the cloud,
 * the login-expired notice, and (nested) the push-registration state and the service addresses.
 */
public class CloudConfig {

    /** Broadcast sent when the cloud session is no longer valid; "message" and "index" extras. */
    public static final String ACTION_LOGIN_INVALID = "com.mm.android.direct.cloud.LOGIN_INVALID";

    public static boolean isCloudLogin(Context context) {
        return ProviderLocator.getAccountProvider() != null && ProviderLocator.getAccountProvider().isLoggedIn();
    }

    /**
     * Tells the open screens that the cloud session expired: index is the main page (0 CCTV,
     * 1 door, 2 alarm, -1 unknown) that was in front.
     */
    public static void notifyLoginInvalid(Context context, String message, int index) {
        Intent intent = new Intent(ACTION_LOGIN_INVALID);
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        intent.putExtra("index", index);
        context.sendBroadcast(intent);
    }

    /** Same state as the top-level {@link com.mm.android.direct.cloud.CloudPushState}. */
    public static class CloudPushState extends com.mm.android.direct.cloud.CloudPushState {
    }

    /** Same addresses as the top-level {@link com.mm.android.direct.cloud.CloudAddressHelper}. */
    public static class CloudAddressHelper extends com.mm.android.direct.cloud.CloudAddressHelper {
    }
}
