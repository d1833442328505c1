package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter that drops every part of the typed or pasted text that matches the pattern, e.g.
 * new RegexInputFilter(" ") refuses spaces and new RegexInputFilter("[^0-9]") keeps digits only.
 */
public class RegexInputFilter implements InputFilter {
    private final Pattern pattern;

    public RegexInputFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = pattern.matcher(typed).replaceAll("");
        // null keeps the input as it is (with its spans)
        return kept.equals(typed) ? null : kept;
    }
}
