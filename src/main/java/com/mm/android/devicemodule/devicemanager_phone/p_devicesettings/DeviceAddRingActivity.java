/*
 * Lets the user pick devices to link as bells and saves their serials through a
 * SharedDevicePresenterImpl. The presenter reads the launch intent and supplies the devices that
 * fill a DeviceSelectAdapter, and it receives the chosen serials in saveSelection. Its refreshList
 * callback then closes the screen. Back navigation, whether from the title button or the hardware
 * key, goes through showExitDialog, which leaves at once when nothing is selected and otherwise
 * asks whether to save.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SharedDeviceContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SharedDevicePresenterImpl;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceSelectAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddRingActivity<T extends SharedDeviceContract.SharedDeviceContractPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, SharedDeviceContract.SharedDeviceContractView {
    private ListView listView;
    private DeviceSelectAdapter ringAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_device_function_add_ring);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        listView = findViewById(R.id.device_function_add_ring_list);
    }

    @Override
    protected void initData() {
        presenter = (T) new SharedDevicePresenterImpl(this);
    }

    @Override
    protected void initEvents() {
        // handleIntent is called before listDevices, so anything the presenter takes from the
        // intent is in place when the list is built.
        presenter.handleIntent(getIntent());
        ringAdapter = new DeviceSelectAdapter(this, R.layout.device_module_device_function_add_ring_item);
        ringAdapter.setItems(presenter.listDevices());
        listView.setAdapter(ringAdapter);
    }

    protected void showExitDialog() {
        // With no selection there is nothing to lose, so the screen closes without a prompt.
        if (ringAdapter.getSelectedDevices().size() == 0) {
            finish();
            return;
        }
        new CommonAlertDialog.Builder(DeviceAddRingActivity.this)
                .setMessage(R.string.device_function_ring_sound_config_tips)
                .setConfirmButton(R.string.device_force_change_pwd_save, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // The selection is checked again when confirm is pressed; if nothing is
                        // selected, the screen closes instead of saving an empty list.
                        if (ringAdapter.getSelectedDevices().size() == 0) {
                            finish();
                            return;
                        }
                        // The progress indicator is shown non-cancellable, and the screen stays
                        // open until the presenter calls refreshList.
                        showProgress(R.string.common_msg_wait, false);
                        List<String> list = new ArrayList<>();
                        for (DeviceEntity device : ringAdapter.getSelectedDevices()
                        ) {
                            list.add(device.getSN());
                        }
                        presenter.saveSelection(list);
                    }
                })
                .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // Cancel discards the selection and leaves without saving.
                        finish();
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            showExitDialog();
        } else if (id == R.id.title_right_text) {
            // The save text does nothing while no device is selected.
            if (ringAdapter.getSelectedDevices().size() == 0) return;
            showProgress(R.string.common_msg_wait, false);
            List<String> list = new ArrayList<>();
            for (DeviceEntity device : ringAdapter.getSelectedDevices()
            ) {
                list.add(device.getSN());
            }
            // Serials are collected in the order getSelectedDevices returns them, for example two
            // selected devices give a two-element list.
            presenter.saveSelection(list);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealed = false;
        // The back key is consumed by returning true and routed to showExitDialog, while every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            dealed = true;
        } else {
            dealed = super.onKeyDown(keyCode, event);
        }
        return dealed;
    }

    @Override
    public void refreshList() {
        // This is the presenter's completion callback after saveSelection; it closes the screen.
        finish();
    }
}
