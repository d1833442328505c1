/*
 * Seals a two-device list into a card string with DeviceCardCodec. It then checks that the card
 * neither opens with a different password nor passes as a plain list through DeviceListCodec. Both
 * codecs return maps keyed by integers, and the tests look at which keys are present.
 */
package com.mm.buss.commonmodule.device;

import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The device card: a device list sealed with a password opens only with that password. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCardCodecTest {

    /**
     * Builds a fresh list per call, so each test seals its own recorder (id 141) and camera (id
     * 142).
     */
    private static ArrayList<Device> devices() {
        ArrayList<Device> devices = new ArrayList<>();
        devices.add(DeviceTestSupport.device(141, DeviceTestSupport.RECORDER, "admin", "admin123"));
        devices.add(DeviceTestSupport.device(142, DeviceTestSupport.CAMERA, "admin", "admin123"));
        return devices;
    }

    @Test
    public void cardDoesNotOpenWithAnotherPassword() {
        String card = DeviceCardCodec.getInstance().encode(devices(), "Card-pass1");
        assertNotNull(card);

        HashMap<Integer, List<Integer>> result = DeviceCardCodec.getInstance().decode(card, "Other-pass2");

        // A wrong password yields a -66 key, and the list under key 0 is empty, so no device came
        // out of the card.
        assertTrue(result.containsKey(-66));
        assertTrue(result.get(0).isEmpty());
    }

    @Test
    public void sealedCardIsNotImportedAsAPlainList() {
        String card = DeviceCardCodec.getInstance().encode(devices(), "Card-pass1");

        // The sealed string given to the plain-list import, with 0 as second argument, must be
        // reported under key -99.
        HashMap<Integer, List<Integer>> result = DeviceListCodec.getInstance().importDevices(card, 0);

        assertTrue(result.containsKey(-99));
    }
}
