package com.mm.android.mobilecommon.utils;

/**
 * The text checks (names without special symbols, password strength) under the name some screens
 * use: see StringUtils4.
 */
public class TextCheckUtils extends StringUtils4 {
}
