/*
 * Lists the fisheye dewarping layouts, from the invalid and off states through panorama, ePTZ
 * region and projection modes, and turns each into the integer code that getValue returns. The
 * codes are written out in the switch rather than taken from ordinal(), yet for every constant as
 * declared they match its position: FISHEYECALIBRATE_MODE_INVALID is 0, FISHEYECALIBRATE_MODE_OFF
 * is 1 and FISHEYECALIBRATE_MODE_NUM is 32. Because the switch pins each code, moving or inserting
 * a constant keeps the existing codes, but a new constant also needs a case of its own.
 */
package com.android.dahua.dhplaycomponent.common;

public enum CorrectMode {
    /**
     * Code 0 is also what getValue falls back to for any constant without its own case, so the
     * number alone cannot tell the two apart.
     */
    FISHEYECALIBRATE_MODE_INVALID,  ///< Invalid
    FISHEYECALIBRATE_MODE_OFF,  ///< original image
    FISHEYECALIBRATE_MODE_ORIGINAL, ///< original image
    FISHEYECALIBRATE_MODE_PANORAMA, ///< FULL - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_PANORAMA_PLUS_ONE_EPTZ,  ///< FULL + ePTZ 1 - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA,  ///< FULL + FULL - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_DOUBLE_PANORAMA,  ///< original image + FULL + FULL - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION, ///< original image + three ePTZ - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_PANORAMA_PLUS_THREE_EPTZ_REGION, ///< FULL + three ePTZ - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_TWO_EPTZ_REGION,  ///< original image + two ePTZ - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_FOUR_EPTZ_REGION, ///< original image + four ePTZ - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_PANORAMA_PLUS_FOUR_EPTZ_REGION, ///< FULL + four ePTZ - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_PANORAMA_PLUS_SIX_EPTZ_REGION,  ///< FULL + six ePTZ - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_EIGHT_EPTZ_REGION, ///< original image + eight ePTZ - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_PANORAMA_PLUS_EIGHT_EPTZ_REGION, ///< FULL + eight ePTZ - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_TWO_EPTZ_REGION_WITH_ORIGINAL,   ///< two ePTZ + original - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION_WITH_ORIGINAL ,  ///< four ePTZ + original - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA_WITH_ORIGINAL,  ///< FULL + FULL + original - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION_WITH_PANORAMA,  ///< four ePTZ + FULL - Fisheye ePTZ
    FISHEYECALIBRATE_MODE_TWO_EPTZ_REGION,   ///< 二分屏
    FISHEYECALIBRATE_MODE_SINGLE,           ///< single - Fisheye
    FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION, ///< four ePTZ - Fisheye
    /**
     * FISHEYECALIBRATE_MODE_USER_DEFINED and FISHEYECALIBRATE_MODE_PHONE carry codes 22 and 23.
     */
    FISHEYECALIBRATE_MODE_USER_DEFINED,
    FISHEYECALIBRATE_MODE_PHONE,
    /**
     * Code 24: it is declared after FISHEYECALIBRATE_MODE_PHONE, so its code follows that one
     * rather than the other ORIGINAL_PLUS modes earlier in the list.
     */
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_ONE_EPTZ_REGION,  ///< 一个ePTZ + 一个原图
    FISHEYECALIBRATE_MODE_ONE_EPTZ_REGION,  ///< ePTZ region - Fisheye
    FISHEYECALIBRATE_MODE_SEMI_SPHERE,      ///< 180°
    FISHEYECALIBRATE_MODE_CYLINDER,         ///< Cylinder Mode
    FISHEYECALIBRATE_MODE_LITTLE_PLANET,   ///< Little Planet Mode
    FISHEYECALIBRATE_MODE_DOUBLE_SPHERE,    ///< double sphere
    FISHEYECALIBRATE_MODE_DOUBLE_CYLINDER,  ///< double cylinder
    FISHEYECALIBRATE_MODE_DOUBLE_360,  ///< double 360-degree
    /**
     * Coded 32, one more than the highest mode, FISHEYECALIBRATE_MODE_DOUBLE_360 at 31, so it
     * equals the count of constants before it.
     */
    FISHEYECALIBRATE_MODE_NUM;


    /**
     * Returns the fixed code for a mode through one explicit case per constant; for example
     * FISHEYECALIBRATE_MODE_PANORAMA_PLUS_FOUR_EPTZ_REGION gives 11 and
     * FISHEYECALIBRATE_MODE_DOUBLE_360 gives 31.
     */
    public static int getValue(CorrectMode correctMode) {
        int value = 0;
        // Switching on a null correctMode throws NullPointerException before any case is tried, so
        // callers must pass a constant.
        switch (correctMode) {
            case FISHEYECALIBRATE_MODE_OFF:
                value = 1;
                break;
            case FISHEYECALIBRATE_MODE_ORIGINAL:
                value = 2;
                break;
            case FISHEYECALIBRATE_MODE_PANORAMA:
                value = 3;
                break;
            case FISHEYECALIBRATE_MODE_PANORAMA_PLUS_ONE_EPTZ:
                value = 4;
                break;
            case FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA:
                value = 5;
                break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_DOUBLE_PANORAMA:
                value = 6;
                break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION:
                value = 7;
                break;
            case FISHEYECALIBRATE_MODE_PANORAMA_PLUS_THREE_EPTZ_REGION:
                value = 8;
                break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_TWO_EPTZ_REGION:
                value = 9;
                break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_FOUR_EPTZ_REGION:
                value = 10;
                break;
            case FISHEYECALIBRATE_MODE_PANORAMA_PLUS_FOUR_EPTZ_REGION:
                value = 11;
                break;
            case FISHEYECALIBRATE_MODE_PANORAMA_PLUS_SIX_EPTZ_REGION:
                value = 12;
                break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_EIGHT_EPTZ_REGION:
                value = 13;
                break;
            case FISHEYECALIBRATE_MODE_PANORAMA_PLUS_EIGHT_EPTZ_REGION:
                value = 14;
                break;
            case FISHEYECALIBRATE_MODE_TWO_EPTZ_REGION_WITH_ORIGINAL:
                value = 15;
                break;
            case FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION_WITH_ORIGINAL:
                value = 16;
                break;
            case FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA_WITH_ORIGINAL:
                value = 17;
                break;
            case FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION_WITH_PANORAMA:
                value = 18;
                break;
            case FISHEYECALIBRATE_MODE_TWO_EPTZ_REGION:
                value = 19;
                break;
            case FISHEYECALIBRATE_MODE_SINGLE:
                value = 20;
                break;
            case FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION:
                value = 21;
                break;
            case FISHEYECALIBRATE_MODE_USER_DEFINED:
                value = 22;
                break;
            case FISHEYECALIBRATE_MODE_PHONE:
                value = 23;
                break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_ONE_EPTZ_REGION:
                value = 24;
                break;
            case FISHEYECALIBRATE_MODE_ONE_EPTZ_REGION:
                value = 25;
                break;
            case FISHEYECALIBRATE_MODE_SEMI_SPHERE:
                value = 26;
                break;
            case FISHEYECALIBRATE_MODE_CYLINDER:
                value = 27;
                break;
            case FISHEYECALIBRATE_MODE_LITTLE_PLANET:
                value = 28;
                break;
            case FISHEYECALIBRATE_MODE_DOUBLE_SPHERE:
                value = 29;
                break;
            case FISHEYECALIBRATE_MODE_DOUBLE_CYLINDER:
                value = 30;
                break;
            case FISHEYECALIBRATE_MODE_DOUBLE_360:
                value = 31;
                break;
            // The count marker is mapped like a real mode, so passing it yields 32 rather than the
            // 0 used for the invalid mode.
            case FISHEYECALIBRATE_MODE_NUM:
                value = 32;
                break;
            case FISHEYECALIBRATE_MODE_INVALID:
                value = 0;
                break;
            // Cannot be reached while every constant has a case; a constant added without one ends
            // up here and gets 0, the invalid code.
            default:
                value = 0;
        }
        return value;
    }
}
