/*
 * Turns a list into wheel text by index: a null list counts as empty, an index outside the list
 * gives null, and a null item gives an empty string.
 */
package com.mm.android.direct.commonmodule.widget.wheel;

import java.util.List;

/**
 * The items of a WheelView, shown with their toString().
 */
public class ListWheelAdapter<T> {
    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items.get(index);
        return item == null ? "" : item.toString();
    }
}
