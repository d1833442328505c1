/*
 * Lets the user pick devices to link to one device. The device's serial number and the serials
 * already linked come from the intent or saved bundle. getDeviceList reads every stored device for
 * the current account and keeps those of type 6 that are not already linked. deleteDevices sends
 * the chosen serials to the model's linkThings. saveHandler then hides progress and either reports
 * success and calls onListLoaded, or shows a save-failure toast.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceListContract.DeviceListPresenter;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceListContract.DeviceListView;
import com.mm.android.direct.cctv.devicemanager.model.LinkThingsApi;
import com.mm.android.direct.cctv.devicemanager.model.LinkThingsModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定设备
 */
public class DoorbellBindPresenter<T extends DeviceListView, F extends LinkThingsApi> extends BasePresenter<T> implements DeviceListPresenter {
    private F model;
    private String deviceSN;
    private List<String> ringList;

    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            if (msg.what == 20000) {
                // msg.what, which is 20000 on this branch, is passed as the toast's second
                // argument.
                viewRef.get().showToastRes(R.string.common_msg_save_cfg_success, msg.what);
                viewRef.get().onListLoaded();
            } else {
                viewRef.get().showToastRes(R.string.common_msg_save_cfg_failed, 0);
            }
        }
    };

    public DoorbellBindPresenter(T view) {
        super(view);
        model = (F) new LinkThingsModel();
    }

    @Override
    public List<DeviceEntity> getDeviceList() {
        // The DAO is opened for the name returned by getUsername(3), so the device list is scoped
        // to that account.
        List<DeviceEntity> devices = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator
                .getAccountCustomProvider().getUsername(3)).getALLDeviceList();
        boolean add;
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        // 只列出类型为6且不在已关联列表中的设备
        for (DeviceEntity entity : devices) {
            if (entity.getDeviceType() == 6) {
                // An empty ringList admits every type-6 device without the inner scan. ringList
                // must not be null here, so handleIntent or handleBundle must have set it.
                if (ringList.size() == 0)
                    deviceEntities.add(entity);
                else {
                    // add becomes true when the entity's serial appears in ringList, and such
                    // entities are left out. Example: with ringList [A, B] and type-6 devices A
                    // and C, only C is returned.
                    add = false;
                    for (String sn : ringList) {
                        if (sn.equals(entity.getSN()))
                            add = true;
                    }
                    if (!add)
                        deviceEntities.add(entity);
                }
            }
        }
        return deviceEntities;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("devSN");
            ringList = (List<String>) intent.getSerializableExtra("aboutedRingList");
        }
    }

    @Override
    public void handleBundle(Bundle savedInstanceState) {
        super.handleBundle(savedInstanceState);
        if (savedInstanceState != null) {
            deviceSN = savedInstanceState.getString("devSN");
            ringList = (List<String>) savedInstanceState.getSerializable("aboutedRingList");
        }
    }

    @Override
    public void deleteDevices(List<String> results) {
        model.linkThings(deviceSN, results, saveHandler);
    }
}
