/*
 * Answers device questions for the signed-in account. The name, key, type, door and shared checks
 * each look up the device row by serial in the DeviceDao opened with the app provider's context
 * and getUsername(3), and return a fallback when no row exists. Device and channel details come
 * from the cache providers in ProviderLocator, and the alarm-sound and status calls go to the SaaS
 * provider. Handler callers get what 1 with the result as obj on success, or what 2 with the error
 * code in arg1 and the exception as obj on BusinessException.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.lorvirio.db.ChannelManager;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.session.ProviderLocator;
import com.mm.android.router.device.DeviceProvider;

import java.util.List;

@Route(path = "/apiModule/provider/DeviceProvider")
public class DeviceInfoProvider implements DeviceProvider<UniDeviceInfo> {
    private RxTaskManager cloudHelper;

    @Override
    public void setAlarmAudio(final String deviceId, final boolean enable, final Handler handler) {
        // A new thread keeps the synchronous SaaS call, made with a timeout of 15000, off the
        // caller's thread; the answer comes back only as a message on handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean done = ProviderLocator.getSaasProvider().queryLightMode(deviceId, "", "alarmSound", enable, 15000);
                    // done is boxed to a Boolean and sent as obj.
                    handler.obtainMessage(1, done).sendToTarget();
                } catch (BusinessException e) {
                    // Only BusinessException is caught here, and its error code goes in arg1.
                    handler.obtainMessage(2, e.errorCode, 0, e).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public String getDeviceName(final String deviceId){
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // An unknown serial gives an empty name rather than null.
        return deviceEntity == null ? "" : deviceEntity.getDeviceName();
    }

    @Override
    public String getDeviceKey(final String deviceId){
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // getDeviceBySN may return null for an unknown serial.
        return deviceEntity == null ? "" : deviceEntity.getCloudFreePwd();
    }

    @Override
    public int getDeviceType2(final String deviceId){
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);

        // The database id is offset by 1000000; for example id 7 gives 1000007. An unknown serial
        // gives -1.
        return deviceEntity == null ? -1 : deviceEntity.getId()  + 1000000;

    }

    @Override
    public boolean isDoorDevice(final String deviceId){
        // Device type 5 (JsonUtil.DB_TYPE, the doorbell) is a door device.
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // A missing row counts as not a door device.
        return deviceEntity != null && deviceEntity.getDeviceType() == 5;
    }

    @Override
    public boolean isSharedDevice(final String deviceId) {
        boolean shared = false;
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // Only an isShared value of exactly 1 counts; a missing row or any other value gives
        // false.
        if(deviceEntity != null)
            shared = deviceEntity.getIsShared() == 1 ;

        return shared;
    }

    @Override
    public void queryDeviceInfo(final String deviceId, final boolean onlySmartCall, final Handler handler) {
        try {
            // Unlike setAlarmAudio, this runs on the caller's thread, so the message is queued
            // before the method returns.
            handler.obtainMessage(1, getDeviceInfoBySnCode(deviceId)).sendToTarget();
        } catch (BusinessException e) {
            handler.obtainMessage(2, e.errorCode, 0, e).sendToTarget();
        }
    }

    @Override
    public boolean refreshDevices() throws BusinessException {
        return false;
    }

    @Override
    public boolean isLocalMode() {
        return false;
    }

    @Override
    public boolean isAlarmAudioSupported(UniDeviceInfo deviceInfo) {
        return false;
    }

    @Override
    public UniDeviceInfo getDeviceInfoBySnCode(String snCode) throws BusinessException {
        // The cache result is cast to UniDeviceInfo before it is returned.
        return (UniDeviceInfo) ProviderLocator.getDeviceCacheProvider().getDeviceInfoBySnCode(snCode);
    }

    @Override
    public Object sendAlarmRequest(String deviceId, String clientLocalTime, int timeout) throws BusinessException {
        // The device id, the caller's local time string and the timeout are passed on unchanged.
        return ProviderLocator.getSaasProvider().getSoundCameraStatus(deviceId, clientLocalTime, timeout);
    }

    @Override
    public boolean isDeleteRestricted(String deviceId) {
        // The messages of a device shared to this account are not this account's to delete.
        return isSharedDevice(deviceId);
    }

    @Override
    public boolean isRemoteConfigHidden() {
        return false;
    }

    @Override
    public UniChannelInfo getChannelInfo(String deviceId, String channelId) throws BusinessException {
        return ProviderLocator.getChannelCacheProvider().getChannelInfo(deviceId, channelId);
    }

    @Override
    public List<UniDeviceInfo> getAllDevices(boolean includeShared, boolean includeOffline) {
        return ProviderLocator.getDeviceCacheProvider().getAllDevices(includeShared, includeOffline);
    }

    @Override
    public void deleteDevice(int deviceId, int type) {
        // Only the channels are removed, keyed on the integer device id; this method does not go
        // through DeviceDao.
        ChannelManager.getInstance().deleteDeviceChannels(deviceId);
    }

    @Override
    public void init(Context context) {
        // Each call replaces the RxTaskManager with a new one.
        cloudHelper = new RxTaskManager();
    }
}
