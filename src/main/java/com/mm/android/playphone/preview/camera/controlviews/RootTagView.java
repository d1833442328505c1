/*
 * Shows a warning banner over the preview when RootUtils reports the device as rooted, with a
 * cancel control that hides it. The check runs once while the view is constructed, so it is not
 * repeated later in this view's life.
 */
package com.mm.android.playphone.preview.camera.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.mobilecommon.utils.RootUtils;
import com.mm.android.playmodule.base.BaseView;

public class RootTagView extends BaseView {

    private View rootTag;
    private View rootTagCancel;
    public RootTagView(Context context) {
        super(context);
        initView(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Must run after the inflate in initView, since it looks up views from that layout.
     */
    private void updateVisibility() {
        rootTag = findViewById(R.id.root_tag);
        rootTagCancel = findViewById(R.id.root_tag_cancle);
        rootTag.setVisibility(RootUtils.isDeviceRooted() ? View.VISIBLE : View.GONE);
        // Cancel only hides the banner, and nothing in this class makes it visible again.
        rootTagCancel.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                rootTag.setVisibility(GONE);
            }
        });
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_root_tag_view, this);
        updateVisibility();
    }


}
