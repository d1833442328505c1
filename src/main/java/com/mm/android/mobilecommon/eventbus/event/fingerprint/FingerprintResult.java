package com.mm.android.mobilecommon.eventbus.event.fingerprint;

/**
 * The country picked in the country list: first is the country name, second its code.
 */
public class FingerprintResult {
    public final String first;
    public final String second;

    public FingerprintResult(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
