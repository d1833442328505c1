package com.mm.buss.commonmodule.device;

import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The device card: a device list sealed with a password, shown as a QR code. Encoding and
 * decoding go through DeviceListCodec with the password as the key.
 */
public class DeviceCardCodec {
    private static DeviceCardCodec instance;

    private DeviceCardCodec() {
    }

    public static synchronized DeviceCardCodec getInstance() {
        if (instance == null) {
            instance = new DeviceCardCodec();
        }
        return instance;
    }

    /** The card of the devices under the password, or null for an empty list or an encoding error. */
    public String encode(ArrayList<Device> devices, String password) {
        return DeviceListCodec.getInstance().encodeDevices(devices, password);
    }

    /**
     * Imports the devices of a card. Key -66 in the result means the password does not open the
     * card (nothing imported); key 0 lists the new device ids, -1 the duplicates.
     */
    public HashMap<Integer, List<Integer>> decode(String card, String password) {
        return DeviceListCodec.getInstance().importDevicesWithKey(card, password);
    }
}
