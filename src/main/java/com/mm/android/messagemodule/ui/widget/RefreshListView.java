/*
 * Pull-to-refresh list that passes all four constructors straight to PullToRefreshListView.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RefreshListView extends PullToRefreshListView {
    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public RefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    /**
     * The restored bundle is ignored, so after a state restore the mode is always pull from start,
     * whatever mode was saved.
     */
    @Override
    protected void onPtrRestoreInstanceState(Bundle bundle) {
        setMode(Mode.PULL_FROM_START);
    }

}
