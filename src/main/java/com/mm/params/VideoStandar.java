package com.mm.params;

/**
 * The video standard of a device, 0 PAL or 1 NTSC, which picks the size of a resolution name.
 */
public class VideoStandar {
    public int videoStandar;

    public void setVideoStandar(byte videoStandar) {
        this.videoStandar = videoStandar;
    }
}
