/*
 * Drives the EncodeManager singleton against simulated devices from DeviceTestSupport. Results
 * come back through the listener installed in setUp, which copies each callback's error code into
 * a field, and for onEncodeInfo also the settings and capabilities. The tests query a channel's
 * encode settings and save them, either with setEncode or with setEncodeByStream together with a
 * channel name. They then read back the settings, or read the channel names through
 * CctvShareConfigManager and ConfigEventDispatcher. Each set in this file sends the info captured
 * by the query just before it, so a query always comes first.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.cctv.channeltitle.CctvShareConfigManager;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.params.EncodeCapabilities;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.VideoStandar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Encode settings of a channel with the capabilities the device offers; the channel's name saved with them. */
@RunWith(RobolectricTestRunner.class)
public class EncodeManagerTest {
    /**
     * Starts at -99 so that a listener that is never called leaves a nonzero value, which no
     * assertEquals(0, result) accepts.
     */
    private int result = -99;
    /**
     * Filled only by onEncodeInfo; onEncodeInfoWithList and the error callbacks leave it as the
     * last query set it.
     */
    private CFG_ENCODE_INFO info;
    private EncodeCapabilities capabilities;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        // JUnit builds a new test instance for each test, so the listener is set again every time;
        // the singleton then writes into this instance's fields and not into those of an earlier
        // test.
        EncodeManager.getInstance().setListener(new EncodeManager.Listener() {
            @Override
            public void onSetError(int errorCode) {
                result = errorCode;
            }

            @Override
            public void onEncodeInfo(int errorCode, CFG_ENCODE_INFO infos, EncodeCapabilities caps, VideoStandar standar) {
                result = errorCode;
                info = infos;
                capabilities = caps;
            }

            @Override
            public void onEncodeInfoWithList(int errorCode, CFG_ENCODE_INFO infos, EncodeCapabilities caps,
                                             VideoStandar standard, ArrayList<String> encodeNames) {
                // Only the error code is kept here, so info and capabilities stay as the last
                // onEncodeInfo left them.
                result = errorCode;
            }

            @Override
            public void onError(int errorCode) {
                result = errorCode;
            }
        });
    }

    @Test
    public void encodeSetIsQueriedBackWithinCapabilities() {
        // Each test uses its own device id (51 to 55); LoginModuleTest shows that a session is
        // kept per id until logout.
        Device recorder = DeviceTestSupport.device(51, DeviceTestSupport.RECORDER, "admin", "admin123");
        EncodeManager.getInstance().queryEncode(recorder, 1);
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);
        assertTrue(capabilities.mainFormat[0].VideoResolutionTypes.contains("1080"));
        assertTrue(capabilities.mainFormat[0].VideoCompressionTypes.contains("H.264"));
        assertEquals(25, capabilities.mainFormat[0].FPSMax);

        // The changes are written into the queried info itself, so setEncode sends them with every
        // other field as the device reported it.
        info.stuMainStream[0].stuVideoFormat.nWidth = 1280;
        info.stuMainStream[0].stuVideoFormat.nHeight = 720;
        info.stuMainStream[0].stuVideoFormat.nFrameRate = 20;
        EncodeManager.getInstance().setEncode(recorder, 1, info);
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);
        // Querying again replaces info and capabilities, so the checks below see what the device
        // kept and not the local edits.
        EncodeManager.getInstance().queryEncode(recorder, 1);
        DeviceTestSupport.finishTasks();

        assertEquals(0, result);
        assertEquals(1280, info.stuMainStream[0].stuVideoFormat.nWidth);
        assertEquals(20, info.stuMainStream[0].stuVideoFormat.nFrameRate);
        // The ceiling follows the stored settings: at 1280x720 the main format allows 30 frames
        // per second, where the first query gave 25.
        assertEquals(30, capabilities.mainFormat[0].FPSMax);
    }

    @Test
    public void channelBeyondTheCameraIsRefused() {
        // A CAMERA device is asked for channel 1, and the test expects a nonzero error code
        // through the listener.
        EncodeManager.getInstance().queryEncode(DeviceTestSupport.device(52, DeviceTestSupport.CAMERA, "admin", "admin123"), 1);
        DeviceTestSupport.finishTasks();

        assertNotEquals(0, result);
    }

    @Test
    public void channelRenamedWithItsEncodeIsListedByThatName() {
        Device recorder = DeviceTestSupport.device(53, DeviceTestSupport.RECORDER, "admin", "admin123");
        EncodeManager.getInstance().queryEncode(recorder, 3);
        DeviceTestSupport.finishTasks();
        // Saves the queried settings unchanged together with the name, so only the name differs
        // from what the device had.
        EncodeManager.getInstance().setEncodeByStream(recorder, 3, info, "Back door");
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);

        List<String> names = new ArrayList<>();
        // The names come back in channel order, so channel 3 set above is index 3 of the 8 names a
        // RECORDER reports.
        int listed = CctvShareConfigManager.getInstance().queryChannelNames(LoginModule.getInstance().login(recorder), -1, names);

        assertEquals(0, listed);
        assertEquals(8, names.size());
        assertEquals("Back door", names.get(3));
    }

    /** A name longer than the device's 64-byte field is saved cut to the field. */
    @Test
    public void channelNameLongerThanTheFieldIsSavedCut() {
        Device recorder = DeviceTestSupport.device(55, DeviceTestSupport.RECORDER, "admin", "admin123");
        EncodeManager.getInstance().queryEncode(recorder, 2);
        DeviceTestSupport.finishTasks();
        String name = "Car park entrance, north side, the camera above the barrier at gate 2";
        EncodeManager.getInstance().setEncodeByStream(recorder, 2, info, name);
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);

        // Reads the ChannelTitle config directly, with count set to the channel number 2 used
        // above; read.value must already hold an AV_CFG_ChannelName for the cast below.
        NamedCount title = new NamedCount();
        title.name = "ChannelTitle";
        title.count = 2;
        TaggedValue read = new TaggedValue();
        read.value = new AV_CFG_ChannelName();
        assertTrue(ConfigEventDispatcher.getInstance().getNewDevConfig(
                LoginModule.getInstance().login(recorder).handle, title, read));
        // The 69-character ASCII name keeps its first 64 characters, so the saved text ends at
        // "...barrier at g".
        assertEquals(name.substring(0, 64), BitMaskUtils.bytesToString(((AV_CFG_ChannelName) read.value).szName));
    }

    @Test
    public void deviceWithoutVideoChannelsListsNoNames() {
        List<String> names = new ArrayList<>();
        int listed = CctvShareConfigManager.getInstance().queryChannelNames(LoginModule.getInstance().login(
                DeviceTestSupport.device(54, DeviceTestSupport.ALARM_HOST, "admin", "admin123")), -1, names);

        // An ALARM_HOST reports no video channels: queryChannelNames answers -1 and adds nothing
        // to the list.
        assertEquals(-1, listed);
        assertTrue(names.isEmpty());
    }
}
