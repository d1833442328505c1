/*
 * Reads devices and channels through the same DAOs as CloudDataSource, but asks for the full,
 * unfiltered device list. It has the same method signatures as DataSource without implementing
 * that interface, so it cannot be passed where a DataSource is required.
 */
package com.mm.android.direct.cloud.storage.data;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.session.ProviderLocator;

import java.util.List;

public class LocalDataSource {

    public List<DeviceEntity> getAllDevices() {
        return DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(),
                ProviderLocator.getAccountCustomProvider().getUsername(3))
                .getALLDeviceList();
    }

    public List<ChannelEntity> getChannelsBySn(String sn) {
        return ChannelDao.getInstance(ProviderLocator.getAppProvider().getAppContext(),
                ProviderLocator.getAccountCustomProvider().getUsername(3))
                .getChannelListBySN(sn);
    }
}
