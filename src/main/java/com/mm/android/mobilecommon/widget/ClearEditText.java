package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The common module's name for the edit field with a clear button: the field of
 * com.mm.android.direct.commonmodule.widget.ClearEditText, plus the switch that forbids copy/paste.
 */
public class ClearEditText extends com.mm.android.direct.commonmodule.widget.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** false: no long-press selection menu, so the text can be neither copied nor pasted. */
    public void setCopyAble(boolean copyAble) {
        ClearPasswordEditText.applyCopyAble(this, copyAble);
    }
}
