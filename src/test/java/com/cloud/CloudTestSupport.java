package com.cloud;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.Easy4ipConfigServer;
import com.cloud.standin.CloudServer;
import com.mm.android.converter.SaasService;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.robolectric.RuntimeEnvironment;

/**
 * What the cloud tests share: the cloud stand-in started on this machine with the client settings
 * pointed at it, and the cloud clients set up as the app sets them up at login
 * (CloudSdkConfig.login: the Easy4ip component with the account token, the SaaS client with the
 * cloud host and the account).
 */
public final class CloudTestSupport {
    private CloudTestSupport() {
    }

    public static CloudServer startServer() throws Exception {
        // The cloud client finds the app's context through the app provider (ProviderLocator),
        // as under MyApplication, which initialises ARouter at its start.
        ARouter.init(RuntimeEnvironment.getApplication());
        CloudServer server = new CloudServer().start();
        server.pointClientAt();
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The SaaS client as CloudSdkConfig sets it up: init with the cloud host (https), then login. */
    public static SaasService saas(CloudServer server, String account, String password) {
        SaasService saas = new SaasService();
        saas.init(context());
        saas.init(server.httpsHost(), "phone", "", "", "", "2.60", 1);
        saas.login("uuid\\" + account, password);
        return saas;
    }

    /** The Easy4ip component as the app sets it up: servers from the OEM settings, then the token. */
    public static void easy4ip(String account, String key) {
        Easy4ipConfigServer.getInstance().initServiceAddress(context());
        Easy4IpComponentApi.instance().SetToken(account, "", key);
    }
}
