/*
 * Reads channel titles from a logged-in device into a caller's list, for every channel or for just
 * one. It first asks the SDK for all names in one packed buffer and slices out 32-byte entries. If
 * that query fails, it reads each channel's ChannelTitle config through the config dispatcher
 * instead. getInstance hands out one shared instance.
 */
package com.mm.buss.cctv.channeltitle;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;

import java.util.List;

public class ChannelTitleReader {
    private static ChannelTitleReader instance;

    public static ChannelTitleReader getInstance() {
        if (instance == null) {
            instance = new ChannelTitleReader();
        }
        return instance;
    }


    /**
     * Returns -1 when the handle reports no channels, and 0 otherwise, even if some titles could
     * not be read. A channel of -1 means all channels.
     */
    public int loadChannelTitles(LoginHandle handle, int channel, List<String> list) {
        if(handle.channelNumber <= 0) {
            return -1;
        }
        int startChannel;
        int endChannel;

        if(channel == -1) {
            startChannel = 0;
        } else {
            startChannel = channel;
        }

        if(channel == -1) {
            endChannel = handle.channelNumber;
        } else {
            // For channel 2 the range runs from 2 to 3, so exactly one title is read.
            endChannel = channel + 1;
        }

        // each channel name takes 32 bytes
        int tempArrayLength = handle.channelNumber * 32;
        byte arTemp[] = new byte[tempArrayLength];
        if (INetSDK.QueryChannelName(handle.handle, arTemp, tempArrayLength, 5000)) {
            for(int i = startChannel;i < endChannel; i++) {
                byte temp[] = new byte[32];
                // Entry i starts at byte i*32. For i = 2 on a four-channel device, that is bytes
                // 64 to 95 of the 128-byte buffer.
                System.arraycopy(arTemp, i * 32, temp, 0, 32);
                list.add(BitMaskUtils.bytesToString(temp));
            }
        } else {
            // fall back to reading each channel's title config
            for(int i = startChannel;i < endChannel; i++) {
                NamedCount nameParam = new NamedCount();
                nameParam.name = "ChannelTitle";
                nameParam.count = i;
                TaggedValue valueParam = new TaggedValue();
                valueParam.value = new AV_CFG_ChannelName();
                boolean ret = ConfigEventDispatcher.getInstance().getNewDevConfig(handle.handle, nameParam, valueParam);
                if(ret) {
                    list.add(BitMaskUtils.bytesToString(((AV_CFG_ChannelName)valueParam.value).szName));
                } else {
                    // The null keeps one list entry per requested channel, in channel order.
                    list.add(null);
                }
            }
        }

        return 0;
    }
}
