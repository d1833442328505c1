package com.mm.android.notice;

import android.content.Context;

import com.mm.android.mobilecommon.base.Initializer;

/**
 * Extends Initializer, so an implementation goes through that interface's setup like the other
 * managers here.
 */
public interface NoticeView extends Initializer {

    void showNotice(Context context, String title, String message);
}
