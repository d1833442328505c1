package com.mm.android.mobilecommon.sticky.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose items fall into sections with a header each: items with the same header id
 * share the header that getHeaderView builds.
 */
public interface StickyHeaderAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
