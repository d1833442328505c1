package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset picker of the PTZ panels: a WheelView of preset numbers 1..255 inside the given part
 * of the layout (the one found there, or one added to it). The confirm button of the panel sends
 * the chosen preset number (command 10, go to preset).
 */
public class PtzWheelView {
    public static final int PRESET_COUNT = 255;
    private final WheelView wheel;

    public PtzWheelView(Context context, View root) {
        WheelView found = find(root);
        if (found == null) {
            found = new WheelView(context);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(found, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        wheel = found;
        List<Integer> presets = new ArrayList<>();
        for (int i = 1; i <= PRESET_COUNT; i++) {
            presets.add(i);
        }
        wheel.setCyclic(true);
        wheel.setAdapter(new ArrayWheelAdapter<>(presets));
    }

    private static WheelView find(View v) {
        if (v instanceof WheelView) {
            return (WheelView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WheelView w = find(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The chosen preset number (1..255). */
    public int getCurrentItem() {
        return wheel.getCurrentItem() + 1;
    }

    /** Same as getCurrentItem: the preset the PTZ goes to. */
    public int getDirection() {
        return getCurrentItem();
    }

    public WheelView getWheel() {
        return wheel;
    }
}
