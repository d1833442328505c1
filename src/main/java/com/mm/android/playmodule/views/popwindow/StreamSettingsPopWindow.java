/*
 * Finds three WheelView pickers by id in the content view and gives each the same value paint
 * colour of 100. The wheels are held only as local variables, so nothing here keeps them or fills
 * them with data.
 */
package com.mm.android.playmodule.views.popwindow;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.view.View;

import com.mm.android.playmodule.views.wheel.WheelView;

/**
 * 码流切换界面
 */
public class StreamSettingsPopWindow extends BasePopWindow {

    protected StreamSettingsPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void initContent(Activity context) {
        View v = getContentView();
        WheelView wheelResolution = (WheelView) v
                .findViewById(R.id.wheel_resolution);
        wheelResolution.setValuePaintColor(100);
        WheelView wheelFrameRate = (WheelView) v
                .findViewById(R.id.wheel_fream_rate);
        wheelFrameRate.setValuePaintColor(100);
        WheelView wheelBitRate = (WheelView) v
                .findViewById(R.id.wheel_bit_rate);
        wheelBitRate.setValuePaintColor(100);
    }
}
