/*
 * Pull feedback here is only a text line above or below the inner view that appears and
 * disappears, with fixed English wording; the library instead scrolls the whole layout to reveal
 * an animated loading indicator.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stands in for handmark's Android-PullToRefresh library (com.handmark.pulltorefresh.library,
 * not served), with the members the app calls, under the names the app calls them (k() shows
 * refreshing without telling the listener). A vertical layout: a header line, the refreshable
 * view (a list's first row is the header row), a footer line. Pulling
 * the inner list down from its top (or up from its bottom, as the mode allows) by more than the
 * threshold starts a refresh and tells the listener; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing = false;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private boolean pullingStart;
    private boolean pullingEnd;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The release distance is a fixed 64 dp here, whereas the library measures the pull
        // against the size of its loading header.
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        header = makeLabel(context);
        footer = makeLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        if (refreshableView instanceof ListView) {
            // the list's first row is the pull header, as the library's list view carries it
            ((ListView) refreshableView).addHeaderView(new FrameLayout(context), null, false);
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        // The style argument is ignored here, while the library uses it to pick the loading
        // indicator's animation (rotating or flipping).
        this(context, mode);
    }

    private static TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    /** Creates the view that is refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Hook run with the saved state when the view is restored. */
    protected void onPtrRestoreInstanceState(Bundle savedState) {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
        this.onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
        this.onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing state; with notify the listener is told as for a pull from the top. */
    public final void setRefreshing(boolean notify) {
        showRefreshing(true);
        if (notify) {
            callListener(true);
        }
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the refreshing state without telling the listener. */
    public final void k() {
        showRefreshing(true);
    }

    public final void onRefreshComplete() {
        showRefreshing(false);
    }

    private void showRefreshing(boolean on) {
        refreshing = on;
        header.setText("Refreshing...");
        header.setVisibility(on ? VISIBLE : GONE);
        footer.setVisibility(GONE);
    }

    private void callListener(boolean fromStart) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private boolean isAtStart() {
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean isAtEnd() {
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            int count = list.getChildCount();
            return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                    && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
        }
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullingStart = false;
                pullingEnd = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dy > slop && mode.allowsStart() && isAtStart()) {
                    pullingStart = true;
                } else if (dy < -slop && mode.allowsEnd() && isAtEnd()) {
                    pullingEnd = true;
                }
                return pullingStart || pullingEnd;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullingStart && !pullingEnd) {
            return super.onTouchEvent(ev);
        }
        float pulled = (ev.getY() - downY) / FRICTION;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                TextView label = pullingStart ? header : footer;
                label.setVisibility(VISIBLE);
                label.setText(Math.abs(pulled) > threshold ? "Release to refresh" : (pullingStart ? "Pull to refresh" : "Pull up to load more"));
                return true;
            case MotionEvent.ACTION_UP:
                boolean start = pullingStart;
                pullingStart = false;
                pullingEnd = false;
                footer.setVisibility(GONE);
                if (Math.abs(pulled) > threshold) {
                    showRefreshing(true);
                    callListener(start);
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pullingStart = false;
                pullingEnd = false;
                header.setVisibility(refreshing ? VISIBLE : GONE);
                footer.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The mode written by onSaveInstanceState is not read back here, unlike the library, which
        // restores the saved mode and refreshing state.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("super"));
            onPtrRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        bundle.putInt("mode", mode.ordinal());
        return bundle;
    }
}
