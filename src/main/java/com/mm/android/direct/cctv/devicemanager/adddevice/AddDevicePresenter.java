/*
 * Drives adding a device by serial number as a chain of asynchronous tasks, and this class
 * implements every listener callback in the chain. checkDevice starts a device query and, in
 * parallel, a thread that asks LoginSAASModule whether the device is online. The query callback
 * then runs the registration, platform and binding checks, then an online-check task, a P2P login
 * and a bind task, and each stage is started from the previous stage's callback. Results reach the
 * view as numbered showLoading codes, or as the device SN on success. createDeviceEntity must run
 * before the flow reaches loginP2P, because every later stage reads the shared deviceEntity field.
 */
package com.mm.android.direct.cctv.devicemanager.adddevice;

import android.content.Context;
import android.content.res.Resources;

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
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.callback.DeviceCallbackView;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDevicePresenter implements CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener
        , CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener
        , CheckDeviceTask.OnCheckDeviceResultListener
        , SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener
        , BindDeviceTask.OnBindDeviceResultListener {
    /**
     * Receives every outcome, and its isValid flag also changes how checkBound reports a device
     * that is already bound.
     */
    private DeviceCallbackView view;
    private Context context;
    // 若已经设置，则后续无需再检查是否在线
    private boolean deviceOnline;
    /**
     * Built by createDeviceEntity and read by loginP2P and by the P2P-login and bind callbacks; it
     * stays null until that method is called.
     */
    private DeviceEntity deviceEntity;

    public AddDevicePresenter(DeviceCallbackView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * 查询添加设备信息后的第三个接口，查询绑定状态。成功->查询在线状态
     */
    private boolean checkBound(AddDeviceInfo addInfo) {
        // 已绑定
        List<String> users = addInfo.getUsers();
        // Any non-empty user list fails the check, whoever the users are.
        if (users != null && users.size() != 0) {
            // A valid view gets the full user list and the SN; otherwise only the first user is
            // compared with the current account, giving 701 on a match, 702 with the masked name
            // for another user, or 703 with a generic message if masking or formatting throws.
            if (view.isValid()) {
                LogHelper.d("blue", "checkBind by other, synchronize true", null);
                view.showResult(users, addInfo.getDeviceSN());
            } else {
                String username = users.get(0);
                if (username.equals(ProviderLocator.getAccountProvider().getCurrentUsername())) {
                    view.showLoading(701, addInfo);
                } else {
                    Resources resources = context.getResources();
                    String format = resources.getString(R.string.cloud_add_device_bind_by_others);
                    try {
                        String other = BitMaskUtils.mask(username);
                        String shortHintMsg = String.format(format, other);
                        view.showLoading(702, shortHintMsg);
                    } catch (Exception e) {
                        String shortHintMsg = resources.getString(R.string.cloud_add_device_bind_repeat);
                        view.showLoading(703, shortHintMsg);
                    }
                }
            }
            LogHelper.i("blue", "checkBind failed", null);
            return false;
        }

        LogHelper.i("blue", "checkBind pass", null);
        return true;
    }

    /**
     * 查询添加设备信息后的第一个接口，查询设备是否存在。存在->检测设备平台
     */
    private boolean checkRegistered(AddDeviceInfo addInfo) {
        // Only the exact string "true" passes; null, "false" or "TRUE" all report 700 with the
        // info.
        if (!"true".equals(addInfo.getDevExist())) {
            view.showLoading(700, addInfo);
            LogHelper.i("blue", "checkRegister failed", null);
            return false;
        }

        LogHelper.i("blue", "checkRegister pass", null);
        return true;
    }

    /**
     * 查询添加设备信息后的第二个接口，检测设备平台：平台1不可添加，平台2仅支持IPC、NVR和SD设备。
     */
    private boolean checkPlatform(AddDeviceInfo addInfo) {
        boolean showCodeOption;
        // Platform 1 is always rejected, platform 2 passes only when the class contains "IPC",
        // "NVR" or "SD" as a substring, and any other platform passes; for example, platform 2
        // with class "IPC-X" passes while class "DVR" fails.
        if (addInfo.getPlatForm() == 1) {
            showCodeOption = false;
            LogHelper.d("blue", "device platform = 1", null);
        } else if (addInfo.getPlatForm() == 2) {
            if (addInfo.getmClass().contains("IPC") || addInfo.getmClass().contains("NVR")
                    || addInfo.getmClass().contains("SD")) {
                showCodeOption = true;
            } else {
                showCodeOption = false;
                LogHelper.d("blue", "mClass not contain, current =" + addInfo.getmClass(), null);
            }
        } else {
            showCodeOption = true;
        }

        // A rejected platform only hides the loading state, and the view gets no result code.
        if (!showCodeOption) {
            view.hideLoading();
            return false;
        }

        return true;
    }

    /**
     * 查询添加设备信息后的第四个接口，检测设备是否在线
     */
    private void checkOnline(AddDeviceInfo addInfo) {
        // The task reports back through onCheckDeviceIsOnlineResult.
        new CheckDeviceIsOnlineTask(addInfo, this).execute();
    }

    /**
     * 登录p2p设备、新增P2P设备
     */
    private void loginP2P(AddDeviceInfo addInfo) {
        List<DeviceLoginParams> paramsList = new ArrayList<>();
        // The login uses the entity's SN, user name and the password already encrypted in
        // createDeviceEntity, with the fixed port 37777.
        DeviceLoginParams params = new DeviceLoginParams(deviceEntity.getSN(), 0, 37777, deviceEntity.getUserName(), deviceEntity.getPassWord());
        ExtP2PInfo extInfo = new ExtP2PInfo();
        // A positive RTSP port is used as it is, and zero or a negative port falls back to 554, so
        // port 0 gives 554.
        extInfo.setDstPort(deviceEntity.getRtspPort() > 0 ? deviceEntity.getRtspPort() : 554);
        List<ExtP2PInfo> extPortList = new ArrayList<>();
        extPortList.add(extInfo);
        params.setExtP2PInfo(extPortList);
        paramsList.add(params);
        // The device is added and its port fetched before the result task starts; that task then
        // reports through onCheckDeviceP2PLoginResult.
        LoginSAASModule.instance().addP2PDevices(paramsList);
        LoginSAASModule.instance().fetchDevicePort(paramsList);

        CheckDeviceP2PLoginResultTask task = new CheckDeviceP2PLoginResultTask(deviceEntity
                , ProviderLocator.getAccountProvider().getEncryptKey(), this
                , addInfo, context, ProviderLocator.getAccountCustomProvider().getUsername(3));
        task.execute();
    }

    /**
     * 创建设备Entity
     */
    public DeviceEntity createDeviceEntity(String sn, String userName, String passWord, String strName, int dvrTCPPort, int dvrUDPPort) {
        // Replaces any entity from an earlier call, so the rest of the flow uses the most recent
        // one.
        deviceEntity = new DeviceEntity();
        deviceEntity.setBelongModule(0);
        // The stored password is the AES-256 encryption with the account encrypt key, not the
        // plain text.
        String password = Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), passWord);
        deviceEntity.setSN(sn);
        deviceEntity.setDeviceName(strName);
        deviceEntity.setUserName(userName);
        deviceEntity.setPassWord(password);
        // The two int arguments are offset rather than stored, so dvrTCPPort 0 and dvrUDPPort 0
        // give preview type 2 and playback type 1.
        deviceEntity.setPreviewType(dvrTCPPort + 2);
        deviceEntity.setPlaybackType(dvrUDPPort + 1);
        deviceEntity.setPort("37777");
        deviceEntity.setAlarmSunscription("0");

        return deviceEntity;
    }

    /**
     * 查询获取设备信息，依次检测：注册状态、设备平台、绑定状态、是否在线
     */
    public void checkDevice(String sn) {
        // The query and the checker thread run at the same time; the checker gets the task so it
        // can call onCheckCloudOver after it has stored its answer in deviceOnline.
        CheckDeviceTask task = new CheckDeviceTask(this);
        task.execute("", "", sn);

        DeviceOnlineChecker checker = new DeviceOnlineChecker(sn, task);
        Thread thread = new Thread(checker);
        thread.start();
    }

    @Override
    public void onBindDeviceResult(int result) {
        // 20000 is the success code here, as in the P2P-login and device-query callbacks.
        if (result == 20000) {
            LogHelper.i("blue", "checkBindResult pass", null);

            // Both branches end in showDeviceSN; platform 1 or above gets there through
            // onSetDeviceTimeZoneResult, which ignores its -1 argument.
            if (deviceEntity.getDevPlatform() >= 1) {
                onSetDeviceTimeZoneResult(-1);
            } else {
                view.showDeviceSN(deviceEntity.getSN());
            }
        } else {
            view.showLoading(708, new Object());
        }
    }

    @Override
    public void onCheckDeviceIsOnlineResult(int result, AddDeviceInfo addInfo) {
        // A non-zero result ends the flow with 704, except on platform 0, where P2P login goes
        // ahead as if the device were online.
        if (result != 0) {
            if (addInfo.getPlatForm() == 0) {
                LogHelper.i("blue", "PlatForm 0, continue add", null);
                // 继续添加
                loginP2P(addInfo);
            } else {
                view.showLoading(704, result);
                LogHelper.i("blue", "checkIsOnline failed", null);
            }
        } else {
            LogHelper.i("blue", "checkIsOnline pass", null);
            loginP2P(addInfo);
        }
    }

    @Override
    public void onCheckDeviceP2PLoginResult(int result, int InitStatus, int channel, AddDeviceInfo addInfo) {
        if (result == 20000) {
            LogHelper.i("blue", "checkP2PLoginResult pass", null);

            // Binding starts only when the code-match flag is "no"; any other value (the device
            // still asks for its code) reports 706. A null flag throws.
            if ("no".equals(addInfo.getDevCodeMatch().toLowerCase())) {
                // The channel count from the P2P login is saved on the entity before binding, and
                // the bind result arrives in onBindDeviceResult.
                deviceEntity.setChannelCount(channel);
                BindDeviceTask task = new BindDeviceTask(new double[2], this, "", deviceEntity
                        , ProviderLocator.getAccountProvider().getEncryptKey()
                        , ProviderLocator.getAccountCustomProvider().getUsername(3), context);
                task.execute();
            } else {
                view.showLoading(706, addInfo);
            }
        } else {
            LogHelper.i("blue", "checkP2PLoginResult failed", null);
            // On failure the view gets both the result and the init status.
            view.showMessage(result, InitStatus);
        }
    }

    @Override
    public void onCheckDeviceResult(int result, AddDeviceInfo addInfo) {
        // If the checker thread has already found the device online, the query result is ignored
        // and loading is hidden. Otherwise the checks run in order, each later one only if the
        // earlier ones return true, so the first failure reports and stops the chain.
        if (deviceOnline) {
            view.hideLoading();
        } else if (result == 20000) {
            if (checkRegistered(addInfo) && checkPlatform(addInfo) && checkBound(addInfo)) {
                checkOnline(addInfo);
            }
        } else {
            view.showLoading(705, result);
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        // Ends the flow by giving the view the SN of the current entity.
        view.showDeviceSN(deviceEntity.getSN());
    }

    /**
     * Non-static inner class, so run() can write the presenter's deviceOnline field.
     */
    public class DeviceOnlineChecker implements Runnable {

        private String deviceSn;
        private CheckDeviceTask checkTask;

        public DeviceOnlineChecker(String sn, CheckDeviceTask task) {
            deviceSn = sn;
            checkTask = task;
        }

        @Override
        public void run() {
            LogHelper.i("blue", "isVendorDeviceOnline start", null);
            // The answer is stored for onCheckDeviceResult before the task is notified on the next
            // line.
            deviceOnline = LoginSAASModule.instance().isDeviceOnline(deviceSn, "www.relay-service.example");
            LogHelper.i("blue", "isVendorDeviceOnline overresult: " + deviceOnline, null);
            checkTask.onCheckCloudOver();
        }
    }

}
