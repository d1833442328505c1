package com.mm.buss.cctv.encode;

import com.company.NetSDK.NET_STREAM_CFG_CAPS;

import java.util.ArrayList;

/**
 * Names of the compressions (indexed by a stream's emCompression) and of the H.264 profiles
 * (indexed by emProfile - 1), and the resolution and bit rate choices offered for a stream.
 */
public class EncodeConstants {
    /** emCompression 7 is H.264, which is offered by its profiles. */
    public static final int H264 = 7;

    public static final String[] COMPRESSION_NAMES = {
            "MPEG4", "MS-MPEG4", "MPEG2", "MPEG1", "H.263", "MJPG", "FCC-MPEG4", "H.264", "H.265", "SVAC"
    };
    public static final String[] COMPRESSION_TYPES = COMPRESSION_NAMES;
    public static final String[] compressionNames = COMPRESSION_NAMES;

    public static final String[] PROFILE_NAMES = {"H.264B", "H.264", "H.264H"};
    public static final String[] PROFILE_TYPES = PROFILE_NAMES;
    public static final String[] profileNames = PROFILE_NAMES;

    /** Resolutions offered when the device tells none, by compression. */
    private static final String[] DEFAULT_RESOLUTIONS = {"1080", "720", "D1", "CIF"};
    private static final String[] MJPG_RESOLUTIONS = {"D1", "CIF", "QCIF"};

    /**
     * The compressions of a mask (bit i set: COMPRESSION_NAMES[i] supported); H.264 is given as
     * its profiles.
     */
    public static ArrayList<String> getCompressionTypes(int mask, NET_STREAM_CFG_CAPS caps) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < COMPRESSION_NAMES.length; i++) {
            if ((mask & (1 << i)) == 0) {
                continue;
            }
            if (i == H264) {
                for (String profile : PROFILE_NAMES) {
                    names.add(profile);
                }
            } else {
                names.add(COMPRESSION_NAMES[i]);
            }
        }
        return names;
    }

    public static ArrayList<String> getResolutionTypes(int compression) {
        ArrayList<String> names = new ArrayList<>();
        for (String name : compression == 5 ? MJPG_RESOLUTIONS : DEFAULT_RESOLUTIONS) {
            names.add(name);
        }
        return names;
    }

    /**
     * The resolutions that the device gives a frame rate for (nResolutionFPSMax, in
     * ResolutionTable order), or the defaults of the compression when it gives none.
     */
    public static ArrayList<String> getResolutionTypes(int compression, NET_STREAM_CFG_CAPS caps) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; caps != null && i < caps.nResolutionFPSMax.length; i++) {
            if (caps.nResolutionFPSMax[i] > 0) {
                String name = ResolutionTable.getResolutionName(i);
                if (name != null) {
                    names.add(name);
                }
            }
        }
        return names.isEmpty() ? getResolutionTypes(compression) : names;
    }

    /**
     * A bit rate range (kbps) for a stream when the device gives none: from the pixels sent per
     * second, halved for H.265 and doubled for MJPG. out[0] is the minimum, out[1] the maximum.
     */
    public static void getBitRateRange(int fps, int iFrameInterval, int width, int height, int compression, int[] out) {
        long pixelsPerSecond = (long) width * height * Math.max(fps, 1);
        int max = (int) Math.max(256, Math.min(16384, pixelsPerSecond / 6000));
        if (compression == 8) {
            max /= 2;
        } else if (compression == 5) {
            max *= 2;
        }
        out[0] = Math.max(32, max / 8);
        out[1] = max;
    }
}
