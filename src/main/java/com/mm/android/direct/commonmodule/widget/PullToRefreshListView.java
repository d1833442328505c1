package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list used inside the pages' SwipeRefreshLayout: the layout's pull gesture refreshes it,
 * and only while the list is scrolled to its top. Its first row is the (empty) pull header, so
 * the list's callers count their items from position 1.
 */
public class PullToRefreshListView extends ListView {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addHeaderView(new View(context), null, false);
    }

    /** True while the first row is fully shown (or the list is empty): a pull may refresh. */
    public boolean isAtTop() {
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return !isAtTop();
        }
        return super.canScrollVertically(direction);
    }
}
