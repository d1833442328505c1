package com.mm.android.playmodule.views.wheel;

import java.util.List;

/**
 * The items of a WheelView, from a list; each is shown by its toString().
 */
public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public String getItemText(int index) {
        T item = getItem(index);
        return item == null ? "" : item.toString();
    }
}
