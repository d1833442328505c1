/*
 * Identifies a fingerprint through the platform FingerprintManager only: startIdentify cancels any
 * running attempt, starts a new one under a fresh CancellationSignal and turns its callbacks into
 * listener calls, counting mismatches down from maxAvailableTimes; a lockout error that comes
 * before any finger was read gives onStartFailedByDeviceLocked, and errors after cancelIdentify
 * are ignored.
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Stands in for wei's FingerprintIdentify library (com.wei.android.lib.fingerprintidentify, not
 * served), over the platform's FingerprintManager.
 */
public class FingerprintIdentify {
    private static final int ERROR_LOCKOUT = 7;
    private static final int ERROR_LOCKOUT_PERMANENT = 9;

    private final FingerprintManager manager;
    private CancellationSignal cancellation;

    public FingerprintIdentify(Context context) {
        FingerprintManager m = null;
        try {
            m = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (RuntimeException e) {
            // no fingerprint service on this phone
        }
        this.manager = m;
    }

    /** Whether the phone has a fingerprint sensor. */
    public boolean isHardwareEnable() {
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether at least one fingerprint is enrolled. */
    public boolean isRegisteredFingerprint() {
        try {
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether identification can run (sensor present and a fingerprint enrolled). */
    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    /** Starts identification; after maxAvailableTimes mismatches it stops and reports a failure. */
    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        cancelIdentify();
        if (!isFingerprintEnable()) {
            listener.onFailed(false);
            return;
        }
        cancellation = new CancellationSignal();
        final CancellationSignal signal = cancellation;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            private int failures = 0;
            private boolean started = false;

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                started = true;
                listener.onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                started = true;
                failures++;
                int left = maxAvailableTimes - failures;
                if (left <= 0) {
                    signal.cancel();
                    listener.onFailed(false);
                } else {
                    listener.onNotMatch(left);
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (signal.isCanceled()) {
                    return;
                }
                boolean locked = errorCode == ERROR_LOCKOUT || errorCode == ERROR_LOCKOUT_PERMANENT;
                if (locked && !started) {
                    listener.onStartFailedByDeviceLocked();
                } else {
                    listener.onFailed(locked);
                }
            }
        }, null);
    }

    /** Stops a running identification. */
    public void cancelIdentify() {
        if (cancellation != null && !cancellation.isCanceled()) {
            cancellation.cancel();
        }
        cancellation = null;
    }
}
