/*
 * Static text helpers: one sums a string's glyph widths with a Paint, and others classify a single
 * character as ASCII or CJK punctuation, or as an opening or closing bracket.
 */
package com.mm.android.messagemodule.ui.widget;

import android.graphics.Paint;

public class TextHelper {
    public static int measureTextWidth(String text, Paint paint) {
        int textWidth = 0;
        // Null or empty text, or a null paint, gives 0.
        if (text != null && !text.equals("") && null != paint) {
            int len = text.length();
            float width[] = new float[len];
            paint.getTextWidths(text, width);
            for (int i = 0; i < len; i++) {
                // The compound assignment truncates the running total to int after each addition.
                // Widths 3.6 and 3.6 give 3, then 6, not 7.
                textWidth += width[i];
            }
        }
        return textWidth;
    }

    public static String normalizeSpaces(String str) {
        return str.replaceAll(" ", " ");
    }

    public static boolean isAsciiPunctuation(char character) {
        //33 -47
        //58 -64
        //91 -96
        //123 -126
        return (character >= 33 && character <= 47) ||
                (character >= 58 && character <= 64) ||
                (character >= 91 && character <= 96) ||
                (character >= 123 && character <= 126);
    }

    public static boolean isCjkPunctuation(char character) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(character);
        // The whole half-width and full-width forms block counts, so full-width letters and digits
        // also return true.
        if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    public static boolean isLeftBracket(char character) {
        // Matches both ASCII brackets and their full-width or CJK counterparts, plus the left
        // curly double quote.
        if (character == '“' || character == '《' || character == '（'
                || character == '【' || character == '(' || character == '<'
                || character == '[' || character == '{') {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRightBracket(char character) {
        // Mirrors isLeftBracket, including the right curly double quote.
        if (character == '”' || character == '》' || character == '）'
                || character == '】' || character == ')' || character == '>'
                || character == ']' || character == '}') {
            return true;
        } else {
            return false;
        }
    }
}
