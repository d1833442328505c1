/*
 * Shows two stream settings, preview and playback, each labelled main or extra, and lets the user
 * change either one through a wheel picker. initEvents creates a StreamTypePresenter.
 * initListeners passes it the launching intent and calls saveName. The presenter reports back
 * through showName, which fills the preview label, and showPassword, which fills the playback
 * label. A picker confirm sends the chosen wheel position to setIndex for preview or to
 * removeIndex for playback.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccountNameContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.StreamTypePresenter;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class DeviceStreamConfigActivity<T extends AccountNameContract.AccountNameContractPresenter> extends BaseMvpFragmentActivity<T> implements View.OnClickListener, AccountNameContract.AccountNameContractView {

    /**
     * Both labels are looked up in unregisterActionReceiver, so showName and showPassword need
     * that method to have run first, or they write to null.
     */
    private TextView previewStreamText;
    private TextView playbackStreamText;

    @Override
    protected void registerActionReceiver() {
        setContentView(R.layout.device_module_device_function_stream_config);
    }

    @Override
    public void showName(String name) {
        // Only the exact string "main" shows the main label. Anything else, including null or
        // "sub", falls through to the extra label.
        if ("main".equals(name)) {
            previewStreamText.setText(R.string.dev_stream_main);
        } else {
            previewStreamText.setText(R.string.dev_stream_extra);
        }
    }

    @Override
    protected void unregisterActionReceiver() {
        ImageView leftBack = (ImageView) findViewById(R.id.title_left_image);
        TextView center = (TextView) findViewById(R.id.title_center);
        leftBack.setBackgroundResource(R.drawable.title_btn_back);
        center.setText(R.string.device_module_stream_config);
        leftBack.setOnClickListener(this);

        findViewById(R.id.device_function_preview_stream_config).setOnClickListener(this);
        findViewById(R.id.device_function_playback_stream_config).setOnClickListener(this);
        previewStreamText = (TextView) findViewById(R.id.device_function_preview_stream_config_value);
        playbackStreamText = (TextView) findViewById(R.id.device_function_playback_stream_config_value);
    }

    @Override
    public void showPassword(String password) {
        // This follows the same rule as showName but writes to the playback label.
        if ("main".equals(password)) {
            playbackStreamText.setText(R.string.dev_stream_main);
        } else {
            playbackStreamText.setText(R.string.dev_stream_extra);
        }
    }

    @Override
    protected void initEvents() {
        // initListeners relies on this field, because it calls handleIntent and saveName on the
        // presenter, so this must run before it. The cast is unchecked against the generic type T.
        presenter = (T) new StreamTypePresenter(this, this);
    }

    @Override
    protected void initListeners() {
        // If initEvents has not set presenter yet, this throws NullPointerException.
        presenter.handleIntent(getIntent());
        presenter.saveName();
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.device_function_preview_stream_config) {
            // The preview picker gets getCount() as its last argument, while the playback picker
            // below gets getSelected().
            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.device_module_stream_preview), "", presenter.getNames(), presenter.getCount());
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        // The dialog closes before the fast-click check. On a repeated tap it
                        // still closes, but the picked position is never passed to the presenter.
                        dialog.dismiss();
                    }
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    if (dialog != null) {
                        int index = dialog.getSelectedPosition();
                        presenter.setIndex(index);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (i == R.id.device_function_playback_stream_config) {
            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.device_module_stream_playback), "", presenter.getNames(), presenter.getSelected());
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        // This is dismissed first for the same reason as in the preview handler,
                        // so a fast repeat closes the picker without calling removeIndex.
                        dialog.dismiss();
                    }
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    if (dialog != null) {
                        int index = dialog.getSelectedPosition();
                        presenter.removeIndex(index);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }else if (i == R.id.title_left_image) {
            finish();
        }
    }


}
