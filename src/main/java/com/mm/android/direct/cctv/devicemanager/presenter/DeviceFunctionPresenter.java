/*
 * Presenter for a device's alarm settings screen: it keeps the Device taken from the intent or
 * bundle, starts SDK, storage and cloud queries for it, and passes each result back to the view,
 * usually hiding the wait dialog the request showed. Alarm output info is gathered in saveSettings
 * from three asynchronous queries; each callback fills the shared AllAlarmOutInfo and meets a
 * four-party barrier with a waiting thread, which reports the combined info once all have arrived.
 * Cloud upgrade state comes from the query in loadTrigger, and startCloudUpgrade uses the stored
 * version, waiting on a latch while that query is pending. handleIntent or handleBundle must run
 * first, since most methods read device without a null check.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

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
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.AlarmSettingContract;
import com.mm.android.direct.cctv.devicemanager.model.DataListener;
import com.mm.android.direct.cctv.devicemanager.model.SharedAccountModel;
import com.mm.android.direct.cctv.push.CompletionFlag;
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

public class DeviceFunctionPresenter<T extends AlarmSettingContract.AlarmSettingView> extends BasePresenter<T>
        implements QueryDeviceStatusTask.QueryDeviceStatueListener, AlarmSettingContract.AlarmSettingPresenter,DataListener<List<SharedAccountEntity>>
        , GetArmScheduleTask.ArmScheduleListener,GetAlarmSoundTask.AlarmSoundListener, SetAlarmSoundTask.AlarmSoundSetListener
        , AlarmOutManager.AlarmOutListener, HardDiskManager.Listener, CapabilityCheckTask.CapabilityListener {

    /**
     * Set by handleIntent or handleBundle, replaced by loadAlarm with the stored copy, and its
     * password overwritten in place by releaseSettings for cloud devices.
     */
    private Device device;
    private CompletionFlag completionFlag = new CompletionFlag(false);
    /**
     * Counted down once, by the first upgrade-status result. A second query in the same instance
     * does not make startCloudUpgrade(Intent, Context) wait again.
     */
    CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Four parties: the waiter thread from saveSettings plus one thread each from the trigger-mode
     * (or fallback alarm-control), external alarm-box and alarm-horn callbacks; only when all four
     * arrive does the waiter report.
     */
    private CyclicBarrier barrier = new CyclicBarrier(4);
    private SharedAccountModel sharedAccountModel;

    /**
     * Written by onQueryDeviceStatueResult and read by startCloudUpgrade, possibly on another
     * thread after the latch opens.
     */
    private DeviceVersion deviceVersion;
    private String upgradeStatus;
    private String upgradePercent;

    /**
     * Replaced with a new instance on each saveSettings, so results from one round are not mixed
     * into the next.
     */
    private AllAlarmOutInfo alarmOutInfo = new AllAlarmOutInfo();

    /**
     * True from the moment loadTrigger starts the upgrade query until its result arrives;
     * startCloudUpgrade waits on the latch only while this is set.
     */
    private boolean upgrading = false;

    public DeviceFunctionPresenter(T view) {

        super(view);
    }

    @Override
    public Device getDevice() {

        return device;
    }

    @Override
    public void setAlarmOut(int mask) {
        // The dialog shown here is hidden by the result callback, not by this method.
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        new SetAlarmSoundTask(device, this, mask).execute();
    }


    @Override
    public void onResult(int result, int alarmOutMask) {
        viewRef.get().hideProgress();
        viewRef.get().onAlarmStatus(result, alarmOutMask);
    }

    @Override
    public void onResult(int result, NET_CFG_ARMSCHEDULE_INFO armSchedule) {
        viewRef.get().hideProgress();
        viewRef.get().onArmSchedule(result, armSchedule);
    }

    @Override
    public void onHardDiskState(int id, SDK_HARDDISK_STATE hardDiskState) {
        viewRef.get().onHddState(id, hardDiskState);
    }

    @Override
    public void onExAlarmOutputQueried(final int result, final ArrayList<AlarmboxAlarmOutInfo> exAlartOutputs) {
        // The callback runs on a fresh thread because barrier.await blocks until all four parties
        // arrive, and the caller's thread must not be held that long.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The mode flag is set only for a successful, non-empty answer; the result code
                // below is stored in every case, so the view can tell a failed query from a device
                // without alarm boxes.
                if(result == 0 && exAlartOutputs != null && exAlartOutputs.size() > 0){
                    alarmOutInfo.setHasAlarmboxMode(true);
                    alarmOutInfo.setExAlarmOutputStates(exAlartOutputs);
                }
                alarmOutInfo.setAlarmboxModeResult(result);

                try {
                    LogHelper.d("blue","onGetAlarmboxAlarmOutResult await",null);
                    barrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void onResult(int id, boolean issave, boolean istrigger) {
        if(viewRef.get() != null){
            viewRef.get().onAlarmToggle(id, issave, istrigger);
        }
    }

    @Override
    public void onAlarmControlQueried(final int result, final ALARM_CONTROL[] alarmControls) {
        // In compatibility mode the controls go straight to the view and this callback does not
        // join the barrier.
        if(ProviderLocator.getCompatibilityProvider().isCompatibleMode()){
            viewRef.get().onAlarmControls(result,alarmControls);
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(result == 0 && alarmControls != null && alarmControls.length > 0){
                        alarmOutInfo.setHasSwithMode(true);
                        alarmOutInfo.setAlarmCtrol(alarmControls);

                    }
                    alarmOutInfo.setSwithModeResult(result);

                    try {
                        LogHelper.d("blue","onQueryStates await",null);
                        barrier.await();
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
    public void onTriggerModeQueried(final int result, final TRIGGER_MODE_CONTROL[] triggerModeControls) {
        if(result == -2147483569){// fall back to querying the alarm controls
            // The alarm-control answer then arrives in onAlarmControlQueried, which takes this
            // callback's place at the barrier.
            AlarmOutManager.getInstance().queryAlarmControl(device);
        }else if(ProviderLocator.getCompatibilityProvider().isCompatibleMode()){
            viewRef.get().onTriggerModes(result,triggerModeControls);
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {

                if(result == 0 && triggerModeControls != null && triggerModeControls.length > 0){
                    alarmOutInfo.setHasThreeMode(true);
                    alarmOutInfo.setAlarmTriggerMode(triggerModeControls);
                }
                alarmOutInfo.setThreeModeResult(result);

                    try {
                        LogHelper.d("blue","onQueryAlarmTriggerMode await",null);
                        barrier.await();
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
    public void handleIntent(Intent intent){
        super.handleIntent(intent);
        if(null != intent){
            // A null intent leaves any device set earlier untouched.
            device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public void startCloudUpgrade(final Intent intent, final Context context) {

        // An upgrade query is still pending, so a background thread waits for its result before
        // deciding whether to open the upgrade screen.
        if(upgrading){
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After an interrupt the thread goes on with whatever version is stored,
                        // possibly null, in which case nothing is started.
                        initLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    viewRef.get().hideProgress();
                    // Builds are compared as strings, character by character: a soft build "2.1"
                    // against an upgrade build "2.3" gives a negative value, so the screen opens;
                    // equal or newer builds open nothing.
                    if (deviceVersion != null && deviceVersion.getSoftBuild().compareTo(deviceVersion.getUpgradeBuild()) < 0) {

                        intent.putExtra("devSN", device.getCloudDevice().getSN());
                        intent.putExtra("upgradeStatus", upgradeStatus);
                        intent.putExtra("upgradePercent", upgradePercent);
                        // The receiving screen must read this key exactly as spelled here.
                        intent.putExtra("deviecVersion", deviceVersion);


                        context.startActivity(intent);
                    }
                }
            }).start();
        }else{
            // Without a pending query this relies on a version stored earlier; if loadTrigger
            // never queried, deviceVersion is null and nothing happens.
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
    public void handleBundle(Bundle bundle){
        super.handleBundle(bundle);
        if(null != bundle){
            // Same as handleIntent, for state restored from a Bundle.
            device = (Device) bundle.getSerializable("device");
        }
    }


    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onSuccess(List<SharedAccountEntity> sharedAccountEntities) {

        // Result of the SharedAccountModel load started in loadHdd.
        viewRef.get().onSharedAccounts(sharedAccountEntities);
    }

    @Override
    public void setEnabled(final boolean isEnabled) {

        RxTaskManager taskManager = new RxTaskManager();
        // The login and config calls run inside the subscription given to subscribeOnIo, and the
        // view is called from there.
        taskManager.subscribeOnIo(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                // A zero handle means the login failed. Failure is reported and the config calls
                // below are skipped.
                LoginHandle loginHandle = LoginModule.getInstance().login(device);
                if (loginHandle.handle == 0) {
                    viewRef.get().onDeleteResult(-1);
                    return;
                }

                NET_CFG_DISABLE_LINKAGE config = new NET_CFG_DISABLE_LINKAGE();
                // The config is read first and only bEnable is changed, so the other fields are
                // written back with the values the device returned.
                if (INetSDK.GetConfig(loginHandle.handle, 9300, -1, config, 5000, null)) {
                    config.bEnable = isEnabled;
                    if (INetSDK.SetConfig(loginHandle.handle, 9300, -1, config, 5000, null, null)) {
                        // Outcome is reported as 0 for success and -1 for a failed login, read or
                        // write.
                        viewRef.get().onDeleteResult(0);
                    } else {
                        viewRef.get().onDeleteResult(-1);
                    }
                } else {
                    viewRef.get().onDeleteResult(-1);
                }

            }
        });

    }

    @Override
    public void loadAlarm() {

        // cloud devices use ids from 1000000 up
        if (device.getId() >= 1000000) {

            // The device's ip value is used as the serial for the lookup; when no record matches,
            // the current device is kept.
            DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(device.getIp());
            if (deviceEntity != null) {
                device = deviceEntity.toDevice();
            }
        } else {
            // Local devices are re-read by id from the local device store.
            device = DeviceDbManager.getInstance().getDeviceById(device.getId());
        }
    }

    @Override
    public void onResult(int result) {

        // Hides the progress shown before the request and forwards the result code.
        viewRef.get().hideProgress();
        viewRef.get().onAlarmEnabled(result);
    }

    @Override
    public void onAlarmHornQueried(final int result, final ArrayList<AlarmHornInfo> states) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same rule as the alarm-box callback: the horn list counts only for result 0 with
                // at least one entry.
                if(result == 0 && states != null && states.size() > 0){
                    alarmOutInfo.setHasAlarmLightMode(true);
                    alarmOutInfo.setAlarmLightOutStates(states);
                }
                alarmOutInfo.setAlarmLightModeResult(result);

                try {
                    LogHelper.d("blue","onQueryLightAlarmOutResult await",null);
                    barrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onAlarmControlSet(int result, ALARM_CONTROL[] alarmControls) {

    }

    @Override
    public void onTriggerModeSet(int result, TRIGGER_MODE_CONTROL[] triggerModeControls) {

    }

    @Override
    public void loadHdd() {
        // Shared cloud devices skip the shared-account load, and the view is told true at once.
        if (device.getCloudDevice() != null && device.getCloudDevice().getIsShared() == 1) {
            viewRef.get().onSaveResult(true);
        } else {
            // Only cloud devices whose type is not 7 load shared accounts; other devices get no
            // callback at all.
            if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() != 7) {

                // The model calls back into onSuccess or onFailure; refreshSettings detaches and
                // releases it.
                sharedAccountModel = new SharedAccountModel(device.getIp(), viewRef.get().getContext2());
                sharedAccountModel.setListener(this);
                sharedAccountModel.load();
            }
        }
    }

    @Override
    public void loadTrigger() {
        //to get the current deviceversion
        if (device.getId() >= 1000000) {
            String capacity = device.getCloudDevice().getCapacity();

            // The upgrade state is queried only for platform 2 or when the capacity string
            // contains "CloudUpdate"; other devices leave upgrading false.
            if (2 == device.getCloudDevice().getDevPlatform() || (capacity != null && capacity.contains("CloudUpdate"))) {
                LogHelper.d("blue", "device go get upgrade state", null);
                upgrading = true;
                UpGradeModule.instance().queryDeviceStatue(device.getCloudDevice(), this);

            } else {
                LogHelper.d("blue", "device not contains upgrade condition", null);
            }
        }
    }

    @Override
    public void saveSettings() {

        viewRef.get().showProgress(R.string.common_msg_wait, false);

        // Resetting breaks any parties still waiting from an earlier round, which makes that
        // round's waiter return without reporting.
        alarmOutInfo = new AllAlarmOutInfo();
        barrier.reset();
        AlarmOutManager.getInstance().setListener(this);
        AlarmOutManager.getInstance().queryTriggerModes(device);
        AlarmOutManager.getInstance().queryExAlarmBoxes(device);
        AlarmOutManager.getInstance().queryAlarmHorns(device, viewRef.get().getContext2().getString(R.string.alarm_out_horn));
        // The waiter keeps this round's instance, so a later saveSettings that replaces the field
        // does not change what this waiter reports.
        final AllAlarmOutInfo info = alarmOutInfo;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.d("blue","getAllAlarmOutInfo await",null);
                    // This thread is the fourth party; the three callback threads supply the rest.
                    barrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                    return;
                }
                // Runs only after a complete round; an interrupted or broken wait returns above
                // without calling the view.
                viewRef.get().onAlarmOutInfo(info);
            }
        }).start();
    }

    @Override
    public void loadAlarmOut() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // Disk states arrive one by one through onHardDiskState, each with its id.
        HardDiskManager.getInstance().setListener(this);
        HardDiskManager.getInstance().queryHardDiskState(device);
    }

    @Override
    public void loadVersion() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // The schedule comes back through the onResult overload that takes
        // NET_CFG_ARMSCHEDULE_INFO.
        new GetArmScheduleTask(device, this).execute();
    }

    @Override
    public void loadSharedAccounts() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // The alarm sound task calls back into one of the onResult overloads, which hides this
        // progress dialog.
        new GetAlarmSoundTask(device, DeviceFunctionPresenter.this).execute();
    }

    @Override
    public void refreshSettings() {

        // Without a loaded model there is nothing to release.
        if (sharedAccountModel != null) {
            sharedAccountModel.clearListener();
            sharedAccountModel.release();
        }
    }

    @Override
    public void releaseSettings() {
        if (device != null) {
            // cloud devices keep the password encrypted; decrypt it before use
            if(device.isFromCloud()) {
                // The stored password is replaced with the decrypted one on the device object
                // itself, so later users of this Device see the plain value.
                String userPassword = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getAesKey(), device.getPassWord());
                device.setPassWord(userPassword);
            }
            // Runs only when a device is set; its result arrives through one of the capability
            // listener callbacks.
            new CapabilityCheckTask(device, this).execute();
        }

    }


    @Override
    public void onQueryDeviceStatueResult(int id, String status, String percent, DeviceVersion deviceVersion) {

        LogHelper.d("blue", "get cloud upgrade state result = " + id, null);
        {
            // The latch is released after the fields below are assigned, so a woken waiter reads
            // the new deviceVersion.
            upgradeStatus = status;
            upgradePercent = percent;
            this.deviceVersion = deviceVersion;
            upgrading = false;
            initLatch.countDown();

            // The fields above and the latch are updated even when the query failed; the view is
            // told only when a version came back.
            if (deviceVersion != null) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().onVersionInfo(status, percent, deviceVersion);
                }
            } else {
                LogHelper.d("blue", "cloud upgrade state get failed", null);
            }
        }
    }



}
