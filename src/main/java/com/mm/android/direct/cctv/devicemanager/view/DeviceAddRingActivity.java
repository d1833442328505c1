/*
 * Lets the user pick devices from a list and submit them through the presenter. initData hands the
 * presenter the Intent, then fills a selection adapter with the presenter's device list.
 * Submitting, either with the title's right text or by confirming the exit dialog, collects the
 * selected entities' serials, shows a wait dialog and calls deleteDevices. The presenter's
 * onListLoaded callback then closes the screen. The back image and the hardware back key both go
 * through confirmExit.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.adapter.DeviceSelectAdapter;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceListContract;
import com.mm.android.direct.cctv.devicemanager.presenter.DoorbellBindPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity for device adding ring
 * 
 * @param <T> an list-presenter
 */
public class DeviceAddRingActivity<T extends DeviceListContract.DeviceListPresenter> extends BaseMvpActivity<T> implements android.view.View.OnClickListener,
        DeviceListContract.DeviceListView {
    /**
     * Holds the selection, which every submit and exit reads through getSelectedEntities.
     */
    private DeviceSelectAdapter adapter;
    private ListView ringList;

    @Override
    public void onListLoaded() {
        // This is how the screen closes after a submit.
        finish();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_add_ring);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        ringList = (ListView) findViewById(R.id.device_function_add_ring_list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DoorbellBindPresenter(this);
    }

    @Override
    protected void initData() {
        ((DeviceListContract.DeviceListPresenter) mPresenter).handleIntent(getIntent());
        adapter = new DeviceSelectAdapter(this, R.layout.device_function_add_ring_item);
        adapter.setItems(((DeviceListContract.DeviceListPresenter) mPresenter).getDeviceList());
        ringList.setAdapter(adapter);
    }

    /**
     * With nothing selected it exits at once. Otherwise it asks whether to save: save submits the
     * selection, and cancel discards it and exits.
     */
    protected void confirmExit() {
        if (adapter.getSelectedEntities().size() == 0) {
            finish();
        } else {
            new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_ring_sound_config_tips).setPositiveButton(R.string.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                    // The selection is read again when the button is pressed rather than when the
                    // dialog opened, so a selection that is empty at that moment simply exits.
                    if (adapter.getSelectedEntities().size() == 0) {
                        finish();
                    } else {
                        showProgressDialog(R.string.common_msg_wait, false);
                        List<String> deviceSNs = new ArrayList<String>();
                        // Serials are collected in the order the adapter returns the selected
                        // entities.
                        for (DeviceEntity deviceInfo : adapter.getSelectedEntities()) {
                            deviceSNs.add(deviceInfo.getSN());
                        }
                        ((DeviceListContract.DeviceListPresenter) mPresenter).deleteDevices(deviceSNs);
                    }
                }
            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            confirmExit();
            break;
        case R.id.title_right_text:
            // With no selection, a tap on the right text does nothing, whereas confirmExit would
            // finish the screen.
            if (adapter.getSelectedEntities().size() != 0) {
                showProgressDialog(R.string.common_msg_wait, false);
                List<String> deviceSNs = new ArrayList<String>();
                for (DeviceEntity deviceInfo : adapter.getSelectedEntities()) {
                    deviceSNs.add(deviceInfo.getSN());
                }
                ((DeviceListContract.DeviceListPresenter) mPresenter).deleteDevices(deviceSNs);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the system does not finish the activity
        // before confirmExit decides. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
