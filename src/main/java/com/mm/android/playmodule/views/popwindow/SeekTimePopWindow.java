/*
 * Shows a seek-time label in a popup that follows a progress drag. initContent must run first to
 * find the text view; updateSeekTime then sets the text and moves the popup to the given offsets.
 */
package com.mm.android.playmodule.views.popwindow;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 拖动进度条时键界面
 */
public class SeekTimePopWindow extends BasePopWindow {

    TextView timeText;

    protected SeekTimePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void initContent(Activity context) {
        timeText = (TextView) getContentView().findViewById(
                R.id.seek_time_txt);
    }

    /**
     * 更新seektime popwindow
     *
     * @param time 显示的时间，为空时显示默认值
     * @param xoff 新的x坐标
     * @param yoff 新的y坐标
     */
    public void updateSeekTime(String time, int xoff, int yoff) {
        // A null or empty time falls back to the zero string, so the label is never blank.
        if (TextUtils.isEmpty(time)) {
            time = "00:00:00";
        }
        timeText.setText(time);
        update(xoff, yoff, -1, -1);
    }
}
