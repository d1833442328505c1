package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox;

/**
 * The alarm-box page of the device module (its detail fragment, DeviceFragmentFactory). The page
 * itself is the alarm box home of com.mm.android.direct.alarm.box: status, arm modes, parts, wired
 * areas/zones and PGM outputs; this type is the name the device module and the main screen know
 * it by.
 */
public class AlarmBoxFragment extends com.mm.android.direct.alarm.box.AlarmBoxFragment {
}
