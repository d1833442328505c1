/*
 * Runs the account provider's jobs against a cloud server started for each test: registration by
 * validation code, login, and password reset. setUp initialises ARouter and the SaaS client
 * against the server's https host, then logs out so every test starts logged out. The await helper
 * turns each callback-style provider call into a single answer Message, and register and login are
 * built from it. In these tests what 1 is the success answer and what 2 the refusal, the refusal
 * carrying a BusinessException.
 */
package com.mm.android.usermodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.standin.CloudServer;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.session.ProviderLocator;
import com.mm.android.user.UserAccountManager;

import org.junit.After;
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
 * The account jobs as the screens run them, through the account provider of the app (ProviderLocator)
 * against the cloud stand-in: register by validation code, log in (a wrong password refused) and
 * reset a forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountJobsTest {

    private CloudServer server;
    /**
     * The provider instance the screens use, kept so the tests can check its login state, account
     * name and token.
     */
    private UserAccountManager account;

    @Before
    public void setUp() throws Exception {
        // MyApplication initialises ARouter at its start (the routes are the ones the build
        // registered)
        ARouter.init(RuntimeEnvironment.getApplication());
        server = new CloudServer().start();
        // Points the client at this server, so provider requests reach it instead of a real cloud.
        server.pointClientAt();
        // the SaaS client set up as CloudSdkConfig does it: the cloud host, https
        ProviderLocator.getSaasProvider().init(server.httpsHost(), "phone", "", "", "", "2.60", 1);
        account = ProviderLocator.getAccountProvider();
        // Logs out, so no earlier test's session carries over into this test.
        account.logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A provider call that takes the handler which receives its answer, written as a lambda in the
     * tests.
     */
    private interface Call {
        void run(Handler handler);
    }

    /** Runs one provider action and waits for its answer on the main looper. */
    private static Message await(Call call) {
        final List<Message> answers = new ArrayList<>();
        call.run(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is stored, because the looper recycles each message after handleMessage
                // returns.
                answers.add(Message.obtain(msg));
            }
        });
        // Waits up to 15 seconds, idling the main looper so the handler receives its message.
        long end = System.currentTimeMillis() + 15000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // Exactly one answer is required: none means a timeout, and two would mean a call answered
        // twice within the idle.
        assertEquals("one answer", 1, answers.size());
        return answers.get(0);
    }

    private static UniAccountUniversalInfo info(String name, UniAccountUniversalInfo.Usage usage) {
        // The same factory builds the info for every usage; only the usage passed in differs.
        UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(name, usage);
        return info;
    }

    private void register(String name, String password) {
        final UniAccountUniversalInfo info = info(name, UniAccountUniversalInfo.Usage.Register);
        info.setPassword(StringUtils2.encodePassword(password));
        // The verify step makes the server send a Register code, which is read back from its state
        // on the next line.
        assertEquals(1, await(h -> account.verifyAccount(info, h)).what);
        info.setValideCode(server.state().sentValidCode(name, "Register"));
        // Registration succeeds only with the code just sent; "US" is passed as the region.
        assertEquals(1, await(h -> account.register(info, "US", h)).what);
    }

    private Message login(String name, String password) {
        final UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccount(name);
        info.setPassword(StringUtils2.encodePassword(password));
        return await(h -> account.loginAccount(info, h));
    }

    @Test
    public void registeredAccountLogsIn() {
        register("anna@example.com", "abcd1234");

        Message answer = login("anna@example.com", "abcd1234");

        assertEquals(1, answer.what);
        assertNotNull(answer.obj);
        assertTrue(answer.obj instanceof UniUserInfo);
        assertTrue(account.isLoggedIn());
        assertEquals("anna@example.com", account.getAccountName());
        // The token after login equals the encoded password that was sent.
        assertEquals(StringUtils2.encodePassword("abcd1234"), account.getToken());
    }

    @Test
    public void wrongPasswordIsRefused() {
        register("bert@example.com", "abcd1234");

        Message answer = login("bert@example.com", "wrong999");

        // A wrong password gives what 2 with a BusinessException and leaves the provider logged
        // out.
        assertEquals(2, answer.what);
        assertTrue(answer.obj instanceof BusinessException);
        assertFalse(account.isLoggedIn());
    }

    @Test
    public void forgottenPasswordIsResetByValidationCode() {
        register("cleo@example.com", "abcd1234");
        final UniAccountUniversalInfo reset = info("cleo@example.com", UniAccountUniversalInfo.Usage.ResetPassword);
        reset.setPassword(StringUtils2.encodePassword("newpass99"));
        assertEquals(1, await(h -> account.verifyAccount(reset, h)).what);
        // The code is read for usage ResetPassword, because verifyAccount sent it for that usage.
        reset.setValideCode(server.state().sentValidCode("cleo@example.com", "ResetPassword"));

        assertEquals(1, await(h -> account.resetPassword(reset, h)).what);

        // After the reset the old password is refused and the new one is accepted.
        assertEquals(2, login("cleo@example.com", "abcd1234").what);
        assertEquals(1, login("cleo@example.com", "newpass99").what);
    }

    @Test
    public void passwordResetWhileLoggedInKeepsTheSessionWorking() {
        register("dora@example.com", "abcd1234");
        assertEquals(1, login("dora@example.com", "abcd1234").what);
        final UniAccountUniversalInfo reset = info("dora@example.com", UniAccountUniversalInfo.Usage.ResetPassword);
        reset.setPassword(StringUtils2.encodePassword("newpass99"));
        assertEquals(1, await(h -> account.verifyAccount(reset, h)).what);
        reset.setValideCode(server.state().sentValidCode("dora@example.com", "ResetPassword"));
        // The reset happens during an active session, and the call below must still be accepted.
        assertEquals(1, await(h -> account.resetPassword(reset, h)).what);

        // the next request of the session is signed with the new password
        assertEquals(1, await(h -> account.getUserInfoAsync(h)).what);
    }
}
