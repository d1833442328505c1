package com.mm.UIControl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The play windows' image button (normal and focus pictures) under the UI control package's name:
 * the same control as com.android.dahua.dhplaycomponent.windowcomponent.utils.UCImageView.
 */
public class UCImageView extends com.android.dahua.dhplaycomponent.windowcomponent.utils.UCImageView {

    public UCImageView(Context context) {
        super(context);
    }

    public UCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UCImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
