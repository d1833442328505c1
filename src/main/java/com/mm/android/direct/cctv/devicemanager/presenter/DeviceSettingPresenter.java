/*
 * Fetches and shows the list of names linked to one device, identified by the serial number taken
 * from the intent or saved bundle under "devSN". loadUsers shows progress and asks the model for
 * the list, passing messageHandler. On a what of 20000, messageHandler hides the progress, caches
 * the returned list in configList and passes it to showUsers; otherwise it shows a read-failure
 * toast.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceUsersContract.UsersPresenter;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceUsersContract.UsersView;
import com.mm.android.direct.cctv.devicemanager.model.LinkedDeviceApi;
import com.mm.android.direct.cctv.devicemanager.model.LinkedDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

/**
 * 获取并展示设备的关联列表
 */
public class DeviceSettingPresenter<T extends UsersView, F extends LinkedDeviceApi> extends BasePresenter<T> implements UsersPresenter {
    private F model;
    private ArrayList<String> configList;
    private String deviceSN;

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            if (msg.what == 20000) {
                configList = (ArrayList) msg.obj;
                viewRef.get().showUsers(configList);
            } else {
                viewRef.get().showToastRes(R.string.common_msg_get_cfg_failed, 0);
            }
        }
    };

    public DeviceSettingPresenter(T view) {
        super(view);
        // The model is always a LinkedDeviceModel, unchecked-cast to F.
        model = (F) new LinkedDeviceModel();
    }

    @Override
    public void loadUsers() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // The device type is fixed at 6 here rather than read from an entity. deviceSN stays null
        // unless handleIntent or handleBundle supplied it first.
        model.queryLinkedDevices(6, deviceSN, messageHandler);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null)
            deviceSN = intent.getStringExtra("devSN");
    }

    @Override
    public void handleBundle(Bundle savedInstanceState) {
        super.handleBundle(savedInstanceState);
        if (savedInstanceState != null)
            deviceSN = savedInstanceState.getString("devSN");
    }
}
