package com.mm.android.mobilecommon.utils;

import android.widget.EditText;

/**
 * Account passwords as the cloud takes them (MD5, upper-case hex), and cutting an input to its
 * maximum length.
 */
public class StringUtils2 {

    public static String encode(String password) {
        return Md5Utils.md5(password);
    }

    public static String encodePassword(String password) {
        return encode(password);
    }

    /**
     * Puts text into the field, cut to maxLength characters, with the cursor at the given place
     * (or at the end when the text is shorter).
     */
    public static void limitInputLength(int cursor, String text, EditText edit, int maxLength) {
        if (text == null) {
            text = "";
        }
        if (maxLength >= 0 && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        if (!text.equals(edit.getText().toString())) {
            edit.setText(text);
        }
        edit.setSelection(Math.max(0, Math.min(cursor, text.length())));
    }
}
