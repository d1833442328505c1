/*
 * Drives the account flows of the app against a local cloud server that is started for each test.
 * The flows are login from the login screen, token expiry as seen by the main screen and by the
 * SDK status listener, a session restored at start, validation code checks, a password reset and a
 * password change. Each test registers accounts and devices in the server's state and then acts
 * through the ProviderLocator providers or real activities. Answers arrive asynchronously, so the
 * tests pump the Robolectric main looper in loops bounded by T. setUp logs out first so that no
 * account from an earlier test is still signed in, and tearDown stops the server.
 */
package com.mm.android.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cloud.CloudTestSupport;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.standin.CloudServer;
import com.mm.android.device.DeviceManager;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.mobilecommon.utils.BroadcastUtils;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintCancelEvent;
import com.mm.android.direct.cloud.CloudSdkConfig;
import com.mm.android.direct.cloud.services.MultiLoginListenerService;
import com.mm.android.mobilecommon.eventbus.event.SecondaryEvent;
import com.mm.android.direct.cloud.storage.CloudCallback;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import java.util.ArrayList;
import java.util.List;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The cloud account job against the cloud stand-in: the login screen starts the account's cloud
 * session before the main page, a wrong validation code is refused, credentials kept after a
 * password reset are reported expired, and the account password is changed.
 */
@RunWith(RobolectricTestRunner.class)
public class SaasAccountTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * Timeout in milliseconds, used both by the polling loops and as the time limit passed to the
     * provider calls.
     */
    private static final int T = 15000;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        // Clears any session left by the previous test, so every test starts logged out.
        ProviderLocator.getAccountProvider().logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static UniAccountUniversalInfo info(String account, UniAccountUniversalInfo.Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setAccount(account);
        info.setUsage(usage);
        return info;
    }

    @Test
    public void theLoginScreenStartsTheCloudSessionBeforeTheMainPage() throws Exception {
        // The account is registered with the StringUtils2 encoding of the password, while the
        // login screen is given the plain text. The same encoded key is later passed to
        // DeviceListTask.
        String key = StringUtils2.encodePassword("abcd1234");
        server.state().registerAccount("bob@example.com", key);
        server.state().registerDevice("SN-A", "", "IPC", 1).owner = "bob@example.com";
        UserLoginActivity login = Pages.build(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("bob@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("abcd1234");

        // Login completes asynchronously. The loop idles the main looper until the activity
        // finishes or T milliseconds pass, and the assertion after it turns a timeout into a
        // failure.
        login.findViewById(R.id.login_button).performClick();
        long end = System.currentTimeMillis() + T;
        while (!login.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }

        assertTrue(login.isFinishing());
        // The activity that the login started next must be CCTVMainActivity.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), main.getComponent().getClassName());
        // The Easy4ip calls of the main page now run as the account: its device list is synced.
        assertEquals(20000, (int) new DeviceListTask(CloudTestSupport.context(), "bob@example.com", key, null).execute().get(20, TimeUnit.SECONDS));
        // The sync stores the account's device in the per-account DeviceDao, so SN-A can be found
        // there by its serial.
        assertNotNull(DeviceDao.getInstance(CloudTestSupport.context(), "bob@example.com").getDeviceBySN("SN-A"));
    }

    /** What the main screen's onReLogin hears. */
    public static class ReLogins {
        /**
         * Collects the message of each FingerprintCancelEvent posted on the default EventBus.
         */
        final List<String> messages = new ArrayList<String>();

        @Subscribe
        public void on(FingerprintCancelEvent event) {
            messages.add(event.getMessage());
        }
    }

    @Test
    public void anExpiredTokenSendsTheMainScreenBackToTheLogin() throws Exception {
        server.state().registerAccount("gus@example.com", "pw");
        server.state().registerDevice("SN-G", "", "IPC", 1).owner = "gus@example.com";
        CloudTestSupport.logIn("gus@example.com", "pw");
        server.state().expireToken("gus@example.com");
        ReLogins reLogins = new ReLogins();
        // The subscriber is registered only after the token has expired, and the finally block
        // unregisters it so it cannot receive events from other tests.
        EventBus.getDefault().register(reLogins);
        try {
            // A cloud page's query (record provider, cloud callback) is refused for the token.
            CloudQueryParams params = new CloudQueryParams();
            params.setDeviceSn("SN-G");
            // The empty callback only satisfies the call. The test watches the event bus instead
            // of the callback.
            ProviderLocator.getRecordProvider().queryRecordSummary(params, new CloudCallback() {
            });
            long end = System.currentTimeMillis() + T;
            while (reLogins.messages.isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.yield();
            }
            // The refused query must lead to a FingerprintCancelEvent whose message is "0".
            assertTrue(reLogins.messages.contains("0"));
        } finally {
            EventBus.getDefault().unregister(reLogins);
        }
    }

    /** What the pages hear from the status listener that the cloud login starts. */
    public static class InvalidSessions {
        /**
         * Number of SecondaryEvent posts received while the subscriber is registered.
         */
        int count;

        @Subscribe
        public void on(SecondaryEvent event) {
            count++;
        }
    }

    @Test
    public void anExpiredTokenSeenByTheCloudSdkTellsThePages() throws Exception {
        server.state().registerAccount("hal@example.com", "pw");
        CloudTestSupport.logIn("hal@example.com", "pw");
        // Logging in starts MultiLoginListenerService. Robolectric only records started services,
        // so the test creates the service from the same intent to make its listener live.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MultiLoginListenerService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MultiLoginListenerService.class, started).create();
        server.state().expireToken("hal@example.com");
        InvalidSessions invalid = new InvalidSessions();
        EventBus.getDefault().register(invalid);
        try {
            // A sync with the expired token must produce exactly one SecondaryEvent. The count is
            // read right after get returns, so the event must have been posted by then.
            new DeviceListTask(CloudTestSupport.context(), "hal@example.com", "pw", null).execute().get(20, TimeUnit.SECONDS);
            assertEquals(1, invalid.count);
        } finally {
            EventBus.getDefault().unregister(invalid);
        }
    }

    @Test
    public void anAccountLoggedInEarlierGetsItsCloudSessionAtTheStart() throws Exception {
        server.state().registerAccount("ida@example.com", "pw");
        server.state().registerDevice("SN-I", "", "IPC", 1).owner = "ida@example.com";
        // Saved by a login of an earlier run; this run's component has no token yet.
        ProviderLocator.getAccountProvider().saveLoginInfo("ida@example.com", "pw");
        // With the component's token cleared, the sync below can only succeed if the SDK init call
        // restores a session from the saved login.
        Easy4IpComponentApi.instance().SetToken("", "", "");

        CloudSdkConfig.getInstance().initEasy4IpSdk(CloudTestSupport.context());

        // Expects 20000, the same result as the sync in the login-screen test.
        assertEquals(20000, (int) new DeviceListTask(CloudTestSupport.context(), "ida@example.com", "pw", null).execute().get(20, TimeUnit.SECONDS));
    }

    @Test
    public void aWrongValidationCodeIsRefused() throws Exception {
        DeviceManager saas = ProviderLocator.getSaasProvider();
        UniAccountUniversalInfo info = info("carol@example.com", UniAccountUniversalInfo.Usage.Register);
        // The server records the code it sends, and sentValidCode reads that code back.
        saas.sendValidCode(info, T);
        // Picks a code that always differs from the sent one: "111111" if the server sent
        // "000000", otherwise "000000".
        info.setValideCode("000000".equals(server.state().sentValidCode("carol@example.com", "Register")) ? "111111" : "000000");
        info.setPassword("pw");
        try {
            saas.register(info, "US", T);
            fail();
        } catch (BusinessException e) {
            // The refusal arrives as a BusinessException carrying error code 2003.
            assertEquals(2003, e.errorCode);
        }
    }

    @Test
    public void afterAPasswordResetTheOldCredentialsAreReportedExpired() throws Exception {
        server.state().registerAccount("dave@example.com", "old");
        DeviceManager saas = CloudTestSupport.logIn("dave@example.com", "old");
        // The first getUserInfo succeeds, showing that the kept credentials worked before the
        // reset.
        assertNotNull(saas.getUserInfo(T));

        // The password is reset from elsewhere (another phone) by validation code.
        UniAccountUniversalInfo reset = info("dave@example.com", UniAccountUniversalInfo.Usage.ResetPassword);
        saas.sendValidCode(reset, T);
        // The reset uses the code the server has just sent for the ResetPassword usage.
        reset.setValideCode(server.state().sentValidCode("dave@example.com", "ResetPassword"));
        reset.setPassword("new");
        assertTrue(saas.resetPassword(reset, T));

        // This phone still signs with the password it kept.
        try {
            saas.getUserInfo(T);
            fail();
        } catch (BusinessException e) {
            // The kept credentials are now refused with BroadcastUtils.AUTH_ERROR_CODE rather than
            // a generic failure.
            assertEquals(BroadcastUtils.AUTH_ERROR_CODE, e.errorCode);
        }
        // Logging in again with the new password gives a session whose user id matches the
        // server's record of the account.
        saas = CloudTestSupport.logIn("dave@example.com", "new");
        assertEquals(server.state().account("dave@example.com").userId, saas.getUserInfo(T).getUserId());
    }

    @Test
    public void theAccountPasswordIsChangedWithTheOldOne() throws Exception {
        server.state().registerAccount("fay@example.com", "first");
        DeviceManager saas = CloudTestSupport.logIn("fay@example.com", "first");
        try {
            // A wrong old password fails with 2010 and leaves the password unchanged, which is why
            // the next call with the right old password still succeeds.
            saas.modifyPassword("not-it", "second", T);
            fail();
        } catch (BusinessException e) {
            assertEquals(2010, e.errorCode);
        }
        assertTrue(saas.modifyPassword("first", "second", T));
        // The new credentials are saved first so that login(0, T) signs in with them. The returned
        // email confirms the login.
        saas.saveUsername("fay@example.com", "second");
        assertEquals("fay@example.com", saas.login(0, T).getEmail());
    }
}
