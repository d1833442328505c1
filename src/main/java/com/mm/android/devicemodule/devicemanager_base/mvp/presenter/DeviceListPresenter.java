/*
 * Drives the device list screen. Devices are loaded through DeviceManageModel, with
 * PresenterHandler messages passed on to the view; a manual cloud refresh runs DeviceListTask,
 * whose status code is handled by setAlarm. The presenter also filters the list by name and
 * removes devices. Shared cloud devices are unshared, other cloud devices are unbound and their
 * push config is dropped, and local devices go through the model; each successful path ends in
 * notifyDeviceDeleted.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceInfoContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceManageModel;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.mobilepush.MobilePushManager;
import com.mm.params.StatusInfo;
import com.lorvirio.db.Device;
import com.lorvirio.db.PushDao;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter<T extends DeviceInfoContract.View, M extends DeviceListModel> extends BasePresenter<T>
        implements DeviceListTask.DeviceListCallBack, UnShareConfigTask.OnShareConfigResultListener, DeviceInfoContract.Presenter {
    /**
     * Set by setEnabled and returned by isOnline.
     */
    private boolean isMultiSelect = false;
    private M deviceModel;
    private List<Device> deviceList = new ArrayList<>();
    /**
     * The device last passed to setDevice. onShareConfigResult and notifyDeviceDeleted read it.
     */
    private Device device;

    public DeviceListPresenter(T view) {
        super(view);
        // The cast is unchecked, and the model is always a DeviceManageModel whatever type M is.
        this.deviceModel = (M) new DeviceManageModel();
    }

    private void loadDevices(boolean isShowStatus) {
        this.viewRef.get().showAlarmState(true);
        // The handler hides the loading state when any message arrives. The cached list is cleared
        // first, and it is refilled and shown only for message 1; any other message leaves the
        // view as it was.
        PresenterHandler mHandler = new PresenterHandler(viewRef) {
            @Override
            protected void onMessage(Message message) {
                DeviceListPresenter.this.viewRef.get().showAlarmState(false);
                deviceList.clear();
                if (message.what == 1) {
                    List<Device> deviceList = (List<Device>) message.obj;
                    DeviceListPresenter.this.deviceList.addAll(deviceList);
                    DeviceListPresenter.this.viewRef.get().showDeviceList(DeviceListPresenter.this.deviceList, false);
                    DeviceListPresenter.this.viewRef.get().canShowProgress();
                    // Online state is shown only when the caller asked for it, as deviceListResult
                    // always does.
                    if (isShowStatus) {
                        DeviceListPresenter.this.viewRef.get().showOnlineState(true);
                    }
                }
            }
        };

        deviceModel.loadDevices(DeviceConstantHelper.DeviceType.all, false, false, "", mHandler);
    }

    /**
     * 通知设备被删除
     */
    private void notifyDeviceDeleted() {
        // Posts the deletion event first, then shows the details of the stored device.
        AppUtils.postEvent(ActionEvent.deviceDeleted);
        viewRef.get().showDeviceDetail(device);
    }

    @Override
    public void loadDevice(){
        String username = ProviderLocator.getAccountCustomProvider().getUsername(3);
        String token = ProviderLocator.getAccountProvider().getToken();
        // The result comes back through deviceListResult as a status code.
        DeviceListTask deviceListTask = new DeviceListTask(ProviderLocator.getAppProvider().getContext(), username, token, this);
        deviceListTask.setIsManualRefresh(true);
        deviceListTask.execute("");
    }

    @Override
    public void setAlarm(int statusCode, boolean isShowStatus){
        // Fast repeated clicks are dropped, and an inactive view is left untouched. Code 20000
        // reloads the list. Any other code shows a refresh-failure toast, except 40004 and 40005,
        // which fail without a toast.
        if(!ClickUtils.isFastClick()){
            this.viewRef.get().showPermission(false);
            if (this.viewRef.get().isActive()){
                if(statusCode == 20000){
                    viewRef.get().showLoading();
                    loadDevices(isShowStatus);
                }else {
                    if (statusCode != 40004 && statusCode != 40005) {
                        viewRef.get().showToastRes(R.string.cloud_device_list_refresh_fail_toast, 0);
                    }
                    if (isShowStatus) {
                        viewRef.get().showOnlineState(false);
                    }
                }
            }
        }
    }

    @Override
    public void handleArguments(Bundle bundle, int deviceId) {
        {
            // The caller's bundle is changed in place, so the two play flags stay in it after
            // startPlay.
            Bundle bundleDmssFusion = bundle;
            bundleDmssFusion.putBoolean("play_show_settings", false);
            bundleDmssFusion.putBoolean("play_show_none", true);
            ProviderLocator.getDMSSPlayCompatibleProvider().startPlay(bundleDmssFusion, deviceId);
        }
    }

    @Override
    public void setDeviceType(DeviceConstantHelper.DeviceType deviceType){
        this.viewRef.get().showAlarmState(true);
        // Same loading flow as loadDevices but filtered by type, and it does not touch progress or
        // online state.
        PresenterHandler mHandler = new PresenterHandler(viewRef) {
            @Override
            protected void onMessage(Message message) {
                DeviceListPresenter.this.viewRef.get().showAlarmState(false);
                deviceList.clear();
                if (message.what == 1) {
                    List<Device> deviceList = (List<Device>) message.obj;
                    DeviceListPresenter.this.deviceList.addAll(deviceList);
                    DeviceListPresenter.this.viewRef.get().showDeviceList(DeviceListPresenter.this.deviceList, false);
                }
            }
        };

        deviceModel.loadDevices(deviceType, false, false, "", mHandler);
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
        // Cloud devices are those with an id of 1000000 or more. A shared one is unshared, and
        // every other device is simply shown.
        if(device.getId() >= 1000000){
            boolean isShared = device.getCloudDevice().getIsShared() == 1;
            if (isShared) {
                unshareDevice(device);
            }  else {
                viewRef.get().showDevice(device);
            }
        }else{
            viewRef.get().showDevice(device);
        }
    }

    @Override
    public void setDeviceName(String deviceName) {
        deviceList.clear();
        // A null name, or one that trims to empty such as "  ", shows an empty list. Otherwise the
        // model is searched synchronously by name.
        if(deviceName == null || "".equals(deviceName.trim())){
            viewRef.get().showDeviceList(deviceList, true);
        }else {
            List<Device> deviceList = deviceModel.getDevices(DeviceConstantHelper.DeviceType.all, false, true, deviceName);
            this.deviceList.addAll(deviceList);
            viewRef.get().showDeviceList(this.deviceList, true);
        }
    }

    @Override
    public void setEnabled(boolean isEnabled){
        this.isMultiSelect = isEnabled;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void updateDevice(final Device device){
        // A cloud device is unbound by serial, and result 20000 counts as success. Local cleanup
        // runs only while an account token is present, but progress is hidden and the deletion
        // reported in both cases.
        if(device.getId() >= 1000000){
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            UnBindDeviceTask unBindDeviceTask = new UnBindDeviceTask(device.getCloudDevice().getSN(), new UnBindDeviceTask.OnUnBindDeviceResultListener() {
                @Override
                public void onUnBindDeviceResult(int result) {
                    if(result != 20000){
                        viewRef.get().hideProgress();
                        viewRef.get().showToastRes(R.string.cloud_delete_device_error, 0);
                    }else {
                        if(!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())){
                            deviceModel.setSelectedIndex(device.getCloudDevice().getId());
                            deviceModel.findDevice(device.getCloudDevice().getSN());
                            ProviderLocator.getDMSSLocalDataProvider().setDeviceState(device.getId(),0);
                            // 刪除設備時 同時刪除该设备的推送配置
                            if (PushDao.getInstance().existsByDeviceId(device.getId())) {
                                PushDao.getInstance().deleteByDeviceId(device.getId());
                                new Thread() {
                                    @Override
                                    public void run() {
                                        final String deviceToken = ProviderLocator.getDMSSMainProvider().getDeviceToken();

                                        LoginHandle loginHandle = LoginModule.getInstance().login(device);
                                        StatusInfo info = new StatusInfo();
                                        info.message = deviceToken;
                                        MobilePushManager.getInstance().deleteMobilePushConfig(loginHandle.handle, info);
                                        LoginModule.getInstance().deleteDeviceById(device.getId());
                                    }
                                }.start();
                            }
                        }
                        viewRef.get().hideProgress();
                        notifyDeviceDeleted();
                    }
                }
            });
            unBindDeviceTask.execute("");
        }else {
            // For a local device, message 1 means removed and message 2 means failed. Progress is
            // hidden for every message.
            PresenterHandler mHandler = new PresenterHandler(viewRef) {
                @Override
                protected void onMessage(Message message) {
                    DeviceListPresenter.this.viewRef.get().hideProgress();
                    if (message.what == 1) {
                        notifyDeviceDeleted();
                    } else if (message.what == 2) {
                        DeviceListPresenter.this.viewRef.get().showToastRes(R.string.play_module_delete_failed, 0);
                    }
                }
            };
            deviceModel.refreshDevice(device, mHandler);
        }
    }

    @Override
    public boolean isOnline(){
        // Returns the flag stored by setEnabled.
        return this.isMultiSelect;
    }

    @Override
    public int getStatus(){
        // Returns the model's device count.
        return deviceModel.getDeviceCount();
    }

    @Override
    public void deviceListResult(int result) {
        // The task's status code is handled as a refresh, and online state is always shown.
        setAlarm(result,true);
    }

    protected void unshareDevice(Device device) {
        this.viewRef.get().showProgress(R.string.common_msg_wait, false);
        // The task takes a list, so the single cloud entity is wrapped in one.
        List<DeviceEntity> deviceEntityList = new ArrayList<>();
        deviceEntityList.add(device.getCloudDevice());
        new UnShareConfigTask(ProviderLocator.getAccountCustomProvider().getUsername(3), deviceEntityList, this).execute();
    }

    @Override
    public void onShareConfigResult(int result) {
        this.viewRef.get().hideProgress();
        // Code 20000 counts as success; the stored device's cloud id is selected before the
        // deletion is reported.
        if (result == 20000) {
            this.deviceModel.setSelectedIndex(device.getCloudDevice().getId());
            notifyDeviceDeleted();
        } else {
            this.viewRef.get().showToastRes(R.string.play_module_delete_failed, 0);
        }
    }

    /**
     * Only registers the view's action receiver.
     */
    public void showEmpty(){
        viewRef.get().registerActionReceiver();
    }
}
