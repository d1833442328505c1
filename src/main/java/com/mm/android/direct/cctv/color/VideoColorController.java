/*
 * Reads and writes the video colour settings of one device channel through VideoColorManager.
 * loadColor must run first: it records the device and channel, creates colorConfig on first use
 * and fills it. saveColor, getColor and setDefaultColor all use that state and only the first
 * colour profile.
 */
package com.mm.android.direct.cctv.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.lorvirio.db.Device;

public class VideoColorController {

    private Device device;

    private int channel;

    public AV_CFG_ChannelVideoColor colorConfig;

    /**
     * Resets brightness, contrast, hue and saturation of the first profile to 50 each and writes
     * the result straight back to the device.
     */
    public void setDefaultColor() {
        AV_CFG_VideoColor stuColor = colorConfig.stuColor[0];

        stuColor.nBrightness = 50;
        stuColor.nContrast = 50;
        stuColor.nHue = 50;
        stuColor.nSaturation = 50;

        saveColor();
    }

    public void loadColor(Device device, int channel) {
        this.device = device;
        this.channel = channel;
        if (colorConfig == null) {
            colorConfig = new AV_CFG_ChannelVideoColor();
        }
        VideoColorManager.getInstance().getVideoColor(device, channel, colorConfig);
    }

    public void saveColor() {
        VideoColorManager.getInstance().setVideoColor(device, channel, colorConfig);
    }

    public AV_CFG_VideoColor getColor() {
        return colorConfig.stuColor[0];
    }

}
