/*
 * Checks whether a string parses as an int or a double, turning a NumberFormatException into
 * false.
 */
package com.cloud.utils;

public class NumberUtilty {

    public static boolean isInteger(String str) {
        boolean isNumber = false;
        try {
            // Out-of-range text such as "3000000000" fails here and yields false.
            Integer.parseInt(str);
            isNumber = true;
        } catch (NumberFormatException nfe) {
            isNumber = false;
        }
        return isNumber;
    }

    public static boolean isNumber(String str) {
        boolean isNumber = false;
        try {
            Double.parseDouble(str);
            isNumber = true;
        } catch (NumberFormatException nfe) {
            isNumber = false;
        }
        return isNumber;
    }
}
