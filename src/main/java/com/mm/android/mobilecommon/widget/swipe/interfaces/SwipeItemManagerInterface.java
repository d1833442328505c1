package com.mm.android.mobilecommon.widget.swipe.interfaces;

/**
 * An adapter that opens and closes its swipe rows by position.
 */
public interface SwipeItemManagerInterface {
    void openItem(int position);
}
