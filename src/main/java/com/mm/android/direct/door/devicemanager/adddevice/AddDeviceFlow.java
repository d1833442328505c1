/*
 * Runs the steps for adding a door device to the signed-in account. createDeviceEntity builds the
 * device record held in deviceEntity, and checkDevice starts a CheckDeviceTask alongside a
 * background online probe. Each later step starts from the previous step's listener callback:
 * onCheckDeviceResult runs the platform, registration and bind checks, then the online check, then
 * P2P login, then binding, and finally finishing or showing the SN. deviceEntity must be created
 * before the chain reaches P2P login, because that step and the later callbacks read it. Every
 * failing step reports through callback.showLoading with a numeric code, or through showMessage.
 */
package com.mm.android.direct.door.devicemanager.adddevice;

import android.content.Context;

import com.cloud.buss.adddevice.AddDeviceInfo;
import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.ExtP2PInfo;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.buss.task.BindDeviceTask;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.callback.DeviceCallbackView;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceFlow implements CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener,
        CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener, CheckDeviceTask.OnCheckDeviceResultListener,
        SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, BindDeviceTask.OnBindDeviceResultListener {

    private Context context;

    private DeviceCallbackView callback;

    /**
     * Written by OnlineCheckRunnable on its own thread. When it is true by the time
     * onCheckDeviceResult runs, that callback only hides the loading view and the add chain stops.
     */
    private boolean deviceOnline;

    /**
     * Set only by createDeviceEntity. startP2PLogin and the bind, login and time zone callbacks
     * read it, so it must be non-null before checkDevice's chain reaches P2P login.
     */
    private DeviceEntity deviceEntity;

    public AddDeviceFlow(DeviceCallbackView callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Passes only when getDevExist is exactly the string "true". Because equals is called on the
     * literal, a null value fails as well, and the failure shows code 700.
     */
    private boolean checkRegistered(AddDeviceInfo deviceInfo) {
        if (!"true".equals(deviceInfo.getDevExist())) {
            callback.showLoading(700, deviceInfo);
            LogHelper.i("blue", "checkRegister failed", null);
            return false;
        }
        LogHelper.i("blue", "checkRegister pass", null);
        return true;
    }

    /**
     * Returns true only for platform 2 with a class string containing "DB" while the OEM module
     * needs a cloud account. The same device without a cloud-account OEM shows code 707. Platform
     * 1, other classes and other platforms only hide the loading view and return false, which ends
     * the chain.
     */
    private boolean checkPlatform(AddDeviceInfo deviceInfo) {
        if (deviceInfo.getPlatForm() == 1) {
            LogHelper.d("blue", "device platform = 1", null);
            callback.hideLoading();
        } else if (deviceInfo.getPlatForm() == 2) {
            if (deviceInfo.getmClass().contains("DB")) {
                if (!OEMMoudle.instance().isNeedCloudAccount()) {
                    callback.showLoading(707,
                            deviceInfo);
                } else {
                    return true;
                }
            } else {
                LogHelper.d("blue", "mClass not contain, current =" + deviceInfo.getmClass(), null);
                callback.hideLoading();
            }
        } else {
            callback.hideLoading();
        }
        return false;
    }

    /**
     * A null or empty users list passes. Otherwise only the first user is compared with the
     * current account name: a match shows 701, and a different user shows 702 with a message
     * naming the masked user.
     */
    private boolean checkBindState(AddDeviceInfo deviceInfo) {
        List<String> users = deviceInfo.getUsers();
        if (users == null || users.size() == 0) {
            LogHelper.i("blue", "checkBind pass", null);
            return true;
        } else {
            String bindUsername = users.get(0);
            if (bindUsername.equals(ProviderLocator.getAccountProvider().getAccountName())) {
                callback.showLoading(701, deviceInfo);
            } else {
                String temp = context.getResources()
                        .getString(R.string.cloud_add_device_bind_by_others);
                // String.format throws if the bind-by-others resource's placeholders don't take a
                // single string. The catch then falls back to the generic repeat-binding text with
                // code 703.
                try {
                    String username = String.format(temp,
                            BitMaskUtils.mask(bindUsername));
                    callback.showLoading(702, username);
                } catch (Exception e) {
                    String message = context.getResources()
                            .getString(R.string.cloud_add_device_bind_repeat);
                    callback.showLoading(703, message);
                }
            }
            LogHelper.i("blue", "checkBind failed", null);
            return false;
        }
    }

    private void checkOnline(AddDeviceInfo deviceInfo) {
        new CheckDeviceIsOnlineTask(deviceInfo, AddDeviceFlow.this).execute();
    }

    /**
     * Builds a single login parameter from deviceEntity: SN, 0, port 37777, the stored user name
     * and the encrypted password. The RTSP destination port falls back to 554 when the stored port
     * is not positive, so getRtspPort 0 gives 554. The device is registered with LoginSAASModule
     * before the result task starts, and that task reports to onCheckDeviceP2PLoginResult.
     */
    private void startP2PLogin(AddDeviceInfo deviceInfo) {
        List<DeviceLoginParams> paramList = new ArrayList<DeviceLoginParams>();
        DeviceLoginParams param = new DeviceLoginParams(deviceEntity.getSN(), 0, 37777, deviceEntity.getUserName(), deviceEntity.getPassWord());
        ExtP2PInfo extP2PInfo = new ExtP2PInfo();
        extP2PInfo.setDstPort(deviceEntity.getRtspPort() > 0 ? deviceEntity.getRtspPort() : 554);
        List<ExtP2PInfo> list = new ArrayList<ExtP2PInfo>();
        list.add(extP2PInfo);
        param.setExtP2PInfo(list);
        paramList.add(param);
        LoginSAASModule.instance().addP2PDevices(paramList);
        LoginSAASModule.instance().fetchDevicePort(paramList);

        new CheckDeviceP2PLoginResultTask(deviceEntity, ProviderLocator.getAccountProvider().getAccountKey(), AddDeviceFlow.this, deviceInfo, context, ProviderLocator.getAccountCustomProvider().getUsername(3))
                .execute();
    }

    /**
     * Replaces any earlier entity, and the flow's later steps use the new one. The password is
     * AES-encrypted with the account key before it is stored. Preview and playback are shifted, so
     * preview 0 and playback 0 are stored as 2 and 1. The port is fixed at "37777" and the alarm
     * subscription starts at "0".
     */
    public DeviceEntity createDeviceEntity(String sn, String user, String pwd, String name,
            int preview, int playback) {
        deviceEntity = new DeviceEntity();
        deviceEntity.setBelongModule(0);
        String password = Easy4IpComponentApi.instance().AesEncrypt256(
                ProviderLocator.getAccountProvider().getAccountKey(), pwd);
        deviceEntity.setSN(sn);
        deviceEntity.setDeviceName(name);
        deviceEntity.setUserName(user);
        deviceEntity.setPassWord(password);
        deviceEntity.setPreviewType(preview + 2);
        deviceEntity.setPlaybackType(playback + 1);
        deviceEntity.setPort("37777");
        deviceEntity.setAlarmSunscription("0");
        return deviceEntity;
    }

    /**
     * Starts two things at once: the CheckDeviceTask, given two empty strings and the SN, and a
     * separate thread that queries online state. That thread calls onCheckCloudOver on the same
     * task once it has written deviceOnline.
     */
    public void checkDevice(String sn) {
        LogHelper.i("blue", "door checkDevice start", null);
        CheckDeviceTask checkDeviceTask = new CheckDeviceTask(AddDeviceFlow.this);
        checkDeviceTask.execute("", "", sn);

        Runnable runnable = new OnlineCheckRunnable(sn, checkDeviceTask);
        new Thread(runnable).start();
    }

    /**
     * Only code 20000 moves on; any other code ends the flow here with no callback. Devices with
     * platform 1 or higher go straight to onSetDeviceTimeZoneResult(-1) without starting a
     * SetDeviceTimeZoneTask.
     */
    @Override
    public void onBindDeviceResult(int blindErrorCode) {
        if (blindErrorCode == 20000) {
            LogHelper.i("blue", "checkBindResult pass", null);
            if (deviceEntity.getDevPlatform() >= 1) {
                onSetDeviceTimeZoneResult(-1);
            } else {
                // Device type 6 finishes with onActionDone; every other type shows its SN instead.
                if(deviceEntity.getDeviceType() == 6) {
                    callback.onActionDone();
                } else {
                    callback.showDeviceSN(deviceEntity.getSN());
                }
            }
        }
    }

    /**
     * Status 0 proceeds to P2P login. A nonzero status still proceeds for platform 0 devices; for
     * other platforms it is reported as code 704 together with the status value.
     */
    @Override
    public void onCheckDeviceIsOnlineResult(int deviceOnlineStatus, AddDeviceInfo deviceInfo) {
        if (deviceOnlineStatus != 0) {
            if (deviceInfo.getPlatForm() == 0) {
                LogHelper.i("blue", "PlatForm 0, continue add", null);
                startP2PLogin(deviceInfo);
            } else {
                callback.showLoading(704,
                        Integer.valueOf(deviceOnlineStatus));
                LogHelper.i("blue", "checkIsOnline failed", null);
            }
        } else {
            LogHelper.i("blue", "checkIsOnline pass", null);
            startP2PLogin(deviceInfo);
        }
    }

    /**
     * On 20000, binding starts only when getDevCodeMatch is "no" in any letter case; any other
     * value stops here silently. The channel count reported by the login is stored on the entity
     * before BindDeviceTask reads it. Any other login code is passed with its sub-code to
     * showMessage.
     */
    @Override
    public void onCheckDeviceP2PLoginResult(int loginErrorCode, int subErrorCode,
            int channelCount, AddDeviceInfo deviceInfo) {
        if (loginErrorCode == 20000) {
            LogHelper.i("blue", "checkP2PLoginResult pass", null);
            if ("no".equals(deviceInfo.getDevCodeMatch().toLowerCase())) {
                deviceEntity.setChannelCount(channelCount);
                BindDeviceTask bindDeviceTask = new BindDeviceTask(new double[2], this, "",
                        deviceEntity, ProviderLocator.getAccountProvider().getAccountKey(),
                        ProviderLocator.getAccountCustomProvider().getUsername(3),
                        context);
                bindDeviceTask.execute();
            }
        } else {
            LogHelper.i("blue", "checkP2PLoginResult failed", null);
            callback.showMessage(loginErrorCode, subErrorCode);
        }
    }

    /**
     * The && chain short-circuits, so the checks run in this order: platform, then registration,
     * then bind state. Each failing check reports its own code, and checkOnline runs only if all
     * three pass. A result other than 20000 shows code 705 with the result value.
     */
    @Override
    public void onCheckDeviceResult(int result, AddDeviceInfo deviceInfo) {
        if (deviceOnline) {
            callback.hideLoading();
        } else if (result == 20000) {
            if (checkPlatform(deviceInfo) && checkRegistered(deviceInfo)
                    && checkBindState(deviceInfo)) {
                checkOnline(deviceInfo);
            }
        } else {
            callback.showLoading(705, Integer.valueOf(result));
        }
    }

    /**
     * Runs the online query off the caller's thread. It then signals the CheckDeviceTask given in
     * its constructor, so that task and the deviceOnline field are tied together.
     */
    public class OnlineCheckRunnable implements Runnable {

        private String serialNumber;

        private CheckDeviceTask task;

        public OnlineCheckRunnable(String sn, CheckDeviceTask task) {
            serialNumber = sn;
            this.task = task;
        }

        @Override
        public void run() {
            LogHelper.i("blue", "isAcmeDeviceOnline start", null);
            deviceOnline = LoginSAASModule.instance()
                    .isDeviceOnline(serialNumber, "p2p.cloud.example");
            LogHelper.i("blue", "isAcmeDeviceOnline overresult: " + deviceOnline, null);
            task.onCheckCloudOver();
        }
    }

    /**
     * The error code is ignored. This is also the path the bind callback takes for devices with
     * platform 1 or higher, passing -1.
     */
    @Override
    public void onSetDeviceTimeZoneResult(int settingErrorCode) {
        if(deviceEntity.getDeviceType() == 6) {
            callback.onActionDone();
        } else {
            callback.showDeviceSN(deviceEntity.getSN());
        }
    }
}
