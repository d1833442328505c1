package com.android.dahua.dhplaycomponent.common;

/**
 * 倍数
 */
public class MutipleType {
    /** x1 */
    public static final float MULTIPLE_1X   = 1f;
    /** x2 */
    public static final float MULTIPLE_2X   = 2f;
    /** x4 */
    public static final float MULTIPLE_4X   = 4f;
    /** x8 */
    public static final float MULTIPLE_8X   = 8f;
    /** x1/8 */
    public static final float MULTIPLE_1_8X = 0.125f;
    /** x1/4 */
    public static final float MULTIPLE_1_4X = 0.25f;
    /** x1/2 */
    public static final float MULTIPLE_1_2X = 0.5f;
}
