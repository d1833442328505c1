/*
 * A LinearLayout base that passes each constructor straight to its parent and also acts as its own
 * click listener.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.utils.ClickUtils;

public class BaseView extends LinearLayout implements View.OnClickListener {

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(200L)) {
        }
    }
}
