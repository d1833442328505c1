package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round picture (e.g. the account's head image): CornerRectImageView drawn as a circle.
 */
public class CircleImageView extends CornerRectImageView {

    public CircleImageView(Context context) {
        super(context);
        setShapeType(1);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShapeType(1);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShapeType(1);
    }
}
