/*
 * Pull-to-refresh list whose inner view is a StickyListHeadersListView, so rows refresh by pulling
 * while section headers stay pinned.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersListView;

public class PullToRefreshStickyListHeadersListView extends PullToRefreshListView {

    public PullToRefreshStickyListHeadersListView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Built from the same attributes as the wrapper, so XML settings reach the inner list.
        StickyListHeadersListView listView = new StickyListHeadersListView(context, attrs);
        return listView;
    }

}
