package com.mm.android.mobilecommon.utils;

import java.nio.charset.Charset;

/**
 * Text to bytes as the servers send it (UTF-8).
 */
public class EncodeUtils {

    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
    }
}
