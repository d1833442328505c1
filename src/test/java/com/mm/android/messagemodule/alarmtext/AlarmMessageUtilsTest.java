/*
 * Plain JUnit tests of two static helpers. One maps a peripheral model code to a kind name,
 * returns a value that is already a kind name unchanged and returns "" for null. The other picks
 * the list text for an alarm, preferring the description, then the remark, then the alarm type.
 */
package com.mm.android.messagemodule.alarmtext;

import static org.junit.Assert.assertEquals;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import org.junit.Test;

/** The peripheral type and the text that the message lists show for an alarm. */
public class AlarmMessageUtilsTest {

    @Test
    public void peripheralModelsAreShownByKind() {
        assertEquals("magnetomer", AlarmMessageUtils.getRelatedDeviceType("WD1"));
        assertEquals("mobilesensor", AlarmMessageUtils.getRelatedDeviceType("WM2"));
        assertEquals("smartlock", AlarmMessageUtils.getRelatedDeviceType("K6"));
        assertEquals("curtainsensor", AlarmMessageUtils.getRelatedDeviceType("curtainsensor"));
        assertEquals("", AlarmMessageUtils.getRelatedDeviceType(null));
    }

    @Test
    public void descriptionFallsBackToRemarkThenAlarmType() {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setAlarmMessageType("videoMotion");
        // The context is null. With only the alarm type set, the helper returns the type as it is.
        assertEquals("videoMotion", AlarmMessageUtils.getMessageDescription(null, info));
        info.setRemark("front door");
        // Once a remark is set, it wins over the alarm type.
        assertEquals("front door", AlarmMessageUtils.getMessageDescription(null, info));
        info.setDescription("Motion at the front door");
        // A description wins over both the remark and the type, so each setter in turn changes the
        // expected text.
        assertEquals("Motion at the front door", AlarmMessageUtils.getMessageDescription(null, info));
    }
}
