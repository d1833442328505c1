package com.mm.android.direct.cctv.preview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceManagerTest;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.dmss.model.ResultInfo;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.uc.CellWindow;
import com.mm.uc.PlayWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live view of an alarm-box zone (AlarmBoxFragment.openLivePreview): the zone's linked channel of
 * the simulated recorder plays in the single window of the page; a channel whose device refuses
 * the login shows why and offers a retry; instant playback goes back the time set in the settings.
 * Runs through the program's start (MyApplication: database, ARouter providers, login module,
 * video-key worker).
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewFragmentTest {
    @Rule
    public final Pages pages = new Pages();

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the phone is on Wi-Fi: the page plays without asking about mobile data
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The recorder stored as an added device with four channels and this password; its channels. */
    private ArrayList<Integer> storeRecorder(String password) {
        Device device = DeviceTestSupport.device(0, DeviceTestSupport.RECORDER, "admin", password);
        DeviceDbManager.getInstance().insertDevice(device);
        int id = DBHelper.getInstance().getSequenceValue("devices");
        // a device id is new to the app: no login kept for that id by an earlier test of this run
        LoginModule.getInstance().logout(id);
        ChannelManager.getInstance().createChannels(id, 4, "cam");
        DeviceDbManager.getInstance().updateChannelCount(id, 4);
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (ChannelInfo channel : ChannelManager.getInstance().getChannelsByDevice(id)) {
            ids.add(channel.getId());
        }
        return ids;
    }

    /** The page as the alarm box opens it for a zone whose linked channel is channelId. */
    private LivePreviewFragment openForZone(int channelId) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(channelId);
        Bundle b = new Bundle();
        b.putSerializable("alarm_device", DeviceDbManager.getInstance().getDeviceByChannelId(channelId));
        b.putIntegerArrayList("gIds", ids);
        b.putInt("alarm_page", 0);
        b.putBoolean("isPushAlarmBox", true);
        LivePreviewFragment preview = new LivePreviewFragment();
        preview.setArguments(b);
        KeyAnswer key = new KeyAnswer();
        EventBus.getDefault().register(key);
        PlayTestSupport.show(preview);
        // the channel is put in the window once the page is up, then its video key is asked for
        // (VkManager's worker thread answers, in real time), then the device login and the first
        // frames
        PlayTestSupport.idle(1000);
        key.await();
        EventBus.getDefault().unregister(key);
        PlayTestSupport.idle(5000);
        // the login's answer comes back from its own thread: the window plays or tells the refusal
        final PlayWindow window = windowOf(preview);
        DeviceManagerTest.waitFor("the channel played or refused", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return window.isStreamPlayed(0) || ((CellWindow) window.getWindow(0)).getTag() != null;
            }
        });
        return preview;
    }

    /** Waits for the video-key answer that VkManager's worker thread posts. */
    public static class KeyAnswer {
        private final CountDownLatch answered = new CountDownLatch(1);

        @Subscribe
        public void onKey(ResultInfo info) {
            answered.countDown();
        }

        void await() {
            try {
                assertTrue("video key answered", answered.await(10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private PlayWindow windowOf(LivePreviewFragment preview) {
        return (PlayWindow) preview.getView().findViewById(R.id.playwindow);
    }

    @Test
    public void theZoneChannelPlaysInTheSingleWindow() {
        ArrayList<Integer> channels = storeRecorder("admin123");
        PlayWindow window = windowOf(openForZone(channels.get(2)));

        assertEquals(1, window.getSplitNumber());
        DirectBaseCamera camera = (DirectBaseCamera) window.getCamera(0);
        assertEquals(2, camera.channel);
        assertTrue(window.isStreamPlayed(0));
    }

    /** The window says which channel failed and why, and keeps the error code for the help page. */
    @Test
    public void aRefusedLoginShowsTheReasonAndARetry() {
        ArrayList<Integer> channels = storeRecorder("not-the-password");
        PlayWindow window = windowOf(openForZone(channels.get(0)));

        assertFalse(window.isStreamPlayed(0));
        String text = window.getToolbarText(0);
        assertTrue(text, text.endsWith(" - sim" + DeviceTestSupport.RECORDER + "-cam 01"));
        String tag = (String) ((CellWindow) window.getWindow(0)).getTag();
        assertNotNull(tag);
        // the wrong-password code of the device SDK (0x80000064)
        assertTrue(tag, tag.endsWith("&&" + 0x80000064));
    }

    /** The settings keep the instant playback time as a step: 0..11 are 5..60 seconds. */
    @Test
    public void instantPlaybackGoesBackTheTimeOfTheSettings() {
        RuntimeEnvironment.getApplication().getSharedPreferences("dss_config", 0).edit()
                .putInt("prePlaybackTime", 3).commit();
        ArrayList<Integer> channels = storeRecorder("admin123");
        LivePreviewFragment preview = openForZone(channels.get(1));
        PlayWindow window = windowOf(preview);
        assertTrue(window.isStreamPlayed(0));

        preview.getView().findViewById(R.id.menu_playback).performClick();
        PlayTestSupport.idle(2000);

        DirectPBCamera playback = (DirectPBCamera) window.getBrotherCamera(0);
        assertNotNull(playback);
        assertEquals(1, playback.channel);
        assertEquals(20, playback.endTime - playback.beginTime);
    }

    /** Mirror from the page's picture menu: the device mirrors the picture of the window's channel. */
    @Test
    public void mirrorSwitchesTheWindowsChannel() {
        ArrayList<Integer> channels = storeRecorder("admin123");
        LivePreviewFragment preview = openForZone(channels.get(2));
        Device recorder = DeviceDbManager.getInstance().getDeviceByChannelId(channels.get(2));
        boolean before = mirrored(recorder);

        preview.getView().findViewById(R.id.rotate_mirror).performClick();
        PlayTestSupport.idle(2000);
        assertEquals(!before, mirrored(recorder));
    }

    private static boolean mirrored(Device recorder) {
        NET_VIDEOIN_IMAGE_INFO picture = new NET_VIDEOIN_IMAGE_INFO();
        assertTrue(INetSDK.GetConfig(LoginModule.getInstance().login(recorder).handle, 1302, 2, picture, 3000, null));
        return picture.bMirror;
    }
}
