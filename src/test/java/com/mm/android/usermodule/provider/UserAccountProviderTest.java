/*
 * Checks the login state the app reads from UserAccountProvider: saveLoginInfo stores an account
 * name and a key, and logout clears them. Each test builds a fresh provider, initialises it with
 * the application and logs out first. The last test shows that a login with no password is
 * answered with an error on the handler and does not log in.
 */
package com.mm.android.usermodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The account state that the rest of the app reads from the account provider: a saved login is
 * the account name and key, a logout forgets them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserAccountProviderTest {

    private UserAccountProvider provider;

    @Before
    public void setUp() {
        provider = new UserAccountProvider();
        provider.init(RuntimeEnvironment.getApplication());
        // Logs out straight after init so a login saved by an earlier test does not leak into this
        // one.
        provider.logout();
    }

    @Test
    public void savedLoginIsTheAccountAndItsKey() {
        provider.saveLoginInfo("user@example.com", "k3y");
        assertTrue(provider.isLoggedIn());
        // The saved key serves as both the token and the encrypt key.
        assertEquals("k3y", provider.getToken());
        assertEquals("k3y", provider.getEncryptKey());
        assertEquals("user@example.com", provider.getAccountName());
        // getUsername depends on its argument: 3 gives the plain name, 4 prefixes "uuid\" (written
        // as "uuid\\" in the Java source), and 1 gives an empty string.
        assertEquals("user@example.com", provider.getUsername(3));
        assertEquals("uuid\\user@example.com", provider.getUsername(4));
        assertEquals("", provider.getUsername(1));
    }

    @Test
    public void logoutForgetsAccountKeyAndProfile() {
        provider.saveLoginInfo("user@example.com", "k3y");
        provider.logout();
        assertFalse(provider.isLoggedIn());
        assertFalse(provider.isPushMessageEnabled());
        // After logout the getters return empty strings rather than null, except getUserInfo,
        // which is null.
        assertEquals("", provider.getToken());
        assertEquals("", provider.getAccountName());
        assertNull(provider.getUserInfo());
    }

    @Test
    public void loginWithoutPasswordIsRefusedBeforeAnyCloudCall() {
        final List<Message> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccount("user@example.com");
        // The info carries only an account, so the provider answers with a refusal, what 2 with a
        // BusinessException, through the same handler a cloud answer would use.
        provider.loginAccount(info, handler);
        // Polls for up to 5 seconds; the answer comes through the main looper, so idling it is
        // what delivers the message.
        long end = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).what);
        assertTrue(results.get(0).obj instanceof BusinessException);
        assertFalse(provider.isLoggedIn());
    }
}
