package com.mm.android.mobilecommon.widget.sticky.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the message pages (inside a pull-to-refresh list). Its section headers are rows of
 * the adapter; they scroll with the list.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
