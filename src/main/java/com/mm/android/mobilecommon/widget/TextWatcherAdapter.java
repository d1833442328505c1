package com.mm.android.mobilecommon.widget;

/**
 * The same empty-callback TextWatcher as SimpleTextWatcher, under the name the account screens use.
 */
public class TextWatcherAdapter extends SimpleTextWatcher {
}
