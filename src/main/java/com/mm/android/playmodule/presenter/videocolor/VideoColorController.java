package com.mm.android.playmodule.presenter.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.lorvirio.db.Device;

/**
 * Wraps the video colour settings of one device channel; only the first entry of stuColor is ever
 * read or written here.
 */
public class VideoColorController {

    private Device device;
    private int channel;

    public AV_CFG_ChannelVideoColor channelColor;

    /**
     * Sets brightness, contrast, hue and saturation to 50 and writes them straight to the device;
     * loadColor must have run first or channelColor is null.
     */
    public void resetColor() {
        AV_CFG_VideoColor color = channelColor.stuColor[0];
        color.nBrightness = 50;
        color.nContrast = 50;
        color.nHue = 50;
        color.nSaturation = 50;
        saveColor();
    }

    public void loadColor(Device device, int channel) {
        this.device = device;
        this.channel = channel;
        // The same object is reused across loads, so references taken from getVideoColor stay valid
        // after a reload.
        if (channelColor == null) {
            channelColor = new AV_CFG_ChannelVideoColor();
        }
        VideoColorManager.getInstance().getVideoColor(device, channel, channelColor);
    }

    public void saveColor() {
        VideoColorManager.getInstance().setVideoColor(device, channel, channelColor);
    }

    public AV_CFG_VideoColor getVideoColor() {
        return channelColor.stuColor[0];
    }
}
