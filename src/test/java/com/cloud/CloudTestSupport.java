package com.cloud;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.standin.CloudServer;
import com.mm.android.device.DeviceManager;
import com.mm.android.direct.cloud.CloudSdkConfig;
import com.mm.android.session.ProviderLocator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * What the cloud tests share, on the running app (MyApplication, with the routes the build
 * registered): the cloud stand-in started as the launcher starts it, and an account logged in as
 * the app keeps it, with the cloud session the app starts after a login.
 */
public final class CloudTestSupport {
    private CloudTestSupport() {
    }

    /** The cloud stand-in on this machine, the app's cloud settings pointed at it. */
    public static CloudServer startServer() throws Exception {
        return new CloudServer().startForApp(context());
    }

    /** The account's devices fetched from the cloud into the app, as the main screen's sync does. */
    public static void syncDevices(String account, String password) throws InterruptedException {
        DeviceListTask sync = new DeviceListTask(context(), account, password, null);
        sync.execute("");
        for (int i = 0; i < 200 && sync.getStatus() != AsyncTask.Status.FINISHED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Today at noon: the time the tests' alarms, calls and records are placed around, so that they
     * fall on the day the message and record pages list (now less some minutes is yesterday just
     * after midnight).
     */
    public static long noonToday() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        return noon.getTimeInMillis();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The account (registered on the stand-in) saved as logged in by the account provider, and
     * the cloud session of CloudSdkConfig.login (Easy4ip token, SaaS client, stream service), as
     * after the login screen. Returns the SaaS provider the screens use.
     */
    public static DeviceManager logIn(String account, String password) {
        ProviderLocator.getAccountProvider().saveLoginInfo(account, password);
        CloudSdkConfig.getInstance().login(context(), true);
        return ProviderLocator.getSaasProvider();
    }
}
