/*
 * Checks the add flow's rules on AddDeviceInfo2 and DeviceAddManager: which category a device type
 * or model string falls into, which setup mode a model needs, and which fields restoreDeviceInfo
 * keeps. DeviceAddManager keeps one shared add info, so each test clears it afterwards.
 */
package com.mm.android.deviceaddbase.control;

import android.app.Application;

import com.mm.android.deviceaddbase.bean.AddDeviceInfo2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the add flow decides by: the device category of a chosen type or model, the setup
 * mode a model needs, and what survives a restart of the flow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceAddRulesTest {

    @After
    public void clear() {
        // The add info is held by DeviceAddManager across tests, so it is cleared after each one.
        DeviceAddManager.clearAddDeviceInfo();
    }

    /**
     * Sets only the device type on a new info object and returns the category the info derives
     * from it.
     */
    private static int category(String type) {
        AddDeviceInfo2 info = new AddDeviceInfo2();
        info.setDeviceType(type);
        return info.getAddWayByDeviceType();
    }

    @Test
    public void typesAndModelsFallIntoTheirCategories() {
        assertEquals(0, category(DeviceAddManager.NVR_TYPE));
        assertEquals(0, category("IPC-HFW1230S"));
        assertEquals(1, category(DeviceAddManager.DOORBELL_TYPE));
        assertEquals(1, category("VTO2101E-P"));
        assertEquals(2, category(DeviceAddManager.ALARM_BOX_TYPE));
        assertEquals(2, category("ARC3000H"));
        assertEquals(3, category(DeviceAddManager.ALARM_HOST_TYPE));
        // the camera branch is tried first, so a type naming both is a camera
        assertEquals(0, category("IPC-VTO"));
        // An unknown type and a null type both give -1.
        assertEquals(-1, category("PRINTER"));
        assertEquals(-1, category(null));
    }

    @Test
    public void wiredModelsWinOverWirelessOnes() {
        AddDeviceInfo2 info = new AddDeviceInfo2();
        info.setDeviceType("DB11");
        assertEquals(DeviceAddManager.CODE_WIRED, info.getAddModeByDeviceType());
        info.setDeviceType("IPC-K22");
        assertEquals(DeviceAddManager.CODE_WIRELESS, info.getAddModeByDeviceType());
        info.setDeviceType("IPC-C26E-IPC");
        // This model matches both patterns; the wired mode wins.
        assertEquals(DeviceAddManager.CODE_WIRED, info.getAddModeByDeviceType());
        info.setDeviceType("NVR4104");
        // A recorder model needs neither mode, so the result is -1.
        assertEquals(-1, info.getAddModeByDeviceType());
    }

    @Test
    public void aRestartKeepsTheSerialTheWayAndAPlainModelOnly() {
        // The shared info is filled in place, the same object restoreDeviceInfo reads.
        AddDeviceInfo2 info = DeviceAddManager.getAddDeviceInfo();
        info.setSn("4G01A2B3C4");
        info.setAddWay(100);
        info.setManualInput(true);
        info.setDeviceType("HDW-X1");
        info.setPassword("admin123");
        DeviceAddManager.restoreDeviceInfo();
        AddDeviceInfo2 restored = DeviceAddManager.getAddDeviceInfo();
        assertEquals("4G01A2B3C4", restored.getSn());
        assertEquals(100, restored.getAddWay());
        // Manual input is set through setManualInput but read back through isInputSn.
        assertTrue(restored.isInputSn());
        assertEquals("HDW-X1", restored.getDeviceType());
        // The password does not survive the restore.
        assertNull(restored.getPassword());

        // a type chosen from the list (a category, not a model) is asked again
        restored.setDeviceType(DeviceAddManager.WIRED_CAMERA_TYPE);
        DeviceAddManager.restoreDeviceInfo();
        // A category constant as the device type is cleared on restore, while a model string like
        // the one above is kept.
        assertNull(DeviceAddManager.getAddDeviceInfo().getDeviceType());
    }
}
