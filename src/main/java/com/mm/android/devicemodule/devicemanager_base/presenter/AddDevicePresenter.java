/*
 * Runs the add-device flow for one serial number and reports each outcome to an AddDeviceView.
 * checkDevice starts a cloud lookup task and, on a separate thread, an isDeviceOnline query whose
 * result lands in the cancelled field. The lookup callback runs the registration, platform and
 * binding checks, then an online-check task, a P2P login and a bind, and finally reports success.
 * Each stage is an asynchronous task that calls back into this presenter through one of its
 * listener interfaces. createDeviceEntity must run before the online-check result arrives, because
 * the login and bind stages read the deviceEntity it builds.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;


import com.mm.android.devicemodule.R;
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
import com.mm.android.devicemodule.devicemanager_base.view.AddDeviceView;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDevicePresenter implements CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener, CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener, CheckDeviceTask.OnCheckDeviceResultListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, BindDeviceTask.OnBindDeviceResultListener{
    private AddDeviceView view;
    /**
     * Built by createDeviceEntity and read by loginP2P and the bind and time-zone callbacks; it
     * stays null until that call.
     */
    private DeviceEntity deviceEntity;
    /**
     * Written on the OnlineChecker thread with the isDeviceOnline result and read in
     * onCheckDeviceResult; when true the flow ends with onAddCancelled.
     */
    private boolean cancelled;
    private Context context;

    public AddDevicePresenter(AddDeviceView view, Context context){
        this.view = view;
        this.context = context;
    }


    /**
     * Passes only when getDevExist is exactly "true"; any other value, null included, reports 700
     * with the info object and returns false.
     */
    private boolean checkRegistered(AddDeviceInfo info){
        boolean ret;
        if ( !"true".equals(info.getDevExist())) {
            view.onError(700, info);
            LogHelper.i("blue", "checkRegister failed", null);
            ret =  false;
        } else {
            LogHelper.i("blue", "checkRegister pass", null);
            ret = true;
        }
        return ret;
    }


    /**
     * Platform 1 always cancels. Platform 2 passes only when the class string contains IPC, NVR or
     * SD, so "NVR4108" passes and "DVR" cancels. Any other platform passes.
     */
    private boolean checkPlatform(AddDeviceInfo info){
        boolean ret = false;
        if (info.getPlatForm() == 1) {
            LogHelper.d("blue", "device platform = 1", null);
            view.onAddCancelled();
        } else if (info.getPlatForm() == 2) {
            if (info.getmClass().contains("IPC") || info.getmClass().contains("NVR") || info.getmClass().contains("SD")) {
                ret = true;
            } else {
                LogHelper.d("blue", "mClass not contain, current =" + info.getmClass(), null);
                view.onAddCancelled();
            }
        } else {
            ret =  true;
        }
        return ret;
    }

    /**
     * Any non-empty user list fails the check, whichever branch reports it; only a null or empty
     * list returns true.
     */
    private boolean checkBinding(final AddDeviceInfo info){
        boolean ret = true;
        List<String> users = info.getUsers();
        //判断设备是否被其他用户绑定,或者是否绑定到用户自己账户
        if (users != null && users.size() != 0) {
            if (view.isSyncRequired()) {
                LogHelper.d("blue", "checkBind by other, synchronize true", null);
                view.onSyncBinding(users, info.getDeviceSN());
            } else {
                // Only the first listed user is compared with the current account: a match reports
                // 701. Otherwise the masked name is formatted into the bound-by-others message as
                // 702, falling back to a plain message as 703 if masking or formatting throws.
                String user = users.get(0);
                //被用户自己绑定
                if (user.equals(ProviderLocator.getAccountProvider().getCurrentUsername())) {
                    view.onError(701, info);
                } else {
                    //被其他用户绑定
                    String content = context.getResources().getString(R.string.cloud_add_device_bind_by_others);
                    try {
                        String user_01 = BitMaskUtils.maskUserName(user);
                        String content_01 = String.format(content, user_01);
                        view.onError(702, content_01);
                    } catch (Exception e) {
                        String downloadapp = context.getResources().getString(R.string.cloud_add_device_bind_repeat);
                        view.onError(703, downloadapp);
                    }
                }
            }
            LogHelper.i("blue", "checkBind failed", null);
            ret = false;
        } else {
            LogHelper.i("blue", "checkBind pass", null);
        }

        return ret;
    }

    private void checkOnline(AddDeviceInfo info){
        CheckDeviceIsOnlineTask task = new CheckDeviceIsOnlineTask(info, this);
        task.execute();
    }

    private void loginP2P(final AddDeviceInfo info){
        List<DeviceLoginParams> deviceLoginParamsList = new ArrayList();
        // Single login entry built from deviceEntity, whose password createDeviceEntity has
        // already AES-encrypted.
        DeviceLoginParams deviceParams = new DeviceLoginParams(deviceEntity.getSN(), 0, 37777, deviceEntity.getUserName(), deviceEntity.getPassWord());
        ExtP2PInfo p2pInfo = new ExtP2PInfo();
        // Falls back to 554 when the stored RTSP port is zero or negative.
        p2pInfo.setDstPort(deviceEntity.getRtspPort() > 0 ? deviceEntity.getRtspPort() : 554);
        List<ExtP2PInfo> extList = new ArrayList();
        extList.add(p2pInfo);
        deviceParams.setExtP2PInfo(extList);
        deviceLoginParamsList.add(deviceParams);
        // The device is registered with the SAAS module and its port requested before the task
        // that reports the login result starts.
        LoginSAASModule.instance().addP2PDevices(deviceLoginParamsList);
        LoginSAASModule.instance().fetchDevicePort(deviceLoginParamsList);
        CheckDeviceP2PLoginResultTask task = new CheckDeviceP2PLoginResultTask(deviceEntity, ProviderLocator.getAccountProvider().getEncryptKey(), this, info, context, ProviderLocator.getAccountCustomProvider().getUsername(3));
        task.execute();
    }

    /**
     * The password is stored encrypted with the account key. The flags are shifted into type
     * codes: enableCloudRecord 0 or 1 gives preview type 2 or 3, and useDmss 0 or 1 gives playback
     * type 1 or 2. Each call replaces the previous entity.
     */
    public DeviceEntity createDeviceEntity(String sn, String user, String password, String devName, int enableCloudRecord, int useDmss) {
        deviceEntity = new DeviceEntity();
        deviceEntity.setBelongModule(0);
        String psw = Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), password);
        deviceEntity.setSN(sn);
        deviceEntity.setDeviceName(devName);
        deviceEntity.setUserName(user);
        deviceEntity.setPassWord(psw);
        deviceEntity.setPreviewType(enableCloudRecord + 2);
        deviceEntity.setPlaybackType(useDmss + 1);
        deviceEntity.setPort("37777");
        deviceEntity.setAlarmSunscription("0");
        return deviceEntity;
    }

    /**
     * The lookup task gets a three-element array whose last slot is the serial number. The online
     * query runs at the same time on a plain thread and calls onCheckCloudOver on this same task
     * when done.
     */
    public void checkDevice(String sn){
        CheckDeviceTask task = new CheckDeviceTask(this);
        task.execute(new String[]{"","",sn});
        OnlineChecker checker = new OnlineChecker(sn, task);
        new Thread(checker).start();
    }


    @Override
    public void onBindDeviceResult(int result) {
        // On success both branches end in onAddSucceeded, because platform 1 or higher goes
        // through onSetDeviceTimeZoneResult(-1), which ignores its argument. Any other result
        // reports 708.
        if (result == 20000) {
            LogHelper.i("blue", "checkBindResult pass", null);
            if (deviceEntity.getDevPlatform() >= 1) {
                onSetDeviceTimeZoneResult(-1);
            } else {
                this.view.onAddSucceeded(this.deviceEntity.getSN());
            }
        } else {
            this.view.onError(708, new Object());
        }
    }

    @Override
    public void onCheckDeviceIsOnlineResult(int result, AddDeviceInfo info) {
        // A non-zero result still proceeds to login when platform is 0; other platforms report 704
        // with the result code.
        if (result != 0) {
            // PlatForm 为0时继续添加
            if (info.getPlatForm() == 0) {
                LogHelper.i("blue", "PlatForm 0, continue add", null);
                loginP2P(info);
            } else {
                this.view.onError(704, result);
                LogHelper.i("blue", "checkIsOnline failed", null);
            }
        } else {
            LogHelper.i("blue", "checkIsOnline pass", null);
            this.loginP2P(info);
        }
    }

    @Override
    public void onCheckDeviceP2PLoginResult(int result, int errorcode, int channelNum, AddDeviceInfo info){
        if (result == 20000) {
            LogHelper.i("blue","checkP2PLoginResult pass",null);
            String strdevcodematch = info.getDevCodeMatch();
            // Binding starts only when the code match is "no", ignoring case; any other value (the
            // device still asks for its code) reports 706. A null value throws.
            if ("no".equals(strdevcodematch.toLowerCase())) {
                // The channel count from the P2P login is stored on the entity that is handed to
                // the bind task.
                this.deviceEntity.setChannelCount(channelNum);
                BindDeviceTask task = new BindDeviceTask(new double[2], this, "", deviceEntity, ProviderLocator.getAccountProvider().getEncryptKey(), ProviderLocator.getAccountCustomProvider().getUsername(3), context);
                task.execute();
            } else {
                this.view.onError(706, info);
            }

        } else {
            LogHelper.i("blue","checkP2PLoginResult failed",null);
            this.view.onLoginFailed(result, errorcode);
        }
    }


    @Override
    public void onCheckDeviceResult(int result, AddDeviceInfo info){
        // The flag is checked before the result code, so a true value from OnlineChecker ends the
        // flow even on a successful lookup.
        if (cancelled) {
            view.onAddCancelled();
        } else {
            if (result == 20000) {
                // The && chain stops at the first failed check, so each failure reaches the view
                // once and checkOnline runs only if all three pass.
                if (this.checkRegistered(info) && checkPlatform(info) && checkBinding(info)) {
                    checkOnline(info);
                }
            } else {
                view.onError(705, result);
            }
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        // The result is not read; any call reports success for the current serial number.
        this.view.onAddSucceeded(this.deviceEntity.getSN());
    }

    /**
     * Runs the blocking online query off the calling thread and passes its result back through the
     * shared cancelled field.
     */
    public class OnlineChecker implements Runnable{
        private String sn;
        private CheckDeviceTask checkTask;
        public OnlineChecker(String sn, CheckDeviceTask task){
            this.sn = sn;
            this.checkTask = task;
        }

        @Override
        public void run() {
            LogHelper.i("blue","isVendorDeviceOnline start",null);
            cancelled = LoginSAASModule.instance().isDeviceOnline(sn, "www.relay.example");
            LogHelper.i("blue","isVendorDeviceOnline overresult: "+cancelled,null);
            // Called only after cancelled is written, so the task is notified once the flag holds
            // this run's result.
            checkTask.onCheckCloudOver();
        }
    }

}
