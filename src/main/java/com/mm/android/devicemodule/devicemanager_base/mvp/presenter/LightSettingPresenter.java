/*
 * Drives a device's linked white-light switch and its brightness value. The device comes from the
 * "device" extra of an Intent or Bundle. setEnabled, loadState and saveState each start a
 * background task on the shared taskRunner that calls the SaaS provider with the device IP and a
 * 15000 argument. Each task posts code 1 to its own PresenterHandler, which updates the view.
 * brightness is shared: setPosition and brightnessHandler write it, and getStatus reads it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirio.db.Device;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceStateContract;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LightSettingPresenter<T extends DeviceStateContract.View> extends BasePresenter<T> implements
		DeviceStateContract.Presenter {


    /**
     * Must be set through handleIntent or handleBundle before any task runs, since each task reads
     * its IP.
     */
    private Device device;
    /**
     * Starts at 0; holds the last value from setPosition or from the first gear returned by
     * saveState, whichever came later.
     */
    private int brightness;

    /**
     * Handles loadState results: code 1 carries a boxed Boolean for showEnabled; any other code
     * calls onSaved.
     */
    private PresenterHandler whiteLightStateHandler = new PresenterHandler(viewRef) {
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

    private PresenterHandler whiteLightSetHandler = new PresenterHandler(viewRef) {
        @Override
        protected void onMessage(Message msg) {
            // The wait message from setEnabled is hidden on every message.
            viewRef.get().hideProgress();
            // true from setAbilityStatus leads to showLoading; false or any other code leads to
            // hideLoading.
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
    private PresenterHandler brightnessHandler = new PresenterHandler(viewRef) {
        @Override
        protected void onMessage(Message msg) {
            if(msg.what == 1){
                List<GearInfo> list  = (List<GearInfo>) msg.obj;
                // Only the first gear is used; if the list holds gears of value 60 and 80,
                // brightness becomes 60 and showIndex(60) is called. An empty list shows an error
                // instead.
                if(list.size()>0){
                    brightness = list.get(0).getValue();
                    viewRef.get().showIndex(brightness);
                } else {
                    viewRef.get().showError();
                }
            }else {
                viewRef.get().showError();
            }
        }
    };
    private RxTaskManager taskRunner = new RxTaskManager();

    @Override
    public Device getDevice() {
        return device;
    }


    public LightSettingPresenter(T view) {
        super(view);
    }

    @Override
    public void setPosition(int index) {
        this.brightness = index;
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
        viewRef.get().showProgress(R.string.common_msg_wait,false);
        HandlerOnSubscribe task = new HandlerOnSubscribe(whiteLightSetHandler) {

            @Override
            public void doInBackground() throws BusinessException {
                AbilityStatusInfo info = new AbilityStatusInfo();
                HashMap<String,String> map = new HashMap<>();
                // The map sent holds only linkageWhiteLight, set to "on" or "off".
                map.put("linkageWhiteLight",enabled ? "on" :"off");
                info.setDeviceMap(map);
                boolean result = ProviderLocator.getSaasProvider().setAbilityStatus(device.getIp(),"",info,15000);
                Handler handler = getHandler();
                // The result is posted only when getHandler returns a handler.
                if(handler!=null){
                    handler.obtainMessage(1,result).sendToTarget();
                }

            }
        };
        taskRunner.subscribeOnIo(task);
    }

    @Override
    public void loadState() {
        HandlerOnSubscribe task = new HandlerOnSubscribe(whiteLightStateHandler) {

            @Override
            public void doInBackground() throws BusinessException {
                List<String> list = new ArrayList<>();
                list.add("linkageWhiteLight");
                AbilityStatusInfo info = ProviderLocator.getSaasProvider().getAbilityStatus(device.getIp(),list,null, 15000);
                Handler handler = getHandler();
                // Nothing is posted when info or its device map is null; a missing key or any
                // value other than "on" (case ignored) posts false.
                if(handler!=null && info!=null && info.getDeviceMap()!=null){
                    handler.obtainMessage(1,("on".equalsIgnoreCase(info.getDeviceMap().get("linkageWhiteLight")))).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }

    @Override
    public void saveState() {
        HandlerOnSubscribe task = new HandlerOnSubscribe(brightnessHandler) {

            @Override
            public void doInBackground() throws BusinessException {
                // Requests the gear list for "bright" only and posts it unchanged to
                // brightnessHandler.
                List<String> list = new ArrayList<>();
                list.add("bright");
                List<GearInfo> config = ProviderLocator.getSaasProvider().getGearInfoList(device.getIp(),list,15000);
                Handler handler = getHandler();
                if(handler!=null){
                    handler.obtainMessage(1,config).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }

    @Override
    public int getStatus() {
        return brightness;
    }
}
