/*
 * Three-segment password strength bar that colours its segments from a numeric score. The segments
 * are TextViews from an inflated layout, looked up once in initView and recoloured on each
 * setStrength call.
 */
package com.mm.android.mobilecommon.widget;


import com.mm.android.mobilecommon.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 密码强度
 */

public class PwdStrengthBar extends LinearLayout {
    private TextView red;
    private TextView yellow;
    private TextView blue;

    public PwdStrengthBar(Context context) {
        this(context, null);
    }

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdStrengthBar(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pwd_strength_bar, this);
        red = (TextView) view.findViewById(R.id.pwd_strength_bar_red);
        yellow = (TextView) view.findViewById(R.id.pwd_strength_bar_yellow);
        blue = (TextView) view.findViewById(R.id.pwd_strength_bar_blue);
    }

    /***
     * 设置密码强度
     * @param strengh 密码强度分值
     */
    public void setStrength(int strengh) {
        // A score of 70 or more colours all three segments, 50 to 69 colours the first two, and
        // anything lower, negatives included, colours only the first; e.g. a score of 60 leaves
        // the third segment in the default background colour.
        if(strengh >= 70) {
            red.setBackgroundColor(getResources().getColor(R.color.color_common_control_alarm_video_bg));
            yellow.setBackgroundColor(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
            blue.setBackgroundColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
        } else if(strengh >= 50) {
            red.setBackgroundColor(getResources().getColor(R.color.color_common_control_alarm_video_bg));
            yellow.setBackgroundColor(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
            blue.setBackgroundColor(getResources().getColor(R.color.color_common_control_default_bg));
        } else {
            red.setBackgroundColor(getResources().getColor(R.color.color_common_control_alarm_video_bg));
            yellow.setBackgroundColor(getResources().getColor(R.color.color_common_control_default_bg));
            blue.setBackgroundColor(getResources().getColor(R.color.color_common_control_default_bg));
        }
    }
}
