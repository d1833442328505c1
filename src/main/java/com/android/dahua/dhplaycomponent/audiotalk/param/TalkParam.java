/*
 * Shared int constants for the talk parameter fields: sample depths in bits, sample rates in
 * hertz, packet types, and encode type codes.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

public class TalkParam {
    //采样深度 8/16
    public static final int AUDIO_SAMPLE_DEPTH_16 = 16;
    public static final int AUDIO_SAMPLE_DEPTH_8 = 8;
    /**
     * No code in these files checks that an encodeType value matches one of these codes.
     */
    public static final int AUDIO_ENCODE_G711A = 14;
    public static final int AUDIO_ENCODE_G711U = 22;
    public static final int AUDIO_SAMPLE_RATE_8000 = 8000;
    public static final int AUDIO_SAMPLE_RATE_16000 = 16000;
    public static final int AUDIO_PACKET_TYPE_DHAV = 0;
    public static final int AUDIO_PACKET_TYPE_OLD = 1;
    //编码参数
    public static final int AUDIO_ENCODE_PCM = 7;
    public static final int AUDIO_ENCODE_AUDIO_AAC = 26;

}
