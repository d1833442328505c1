package com.mm.android.lc.smartConfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Wi-Fi details of the SmartConfig add flow travel in datagram lengths. */
public class SmartConfigSenderTest {

    @Test
    public void encodesEachByteWithItsPositionBetweenMarks() {
        int[] lengths = SmartConfigSender.encode("ab", "", "Z");
        // "ab\0\0Z": 5 bytes between the marks
        assertEquals(7, lengths.length);
        assertEquals(SmartConfigSender.START_MARK, lengths[0]);
        assertEquals(28 + 'a', lengths[1]);
        assertEquals(28 + 256 + 'b', lengths[2]);
        assertEquals(28 + 2 * 256, lengths[3]);
        assertEquals(28 + 3 * 256, lengths[4]);
        assertEquals(28 + 'Z', lengths[5]);
        assertEquals(SmartConfigSender.END_MARK, lengths[6]);
    }
}
