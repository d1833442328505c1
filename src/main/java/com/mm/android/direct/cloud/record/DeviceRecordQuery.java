/*
 * Fetches recordings for one device along a path chosen in the constructor. Devices whose platform
 * value is 2 use the SaaS cloud record query. Others are logged into directly and queried through
 * RecordQueryImpl, which fills the caller's list. On the direct path, an empty first query
 * (receiveType 0) is retried in the other playback mode. Any records found get the username and
 * decrypted password of the stored device matching the first record's serial. Null is returned
 * when the device is missing or login fails.
 */
package com.mm.android.direct.cloud.record;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.AppConstant;
import com.mm.android.direct.cloud.record2.RecordQueryImpl;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.PlaybackTypeHelper;

import java.util.List;

public class DeviceRecordQuery implements RecordQuery {
    DeviceEntity device;
    /**
     * Stays false when a null device is passed, so a null device takes the direct path and returns
     * null.
     */
    boolean isPlatformDevice = false;

    public DeviceRecordQuery(DeviceEntity device) {
        if (device != null) {
            isPlatformDevice = device.getDevPlatform() == 2;
            this.device = device;
        }
    }

    @Override
    public List<RecordInfo> queryRecords(CloudQueryParams queryParams, List<RecordInfo> recordList, int receiveType) throws Exception {
        List<RecordInfo> deviceRecordInfo;
        if (isPlatformDevice) {
            // The cloud path ignores the incoming list and returns the provider's list. Each
            // record is tagged with the query's serial and its channel index as a string, e.g. 3
            // becomes "3".
            deviceRecordInfo = ProviderLocator.getSaasProvider().queryCloudRecords(queryParams, 15000);
            for (RecordInfo recordInfo : deviceRecordInfo) {
                recordInfo.setDeviceSnCode(queryParams.getDeviceSn());
                recordInfo.setChannelIndex(queryParams.getChannelIndex() + "");
            }
            recordList = deviceRecordInfo;
        } else {
            if (device == null) {
                Logger2.debug("device ", "device == null");
                return null;
            }

            Device toDevice = device.toDevice();

            // The login handle is stored in queryParams, which RecordQueryImpl reads; a handle of
            // 0 means login failed.
            queryParams.setLoginHandle(LoginModule.getInstance().login(toDevice).handle);
            if (queryParams.getLoginHandle() == 0) {//登录失败，返回空结果
                return null;
            }

            // DB10 devices get a wake-up call before they are queried.
            if (device.getDeviceType() == AppConstant.DB10_TYPE) {  //DB10 设备先唤醒
                Easy4IpComponentApi.instance().DeviceWakeUp(device.getSN(), "");
            }

            int result;
            // Only a first query (receiveType 0) sets the device's own playback mode; other calls
            // keep whatever mode was set before.
            if (receiveType == 0) {
                RecordQueryImpl.getInstance().setDeviceMode(queryParams.getLoginHandle(), device.getPlaybackType());
            }

            result = RecordQueryImpl.getInstance().queryRecords(queryParams, recordList);
            // Example: a first query returning 1 with no records switches to the other mode and
            // queries again into the same list; the second result code is not checked.
            if (result == 1 && recordList.size() == 0 && receiveType == 0) {   //首次查询无录像时,切换另一种回放模式再查一次
                int playBackType = PlaybackTypeHelper.getOtherPlaybackType(device.getPlaybackType());
                RecordQueryImpl.getInstance().setDeviceMode(queryParams.getLoginHandle(), playBackType);
                RecordQueryImpl.getInstance().queryRecords(queryParams, recordList);
            }

            if (recordList != null && recordList.size() != 0) {
                // Credentials come from the stored device matched by the first record's serial,
                // and every record in the list gets the same pair.
                Device deviceFromDb = DeviceDbManager.getInstance().getDeviceByIp(recordList.get(0).getDeviceSnCode());
                String aesPass = "";
                if (deviceFromDb != null) {
                    aesPass = deviceFromDb.getPassWord();
                }
                // The stored password is decrypted with the account's AES key; aesPass stays empty
                // when no stored device matches.
                String resultPass = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getAesKey(), aesPass);
                for (RecordInfo record : recordList) {
                    if (deviceFromDb != null) {
                        record.setUsername(deviceFromDb.getUserName());
                    } else {
                        record.setUsername("");
                    }
                    record.setPassword(resultPass);
                }
            }
        }
        // On the direct path this is the same list object the caller passed in.
        return recordList;
    }
}
