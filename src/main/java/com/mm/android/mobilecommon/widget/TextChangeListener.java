package com.mm.android.mobilecommon.widget;

/**
 * The same empty-callback TextWatcher as SimpleTextWatcher, under the name the bind screens use.
 */
public class TextChangeListener extends SimpleTextWatcher {
}
