package com.mm.android.direct.commonmodule.widget;

/**
 * Display density shared by the title bars and the preview cells: the tab screens store the
 * screen's density here when they measure the screen; 1.0 until then.
 */
public class TitleBarHelper {
    public static float density = 1.0f;

    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
