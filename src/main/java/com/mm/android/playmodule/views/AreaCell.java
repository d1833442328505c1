/*
 * Holds one grid cell's rectangle in view pixels and its selected flag.
 */
package com.mm.android.playmodule.views;

import android.graphics.RectF;

class AreaCell {
    public boolean selected = false;
    public RectF rect;

    public AreaCell(RectF rc, boolean sel) {
        rect = rc;
        selected = sel;
    }
}
