/*
 * Calls the device-control methods of the SaaS provider against a local cloud server. Each effect
 * is checked either in the server's record of the device or by reading it back through the
 * matching getter. setUp registers one account that owns one IPC device and logs in, so every test
 * shares that account, the device record and the provider session. tearDown stops the server. The
 * PIR test goes through PirServiceImpl's Rx observables instead, blocking on the first value each
 * one emits.
 */
package com.mm.android.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.mm.android.device.DeviceManager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import com.cloud.db.entity.DeviceEntity;
import com.mm.buss.door.pir.PirServiceImpl;
import com.mm.buss.door.state.DoorStatus;
import com.cloud.standin.CloudState;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

/**
 * Device controls and switches through SaasService (under the names the screens call) against the
 * cloud stand-in: PTZ, siren, search light, motion region, bell sound, ability switches.
 */
@RunWith(RobolectricTestRunner.class)
public class SaasDeviceControlTest {
    private static final int T = 15000;
    private CloudServer server;
    private DeviceManager saas;
    /**
     * The server-side record of SN-C. It is read directly to see what a control call delivered.
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount("ivy@example.com", "pw");
        device = server.state().registerDevice("SN-C", "", "IPC", 1);
        device.owner = "ivy@example.com";
        saas = CloudTestSupport.logIn("ivy@example.com", "pw");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void controlsReachTheDeviceAndReadBack() throws Exception {
        // The first two speed values, 0.5 and -0.5, must appear in lastPtz[0] and lastPtz[1]. A
        // delta of 0 demands exact equality.
        assertTrue(saas.controlPtz("SN-C", "0", 0.5, -0.5, 0, 200, T));
        assertEquals(0.5, device.lastPtz[0], 0);
        assertEquals(-0.5, device.lastPtz[1], 0);

        // Siren: started with a countdown, then stopped (the live view's playWithUrl / playBySn).
        SoundCameraStatusInfo siren = saas.getSoundCameraStatus("SN-C", "2024-01-01 10:00:00", T);
        assertTrue(siren.getCountDownTime() > 0);
        assertTrue(saas.getSoundLightStatus("SN-C", "2024-01-01 10:00:01", T).getCountDownTime() > 0);
        // This call is the stop: after it the siren's countdown reads 0.
        assertTrue(saas.checkDeviceStatus("SN-C", T));
        assertEquals(0, saas.getSoundLightStatus("SN-C", "2024-01-01 10:00:02", T).getCountDownTime());

        // Search light work mode: set, then the live view reads the same mode map.
        assertTrue(saas.setResponseIndex("SN-C", 2, T));
        ResponseMapInfo mode = saas.getLightModeMap("SN-C", T);
        assertEquals(2, mode.getIndex());

        // Motion region of channel 0.
        assertTrue(saas.checkChannelSetting("SN-C", "0", "ffff0000", T));
        MotionRegionInfo region = saas.getMotionRegion("SN-C", "0", T);
        assertEquals("ffff0000", region.getRegion());

        // Bell sound of the doorbell.
        assertTrue(saas.setDeviceRingIndex("SN-C", 1, "device", T));
        assertEquals(1, saas.getRingstoneConfig("SN-C", "device", T).getRingIndex());
    }

    @Test
    public void doorPirSetThroughTheCloudIsReadBack() {
        DeviceEntity door = new DeviceEntity();
        door.setSN("SN-C");
        SparseBooleanArray zones = new SparseBooleanArray();
        zones.put(0, false);
        zones.put(1, true);
        PirServiceImpl pir = new PirServiceImpl();
        // Sets zone 0 off, zone 1 on and index 3 on channel 0. toBlocking().first() waits for the
        // single result, which must be 20000.
        assertEquals(20000, (int) pir.pushPirConfig(door, 0, zones, 3).toBlocking().first());

        DoorStatus read = pir.fetchPirConfig(door, 0).toBlocking().first();
        assertEquals(20000, read.getValue());
        assertEquals(3, read.getIndex());
        assertTrue(read.getFlags().get(1));
        // get(0, true) has true as its default, so reading false proves that zone 0 was stored as
        // off rather than left missing.
        assertEquals(false, read.getFlags().get(0, true));
    }

    @Test
    public void abilitySwitchesAreStoredAndReadBack() throws Exception {
        AbilityStatusInfo set = new AbilityStatusInfo();
        HashMap<String, String> deviceMap = new HashMap<String, String>();
        deviceMap.put("whiteLight", "on");
        set.setDeviceMap(deviceMap);
        // With an empty second argument, the switches in deviceMap are set at device level.
        assertTrue(saas.setAbilityStatus("SN-C", "", set, T));

        AbilityStatusInfo read = saas.getAbilityStatus("SN-C", Collections.singletonList("whiteLight"), null, T);
        assertEquals("on", read.getDeviceMap().get("whiteLight"));
        // The live view's light switch (TransferSetEnable) turns it off.
        assertTrue(saas.queryLightMode("SN-C", "", "whiteLight", false, T));
        assertEquals("off", saas.getAbilityStatus("SN-C", Collections.singletonList("whiteLight"), null, T).getDeviceMap().get("whiteLight"));
    }

    @Test
    public void channelAbilitySwitchesOfEveryChannelAreStored() throws Exception {
        AbilityStatusInfo set = new AbilityStatusInfo();
        SparseArray<HashMap<String, String>> channels = new SparseArray<HashMap<String, String>>();
        for (int ch = 0; ch < 2; ch++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("whiteLight", ch == 0 ? "on" : "off");
            channels.put(ch, map);
        }
        set.setChannelArray(channels);
        // With "channel", each channel index's map is sent. The server keeps the key in lowercase,
        // "whitelight", under each index: channel 0 on, channel 1 off.
        assertTrue(saas.setAbilityStatus("SN-C", "channel", set, T));

        assertEquals("on", device.channelAbilities.get(0).get("whitelight"));
        assertEquals("off", device.channelAbilities.get(1).get("whitelight"));
    }
}
