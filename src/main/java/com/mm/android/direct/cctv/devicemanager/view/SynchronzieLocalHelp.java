/*
 * Shows a static help screen. The layout is set in initViews, and the title's left image, restyled
 * as a close icon, finishes the activity when tapped.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.ImageView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class SynchronzieLocalHelp extends BaseMvpActivity implements View.OnClickListener {

    @Override
    protected void initViews() {
        setContentView(R.layout.device_synchronize_local_help);
    }

    @Override
    protected void initListeners() {
        ImageView icon = (ImageView) findViewById(R.id.title_left_image);
        icon.setBackgroundResource(R.drawable.common_title_close);
        icon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Only the close icon registers this listener, so every other id falls through to the empty
     * default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;

            default:
                break;
        }
    }

}
