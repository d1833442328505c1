package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.db.Device;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigTest;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigTest.opened;
import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rows of a device's settings menu beside remote configuration, each to its result on the
 * device or the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        ClickUtils.checkInterval(0);
        PlayTestSupport.freshTaps();
    }

    private static AlarmOutActivity alarmOutputs(Device device) {
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(device);
        menu.findViewById(R.id.device_function_cloud_alarm_out).performClick();
        return opened(menu, AlarmOutActivity.class);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The recorder's two alarm outputs: both switched on (manual), one off again, one renamed. */
    @Test
    public void alarmOutputsAreSwitchedAndRenamed() {
        Device recorder = RemoteConfigTest.stored(DeviceTestSupport.RECORDER, 8);
        AlarmOutActivity outputs = alarmOutputs(recorder);
        ListView list = outputs.getListView();
        row(list, 1).findViewById(R.id.device_alarm_trigger_manual).performClick();
        DeviceTestSupport.finishTasks();
        row(list, 2).findViewById(R.id.device_alarm_trigger_manual).performClick();
        DeviceTestSupport.finishTasks();
        row(list, 2).findViewById(R.id.device_alarm_trigger_off).performClick();
        DeviceTestSupport.finishTasks();

        row(list, 1).findViewById(R.id.device_alarm_name).performClick();
        DialogActivity rename = opened(outputs, DialogActivity.class);
        rename.findViewById(R.id.group_confirm).performClick();
        assertFalse(rename.isFinishing());   // no name given
        ((TextView) rename.findViewById(R.id.groupname_edit)).setText("Siren");
        rename.findViewById(R.id.group_confirm).performClick();
        returnResult(outputs, rename);

        list = alarmOutputs(recorder).getListView();
        assertEquals("Siren", ((TextView) row(list, 1).findViewById(R.id.device_alarm_name)).getText().toString());
        assertTrue(row(list, 1).findViewById(R.id.device_alarm_trigger_manual).isSelected());
        assertTrue(row(list, 2).findViewById(R.id.device_alarm_trigger_off).isSelected());
    }
}
