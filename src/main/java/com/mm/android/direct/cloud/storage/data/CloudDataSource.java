/*
 * DataSource backed by the account's device database, where devices come from a filtered DeviceDao
 * query and channels come from ChannelDao by serial number.
 */
package com.mm.android.direct.cloud.storage.data;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.session.ProviderLocator;

import java.util.List;

public class CloudDataSource implements DataSource {

    @Override
    public List<DeviceEntity> getAllDevices() {
        // The DAO is looked up on every call for the current app context and username; the fixed
        // integer arguments go unchanged into the DAO's filtering query.
        return DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(),
                ProviderLocator.getAccountCustomProvider().getUsername(3))
                .getAllDeviceListWithNeedWithOutShared(2, 3, 5, 7, 9, 8);
    }

    @Override
    public List<ChannelEntity> getChannelsBySn(String sn) {
        return ChannelDao.getInstance(ProviderLocator.getAppProvider().getAppContext(),
                ProviderLocator.getAccountCustomProvider().getUsername(3))
                .getChannelListBySN(sn);
    }
}
