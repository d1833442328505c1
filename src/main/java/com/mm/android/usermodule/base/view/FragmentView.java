/*
 * Contract for a view object that builds its own root view and exposes it, with an optional title
 * resource, an optional toolbar and a teardown hook.
 */
package com.mm.android.usermodule.base.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface FragmentView {
    void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View getRootView();

    void onDestroyView();

    int getTitleResId();

    Toolbar getToolbar();
}
