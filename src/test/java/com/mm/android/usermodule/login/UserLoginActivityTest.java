package com.mm.android.usermodule.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.standin.CloudServer;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.messagemodule.ui.activity.CommonMessageListActivity;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The login screen that the message list (and the device screens) open: an account of the cloud
 * logs in and the screen answers "logged in" to the screen that asked; missing input is refused on
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserLoginActivityTest {
    @Rule
    public final Pages pages = new Pages();

    private CloudServer server;

    @After
    public void stopCloud() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // MyApplication initialises ARouter at its start (the routes are the ones the build
        // registered); the SaaS client is set up as CloudSdkConfig does it (cloud host, https)
        ARouter.init(RuntimeEnvironment.getApplication());
        server = new CloudServer().start();
        server.pointClientAt();
        ProviderLocator.getSaasProvider().init(server.httpsHost(), "phone", "", "", "", "2.60", 1);
        ProviderLocator.getAccountProvider().logout();
    }

    private UserLoginActivity openForResult() {
        UserLoginActivity login = Pages.build(UserLoginActivity.class).setup().get();
        // opened with startActivityForResult by the message list (request code 10086)
        shadowOf(login).setCallingActivity(new ComponentName(login, CommonMessageListActivity.class));
        return login;
    }

    @Test
    public void accountOfTheCloudLogsIn() {
        server.state().registerAccount("dora@example.com", StringUtils2.encodePassword("abcd1234"));
        UserLoginActivity login = openForResult();
        ((EditText) login.findViewById(R.id.login_account)).setText("dora@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("abcd1234");

        login.findViewById(R.id.login_button).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (!login.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }

        assertTrue(login.isFinishing());
        assertEquals(UserLoginActivity.RESULT_LOGIN_SUCCESS, shadowOf(login).getResultCode());
        assertTrue(ProviderLocator.getAccountProvider().isLoggedIn());
        assertEquals("dora@example.com", ProviderLocator.getAccountProvider().getAccountName());
    }

    @Test
    public void missingPasswordIsRefusedOnTheScreen() {
        UserLoginActivity login = openForResult();
        ((EditText) login.findViewById(R.id.login_account)).setText("dora@example.com");

        login.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();

        TextView tip = (TextView) login.findViewById(R.id.login_error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(login.getString(R.string.user_login_please_input_password), tip.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(ProviderLocator.getAccountProvider().isLoggedIn());
    }
}
