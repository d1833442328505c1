package com.mm.logic.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvirio.db.Device;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.Charset;

/**
 * The rules between the screens and the device SDK's structures: chosen channels become the
 * event handler's mask words and come back as the same channels; SDK byte strings read up to
 * their terminating zero and are written cut to the buffer; a device list survives the device
 * card's packing.
 */
public class BitMaskUtilsTest {

    @Test
    public void channelsRoundTripThroughTheMask() {
        int[] mask = new int[]{0xFFFFFFFF, 0};
        BitMaskUtils.channelsToMask(new int[]{0, 5, 33}, mask);
        assertEquals(0x21, mask[0]);
        assertEquals(0x2, mask[1]);
        assertArrayEquals(new int[]{0, 5, 33}, BitMaskUtils.maskToIndexes(mask));
        // a channel beyond the mask's words is not stored
        BitMaskUtils.copyToMask(new int[]{64}, mask);
        assertArrayEquals(new int[0], BitMaskUtils.maskToChannels(mask));
    }

    @Test
    public void sdkStringsStopAtZeroAndFitTheBuffer() {
        byte[] buf = new byte[6];
        BitMaskUtils.copyStringBytes("ABCDEFGH", "utf-8", buf);
        assertEquals("ABCDE", BitMaskUtils.bytesToString(buf));
        BitMaskUtils.copyStringBytes("xy", "utf-8", buf);
        assertEquals("xy", BitMaskUtils.toText(buf));
        assertEquals(0, buf[5]);
    }

    @Test
    public void deviceCardPackingKeepsTheDevice() throws Exception {
        Device device = new Device();
        device.setDeviceName("Garage");
        device.setIp("192.168.1.108");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setChannelCount(4);
        JSONObject json = BitMaskUtils.deviceToJson(device);
        byte[] packed = BitMaskUtils.compress(json.toString().getBytes(Charset.forName("UTF-8")));
        JSONObject back = new JSONObject(new String(BitMaskUtils.decompress(packed), Charset.forName("UTF-8")));
        Device read = BitMaskUtils.jsonToDevice(back);
        assertEquals("Garage", read.getDeviceName());
        assertEquals("192.168.1.108", read.getIp());
        assertEquals("admin123", read.getPassWord());
        assertEquals(4, read.getChannelCount());
        assertNull(BitMaskUtils.parseDevice(new JSONObject("{\"name\":\"no address\"}")));
    }
}
