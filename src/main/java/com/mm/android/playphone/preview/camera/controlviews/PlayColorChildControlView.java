/*
 * Plus/minus overlay for picture color: each tap on either button sends one adjustColor call with
 * the type chosen by setControlType.
 */
package com.mm.android.playphone.preview.camera.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PlayColorChildControlView extends PlayChildControlView {

    public PlayColorChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any view other than child_minus counts as plus; for example, with type 5 a minus tap
        // sends adjustColor(5, false) and a plus tap sends adjustColor(5, true).
        boolean start = !(v.getId() == R.id.child_minus);
        presenter.adjustColor(controlType, start);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }
}
