package com.mm.android.mobilecommon.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of text, and the stream keys of cloud devices built from it.
 */
public class Md5Utils {

    private static String hex(String text, boolean upper) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(upper ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 as 32 upper-case hex digits. */
    public static String md5(String text) {
        return hex(text, true);
    }

    /** MD5 as 32 lower-case hex digits. */
    public static String md5Lower(String text) {
        return hex(text, false);
    }

    /**
     * The stream key (psk) of a cloud device from its cloud password, or from its serial when the
     * device has no password of its own.
     */
    public static String makeKey(String secret) {
        return md5(secret);
    }

    /** True when the password is empty or is the device's serial (then it is used as it is). */
    public static boolean isSameOrEmpty(String password, String serial) {
        return password == null || password.length() == 0 || password.equalsIgnoreCase(serial);
    }
}
