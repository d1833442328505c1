package com.mm.android.mobilecommon.widget.swipe.interfaces;

/**
 * An adapter whose rows hold a SwipeLayout: tells the id of that layout in the row at position.
 */
public interface SwipeAdapterInterface {
    int getSwipeLayoutId(int position);
}
