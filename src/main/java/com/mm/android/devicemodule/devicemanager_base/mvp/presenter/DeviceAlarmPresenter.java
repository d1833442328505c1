/*
 * Drives a device's linked-alarm switch and shows its ring name. The device comes from the
 * "device" extra of an Intent or Bundle. setEnabled, loadConfig and saveConfig each build a
 * HandlerOnSubscribe task whose doInBackground calls the SaaS provider with the device IP and a
 * 15000 argument. Each task posts code 1 with its result to its own PresenterHandler, and that
 * handler updates the view through viewRef. The three tasks share taskRunner, and their results
 * land in the handlers' separate view calls or in ringstoneConfig.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirio.db.Device;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneSettingContract;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceAlarmPresenter<T extends RingtoneSettingContract.View> extends BasePresenter<T> implements
		RingtoneSettingContract.Presenter {


    /**
     * Set by handleIntent or handleBundle; every background task calls device.getIp(), so one of
     * those must run first.
     */
    private Device device;
    /**
     * Holds the last RingstoneConfig delivered to ringstoneHandler; getConfig returns null until a
     * saveConfig fetch has delivered one.
     */
    private RingstoneConfig ringstoneConfig;

    /**
     * Handles loadConfig results: code 1 carries a boxed Boolean, unboxed by the cast, for
     * showEnabled; any other code calls onSaved.
     */
    private PresenterHandler alarmStateHandler = new PresenterHandler(viewRef) {
        @Override
        protected void onMessage(Message msg) {
            if(msg.what == 1){
                boolean enabled = (boolean)msg.obj;
                viewRef.get().showEnabled(enabled);
            }else {
                viewRef.get().onSaved();
            }
        }
    };

    private PresenterHandler alarmSetHandler = new PresenterHandler(viewRef) {
        @Override
        protected void onMessage(Message msg) {
            // The wait message opened in setEnabled is hidden first, whatever code arrives.
            viewRef.get().hideProgress();
            // Code 1 carries setAbilityStatus's result: true leads to showLoading, false or any
            // other code to hideLoading.
            if(msg.what == 1){
                boolean success = (boolean)msg.obj;
                if(success){
                    viewRef.get().showLoading();
                }else{
                    viewRef.get().hideLoading();
                }
            }else {
                viewRef.get().hideLoading();
            }

        }
    };
    private PresenterHandler ringstoneHandler = new PresenterHandler(viewRef) {
        @Override
        protected void onMessage(Message msg) {
            if(msg.what == 1){
                Object obj = msg.obj;
                // instanceof is false for null, so a null fetch leaves ringstoneConfig and the
                // shown name as they were.
                if(obj instanceof RingstoneConfig){
                    RingstoneConfig config = (RingstoneConfig) obj;
                    ringstoneConfig = config;
                    viewRef.get().showRingName(getRingName(config));
                }

            }else {
                viewRef.get().showFailure();
            }
        }
    };
    /**
     * The single runner that all three background tasks are subscribed on.
     */
    private RxTaskManager taskRunner = new RxTaskManager();

    @Override
    public Device getDevice() {
        return device;
    }

    /**
     * Returns the name at ringIndex, or "" when the list is null or the index is out of range;
     * with three entries, index 1 gives the second name and index 3 or -1 gives "".
     */
    private String getRingName(RingstoneConfig config){
        List<RingstoneConfig.RingBean> list = config.getList();
        int ringIndex = config.getRingIndex();
        return list!=null&&list.size()>ringIndex&&ringIndex>=0 ? list.get(ringIndex).getName() : "";
    }

    public DeviceAlarmPresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        if(intent != null){
            device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        if(bundle!=null){
            device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Shown before the request; alarmSetHandler hides it when a message arrives.
        viewRef.get().showProgress(R.string.common_msg_wait,false);
        HandlerOnSubscribe task = new HandlerOnSubscribe(alarmSetHandler) {

            @Override
            public void doInBackground() throws BusinessException {
                AbilityStatusInfo info = new AbilityStatusInfo();
                HashMap<String,String> map = new HashMap<>();
                // The map sent holds only linkDevAlarm, set to "on" or "off" from the captured
                // flag.
                map.put("linkDevAlarm",enabled ? "on" :"off");
                info.setDeviceMap(map);
                boolean result = ProviderLocator.getSaasProvider().setAbilityStatus(device.getIp(),"",info, 15000);
                // The result is posted only when getHandler returns a handler; otherwise it is
                // dropped.
                Handler handler = getHandler();
                if(handler!=null){
                    handler.obtainMessage(1,result).sendToTarget();
                }

            }
        };
        taskRunner.subscribeOnIo(task);
    }

    @Override
    public void loadConfig() {
        HandlerOnSubscribe task = new HandlerOnSubscribe(alarmStateHandler) {

            @Override
            public void doInBackground() throws BusinessException {
                List<String> list = new ArrayList<>();
                list.add("linkDevAlarm");
                AbilityStatusInfo info = ProviderLocator.getSaasProvider().getAbilityStatus(device.getIp(),list,null,15000);
                Handler handler = getHandler();
                // No message is sent when info or its device map is null; a missing key or any
                // value other than "on", compared ignoring case, posts false.
                if(handler != null && info!=null && info.getDeviceMap()!=null){
                    handler.obtainMessage(1,("on".equalsIgnoreCase(info.getDeviceMap().get("linkDevAlarm")))).sendToTarget();
                }

            }
        };
        taskRunner.subscribeOnIo(task);
    }

    @Override
    public void saveConfig() {
        HandlerOnSubscribe task = new HandlerOnSubscribe(ringstoneHandler) {

            @Override
            public void doInBackground() throws BusinessException {
                // Reads the ring config for "device" and posts it, possibly null, to
                // ringstoneHandler, which stores it and shows its name.
                RingstoneConfig config = ProviderLocator.getSaasProvider().getRingstoneConfig(device.getIp(), "device", 15000);
                Handler handler = getHandler();
                if(handler!=null){
                    handler.obtainMessage(1,config).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }

    @Override
    public RingstoneConfig getConfig() {
        return ringstoneConfig;
    }
}
