/*
 * Collects devices with their channels into a list that the view reads through getRecordBeans. The
 * list is filled when handleIntent or handleBundle runs, and each of these also reads a "module"
 * string; before either call the list is empty. The data source is a CloudDataSource created from
 * the constructor.
 */
package com.mm.android.direct.cloud.storage.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.storage.contract.RecordListContract;
import com.mm.android.direct.cloud.storage.bean.DeviceWithChannels;
import com.mm.android.direct.cloud.storage.data.CloudDataSource;
import com.mm.android.direct.cloud.storage.data.DataSource;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RecordListPresenter<T extends RecordListContract.View2, F extends DataSource> extends BasePresenter<T> implements RecordListContract.Presenter {

    /**
     * Never reassigned or cleared in this class, so each handleIntent or handleBundle call appends
     * to what earlier calls added.
     */
    private List<DeviceWithChannels> beans = new ArrayList<>();
    protected F dataSource;
    private String module;


    public RecordListPresenter(T view) {
        super(view);
        initDataSource();
    }

    @Override
    public List<DeviceWithChannels> getRecordBeans() {
        return beans;
    }

    /**
     * A null intent skips only the module read; the device list is still loaded and appended.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        if (intent != null) {
            module = intent.getStringExtra("module");
        }
        List<DeviceEntity> devices = dataSource.getAllDevices();
        for (int i = 0; i < devices.size(); i++) {
            // Only the platform value above 1 is checked here, so unlike DeviceBeanPresenter,
            // unnamed devices and null channel lists are kept.
            if (devices.get(i).getDevPlatform() > 1) {
                DeviceWithChannels bean = new DeviceWithChannels();
                bean.setDevice(devices.get(i));
                bean.setChannels(dataSource.getChannelsBySn(devices.get(i).getSN()));
                if (!beans.contains(bean)) {
                    beans.add(bean);
                }
            }
        }
    }

    /**
     * Same flow as handleIntent, but module comes from the bundle; a null bundle still loads and
     * appends devices.
     */
    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
            module = bundle.getString("module");
        }
        List<DeviceEntity> devices = dataSource.getAllDevices();
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDevPlatform() > 1) {
                DeviceWithChannels bean = new DeviceWithChannels();
                bean.setDevice(devices.get(i));
                bean.setChannels(dataSource.getChannelsBySn(devices.get(i).getSN()));
                if (!beans.contains(bean)) {
                    beans.add(bean);
                }
            }
        }
    }

    /**
     * Runs from the constructor, so an override in a subclass runs before that subclass's own
     * field initializers; overriding it is how a different DataSource gets supplied.
     */
    protected void initDataSource() {
        dataSource = (F) new CloudDataSource();
    }


}
