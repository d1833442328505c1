package com.mm.buss.cctv.channeltitle;

import com.mm.Component.Login.LoginHandle;

import java.util.List;

/**
 * Channel names of a logged-in device for the screens that share or edit a device: each call
 * appends the names (channel -1: all channels) and returns 0, or -1 when the device reports no
 * channels (see ChannelTitleReader).
 */
public class CctvShareConfigManager {
    private static CctvShareConfigManager instance;

    public static synchronized CctvShareConfigManager getInstance() {
        if (instance == null) {
            instance = new CctvShareConfigManager();
        }
        return instance;
    }

    public int getChannelTitles(LoginHandle handle, int channel, List<String> titles) {
        return ChannelTitleReader.getInstance().loadChannelTitles(handle, channel, titles);
    }

    public int queryChannelTitles(LoginHandle handle, int channel, List<String> titles) {
        return ChannelTitleReader.getInstance().loadChannelTitles(handle, channel, titles);
    }

    public int queryChannelNames(LoginHandle handle, int channel, List<String> names) {
        return ChannelTitleReader.getInstance().loadChannelTitles(handle, channel, names);
    }

    public int getChannelNames(LoginHandle handle, int channel, List<String> names) {
        return ChannelTitleReader.getInstance().loadChannelTitles(handle, channel, names);
    }
}
