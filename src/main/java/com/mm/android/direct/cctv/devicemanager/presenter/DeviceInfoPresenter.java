/*
 * Loads and edits the list of names linked to a device held in a DeviceEntity. The entity comes
 * from the intent or the saved bundle under "deviceEntity", so handleIntent or handleBundle must
 * run before bindDevice or setUsers. bindDevice shows progress and asks the model for the linked
 * list; listHandler stores the list in deviceNames and shows it. setUsers sends the chosen names
 * to the model's unlinkThings, and on success saveHandler calls bindDevice again, so the view
 * shows the list as it now stands. Each handler hides the progress that its request showed.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.BindUsersContract.BindUsersPresenter;
import com.mm.android.direct.cctv.devicemanager.contract.BindUsersContract.BindUsersView;
import com.mm.android.direct.cctv.devicemanager.model.LinkedThingsApi;
import com.mm.android.direct.cctv.devicemanager.model.LinkedThingsModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存并展示设备的关联列表
 */
public class DeviceInfoPresenter<T extends BindUsersView, F extends LinkedThingsApi> extends BasePresenter<T> implements BindUsersPresenter {
    private F model;
    private DeviceEntity deviceEntity;
    private ArrayList<String> deviceNames;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the presenter. A what of 20000 takes the success branch and expects the list in
     * obj; any other value shows the read-failure toast.
     */
    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            if (msg.what == 20000) {
                deviceNames = (ArrayList) msg.obj;
                viewRef.get().showBindUsers(deviceNames);
            } else {
                viewRef.get().showToastRes(R.string.common_msg_get_cfg_failed, 0);
            }
        }
    };

    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            if (msg.what == 20000) {
                // 保存成功后重新获取列表
                bindDevice();
            } else {
                viewRef.get().showToastRes(R.string.common_msg_get_cfg_failed, 0);
            }
        }
    };

    public DeviceInfoPresenter(T view) {
        super(view);
        // The model is always a LinkedThingsModel, unchecked-cast to F, whatever F the caller
        // declares.
        model = (F) new LinkedThingsModel();
    }

    @Override
    public DeviceEntity getDevice() {
        return deviceEntity;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null)
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
    }

    @Override
    public void handleBundle(Bundle savedInstanceState) {
        super.handleBundle(savedInstanceState);
        if (savedInstanceState != null)
            deviceEntity = (DeviceEntity) savedInstanceState.getSerializable("deviceEntity");
    }

    @Override
    public void setUsers(List<String> results) {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.unlinkThings(deviceEntity.getSN(), results, saveHandler);
    }

    @Override
    public ArrayList<String> getUsers() {
        // Null until the first successful list load has reached listHandler.
        return deviceNames;
    }

    @Override
    public void bindDevice() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.queryLinkedDevices(deviceEntity.getDeviceType(), deviceEntity.getSN(), listHandler);
    }
}
