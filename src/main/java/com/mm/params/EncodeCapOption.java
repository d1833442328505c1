package com.mm.params;

import java.util.ArrayList;

/**
 * What one stream of a channel can be set to: its compressions and resolutions (by name), its
 * bit rate range (kbps) and its highest frame rate.
 */
public class EncodeCapOption {
    public ArrayList<String> VideoCompressionTypes = new ArrayList<>();
    public ArrayList<String> VideoResolutionTypes = new ArrayList<>();
    public int BitRateMin;
    public int BitRateMax;
    public int FPSMax;
}
