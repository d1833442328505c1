package com.mm.android.direct.commonmodule.widget;

/**
 * Display density stored by the door message tabs when they measure the screen; 1.0 until then.
 */
public class ScreenDensity {
    public static float density = 1.0f;
}
