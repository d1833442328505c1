package com.mm.android.mobilecommon.widget.combinebitmap.listener;

import android.graphics.Bitmap;

/**
 * Told when a combined picture is ready (e.g. to cache it under its group id).
 */
public interface CombineListener {
    void onComplete(int groupId, Bitmap bitmap);
}
