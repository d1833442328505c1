package com.mm.logic.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Checks that the running app is signed with the release certificate: the SHA-1 of the app's
 * signing certificate must equal RELEASE_CERT_SHA1. The release fingerprint is not part of this
 * project (left empty), so no signature passes and the check refuses.
 */
public class SignCheck {
    /** SHA-1 of the release signing certificate, upper-case hex with colons. Not given. */
    private static final String RELEASE_CERT_SHA1 = "";

    private final Context context;

    public SignCheck(Context context) {
        this.context = context;
    }

    public boolean verify() {
        String actual = getCertificateSha1();
        return actual != null && RELEASE_CERT_SHA1.length() > 0 && RELEASE_CERT_SHA1.equalsIgnoreCase(actual);
    }

    /** The SHA-1 of the first signing certificate, or null when it cannot be read. */
    private String getCertificateSha1() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
