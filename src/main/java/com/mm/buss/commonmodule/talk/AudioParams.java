/*
 * Mutable audio format triple (type code, bitrate, sample bits) used to build TalkEngine's format
 * list; toString formats all three for logging.
 */
package com.mm.buss.commonmodule.talk;

public class AudioParams {
    public int type;
    public int bitrate;
    public int bits;

    public AudioParams() {
    }

    public AudioParams(int type, int bitrate, int bits) {
        this.type = type;
        this.bitrate = bitrate;
        this.bits = bits;
    }

    @Override
    public String toString() {
        return String.format("type:%d, bitrate:%d, bit:%d", type, bitrate, bits);
    }
}
