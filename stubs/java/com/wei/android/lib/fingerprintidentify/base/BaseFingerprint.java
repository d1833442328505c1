package com.wei.android.lib.fingerprintidentify.base;

/**
 * Stands in for wei's FingerprintIdentify library (com.wei.android.lib.fingerprintidentify, not
 * served): the identify listener that FingerprintIdentify.startIdentify reports to.
 */
public abstract class BaseFingerprint {

    public interface IdentifyListener {
        /** A fingerprint matched. */
        void onSucceed();

        /** A fingerprint did not match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** The identification failed (isDeviceLocked: the sensor is locked after too many tries). */
        void onFailed(boolean isDeviceLocked);

        /** It could not start because the sensor is locked. */
        void onStartFailedByDeviceLocked();
    }
}
