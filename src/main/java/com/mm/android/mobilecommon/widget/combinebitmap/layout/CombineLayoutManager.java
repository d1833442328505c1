package com.mm.android.mobilecommon.widget.combinebitmap.layout;

import android.graphics.Rect;

/**
 * Where each picture goes in a square of the given size: one picture fills it, two to four share
 * a 2 x 2 grid, with gap pixels between the cells.
 */
public class CombineLayoutManager {

    public Rect[] layout(int size, int gap, int count) {
        Rect[] cells = new Rect[count];
        if (count <= 1) {
            if (count == 1) {
                cells[0] = new Rect(0, 0, size, size);
            }
            return cells;
        }
        int cell = (size - 3 * gap) / 2;
        for (int i = 0; i < count && i < 4; i++) {
            int left = gap + (i % 2) * (cell + gap);
            int top = gap + (i / 2) * (cell + gap);
            cells[i] = new Rect(left, top, left + cell, top + cell);
        }
        return cells;
    }
}
