/*
 * An Android input filter that drops every character outside 0x21-0x7E from typed or pasted text
 * and keeps the rest in order.
 */
package com.mm.android.direct.cloud.helper;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only visible ASCII characters (no spaces, no other scripts) into a password field.
 */
public class PasswordInputFilter implements InputFilter {

    static boolean allowed(char c) {
        return c >= 0x21 && c <= 0x7e;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Built only at the first rejected character, starting with the accepted prefix. A null
        // result means the text is accepted as typed. E.g. "ab c" becomes "abc".
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (allowed(c)) {
                if (kept != null) {
                    kept.append(c);
                }
            } else if (kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            }
        }
        return kept == null ? null : kept.toString();
    }
}
