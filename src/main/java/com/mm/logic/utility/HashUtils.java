package com.mm.logic.utility;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of text: MD5 in upper-case hex (device codes, device-card password check), and Base64
 * of the UTF-8 text.
 */
public class HashUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** MD5 of the UTF-8 text as 32 upper-case hex digits. */
    public static String getMd5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static String hash(String text) throws NoSuchAlgorithmException {
        return getMd5(text);
    }

    public static String digest(String text) throws NoSuchAlgorithmException {
        return getMd5(text);
    }

    /** Base64 (no line breaks) of the UTF-8 text. */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }
}
