package com.mm.android.notice;

import android.content.Context;

import com.mm.android.mobilecommon.base.Initializer;

/**
 * Extends Initializer, so an implementation goes through that interface's setup like the other
 * managers here.
 */
public interface NoticeView extends Initializer {

    /**
     * Notes that the user went to a page (statistics).
     */
    void trackEvent(Context context, String eventId, String label);

    /**
     * Notes one user action (statistics).
     */
    void onEvent(Context context, String eventId, String label);
}
