/*
 * Builds the device-with-channels list on demand from a LocalDataSource. The data source is
 * created in the constructor, so loadRecordBeans can be called right after construction. Each call
 * queries the DAOs again and returns a new list.
 */
package com.mm.android.direct.cloud.storage.presenter;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.storage.contract.DeviceBeanContract;
import com.mm.android.direct.cloud.storage.bean.DeviceWithChannels;
import com.mm.android.direct.cloud.storage.data.LocalDataSource;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceBeanPresenter<T extends DeviceBeanContract.View2, F extends LocalDataSource> extends BasePresenter<T> implements DeviceBeanContract.Presenter {

    protected F dataSource;

    public DeviceBeanPresenter(T view) {
        super(view);
        initDataSource();
    }

    private void initDataSource() {
        // The unchecked cast stores a LocalDataSource here, whatever F is bound to.
        dataSource = (F) new LocalDataSource();
    }

    @Override
    public ArrayList<DeviceWithChannels> loadRecordBeans(String type) {
        List<DeviceEntity> devices = dataSource.getAllDevices();
        ArrayList<DeviceWithChannels> beans = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            // Keeps only devices whose platform value is above 1 and whose name is non-null and
            // non-empty; any other device is skipped before its channels are looked up.
            if (devices.get(i).getDevPlatform() > 1
                    && devices.get(i).getDeviceName() != null
                    && !devices.get(i).getDeviceName().equals("")
                    ) {
                DeviceWithChannels bean = new DeviceWithChannels();
                bean.setDevice(devices.get(i));
                bean.setChannels(dataSource.getChannelsBySn(devices.get(i).getSN()));
                // A device whose channel lookup returns null is left out, so every returned bean
                // has a non-null channel list.
                if (!beans.contains(bean) && bean.getChannels() != null) {
                    beans.add(bean);
                }
            }
        }

        LogHelper.d("blue", "getDeviceListBeans = " + beans.size(), null);

        return beans;
    }

}
