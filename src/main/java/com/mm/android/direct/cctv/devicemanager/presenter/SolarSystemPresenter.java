/*
 * Drives the solar-system device screen. It takes a Device from the launching Intent, hands it to
 * a SolarStatusModel, and asks that model for status. The model's reply is forwarded to the view's
 * showDetail. handleIntent must run before loadDetail or getDevice for the model to hold the
 * device.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.direct.cctv.devicemanager.SolarSystemActivity;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceDetailContract;
import com.mm.android.direct.cctv.devicemanager.model.SolarDeviceSource;
import com.mm.android.direct.cctv.devicemanager.model.SolarStatusModel;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public class SolarSystemPresenter extends BasePresenter<DeviceDetailContract.DeviceDetailView> implements DeviceDetailContract.DeviceDetailPresenter {


    public SolarSystemPresenter(SolarSystemActivity listActivity) {
        super(listActivity);
    }

    /**
     * Initialized right after the BasePresenter constructor returns, before any presenter method
     * runs.
     */
    private SolarDeviceSource model = new SolarStatusModel();
    @Override
    public void loadDetail() {
        PresenterHandler handler = new PresenterHandler(viewRef) {
            @Override
            protected void onMessage(Message msg) {
                switch (msg.what) {
                    // Only this code is handled; other message codes are ignored.
                    case 3149800:
                        // obj is passed on as a raw ArrayList, or null when absent. arg1 travels
                        // alongside as a second value to showDetail.
                        ArrayList alarmList = msg.obj == null ? null :  (ArrayList) msg.obj;
                        SolarSystemPresenter.this.viewRef.get().showDetail(alarmList, msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        };
        // The query runs against the device stored by handleIntent.
        model.queryStatus(handler);
    }

    @Override
    public void handleIntent(Intent intent) {
        // The device is read from the getsolarsystem Serializable extra and kept in the model.
        Device device = (Device) intent.getSerializableExtra("getsolarsystem");
        model.setDevice(device);
    }

    @Override
    public void handleBundle(Bundle bundle) {

    }

    @Override
    public Device getDevice() {
        return  model.getDevice();
    }
}
