/*
 * Caps a field at maxBytes UTF-8 bytes: input that fits passes unchanged, otherwise its longest
 * prefix of whole code points that fits replaces it.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.Charset;

/**
 * Limits a field to a number of UTF-8 bytes (a Chinese character counts 3): input that would go
 * beyond it is cut to what still fits.
 */
public class ByteLengthInputFilter implements InputFilter {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final int maxBytes;

    public ByteLengthInputFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only text outside the replaced range dstart..dend stays, so the replaced bytes free
        // room.
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        // Negative when dest already exceeds the cap; then an empty string is returned.
        int room = maxBytes - kept.getBytes(UTF8).length;
        String typed = source.subSequence(start, end).toString();
        if (typed.getBytes(UTF8).length <= room) {
            // Returning null keeps the input as typed.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int used = 0;
        for (int i = 0; i < typed.length(); ) {
            int cp = typed.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            int n = ch.getBytes(UTF8).length;
            // With room 4, typed "a中b" keeps "a中" (1+3 bytes).
            if (used + n > room) {
                break;
            }
            sb.append(ch);
            used += n;
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
