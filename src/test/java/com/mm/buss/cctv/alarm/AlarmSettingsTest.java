/*
 * Sets and then reads back four kinds of channel alarm settings on simulated devices: tamper
 * (shelter), local extended alarm, network alarm and network-monitor abort. Each manager or
 * dispatcher is a singleton. Shelter calls take their callback per call, while the other three
 * hold a listener set at the start of each test. Tasks run inline and post their results to the
 * main looper, so finishTasks must run after every call before the shared result fields are read.
 * Each test uses its own device id, from 221 to 225.
 */
package com.mm.buss.cctv.alarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.lorvirio.db.Device;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.cctv.localalarm.LocalAlarmDispatcher;
import com.mm.buss.cctv.netalarm.NetAlarmManager;
import com.mm.buss.cctv.netmonitorabort.NetMonitorAbortDispatcher;
import com.mm.buss.cctv.shelter.ShelterManager;
import com.mm.buss.cctv.shelter.ShelterQueryTask;
import com.mm.buss.cctv.shelter.ShelterSetTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Alarm settings of a channel, each set and queried back through its manager: tamper (blind
 * detection), alarm-box input (local extended alarm), network alarm and network abort. A tamper
 * channel the camera does not have is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {
    /**
     * Set and query results start at -99, so a callback that never ran cannot look like success
     * (0).
     */
    private int setResult = -99;
    private int queryResult = -99;
    /**
     * The counts start at -1, so a count the callback never wrote is distinguishable from zero.
     */
    private int inputs = -1;
    private int outputs = -1;
    /**
     * Holds whichever config type the last query returned; each test casts it back to its own
     * type.
     */
    private Object read;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    /**
     * Passed with each shelter set call, so it needs no registration on the manager.
     */
    private final ShelterSetTask.Callback shelterSet = new ShelterSetTask.Callback() {
        @Override
        public void onSetResult(int errorCode) {
            setResult = errorCode;
        }
    };

    private final ShelterQueryTask.Callback shelterQuery = new ShelterQueryTask.Callback() {
        @Override
        public void onQueryResult(int errorCode, LoginHandle handle, int state, CFG_SHELTER_INFO info) {
            queryResult = errorCode;
            // The shelter query reports a single state, which these tests store as the output
            // count.
            outputs = state;
            read = info;
        }
    };

    @Test
    public void tamperSetOnChannelIsQueriedBackWithTheAlarmOutputs() {
        Device recorder = DeviceTestSupport.device(221, DeviceTestSupport.RECORDER, "admin", "admin123");
        CFG_SHELTER_INFO shelter = new CFG_SHELTER_INFO();
        shelter.bEnable = true;
        shelter.nSenseLevel = 4;
        shelter.stuEventHandler.bAlarmOutEn = true;
        // Channel 2 of the recorder, with sensitivity 4 and the alarm-out flag on; the query below
        // must return all three values.
        ShelterManager.getInstance().setShelter(recorder, 2, shelter, shelterSet);
        DeviceTestSupport.finishTasks();
        assertEquals(0, setResult);

        ShelterManager.getInstance().queryShelter(recorder, 2, shelterQuery);
        DeviceTestSupport.finishTasks();

        assertEquals(0, queryResult);
        // The recorder reports 2 alarm outputs, the same count the alarm-input query returns.
        assertEquals(2, outputs);
        CFG_SHELTER_INFO queried = (CFG_SHELTER_INFO) read;
        assertTrue(queried.bEnable);
        assertEquals(4, queried.nSenseLevel);
        assertTrue(queried.stuEventHandler.bAlarmOutEn);
    }

    @Test
    public void tamperOnChannelTheCameraLacksIsRefused() {
        // Channel 1 is asked of the camera rather than the recorder, and it answers with a
        // non-zero error.
        ShelterManager.getInstance().queryShelter(
                DeviceTestSupport.device(222, DeviceTestSupport.CAMERA, "admin", "admin123"), 1, shelterQuery);
        DeviceTestSupport.finishTasks();

        assertNotEquals(0, queryResult);
    }

    @Test
    public void alarmBoxInputSetIsLoadedBack() {
        Device recorder = DeviceTestSupport.device(223, DeviceTestSupport.RECORDER, "admin", "admin123");
        // The listener is installed on the singleton before the set call, because the set result
        // also comes through it.
        LocalAlarmDispatcher.getInstance().setListener(new LocalAlarmDispatcher.AlarmListener() {
            @Override
            public void onSetResult3(int ret) {
                setResult = ret;
            }

            @Override
            public void onConfigLoaded(int ret, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO info) {
                queryResult = ret;
                read = info;
            }
        });
        CFG_LOCAL_EXT_ALARME_INFO alarm = new CFG_LOCAL_EXT_ALARME_INFO();
        alarm.bEnable = true;
        // An event latch of 15 is set, and the loaded config must return the same value.
        alarm.stuEventHandler.nEventLatch = 15;
        LocalAlarmDispatcher.getInstance().setLocalExtAlarm(recorder, 1, alarm);
        DeviceTestSupport.finishTasks();
        assertEquals(0, setResult);

        LocalAlarmDispatcher.getInstance().queryLocalExtAlarm(recorder, 1);
        DeviceTestSupport.finishTasks();

        assertEquals(0, queryResult);
        CFG_LOCAL_EXT_ALARME_INFO loaded = (CFG_LOCAL_EXT_ALARME_INFO) read;
        assertTrue(loaded.bEnable);
        assertEquals(15, loaded.stuEventHandler.nEventLatch);
        // The loaded config has abExAlarmOutMask set even though this test never set it on the
        // config it sent.
        assertTrue(loaded.stuEventHandler.abExAlarmOutMask);
    }

    @Test
    public void networkAlarmSetIsQueriedBackWithTheDeviceIoCounts() {
        Device recorder = DeviceTestSupport.device(224, DeviceTestSupport.RECORDER, "admin", "admin123");
        // The network alarm manager reports its query with both I/O counts, as AlarmManager2 does.
        NetAlarmManager.getInstance().setListener(new NetAlarmManager.NetAlarmListener() {
            @Override
            public void onSetResult(int result) {
                setResult = result;
            }

            @Override
            public void onQueryResult(int result, LoginHandle loginHandle, Integer ioState1, Integer ioState2,
                                      CFG_NETALARMIN_INFO caps) {
                queryResult = result;
                inputs = ioState1;
                outputs = ioState2;
                read = caps;
            }
        });
        CFG_NETALARMIN_INFO alarm = new CFG_NETALARMIN_INFO();
        alarm.bEnable = true;
        alarm.nAlarmType = 1;
        // applyConfig sets channel 3, and queryState reads the same channel back.
        NetAlarmManager.getInstance().applyConfig(recorder, 3, alarm);
        DeviceTestSupport.finishTasks();
        assertEquals(0, setResult);

        NetAlarmManager.getInstance().queryState(recorder, 3);
        DeviceTestSupport.finishTasks();

        assertEquals(0, queryResult);
        // The same recorder counts as the alarm-input query: 4 inputs and 2 outputs.
        assertEquals(4, inputs);
        assertEquals(2, outputs);
        CFG_NETALARMIN_INFO queried = (CFG_NETALARMIN_INFO) read;
        assertTrue(queried.bEnable);
        assertEquals(1, queried.nAlarmType);
    }

    @Test
    public void networkAbortAlarmSetIsQueriedBack() {
        // The abort setting is tried on the camera, on channel 0.
        Device camera = DeviceTestSupport.device(225, DeviceTestSupport.CAMERA, "admin", "admin123");
        NetMonitorAbortDispatcher.getInstance().setListener(new NetMonitorAbortDispatcher.AbortListener() {
            @Override
            public void onSetResult2(int ret) {
                setResult = ret;
            }

            @Override
            public void onAbortInfo(int ret, LoginHandle loginHandle, Integer stateOne, Integer stateTwo,
                                    CFG_NET_MONITOR_ABORT_INFO info) {
                queryResult = ret;
                inputs = stateOne;
                outputs = stateTwo;
                read = info;
            }
        });
        CFG_NET_MONITOR_ABORT_INFO abort = new CFG_NET_MONITOR_ABORT_INFO();
        abort.bEnable = true;
        abort.stuEventHandler.bSnapshotEn = true;
        // abortNetMonitor is the set call here and queryAndAbort the read; both answer through the
        // listener above.
        NetMonitorAbortDispatcher.getInstance().abortNetMonitor(camera, 0, abort);
        DeviceTestSupport.finishTasks();
        assertEquals(0, setResult);

        NetMonitorAbortDispatcher.getInstance().queryAndAbort(camera, 0);
        DeviceTestSupport.finishTasks();

        assertEquals(0, queryResult);
        // The camera reports one input and one output, unlike the recorder's 4 and 2.
        assertEquals(1, inputs);
        assertEquals(1, outputs);
        CFG_NET_MONITOR_ABORT_INFO queried = (CFG_NET_MONITOR_ABORT_INFO) read;
        assertTrue(queried.bEnable);
        // The snapshot flag set in the event handler is returned by the query.
        assertTrue(queried.stuEventHandler.bSnapshotEn);
    }
}
