/*
 * Shows the status of a solar system device. handleIntent stores the Device from the
 * "getsolarsystem" extra in a SolarDeviceModel, and getDevice reads it back from that model.
 * loadData builds a new handler for each call and hands it to the model's status query, and the
 * handler forwards the result to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lorvirio.db.Device;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceDataContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarDeviceModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarDeviceModelImpl;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class SolarSystemDevicePresenter extends BasePresenter<DeviceDataContract.View> implements
		DeviceDataContract.Presenter {
	private SolarDeviceModel model = new SolarDeviceModelImpl();

	public SolarSystemDevicePresenter(SolarSystemActivity view) {
		super(view);
	}

	@Override
	public void loadData() {
		PresenterHandler handler = new PresenterHandler(viewRef) {
			@SuppressWarnings("unchecked")
			@Override
			protected void onMessage(Message msg) {
				switch (msg.what) {
				case 3149800:
					// Only code 3149800 is handled: obj, when present, is passed as the list, and
					// arg1 goes unchanged to showData; every other code is ignored.
					ArrayList list = (msg.obj == null ? null : (ArrayList) msg.obj);
					viewRef.get().showData(list,msg.arg1);
					break;

				default:
					break;
				}

			}
		};
		model.queryDeviceStatus(handler);
	}

	@Override
	public void handleIntent(Intent intent) {
		// intent is used without a null check, so it must be non-null here.
		Device device = (Device) intent.getSerializableExtra("getsolarsystem");
		model.setDevice(device);
	}

	/**
	 * Left empty: the device is read only from the intent.
	 */
	@Override
	public void handleBundle(Bundle bundle) {
	}

	@Override
	public Device getDevice() {
		return model.getDevice();
	}
}
