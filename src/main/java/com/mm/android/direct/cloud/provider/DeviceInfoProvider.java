package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.os.Handler;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.session.ProviderLocator;
import com.mm.android.router.device.DeviceProvider;

public class DeviceInfoProvider implements DeviceProvider<UniDeviceInfo> {
    private RxTaskManager cloudHelper;

    @Override
    public void updateDevice(final String deviceId, final boolean onlySmartCall, final Handler handler) {
    }

    @Override
    public String getDeviceName(final String deviceId){
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // getDeviceBySN may return null for an unknown serial, which throws here; isDeviceShared
        // is the only lookup that checks.
        return  deviceEntity.getCloudFreePwd();
    }

    @Override
    public int getDeviceType2(final String deviceId){
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);

        // The database id is offset by 1000000; for example id 7 gives 1000007.
        return deviceEntity.getId()  + 1000000;

    }

    @Override
    public boolean isDeviceBound(final String deviceId){
        // Device type 5 counts as bound.
        return DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId).getDeviceType() == 5;
    }

    @Override
    public boolean isDeviceShared(final String deviceId) {
        boolean shared = false;
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        if(deviceEntity != null)
            shared = deviceEntity.getIsShared() == 1 ;

        return shared;
    }

    @Override
    public void loadDevice(final String deviceId,final boolean onlySmartCall, final Handler handler) {
    }

    @Override
    public boolean refreshDevices() throws BusinessException {
        return false;
    }

    @Override
    public boolean isDeviceValid(UniDeviceInfo deviceInfo) {
        return false;
    }

    @Override
    public void init(Context context) {
        cloudHelper = new RxTaskManager();
    }
}
