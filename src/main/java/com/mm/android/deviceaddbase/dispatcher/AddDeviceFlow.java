/*
 * Runs the cloud add-device check chain as a series of asynchronous task callbacks, reporting
 * every outcome to the Handler as a numbered message. checkCloudOnline starts CheckDeviceTask and,
 * at the same time, a worker thread that stores the relay online status in cloudOnline.
 * onCheckDeviceResult then runs the register, platform and bind checks, the online check, the P2P
 * login and the bind, followed by an optional time-zone step. buildDeviceEntity must run before
 * the P2P login step, because that step and every later callback read or update deviceEntity.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.content.Context;
import android.os.Handler;

import com.cloud.buss.adddevice.AddDeviceInfo;
import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.buss.task.BindDeviceTask;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.SummerConfigPrefs;
import com.mm.android.deviceaddphone.R;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;

import java.util.List;

public class AddDeviceFlow implements CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener,
        CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener,
        CheckDeviceTask.OnCheckDeviceResultListener,
        SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,
        BindDeviceTask.OnBindDeviceResultListener {

    /**
     * Receives every result of the chain: 7xx codes for failures and 800 for rejections; 801, 802
     * and 803 carry the bound DeviceEntity as obj.
     */
    private Handler handler;
    /**
     * Assigned in onCheckDeviceResult before any check runs, so it holds the latest result even
     * when a check fails.
     */
    public AddDeviceInfo deviceInfo;
    /**
     * Set only by buildDeviceEntity; checkP2PLogin, the P2P callback, the bind callback and the
     * time-zone callback all dereference it, so it must be built first.
     */
    private DeviceEntity deviceEntity;
    private Context context;
    /**
     * Written on the CloudOnlineChecker thread and read in onCheckDeviceResult; when true, that
     * callback rejects the device with 800.
     */
    private boolean cloudOnline;

    /**
     * Runs on its own thread, started by checkCloudOnline alongside the CheckDeviceTask it is
     * given.
     */
    public class CloudOnlineChecker implements Runnable {

        private String deviceId;
        private CheckDeviceTask task;

        public CloudOnlineChecker(String deviceId, CheckDeviceTask task) {
            this.deviceId = deviceId;
            this.task = task;
        }

        @Override
        public void run() {
            LogHelper.i("blue", "isAcmeDeviceOnline start", null);
            cloudOnline = LoginSAASModule.instance().isDeviceOnline(deviceId,
                    "www.relay-host.example");
            LogHelper.i("blue", "isAcmeDeviceOnline overresult: " + cloudOnline, null);
            // Runs only after cloudOnline has been assigned, so the task is signalled after the
            // result is stored.
            task.onCheckCloudOver();
        }
    }

    public AddDeviceFlow(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * The comparison is exact and case-sensitive: "TRUE", null or any other value fails and posts
     * 700.
     */
    private boolean checkRegister(AddDeviceInfo deviceInfo) {
        if (!"true".equals(deviceInfo.getDevExist())) {
            handler.obtainMessage(700).sendToTarget();
            LogHelper.i("blue", "checkRegister failed", null);
            return false;
        }

        LogHelper.i("blue", "checkRegister pass", null);
        return true;
    }

    /**
     * Platform 1 is always rejected with 800, platform 2 passes only for the listed class
     * substrings, and every other platform value passes. For example, an mClass of "X-NVR"
     * contains "NVR", so the device passes.
     */
    private boolean checkPlatform(AddDeviceInfo deviceInfo) {
        if (deviceInfo.getPlatForm() == 1) {
            LogHelper.d("blue", "device platform = 1", null);
            handler.obtainMessage(800).sendToTarget();
            return false;
        }
        if (deviceInfo.getPlatForm() == 2) {
            // 平台2仅接受以下类型的设备
            if (deviceInfo.getmClass().contains("IPC")
                    || deviceInfo.getmClass().contains("NVR")
                    || deviceInfo.getmClass().contains("SD")
                    || deviceInfo.getmClass().contains("DB")) {
                return true;
            }
            LogHelper.d("blue", "mClass not contain, current =" + deviceInfo.getmClass(), null);
            handler.obtainMessage(800).sendToTarget();
            return false;
        }

        return true;
    }

    /**
     * A null or empty user list means the device is unbound. Otherwise only the first user decides
     * the message: 701 if it is the current account, 702 with a masked name, or 703 if formatting
     * fails. The method returns false in each of these cases.
     */
    private boolean checkBind(AddDeviceInfo deviceInfo) {
        List<String> list = deviceInfo.getUsers();

        if (null == list || list.size() == 0) {
            LogHelper.i("blue", "checkBind pass", null);
            return true;
        }
        String user = list.get(0);
        if (user.equals(ProviderLocator.getAccountProvider().getUserName())) {
            handler.obtainMessage(701).sendToTarget();
        } else {
            String tip = context.getResources().getString(
                    R.string.cloud_add_device_bind_by_others_new);
            try {
                // String.format throws if the resource's placeholders do not fit the single
                // argument; the catch falls back to the generic repeat-bind text with code 703.
                String arg = String.format(tip, BitMaskUtils.maskAccount(user));
                handler.obtainMessage(702, arg).sendToTarget();
            } catch (Exception e) {
                String error = context.getResources().getString(
                        R.string.cloud_add_device_bind_repeat);
                handler.obtainMessage(703, error).sendToTarget();
            }
        }
        LogHelper.i("blue", "checkBind failed", null);
        return false;
    }

    private void checkDeviceOnline(AddDeviceInfo deviceInfo) {
        // The result comes back in onCheckDeviceIsOnlineResult.
        CheckDeviceIsOnlineTask checkDeviceIsOnlineTask = new CheckDeviceIsOnlineTask(deviceInfo, this);
        checkDeviceIsOnlineTask.execute();
    }

    private void checkP2PLogin(AddDeviceInfo deviceInfo) {
        LogHelper.d("dmssopt", getClass().getSimpleName() + ".checkP2PLoginResult, " +
                "begin CheckDeviceP2PLoginResultTask...", null);
        // Passes the current deviceEntity, so buildDeviceEntity must already have run; the result
        // arrives in onCheckDeviceP2PLoginResult.
        CheckDeviceP2PLoginResultTask task = new CheckDeviceP2PLoginResultTask(
                deviceEntity,
                ProviderLocator.getAccountProvider().getEncryptKey(),
                this,
                deviceInfo,
                context,
                ProviderLocator.getAccountCustomProvider().getUsername(3));
        task.execute();
    }

    public AddDeviceInfo getDeviceInfo() {
        // Never returns null; when nothing is stored, it returns a new empty instance that is not
        // kept.
        return deviceInfo == null ? new AddDeviceInfo() : deviceInfo;
    }

    /**
     * Stores the new entity as the flow's deviceEntity. The type argument becomes the device name
     * and name becomes the login user. The password is encrypted with the account key. The modes
     * are offset, so previewMode 0 is stored as 2 and playbackMode 0 as 1.
     */
    public DeviceEntity buildDeviceEntity(String sn, String name, String pass, String type, int previewMode, int playbackMode) {
        deviceEntity = new DeviceEntity();
        deviceEntity.setBelongModule(0);
        String encryptPass = Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), pass);
        deviceEntity.setSN(sn);
        deviceEntity.setDeviceName(type);
        deviceEntity.setUserName(name);
        deviceEntity.setPassWord(encryptPass);
        deviceEntity.setPreviewType(previewMode + 2);
        deviceEntity.setPlaybackType(playbackMode + 1);
        deviceEntity.setPort("37777");
        deviceEntity.setAlarmSunscription("0");
        return deviceEntity;
    }

    public void checkCloudOnline(String deviceId) {
        CheckDeviceTask task = new CheckDeviceTask(this);
        // Only the third argument carries the device id; both the task and the checker thread
        // start without waiting for each other.
        task.execute("", "", deviceId);
        CloudOnlineChecker cloudOnlineChecker = new CloudOnlineChecker(deviceId, task);
        new Thread(cloudOnlineChecker).start();
    }

    @Override
    public void onBindDeviceResult(int result) {
        if (result == 20000) {
            LogHelper.i("blue", "checkBindResult pass", null);
            LogHelper.d("blue", "deviceType=" + deviceEntity.getDeviceType(), null);
            // Platform 1 or higher with a device type other than 6 goes to the time-zone step when
            // a default summer-time config is saved, and posts 803 otherwise. For example,
            // platform 0 with type 6 skips that step and posts 802.
            if (deviceEntity.getDevPlatform() >= 1 && deviceEntity.getDeviceType() != 6) {
                if (SummerConfigPrefs.isSummerDefSet(context)) {
                    new SetDeviceTimeZoneTask(SummerConfigPrefs.getSummerDefConfig(context),
                            deviceEntity, this).execute();
                } else {
                    handler.obtainMessage(803, deviceEntity).sendToTarget();
                }
            } else {
                if(deviceEntity.getDeviceType() == 6) {
                    handler.obtainMessage(802,
                            deviceEntity).sendToTarget();
                }else {
                    handler.obtainMessage(801, deviceEntity).sendToTarget();
                }
            }
        } else {
            // Any result other than 20000 ends the chain with 708.
            handler.obtainMessage(708).sendToTarget();
        }
    }

    @Override
    public void onCheckDeviceIsOnlineResult(int result, AddDeviceInfo deviceInfo) {
        if (result == 0) {
            LogHelper.i("blue", "checkIsOnline pass", null);
            checkP2PLogin(deviceInfo);
        } else {
            // An offline result still continues to the P2P login for platform 0; for any other
            // platform it stops with 704.
            if (deviceInfo.getPlatForm() == 0) {
                LogHelper.i("blue", "PlatForm 0, continue add", null);
                checkP2PLogin(deviceInfo);
            } else {
                handler.obtainMessage(704).sendToTarget();
                LogHelper.i("blue", "checkIsOnline failed", null);
            }
        }
    }

    @Override
    public void onCheckDeviceP2PLoginResult(int result, int netError, int channelCount, AddDeviceInfo deviceInfo) {
        if (result == 20000) {
            LogHelper.i("blue", "checkP2PLoginResult pass", null);

            // Binding only proceeds when the dev code match is "no". Any other value (the device
            // still asks for its code) posts 706. A null value here would throw.
            if ("no".equals(deviceInfo.getDevCodeMatch().toLowerCase())) {
                // The channel count reported by the login is written into the entity before
                // binding, so the bound entity carries it.
                deviceEntity.setChannelCount(channelCount);
                BindDeviceTask bindDeviceTask = new BindDeviceTask(new double[2], this,
                        "", deviceEntity, ProviderLocator.getAccountProvider().getEncryptKey(),
                        ProviderLocator.getAccountCustomProvider().getUsername(3), context);
                bindDeviceTask.execute();
            } else {
                handler.obtainMessage(706).sendToTarget();
            }
        } else {
            LogHelper.i("blue", "checkP2PLoginResult failed", null);
            // On failure, the login result goes in arg1 and the network error in arg2.
            handler.obtainMessage(709, result, netError).sendToTarget();
        }
    }

    @Override
    public void onCheckDeviceResult(int result, AddDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        // The cloud-online result takes precedence over the check result: even a 20000 result is
        // rejected with 800 when cloudOnline is true.
        if (this.cloudOnline) {
            handler.obtainMessage(800).sendToTarget();
        } else {
            if (result == 20000) {
                // The checks short-circuit in this order; each failing check has already posted
                // its own message, so nothing more is sent here.
                if (checkRegister(deviceInfo)) {
                    if (checkPlatform(deviceInfo)) {
                        if (checkBind(deviceInfo)) {
                            checkDeviceOnline(deviceInfo);
                        }
                    }
                }
            } else {
                // A check result other than 20000 posts 705 without running any of the local
                // checks.
                handler.obtainMessage(705).sendToTarget();
            }
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        //夏令时信息设置完成,或者没设置都可以继续添加设备
        if (deviceEntity.getDeviceType() == 6) {
            // Uses the same 802/801 split by device type as the bind callback's direct path;
            // result is not consulted.
            handler.obtainMessage(802, deviceEntity).sendToTarget();
        } else {
            handler.obtainMessage(801, deviceEntity).sendToTarget();
        }
    }
}
