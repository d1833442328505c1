/*
 * Renames a solar system item. handleIntent stores the SolarSystemItem from the "solar_item" extra
 * in a SolarSystemNameModel, and getItem reads it back from there. setName passes the new name to
 * the model's renameDevice along with a fresh handler, and that handler reports the outcome to the
 * view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemDetailContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemNameModel;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemSettingActivity;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarSystemSettingPresenter extends BasePresenter<SolarSystemDetailContract.View> implements
		SolarSystemDetailContract.Presenter {

	private SolarSystemNameModel model = new SolarSystemNameModel();


	public SolarSystemSettingPresenter(SolarSystemSettingActivity view) {
		super(view);
	}


	@Override
	public SolarSystemItem getItem() {
		return model.getItem();
	}

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		SolarSystemItem item = (SolarSystemItem) intent.getSerializableExtra("solar_item");
		model.setItem(item);
	}

	@Override
	public void handleBundle(Bundle bundle) {
		super.handleBundle(bundle);
	}

	@Override
	public void setName(String newName) {
		PresenterHandler handler = new PresenterHandler(viewRef) {
			@Override
			protected void onMessage(Message msg) {
				// Codes 3149880 and 3149881 reach showPosition as received, and any other code
				// becomes 3149882, so the view sees only these three values.
				switch(msg.what){
				case 3149880:
					viewRef.get().showPosition(3149880);
					break;
				case 3149881:
					viewRef.get().showPosition(3149881);
					break;
				default:
					viewRef.get().showPosition(3149882);
					break;
				}
			}
		};
		// newName goes to the model unchanged; each call uses its own handler.
		model.renameDevice(handler, newName);
	}
}
