/*
 * Reads, lists and deletes the devices an account knows about, from the local device database and
 * from the per-user cloud device cache. getDevices is the core: the local and cloud cases each
 * read one store, and the "all" cases build a combined list by calling getDevices again for those
 * cases. loadDevices and refreshDevice run their work on an IO thread through the shared
 * RxTaskManager and report back through the caller's Handler. They send message 1 with the list or
 * on removal, and message 2 when the cloud delete fails. The cloud device count seen by
 * getDeviceCount is only updated when getDevices runs the "all" case.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.MessageDao;
import com.lorvirio.db.PushDao;
import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceListHelper;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils3;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.mobilepush.MobilePushManager;
import com.mm.params.StatusInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageModel implements DeviceListModel {
    /**
     * Set only by the "all" case of getDevices to the number of cloud devices it collected; it
     * keeps the last such value until that case runs again.
     */
    int cloudDeviceCount = 0;
    /**
     * Taken once when the model is built and used as the context for the per-user DeviceDao and
     * ChannelDao instances.
     */
    Context context = ProviderLocator.getAppProvider().getAppContext();
    /**
     * One runner shared by loadDevices and refreshDevice, so both queue their background work the
     * same way.
     */
    RxTaskManager taskRunner = new RxTaskManager();


    /**
     * Resets the eight wired-alarm zone slots, numbered 1 to 8, that are kept in a preferences
     * file named after the device's IP field.
     */
    private void clearWiredZoneSettings(Device device) {


        SharedPreferences mWiredDeviceZoneSP = ProviderLocator.getAppProvider().getAppContext().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);
        if (mWiredDeviceZoneSP != null) {
            SharedPreferences.Editor mEditor = mWiredDeviceZoneSP.edit();
            // The loop runs for i = 1 through 8. Each slot's serial and name become empty strings
            // and its channel id becomes -1, which marks the zone as unassigned.
            for (int i = 1; i < 9; i++) {
                mEditor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + i, "");
                mEditor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + i, -1);
                mEditor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + i, "");
                // Commit runs inside the loop, so each slot is written to storage as it is
                // cleared, not once at the end.
                mEditor.commit();
            }
        }

    }

    /**
     * Deletes every local trace of a device and then always sends message 1 to the handler. When
     * push records exist for the device, it first logs in to the device to remove the push
     * configuration stored on it.
     */
    private void doRemoveDevice(Device device, Handler handler) {

        // The push branch differs from the else branch in two ways. It talks to the device before
        // dropping its data, and it deletes the device row before the push and channel rows, not
        // after the login record.
        if (PushDao.getInstance().existsByDeviceId(device.getId())) {

            DeviceDbManager.getInstance().deleteDevice(device.getId());
            String type = ProviderLocator.getDMSSMainProvider().getPushToken();
            LoginModule logic = LoginModule.getInstance();
            // Both push removal calls need a live login handle, so this login must happen before
            // either of them.
            LoginHandle handle = logic.login(device);
            // Type 2 devices have their push entry removed through the alarm-box call, using the
            // package name with dots turned to underscores plus "_alarmbox". Other types send the
            // push token as the message of a StatusInfo.
            if (device.getType() == 2) {
                String packageNameStr = context.getPackageName().replace(".", "_");
                ProviderLocator.getDMSSMainProvider().deleteAlarmBoxPushConfig(handle.handle, type, packageNameStr + "_alarmbox", 1000L, 3, device.getUid(), device.getDeviceName(), "");
            } else {
                StatusInfo obj = new StatusInfo();
                obj.message = type;
                MobilePushManager.getInstance().deleteMobilePushConfig(handle.handle, obj);
            }
            // The per-type cleanup matches the else branch. Types 0 and 1 drop provider-held data,
            // type 2 drops alarm parts and messages keyed by the IP field, and type 3 clears the
            // wired zone preferences.
            ChannelManager.getInstance().deleteDeviceChannels(device.getId());
            PushDao.getInstance().deleteByDeviceId(device.getId());
            if (device.getType() == 0) {
                ProviderLocator.getDMSSLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
            } else if (device.getType() == 1) {
                ProviderLocator.getDMSSLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
            } else if (device.getType() == 2) {
                AlarmPartDao.getInstance().deletePartsByBox(device.getIp());
                MessageDao.getInstance().deleteMessagesBySn(device.getIp());
            } else if (device.getType() == 3) {
                clearWiredZoneSettings(device);
            }
            INameSolution.instance().deletePreLoginDevice(String.valueOf(device.getId()));
            LoginModule.getInstance().deleteDeviceById(device.getId());

        } else {
            // Without push records nothing is sent to the device; only the stored login, pre-login
            // entry, device row, channels and push rows are removed.
            LoginModule.getInstance().deleteDeviceById(device.getId());
            INameSolution.instance().deletePreLoginDevice(String.valueOf(device.getId()));
            DeviceDbManager.getInstance().deleteDevice(device.getId());
            ChannelManager.getInstance().deleteDeviceChannels(device.getId());
            PushDao.getInstance().deleteByDeviceId(device.getId());
            if (device.getType() == 0) {
                ProviderLocator.getDMSSLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
            } else if (device.getType() == 1) {
                ProviderLocator.getDMSSLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
            } else if (device.getType() == 2) {
                AlarmPartDao.getInstance().deletePartsByBox(device.getIp());
                MessageDao.getInstance().deleteMessagesBySn(device.getIp());
            } else if (device.getType() == 3) {
                clearWiredZoneSettings(device);
            }
        }
        // The handler gets message 1 on either path. Any exception thrown above skips this line.
        handler.obtainMessage(1).sendToTarget();
    }

    /**
     * Returns the cloud count from the most recent "all" listing, or 0 if none has run yet.
     */
    @Override
    public int getDeviceCount() {
        return cloudDeviceCount;
    }

    /**
     * Builds the key that identifies a device to the cloud service. It is made from the IP field,
     * an optional port and a category label, then combined with the current account id.
     */
    protected String buildDeviceKey(Device device) {
        // The label comes from getType: 0 gives CCTV, 1 gives DOOR and 2 gives ALARM. Any other
        // value, such as 3, keeps the CCTV default.
        String deviceType = "CCTV";
        switch (device.getType()) {
            case 0:
                deviceType = "CCTV";
                break;
            case 1:
                deviceType = "DOOR";
                break;
            case 2:
                deviceType = "ALARM";
                break;
        }
        String devicekey = "";
        // The key shape comes from getDeviceType. Only value 3 puts the port in the key; values 0
        // to 2, 4 and 5 use the IP field alone, and any other value leaves the key empty. For
        // example, IP field "SN1", port 37777, type 2 and device type 3 give "SN1_37777_ALARM".
        switch (device.getDeviceType()) {
            case 0:
                devicekey = device.getIp() + "_" + deviceType;
                break;
            case 1:
                devicekey = device.getIp() + "_" + deviceType;
                break;
            case 2:
                devicekey = device.getIp() + "_" + deviceType;
                break;
            case 3:
                devicekey = device.getIp() + "_" + device.getPort() + "_" + deviceType;
                break;
            case 4:
                devicekey = device.getIp() + "_" + deviceType;
                break;
            case 5:
                devicekey = device.getIp() + "_" + deviceType;
                break;
        }
        return StringUtils3.combine(ProviderLocator.getAccountProvider().getAccountId(), devicekey);
    }

    /**
     * Each local case reads DeviceDbManager with a type code (common 0, door 1, alarm box 2, wired
     * alarm 3), either all rows or a name search. Each cloud case reads the signed-in user's
     * DeviceDao.
     */
    @Override
    public List<Device> getDevices(DeviceConstantHelper.DeviceType type, boolean showFirstLastItem, boolean isLikeName, String KeyWord) {
        List<Device> list = new ArrayList<>();
        switch (type) {
            case local_door:
                if (isLikeName) {
                    list = DeviceDbManager.getInstance().searchDevicesByName(KeyWord, 1);
                } else {
                    list = DeviceDbManager.getInstance().getDevicesByType(1);
                }
                break;
            case cloud_door:
                // With no token the cloud door list is empty. It is also empty when device sync is
                // on, because entities are only converted while sync is off.
                if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken()))
                    return list;
                String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
                boolean isDeviceSynSwitchOn = DeviceListHelper.getInstance().isDeviceSyncOn();
                if (!isDeviceSynSwitchOn) {
                    List<DeviceEntity> deviceList = DeviceDao.getInstance(context, userName).getDoorDeviceList();
                    for (DeviceEntity entity : deviceList) {
                        list.add(entity.toDevice());
                    }
                }
                break;
            case local_common:
                if (isLikeName) {
                    list = DeviceDbManager.getInstance().searchDevicesByName(KeyWord, 0);
                } else {
                    list = DeviceDbManager.getInstance().getDevicesByType(0);
                }
                break;
            case cloud_common:
                if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken()))
                    return list;
                userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
                isDeviceSynSwitchOn = DeviceListHelper.getInstance().isDeviceSyncOn();
                if (!isDeviceSynSwitchOn) {
                    List<DeviceEntity> deviceList = DeviceDao.getInstance(context, userName).getDeviceList();
                    for (DeviceEntity entity : deviceList) {
                        list.add(entity.toDevice());
                    }
                }
                break;
            case local_alarmbox:
                if (isLikeName) {
                    list = DeviceDbManager.getInstance().searchDevicesByName(KeyWord, 2);
                } else {
                    list = DeviceDbManager.getInstance().getDevicesByType(2);
                }

                break;

            case local_wired_alarm:
                if (isLikeName) {
                    list = DeviceDbManager.getInstance().searchDevicesByName(KeyWord, 3);
                } else {
                    list = DeviceDbManager.getInstance().getDevicesByType(3);
                }

                break;

            // Unlike the other cloud cases, this one can search by name. When it lists every
            // device instead, it also registers P2P login parameters for them.
            case cloud:
                if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken()))
                    return list;
                userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
                isDeviceSynSwitchOn = DeviceListHelper.getInstance().isDeviceSyncOn();
                if (!isDeviceSynSwitchOn) {
                    DeviceDao mDevicesDao = DeviceDao.getInstance(context, userName);
                    List<DeviceEntity> result;
                    if (isLikeName) {
                        result = DeviceDao.getInstance(context, userName).getAllDeviceListLikeName(KeyWord);
                    } else {
                        result = mDevicesDao.getALLDeviceList();
                        // Login parameters are only built in the non-search branch, so a name
                        // search never registers cloud devices for P2P.
                        List<DeviceLoginParams> mpParams = LoginSAASModule.instance().getDeviceLoginParams(result, ProviderLocator.getAccountProvider().getToken());
                        LoginSAASModule.instance().addP2PDevices(mpParams);
                    }
                    for (DeviceEntity entity : result) {
                        list.add(entity.toDevice());
                    }
                }
                break;
            case all:
                // placeholder entries with ids -1 and -2 enclose the cloud devices
                if (OEMMoudle.instance().isNeedCloudAccount() && showFirstLastItem) {
                    Device first = new Device();
                    first.setId(-1);
                    list.add(first);
                }
                // The nested call receives showFirstLastItem, but the cloud case never reads it,
                // so no extra placeholders get nested.
                List<Device> cloudDevices = getDevices(DeviceConstantHelper.DeviceType.cloud,showFirstLastItem,isLikeName,KeyWord);
                list.addAll(cloudDevices);
                if (OEMMoudle.instance().isNeedCloudAccount() && showFirstLastItem) {
                    Device last = new Device();
                    last.setId(-2);
                    list.add(last);
                }

                // The count excludes the -1 and -2 placeholders because it is taken from the cloud
                // sublist alone.
                cloudDeviceCount = cloudDevices.size();
                List<Device> localDevices = new ArrayList<Device>();
                // Local devices are collected in a fixed order: common, door, alarm box, then
                // wired alarm. They are appended after the cloud block.
                localDevices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_common,showFirstLastItem,isLikeName,KeyWord));
                localDevices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_door,showFirstLastItem,isLikeName,KeyWord));
                localDevices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_alarmbox,showFirstLastItem,isLikeName,KeyWord));
                localDevices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_wired_alarm,showFirstLastItem,isLikeName,KeyWord));

                list.addAll(localDevices);
                // P2P login parameters for local devices are registered only when at least one
                // local device was found.
                if (localDevices.size() > 0) {
                    List<DeviceLoginParams> mpParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(localDevices);
                    LoginSAASModule.instance().addP2PDevices(mpParams);
                }
                break;
            case all_alarm:

                // The alarm list holds local alarm boxes followed by wired alarms, with no cloud
                // block and no placeholders.
                List<Device> aldevices = getDevices(DeviceConstantHelper.DeviceType.local_alarmbox,showFirstLastItem,isLikeName,KeyWord);
                list.addAll(aldevices);
                aldevices = getDevices(DeviceConstantHelper.DeviceType.local_wired_alarm,showFirstLastItem,isLikeName,KeyWord);
                list.addAll(aldevices);

                break;
            case all_door:
                // This case and all_common wrap only their own cloud sublist in the -1 and -2
                // placeholders. Neither updates cloudDeviceCount.
                if (OEMMoudle.instance().isNeedCloudAccount() && showFirstLastItem) {
                    Device first = new Device();
                    first.setId(-1);
                    list.add(first);
                }
                //云端设备
                List<Device> cloudDoorDevices = getDevices(DeviceConstantHelper.DeviceType.cloud_door,showFirstLastItem,isLikeName,KeyWord);
                list.addAll(cloudDoorDevices);

                if (OEMMoudle.instance().isNeedCloudAccount() && showFirstLastItem) {
                    Device last = new Device();
                    last.setId(-2);
                    list.add(last);
                }
                List<Device> localdoorDevices = getDevices(DeviceConstantHelper.DeviceType.local_door,showFirstLastItem,isLikeName,KeyWord);
                list.addAll(localdoorDevices);
                break;
            case all_common:
                if (OEMMoudle.instance().isNeedCloudAccount() && showFirstLastItem) {
                    Device first = new Device();
                    first.setId(-1);
                    list.add(first);
                }
                //云端设备
                List<Device> clouddoorDevices = getDevices(DeviceConstantHelper.DeviceType.cloud_common,showFirstLastItem,isLikeName,KeyWord);
                list.addAll(clouddoorDevices);

                if (OEMMoudle.instance().isNeedCloudAccount() && showFirstLastItem) {
                    Device last = new Device();
                    last.setId(-2);
                    list.add(last);
                }
                List<Device> localcommonDevices = getDevices(DeviceConstantHelper.DeviceType.local_common,showFirstLastItem,isLikeName,KeyWord);
                list.addAll(localcommonDevices);
                break;
            default:
                break;
        }

        return list;
    }

    /**
     * Deletes the cloud-cache device row with this id from the logic account's DeviceDao.
     */
    @Override
    public void setSelectedIndex(int deviceId) {
        String userName = ProviderLocator.getLogicAccountCustomProvider().getUsername(3);
        DeviceDao.getInstance(context, userName).deleteById(deviceId);
    }

    /**
     * Runs getDevices on an IO thread and delivers the resulting list as the object of message 1.
     */
    @Override
    public void loadDevices(final DeviceConstantHelper.DeviceType type, final boolean showFirstLastItem, final boolean isLikeName, final String KeyWord, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                List<Device> devices = getDevices(type,showFirstLastItem,isLikeName,KeyWord);
                handler.obtainMessage(1,devices).sendToTarget();
            }
        };
        taskRunner.subscribeOnIo(task);
    }

    /**
     * Removes a device on an IO thread. The local removal is done by doRemoveDevice, which sends
     * message 1 when it finishes.
     */
    @Override
    public void refreshDevice(final Device device, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                String token = ProviderLocator.getAccountProvider().getToken();
                // A cloud delete is tried first only when all three hold: the device came from the
                // cloud (fromCloudLocal is 1), the OEM setting requires synchronisation, and a
                // token exists. In every other case only local data is removed.
                if (device.getFromCloudLocal() == 1 && OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(token)) {
                    String dSN = buildDeviceKey(device);
                    // The key from buildDeviceKey is sent with a timeout argument of 15000. Local
                    // data is removed only if the cloud reports success.
                    boolean ret = ProviderLocator.getSaasProvider().deleteCloudDevice(dSN, 15000);
                    if (ret) {
                        doRemoveDevice(device,handler);
                    } else {
                        // On cloud failure the handler gets message 2 and the device stays in
                        // every local store.
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    doRemoveDevice(device,handler);
                }
            }
        };
        taskRunner.subscribeOnIo(task);

    }

    /**
     * Deletes channel rows whose serial matches the given string from the logic account's
     * ChannelDao.
     */
    @Override
    public void findDevice(String ipChannelId) {
        String userName = ProviderLocator.getLogicAccountCustomProvider().getUsername(3);
        ChannelDao.getInstance(context, userName).deleteBySn(ipChannelId);
    }
}
