package com.mm.android.mobilecommon.widget.combinebitmap;

import android.content.Context;

import com.mm.android.mobilecommon.widget.combinebitmap.helper.Builder;

/**
 * Combines several pictures into one square thumbnail: create gives the Builder to set it up.
 */
public class BitmapCombiner {

    public static Builder create(Context context) {
        return new Builder(context);
    }
}
