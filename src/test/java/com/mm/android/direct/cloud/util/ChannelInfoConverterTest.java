/*
 * Checks how ChannelInfoConverter maps a cloud state number from the channel table to
 * UniChannelInfo.CloudStorageState, and how it copies a ChannelEntity into a UniChannelInfo.
 */
package com.mm.android.direct.cloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cloud.db.entity.ChannelEntity;
import com.mm.android.mobilecommon.entity.UniChannelInfo;

import org.junit.Test;

/** The channel-cache provider hands out cloud channels through this conversion. */
public class ChannelInfoConverterTest {

    @Test
    public void cloudStateOfTheChannelTableBecomesTheModulesState() {
        // 2 gives Useing and 3 gives Stop, while 1 and 4 both give NoneOpen, so the mapping is not
        // one-to-one.
        assertEquals(UniChannelInfo.CloudStorageState.NoneOpen, ChannelInfoConverter.toCloudStorageState(1));
        assertEquals(UniChannelInfo.CloudStorageState.Useing, ChannelInfoConverter.toCloudStorageState(2));
        assertEquals(UniChannelInfo.CloudStorageState.Stop, ChannelInfoConverter.toCloudStorageState(3));
        assertEquals(UniChannelInfo.CloudStorageState.NoneOpen, ChannelInfoConverter.toCloudStorageState(4));
    }

    @Test
    public void channelKeepsSerialNumberAndName() {
        ChannelEntity channel = new ChannelEntity();
        channel.setDeviceSN("SN123");
        channel.setNum(2);
        channel.setName("Gate");
        channel.setCloudState(2);
        UniChannelInfo info = ChannelInfoConverter.toUniChannelInfo(channel);
        // The uuid joins the serial number and the channel number with an underscore: SN123 and 2
        // give SN123_2.
        assertEquals("SN123_2", info.getUuid());
        assertEquals("SN123", info.getDeviceSnCode());
        assertEquals(2, info.getIndex());
        assertEquals("Gate", info.getName());
        assertEquals(UniChannelInfo.CloudStorageState.Useing, info.getCloudStorageState());
        // A null entity converts to null rather than throwing.
        assertNull(ChannelInfoConverter.toUniChannelInfo(null));
    }
}
