package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccountNameContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.StreamTypePresenter;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;

/**
 * Screen for choosing the preview and playback stream. The presenter is always a
 * StreamTypePresenter, created in initEvents.
 */
public class DeviceStreamConfigActivity<T extends AccountNameContract.AccountNameContractPresenter> extends BaseMvpFragmentActivity<T> implements View.OnClickListener, AccountNameContract.AccountNameContractView {

    private TextView previewStreamText;
    private TextView playbackStreamText;

    @Override
    protected void registerActionReceiver() {
        // Sets the layout. unregisterActionReceiver looks up views in it, so this must run first
        // or findViewById returns null.
        setContentView(DeviceModuleResources.LayoutRes.device_module_device_function_stream_config);
    }

    @Override
    public void showName(String name) {
        // Any value other than "main", null included, shows the extra-stream label for preview.
        if ("main".equals(name)) {
            previewStreamText.setText(DeviceModuleResources.StringRes2.dev_stream_main);
        } else {
            previewStreamText.setText(DeviceModuleResources.StringRes2.dev_stream_extra);
        }
    }

    @Override
    protected void unregisterActionReceiver() {
        ImageView leftBack = (ImageView) findViewById(DeviceModuleResources.IdRes.title_left_image);
        TextView center = (TextView) findViewById(DeviceModuleResources.IdRes.title_center);
        leftBack.setBackgroundResource(DeviceModuleResources.DrawableRes.title_btn_back);
        center.setText(DeviceModuleResources.StringRes2.device_module_stream_config);
        leftBack.setOnClickListener(this);

        findViewById(DeviceModuleResources.IdRes.device_function_preview_stream_config).setOnClickListener(this);
        findViewById(DeviceModuleResources.IdRes.device_function_playback_stream_config).setOnClickListener(this);
        previewStreamText = (TextView) findViewById(DeviceModuleResources.IdRes.device_function_preview_stream_config_value);
        playbackStreamText = (TextView) findViewById(DeviceModuleResources.IdRes.device_function_playback_stream_config_value);
    }

    @Override
    public void showPassword(String password) {
        // Same rule for playback: only "main" shows the main stream, and anything else shows the
        // extra stream.
        if ("main".equals(password)) {
            playbackStreamText.setText(DeviceModuleResources.StringRes2.dev_stream_main);
        } else {
            playbackStreamText.setText(DeviceModuleResources.StringRes2.dev_stream_extra);
        }
    }

    @Override
    protected void initEvents() {
        // This is an unchecked cast. initListeners calls the presenter, so this must run before
        // it.
        presenter = (T) new StreamTypePresenter(this, this);
    }

    @Override
    protected void initListeners() {
        // The intent data must reach the presenter before saveName, and before any picker reads
        // getNames.
        presenter.dispatchIntentData(getIntent());
        presenter.saveName();
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == DeviceModuleResources.IdRes.device_function_preview_stream_config) {
            // The preview picker opens at presenter.getCount(), while the playback picker below
            // opens at getSelected().
            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(DeviceModuleResources.StringRes2.device_module_stream_preview), "", presenter.getNames(), presenter.getCount());
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss runs before the fast-click check. A click dropped as too fast still
                    // closes the dialog but leaves the setting unchanged.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    if (dialog != null) {
                        int index = dialog.getSelectedPosition();
                        // The wheel position goes to the presenter as-is: preview uses setIndex
                        // and playback uses removeIndex.
                        presenter.setIndex(index);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (i == DeviceModuleResources.IdRes.device_function_playback_stream_config) {
            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(DeviceModuleResources.StringRes2.device_module_stream_playback), "", presenter.getNames(), presenter.getSelected());
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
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
        }else if (i == DeviceModuleResources.IdRes.title_left_image) {
            finish();
        }
    }


}
