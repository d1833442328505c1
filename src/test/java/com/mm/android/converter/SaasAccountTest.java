package com.mm.android.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cloud account job through SaasService against the cloud stand-in: register and reset the
 * password by validation code, log in, and the refusals the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SaasAccountTest {
    private static final int T = 15000;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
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
    public void registerWithTheMailedCodeThenLogIn() throws Exception {
        SaasService saas = CloudTestSupport.saas(server, "", "");
        UniAccountUniversalInfo info = info("bob@example.com", UniAccountUniversalInfo.Usage.Register);
        assertTrue(saas.sendValidCode(info, T));
        info.setValideCode(server.state().sentValidCode("bob@example.com", "Register"));
        info.setPassword("secret1");
        assertTrue(saas.register(info, "US", T));

        saas.saveUsername("bob@example.com", "secret1");
        UniUserInfo user = saas.login(0, T);
        assertEquals("bob@example.com", user.getEmail());
        assertEquals("US", user.getCountry());
    }

    @Test
    public void aWrongValidationCodeIsRefused() throws Exception {
        SaasService saas = CloudTestSupport.saas(server, "", "");
        UniAccountUniversalInfo info = info("carol@example.com", UniAccountUniversalInfo.Usage.Register);
        saas.sendValidCode(info, T);
        info.setValideCode("000000".equals(server.state().sentValidCode("carol@example.com", "Register")) ? "111111" : "000000");
        info.setPassword("pw");
        try {
            saas.register(info, "US", T);
            fail();
        } catch (BusinessException e) {
            assertEquals(2003, e.errorCode);
        }
    }

    @Test
    public void aWrongPasswordIsRefusedAtLogin() throws Exception {
        server.state().registerAccount("alice@example.com", "right");
        SaasService saas = CloudTestSupport.saas(server, "alice@example.com", "wrong");
        try {
            saas.login(0, T);
            fail();
        } catch (BusinessException e) {
            assertEquals(23006, e.errorCode);
        }
    }

    @Test
    public void afterAPasswordResetTheOldCredentialsAreReportedExpired() throws Exception {
        server.state().registerAccount("dave@example.com", "old");
        SaasService saas = CloudTestSupport.saas(server, "dave@example.com", "old");
        assertNotNull(saas.getUserInfo(T));

        SaasService other = CloudTestSupport.saas(server, "", "");
        UniAccountUniversalInfo reset = info("dave@example.com", UniAccountUniversalInfo.Usage.ResetPassword);
        other.sendValidCode(reset, T);
        reset.setValideCode(server.state().sentValidCode("dave@example.com", "ResetPassword"));
        reset.setPassword("new");
        assertTrue(other.resetPassword(reset, T));

        // The app still signs with the password it kept (one client for the whole app).
        saas.saveUsername("dave@example.com", "old");
        try {
            saas.getUserInfo(T);
            fail();
        } catch (BusinessException e) {
            assertEquals(13, e.errorCode);
        }
        saas.saveUsername("dave@example.com", "new");
        assertEquals(server.state().account("dave@example.com").userId, saas.getUserInfo(T).getUserId());
    }

    @Test
    public void theAccountPasswordIsChangedWithTheOldOne() throws Exception {
        server.state().registerAccount("fay@example.com", "first");
        SaasService saas = CloudTestSupport.saas(server, "fay@example.com", "first");
        try {
            saas.modifyPassword("not-it", "second", T);
            fail();
        } catch (BusinessException e) {
            assertEquals(2010, e.errorCode);
        }
        assertTrue(saas.modifyPassword("first", "second", T));
        saas.saveUsername("fay@example.com", "second");
        assertEquals("fay@example.com", saas.login(0, T).getEmail());
    }
}
