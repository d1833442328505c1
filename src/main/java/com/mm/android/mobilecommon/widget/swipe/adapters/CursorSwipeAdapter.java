/*
 * Abstract cursor-backed list adapter that also takes on the swipe adapter and swipe item manager
 * contracts; it is built with no context and no cursor.
 */
package com.mm.android.mobilecommon.widget.swipe.adapters;

import android.support.v4.widget.CursorAdapter;

import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeAdapterInterface;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeItemManagerInterface;

public abstract class CursorSwipeAdapter extends CursorAdapter implements SwipeAdapterInterface, SwipeItemManagerInterface {

    protected CursorSwipeAdapter() {
        super(null,null);
    }
}
