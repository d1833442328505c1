package com.mm.android.playmodule;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the player tests share: a simulated device of the device SDK stand-in stored as the app
 * stores an added device (with its channels), a play screen shown in an activity, and time let
 * pass on the main thread (the player reports once a second).
 */
public final class PlayTestSupport {
    private PlayTestSupport() {
    }

    /** The phone is on Wi-Fi (on mobile data the play pages first ask before playing). */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** External storage is there with room for snapshots and recordings (1 GB free). */
    public static void withStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
    }

    /** Sounds (ring tones, feedback) can be played: every media source plays for a second. */
    public static void withSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Stores the device simulated at port with count channels; the ids of its channels. */
    public static ArrayList<Integer> storeDevice(int port, int count) {
        onWifi();
        withSounds();
        Device device = DeviceTestSupport.device(0, port, "admin", "admin123");
        DeviceDbManager.getInstance().insertDevice(device);
        int id = DBHelper.getInstance().getSequenceValue("devices");
        // a device id is new to the app: no login kept for that id by an earlier test of this run
        LoginModule.getInstance().logout(id);
        ChannelManager.getInstance().createChannels(id, count, "cam");
        DeviceDbManager.getInstance().updateChannelCount(id, count);
        ArrayList<Integer> ids = new ArrayList<>();
        for (ChannelInfo channel : ChannelManager.getInstance().getChannelsByDevice(id)) {
            ids.add(channel.getId());
        }
        return ids;
    }

    /** Stores the simulated door station as the app stores an added door device (type 1, one channel); its id. */
    public static int storeDoorStation() {
        return storeDoorStation(null);
    }

    /**
     * The door station stored as above; added by this serial number (P2P: the serial in the address,
     * device type 0) when one is given.
     */
    public static int storeDoorStation(String serial) {
        onWifi();
        withSounds();
        Device sim = DeviceTestSupport.device(0, DeviceTestSupport.DOOR_STATION, "admin", "admin123");
        DoorDevice device = new DoorDevice();
        device.setType(1);
        device.setDeviceName(sim.getDeviceName());
        device.setIp(serial != null ? serial : sim.getIp());
        device.setPort(serial != null ? "37777" : sim.getPort());
        device.setUserName(sim.getUserName());
        device.setPassWord(sim.getPassWord());
        device.setDeviceType(serial != null ? 0 : sim.getDeviceType());
        DeviceDbManager.getInstance().insertDevice(device);
        int id = DBHelper.getInstance().getSequenceValue("devices");
        LoginModule.getInstance().logout(id);
        ChannelManager.getInstance().createChannels(id, 1, "door");
        DeviceDbManager.getInstance().updateChannelCount(id, 1);
        return id;
    }

    /** The main screen as the splash opens it: the provider's startMain, no page remembered. */
    public static ActivityController<CCTVMainActivity> openMain() {
        SplashActivity splash = Pages.build(SplashActivity.class).get();
        Bundle bundle = new Bundle();
        bundle.putString("Position", "");
        ProviderLocator.getDMSSCompatibleProvider().startMain(splash, bundle);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CCTVMainActivity> main = Pages.build(CCTVMainActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the main screen's side menu item with this id (the menu resource's); the page it shows. */
    public static Fragment openMenuItem(CCTVMainActivity main, int id) {
        RecyclerView menu = (RecyclerView) main.findViewById(com.mm.android.direct.EasyViewerLitephone.R.id.main_menu_list);
        int position = main.findMenuPosition(id);
        assertTrue("menu id " + id, position >= 0);
        menu.getChildAt(position).performClick();
        idle(300);
        return main.getSupportFragmentManager().findFragmentById(com.mm.android.direct.EasyViewerLitephone.R.id.main_content);
    }

    /** The fragment shown in an activity, as the screens host it. */
    public static <F extends Fragment> F show(F fragment) {
        FragmentActivity host = Pages.build(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(200);
        return fragment;
    }

    /**
     * The tap guards (ClickUtils, on the test clock, which starts again with each test) still hold
     * the last tap of an earlier test, maybe "later" than now: one tap now, then their interval passes.
     */
    public static void freshTaps() {
        ClickUtils.isFastDoubleClick();
        ClickUtils.isFastClick();
        idle(600);
    }

    /** Lets ms of time pass on the main thread. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
