/*
 * Static help screen that only shows its layout and closes when the title bar's left image, given
 * a close icon, is tapped.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class SynchronzieLocalHelpActivity extends BaseMvpActivity implements View.OnClickListener {

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_device_synchronize_local_help);
    }

    /**
     * The layout set in initViews must be inflated before this looks up the title image.
     */
    @Override
    protected void initListeners() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.common_title_close);
        leftImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            this.finish();

        }
    }
}
