/*
 * Sets up a wheel of the preset numbers 1..255. It takes the first WheelView found depth-first
 * under root, or adds a new full-width one when none is there, then fills it with the numbers and
 * makes it wrap around. getCurrentItem turns the wheel's index back into a preset number.
 */
package com.mm.android.direct.commonmodule.widget.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset wheel of the PTZ panel: a WheelView of the preset numbers 1..255 inside the
 * panel's root view (the one found there, or one added to it).
 */
public class WheelController {
    public static final int PRESET_COUNT = 255;
    private final WheelView wheel;

    public WheelController(Context context, View root) {
        WheelView found = findWheel(root);
        if (found == null) {
            found = new WheelView(context);
            // If root is not a ViewGroup, the new wheel is kept but never shown.
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(found, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        wheel = found;
        List<Integer> presets = new ArrayList<Integer>();
        for (int i = 1; i <= PRESET_COUNT; i++) {
            presets.add(i);
        }
        // setAdapter also puts the wheel back on index 0, which is preset 1.
        wheel.setAdapter(new ListWheelAdapter<Integer>(presets));
        wheel.setCyclic(true);
    }

    private static WheelView findWheel(View v) {
        if (v instanceof WheelView) {
            return (WheelView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WheelView w = findWheel(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The chosen preset number (1..255). */
    public int getCurrentItem() {
        // Index 0 holds preset 1, so index 4 gives preset 5.
        return wheel.getCurrentItem() + 1;
    }
}
