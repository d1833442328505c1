package com.mm.buss;

import com.cloud.buss.commonmodule.LoginSAASModule;
import com.lorvirio.db.Device;
import com.mm.buss.commonmodule.login.LoginModule;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;

/**
 * What the device-layer tests share: devices as the app stores them, pointing at the device SDK
 * stand-in's simulated devices on this machine (recorder 37777, camera 37778, door station 37779,
 * alarm host 37780), the login component set up as LoginModule.init does it, and tasks run to
 * their result.
 */
public final class DeviceTestSupport {
    public static final int RECORDER = 37777;
    public static final int CAMERA = 37778;
    public static final int DOOR_STATION = 37779;
    public static final int ALARM_HOST = 37780;
    public static final int NEW_CAMERA = 37781;

    private DeviceTestSupport() {
    }

    /**
     * The native libraries of the login component (loaded by MyApplication at the start) and its
     * P2P server, as LoginModule.init's background step sets it; tasks then run inline.
     */
    public static void setUp() {
        System.loadLibrary("LCBusiness");
        LoginSAASModule.instance().initP2pSvrWithHost(LoginModule.cloudP2pServer, LoginModule.p2pServerPort, "",
                LoginModule.p2pLicenseKey, true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A device added by its address (this machine) and port (device type 3: added by address), with an account. */
    public static Device device(int id, int port, String user, String password) {
        Device device = new Device(0, "sim" + port, InetAddress.getLoopbackAddress().getHostAddress(),
                String.valueOf(port), user, password, 1, "", 1, 2);
        device.setId(id);
        device.setDeviceType(3);
        return device;
    }

    /** Delivers the results that finished tasks posted to the main thread. */
    public static void finishTasks() {
        ShadowLooper.shadowMainLooper().idle();
    }
}
