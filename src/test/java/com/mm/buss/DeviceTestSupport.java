package com.mm.buss;

import com.lorvirio.db.Device;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;

/**
 * What the device-layer tests share: devices as the app stores them, pointing at the device SDK
 * stand-in's simulated devices on this machine (recorder 37777, camera 37778, door station 37779,
 * alarm host 37780), and tasks run to their result. The program itself (MyApplication, from the
 * manifest) loads the natives and sets up the login component.
 */
public final class DeviceTestSupport {
    public static final int RECORDER = 37777;
    public static final int CAMERA = 37778;
    public static final int DOOR_STATION = 37779;
    public static final int ALARM_HOST = 37780;
    public static final int NEW_CAMERA = 37781;

    private DeviceTestSupport() {
    }

    /** Tasks run inline (their results are posted to the main looper, see finishTasks). */
    public static void setUp() {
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
