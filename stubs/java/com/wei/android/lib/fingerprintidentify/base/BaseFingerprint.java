package com.wei.android.lib.fingerprintidentify.b.a;

/**
 * Stands in for wei's FingerprintIdentify library (com.wei.android.lib.fingerprintidentify, not
 * served): its identify listener (BaseFingerprint.IdentifyListener), under the shrunk names the app
 * calls: a() a fingerprint matched; a(int) one did not match, with the tries left; a(boolean) the
 * identification failed (true when the sensor is locked after too many tries); b() it could not
 * start because the sensor is locked.
 */
public interface b {
    void a();

    void a(int availableTimes);

    void a(boolean isDeviceLocked);

    void b();
}
