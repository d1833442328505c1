/*
 * Checks that the push-id-sent flag stays set when the same account is bound again and is cleared
 * once a different account is bound, so a new sign-in makes the app send its push id again.
 */
package com.mm.android.direct.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Push registration follows the signed-in account (CloudSdkConfig.login binds it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudPushStateTest {

    @Test
    public void anotherAccountNeedsThePushIdSentAgain() {
        Context context = RuntimeEnvironment.getApplication();
        CloudPushState.bindAccount("first@example.com", context);
        CloudConfig.CloudPushState.setPushIdSent(true);
        // Binding the same account again must leave the flag set; the assertion below would fail
        // if bindAccount cleared it every time.
        CloudPushState.bindAccount("first@example.com", context);
        assertTrue(CloudPushState.isPushIdSent());
        CloudPushState.bindAccount("second@example.com", context);
        assertFalse(CloudPushState.isPushIdSent());
    }
}
