/*
 * Backs one device's settings screen: it takes the device from an Intent or Bundle, starts
 * background tasks and manager queries against it, and passes their results on to the view held in
 * viewRef. Alarm outputs are gathered from three parallel queries. The thread started in each of
 * their callbacks fills part of a shared AllAlarmOutInfo, then meets a waiting thread at a
 * four-party CyclicBarrier; that waiting thread shows the combined info. A cloud upgrade-status
 * query sets a flag and releases a one-shot latch, and startUpgrade waits on that latch, so the
 * upgrade screen opens only once the version result is known.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.upgrade.QueryDeviceStatusTask;
import com.cloud.buss.upgrade.UpGradeModule;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSettingsContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ModelCallback;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ShareListModelImpl;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.cctv.alarmout.AlarmOutManager;
import com.mm.buss.cctv.alarmout.AlarmboxAlarmOutInfo;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;
import com.mm.buss.cctv.harddisk.HardDiskManager;
import com.mm.buss.cctv.wireless.CapabilityCheckTask;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.devicecontrol.GetAlarmSoundTask;
import com.mm.buss.devicecontrol.GetArmScheduleTask;
import com.mm.buss.devicecontrol.SetAlarmSoundTask;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.entity.AlarmHornInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;

import rx.Observable;

public class DeviceDetailPresenter<T extends DeviceSettingsContract.View> extends BasePresenter<T> implements DeviceSettingsContract.Presenter, ModelCallback<List<SharedAccountEntity>>, GetArmScheduleTask.ArmScheduleListener, GetAlarmSoundTask.AlarmSoundListener, SetAlarmSoundTask.AlarmSoundSetListener, QueryDeviceStatusTask.QueryDeviceStatueListener, AlarmOutManager.AlarmOutListener, HardDiskManager.Listener, CapabilityCheckTask.CapabilityListener  {
    /**
     * Device being configured. handleIntent, handleBundle or reloadDevice replace it, and every
     * query method reads it, so one of those handlers must run first.
     */
    private Device device;
    /**
     * Share-list loader created by requestCloudInfo; kept so release can detach its callback and
     * cancel it.
     */
    private ShareListModelImpl deviceStatusModel;
    private boolean isFromPlayPage = false;
    /**
     * These three are set together by onQueryDeviceStatueResult and copied into the upgrade Intent
     * by startUpgrade; a null deviceVersion means no upgrade is offered.
     */
    private String upgradeStatus;
    private String upgradePercent;
    private DeviceVersion deviceVersion;
    /**
     * Count of one and never recreated: after the first status result counts it down, every later
     * await returns at once.
     */
    CountDownLatch upgradeLatch = new CountDownLatch(1);
    /**
     * The four parties are the trigger-mode thread (or the alarm-control thread that replaces it),
     * the alarm-box thread, the horn thread and the waiter started in loadAlarmOut; the barrier
     * trips only when all four have called await.
     */
    private CyclicBarrier alarmBarrier = new CyclicBarrier(4);
    /**
     * Written by the callback threads before they await; the barrier makes those writes visible to
     * the waiter once it trips.
     */
    private AllAlarmOutInfo alarmOutInfo = new AllAlarmOutInfo();
    /**
     * True while an upgrade-status query is running; decides whether startUpgrade has to wait on
     * upgradeLatch.
     */
    private boolean isUpgradeQuerying = false;

    public DeviceDetailPresenter(T view) {
        super(view);
    }
    @Override
    public Device getDevice(){return device;}

    @Override
    public void setAlarmSound(int channel) {
        this.viewRef.get().showProgress(R.string.common_msg_wait, false);
        new SetAlarmSoundTask(this.device, this, channel).execute();
    }

    @Override
    public void onResult(int retCode, int channel) {
        this.viewRef.get().hideProgress();
        this.viewRef.get().showAlarmState(retCode,channel);
    }

    /**
     * Completes loadArmSchedule by closing the wait dialog it opened.
     */
    @Override
    public void onResult(int retCode, NET_CFG_ARMSCHEDULE_INFO armScheduleInfo) {
        this.viewRef.get().hideProgress();
        this.viewRef.get().showArmSchedule(retCode,armScheduleInfo);
    }

    /**
     * Receives the HardDiskManager query started by loadDiskState; the view gets the raw return
     * code and state.
     */
    @Override
    public void onHardDiskState(int retCode, SDK_HARDDISK_STATE sdkHarddiskState) {
        this.viewRef.get().showHardDiskState(retCode,sdkHarddiskState);
    }

    /**
     * Alarm-box share of loadAlarmOut. The work runs on a new thread so the thread delivering the
     * callback is not held while the barrier waits.
     */
    @Override
    public void onExAlarmOutputQueried(final int result, final ArrayList<AlarmboxAlarmOutInfo> results) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The alarm-box mode is flagged only for a zero result with a non-empty list, but
                // the raw result is stored in every case.
                if(result == 0 && results != null && results.size() > 0) {
                    alarmOutInfo.setHasAlarmboxMode(true);
                    alarmOutInfo.setExAlarmOutputStates(results);
                }
                alarmOutInfo.setAlarmboxModeResult(result);

                //拿到结果，等待所有线程完毕，开始更新UI
                try {
                    LogHelper.d("blue","onGetAlarmboxAlarmOutResult await",null);
                    alarmBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Result of the CapabilityCheckTask started in requestDeviceInfo; skipped if the view is
     * already gone.
     */
    @Override
    public void onResult(int retCode, boolean wireless, boolean coaxial) {
        if (viewRef.get() != null) {
            viewRef.get().showAlarmSwitch(retCode, wireless, coaxial);
        }
    }

    @Override
    public boolean shouldHideStartPreview() {return isFromPlayPage;}

    @Override
    public void reloadDevice() {
        // Ids at or above 1000000 are looked up again by serial, held in the ip field, in the
        // current user's DeviceDao, and the old device is kept if nothing is found. Other ids are
        // read by id from DeviceDbManager, and whatever that returns is assigned.
        if (device.getId() >= 1000000) {
            DeviceDao newDeviceDao = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3));
            DeviceEntity entity = newDeviceDao.getDeviceBySN(device.getIp());
            if (entity != null) {
                device = entity.toDevice();
            }
        } else {
            device = DeviceDbManager.getInstance().getDeviceById3(device.getId());
        }
    }

    @Override
    public void requestCloudInfo() {
        // Shared devices just show the switch as on. For other devices with id at or above 1000000
        // and a cloud type other than 7, the share list is loaded and arrives at onSuccess.
        if (device.getCloudDevice() != null && device.getCloudDevice().getIsShared() == 1) {
            viewRef.get().showSwitchState(true);
        } else if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() != 7){
            deviceStatusModel = new ShareListModelImpl(device.getIp(), viewRef.get().getContext2());
            deviceStatusModel.setCallback(this);
            deviceStatusModel.load();
        }
    }

    @Override
    public void requestExtraInfo() {
        // The status query runs only for ids at or above 1000000 whose cloud device has platform 2
        // or a capacity string containing CloudUpdate. The flag is set before the call, so
        // startUpgrade waits on the latch if it is called while the query is still running.
        if (device.getId() >= 1000000) {
            String capacity = device.getCloudDevice().getCapacity();
            // 平台为2或能力集包含CloudUpdate时查询云升级状态
            if (device.getCloudDevice().getDevPlatform() == 2 || (capacity != null && capacity.contains("CloudUpdate"))) {
                LogHelper.d("blue","device go get upgrade state",null);
                isUpgradeQuerying = true;
                UpGradeModule.instance().queryDeviceStatue(device.getCloudDevice(), this);
            } else {
                LogHelper.d("blue","device not contains upgrade condition",null);
            }
        }
    }

    @Override
    public void loadAlarmOut() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // A fresh holder and a reset barrier keep values and a broken state from an earlier load
        // out of this one.
        alarmOutInfo = new AllAlarmOutInfo();
        alarmBarrier.reset();
        // The listener is registered before the three queries so their callbacks come back to this
        // presenter.
        AlarmOutManager.getInstance().setListener(DeviceDetailPresenter.this);
        // This query may be replaced by queryAlarmControl inside onTriggerModeQueried; either way
        // it fills one barrier slot.
        AlarmOutManager.getInstance().queryTriggerModes(device);
        AlarmOutManager.getInstance().queryExAlarmBoxes(device);
        AlarmOutManager.getInstance().queryAlarmHorns(device,viewRef.get().getContext2().getString(R.string.alarm_out_horn));
        // The waiter is the fourth barrier party and shows the combined info once all three query
        // threads have arrived.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.d("blue","getAllAlarmOutInfo await",null);
                    alarmBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                // Reached even when await was interrupted or the barrier broke, in which case
                // alarmOutInfo may be only partly filled.
                viewRef.get().showAlarmOutInfo(alarmOutInfo);
            }
        }).start();
    }

    @Override
    public void loadDiskState() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        HardDiskManager.getInstance().setListener(this);
        HardDiskManager.getInstance().queryHardDiskState(this.device);
    }

    @Override
    public void loadArmSchedule() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        new GetArmScheduleTask(this.device, this).execute();
    }

    @Override
    public void loadAlarmSound() {
        this.viewRef.get().showProgress(R.string.common_msg_wait, false);
        new GetAlarmSoundTask(this.device, this).execute();
    }

    @Override
    public void release() {
        // The callback is cleared before cancelling, so a share-list result delivered after this
        // point does not reach the presenter.
        if (deviceStatusModel != null) {
            deviceStatusModel.clearCallback();
            deviceStatusModel.cancel();
        }
    }

    @Override
    public void requestDeviceInfo() {
        if (device != null) {
            // Cloud devices store their password encrypted. It is decrypted with the account token
            // and written back into the device before CapabilityCheckTask uses it.
            if (device.isFromCloud()) {
                String decrypt = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getToken(), device.getPassWord());
                device.setPassWord(decrypt);
            }
            new CapabilityCheckTask(device, this).execute();
        }
    }

    @Override
    public void onQueryDeviceStatueResult(int result, String upgradeStatus, String upgradePrecent, DeviceVersion deviceVersion) {
        LogHelper.d("blue","get cloud upgrade state result = "+result,null);
        isUpgradeQuerying = false;
        // The latch is released after the result fields are assigned, so a waiter in handleIntent
        // reads the values of this result.
        this.upgradeStatus = upgradeStatus;
        this.upgradePercent = upgradePrecent;
        this.deviceVersion = deviceVersion;
        upgradeLatch.countDown();
        if (deviceVersion != null) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showVersionInfo(upgradeStatus, upgradePrecent, deviceVersion);
            }
        } else {
            LogHelper.d("blue","cloud upgrade state get failed",null);
        }
    }

    @Override
    public void onSuccess(List<SharedAccountEntity> data) {
        this.viewRef.get().showSharedAccounts(data);
    }

    /**
     * Share-list failures are dropped; the view gets no update.
     */
    @Override
    public void onError(String msg) {

    }

    @Override
    public void setProtectSwitch(final boolean state) {
        // Runs on an IO thread because it logs in and does blocking config calls.
        new RxTaskManager().subscribeOnIo(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                LoginHandle handle = LoginModule.getInstance().login(device);
                // A zero handle means the login failed, and -1 is reported.
                if (handle.handle == 0) {
                    viewRef.get().showError(-1);
                    return;
                }
                NET_CFG_DISABLE_LINKAGE netCfgDisableLinkage = new NET_CFG_DISABLE_LINKAGE();
                // Reading the config first fills the struct with the device's current values, so
                // only bEnable changes when it is written back. showError(0) reports success; -1
                // reports any failed step.
                if (INetSDK.GetConfig(handle.handle, 9300, -1, netCfgDisableLinkage, 5000, null)) {
                    netCfgDisableLinkage.bEnable = state;
                    if (INetSDK.SetConfig(handle.handle, 9300, -1, netCfgDisableLinkage, 5000, null, null)){
                        viewRef.get().showError(0);
                    }else {
                        viewRef.get().showError(-1);
                    }
                }else {
                    viewRef.get().showError(-1);
                }
            }
        });
    }

    @Override
    public void onResult(int retCode) {
        this.viewRef.get().hideProgress();
        // showChannel reports a failed set (non-zero code) to the user.
        this.viewRef.get().showChannel(retCode);
    }

    @Override
    public void handleIntent(Intent intent){
        super.handleIntent(intent);
        if (intent!=null){
           device = (Device)intent.getSerializableExtra("device");
           isFromPlayPage = intent.getBooleanExtra("is_from_play_page",false);
        }
    }

    @Override
    public void startUpgrade(final Intent intent, final Context context) {
        if(isUpgradeQuerying) {
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        upgradeLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    viewRef.get().hideProgress();

                    // Opens the screen only when softBuild orders before upgradeBuild; with a null
                    // deviceVersion nothing happens and no message is shown.
                    if (deviceVersion != null && deviceVersion.getSoftBuild().compareTo(deviceVersion.getUpgradeBuild()) < 0) {
                        intent.putExtra("devSN", device.getCloudDevice().getSN());
                        intent.putExtra("upgradeStatus", upgradeStatus);
                        intent.putExtra("upgradePercent", upgradePercent);
                        intent.putExtra("deviecVersion", deviceVersion);
                        context.startActivity(intent);
                    }
                }
            }).start();
        } else {
            if (deviceVersion != null && deviceVersion.getSoftBuild().compareTo(deviceVersion.getUpgradeBuild()) < 0) {
                intent.putExtra("devSN", device.getCloudDevice().getSN());
                intent.putExtra("upgradeStatus", upgradeStatus);
                intent.putExtra("upgradePercent", upgradePercent);
                intent.putExtra("deviecVersion", deviceVersion);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle!=null){
            device = (Device)bundle.getSerializable("device");
        }
    }

    /**
     * Set results from AlarmOutManager are not used by this screen.
     */
    @Override
    public void onAlarmControlSet(int result, ALARM_CONTROL[] allAlarmControl) {

    }

    @Override
    public void onTriggerModeSet(int result, TRIGGER_MODE_CONTROL[] allAlarmControl) {

    }

    @Override
    public void onAlarmControlQueried(final int result, final ALARM_CONTROL[] allAlarmControl) {
        if (ProviderLocator.getDMSSCompatibleProvider().isEnabled()) {
            viewRef.get().showAlarmControls(result, allAlarmControl);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This query is the fallback started by onTriggerModeQueried, so its thread
                    // takes the barrier slot the trigger-mode thread would otherwise take.
                    if(result == 0 && allAlarmControl != null && allAlarmControl.length > 0) {
                        alarmOutInfo.setHasSwithMode(true);
                        alarmOutInfo.setAlarmCtrol(allAlarmControl);
                    }
                    alarmOutInfo.setSwithModeResult(result);
                    try {
                        LogHelper.d("blue","onQueryStates await",null);
                        alarmBarrier.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (BrokenBarrierException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onTriggerModeQueried(final int result, final TRIGGER_MODE_CONTROL[] allAlarmControl) {
        // For this return code the trigger modes are dropped and the alarm-control query is
        // started instead; its callback reaches the barrier in place of this one.
        if(result == -2147483569){
            AlarmOutManager.getInstance().queryAlarmControl(this.device);
        }else {
            if (ProviderLocator.getDMSSCompatibleProvider().isEnabled()) {
                viewRef.get().showTriggerModes(result, allAlarmControl);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // As with the other parts, the three-mode flag needs a zero result and a
                        // non-empty array, while the result code is stored regardless.
                        if(result == 0) {
                            if (allAlarmControl!=null&& allAlarmControl.length >0){
                                alarmOutInfo.setHasThreeMode(true);
                                alarmOutInfo.setAlarmTriggerMode(allAlarmControl);
                            }
                        }
                        alarmOutInfo.setThreeModeResult(result);
                        try {
                            LogHelper.d("blue","onQueryAlarmTriggerMode await",null);
                            alarmBarrier.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onAlarmHornQueried(final int result, final ArrayList<AlarmHornInfo> alarmHornOutStates) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result == 0 && alarmHornOutStates != null && alarmHornOutStates.size() > 0) {
                    alarmOutInfo.setHasAlarmLightMode(true);
                    alarmOutInfo.setAlarmLightOutStates(alarmHornOutStates);
                }
                alarmOutInfo.setAlarmLightModeResult(result);
                try {
                    LogHelper.d("blue","onQueryLightAlarmOutResult await",null);
                    alarmBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



}
