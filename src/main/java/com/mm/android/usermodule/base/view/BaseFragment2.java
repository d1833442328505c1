/*
 * Base view holder that inflates a layout into a root view and looks up child views by id through
 * a cache, so repeated lookups of the same id skip findViewById. createView must run first,
 * because findCachedView, the click-listener helpers and getHostActivity all read rootView.
 * Subclasses supply the layout through getLayoutId and may override the defaults for title,
 * toolbar and teardown.
 */
package com.mm.android.usermodule.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment2 implements FragmentView {
    public abstract int getLayoutId();

    protected View rootView;
    /**
     * Maps view ids to views already found in rootView. A null lookup result is stored too, but
     * the null check below sends the next call for that id back to findViewById.
     */
    protected final SparseArray<View> viewCache = new SparseArray<>();

    public BaseFragment2() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findCachedView(int viewId) {
        View view = this.viewCache.get(viewId);
        if (view == null) {
            view = this.rootView.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return (T) view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        return findCachedView(viewId);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned unattached and the container
        // only supplies layout parameters.
        this.rootView = inflater.inflate(this.getLayoutId(), container, false);
    }

    /**
     * Called by the presenter right after createView; subclasses bind their widgets here.
     */
    public void initViews() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    public void setOnClickListeners(View.OnClickListener listener, int... viewIds) {
        if (viewIds != null) {
            int[] ids = viewIds;
            int count = viewIds.length;

            for(int index = 0; index < count; ++index) {
                int viewId = ids[index];
                // Each id must resolve to a view in rootView, or this call throws a
                // NullPointerException.
                this.findView(viewId).setOnClickListener(listener);
            }
        }

    }

    public void setOnClickListener(View.OnClickListener listener, int... viewIds) {
        setOnClickListeners(listener, viewIds);
    }

    public void setClickListeners(View.OnClickListener listener, int... viewIds) {
        setOnClickListeners(listener, viewIds);
    }

    public Activity getActivity() {
        return getHostActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T getHostActivity() {
        // Requires createView to have run. The unchecked cast fails at the caller if the root
        // view's context is not of the expected Activity type.
        return (T) this.rootView.getContext();
    }
}
