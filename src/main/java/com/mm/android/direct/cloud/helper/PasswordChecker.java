package com.mm.android.direct.cloud.helper;

/**
 * Checks a new cloud-video password and its confirmation. Results: 0 accepted, 59999 empty,
 * 60002 length outside 8-32, 60003 fewer than two kinds of characters (letters, digits,
 * symbols), 60001 the two entries differ.
 */
public class PasswordChecker {
    public static final int OK = 0;
    public static final int EMPTY = 59999;
    public static final int NOT_SAME = 60001;
    public static final int BAD_LENGTH = 60002;
    public static final int TOO_SIMPLE = 60003;

    public static int check(String password, String again) {
        if (password == null || password.length() == 0) {
            return EMPTY;
        }
        if (password.length() < 8 || password.length() > 32) {
            return BAD_LENGTH;
        }
        int kinds = 0;
        boolean letter = false, digit = false, symbol = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                symbol = true;
            }
        }
        kinds = (letter ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0);
        if (kinds < 2) {
            return TOO_SIMPLE;
        }
        if (!password.equals(again)) {
            return NOT_SAME;
        }
        return OK;
    }
}
