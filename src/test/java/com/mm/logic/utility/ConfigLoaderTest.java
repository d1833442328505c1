package com.mm.logic.utility;

import static org.junit.Assert.assertEquals;

import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The hidden configuration (raw test_encrypt) is not decoded: its decoder refuses, loadConfig
 * returns "" and the login keeps its own server settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigLoaderTest {

    @Test
    public void hiddenConfigIsNotApplied() {
        String p2pUrl = LoginModule.p2pUrl;
        String appService = LoginModule.appServiceAddress;
        assertEquals("", ConfigLoader.loadConfig(RuntimeEnvironment.getApplication()));
        assertEquals(p2pUrl, LoginModule.p2pUrl);
        assertEquals(appService, LoginModule.appServiceAddress);
    }
}
