package com.mm.android.direct.door;

import android.content.Intent;

import com.lorvirio.db.DeviceDbManager;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The call screen of a door station added to the app (a push message opens it). */
@RunWith(RobolectricTestRunner.class)
public class DoorCallActivityTest {
    @Rule
    public final Pages pages = new Pages();

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
    }

    /** The call's message as the push store keeps it: key, -, event, device id, call id, -, time, read. */
    private static Intent call(int deviceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorCallActivity.class);
        intent.putExtra("msg", "k1::0::Call::" + deviceId + "::c1::0::2024-01-01 10:00:00::0");
        return intent;
    }

    @Test
    public void aCallWithoutItsMessageClosesTheScreen() {
        DoorCallActivity page = Pages.build(DoorCallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoorCallActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }

    /** A call of a station that is no longer in the app (deleted since) ends at once. */
    @Test
    public void aCallOfADeletedStationClosesTheScreen() {
        int id = PlayTestSupport.storeDoorStation();
        DeviceDbManager.getInstance().deleteDevice(id);
        DoorCallActivity page = Pages.build(DoorCallActivity.class, call(id)).setup().get();
        assertTrue(page.isFinishing());
    }
}
