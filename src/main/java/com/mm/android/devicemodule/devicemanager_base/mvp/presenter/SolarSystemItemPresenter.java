/*
 * Shows one solar system item's data. handleIntent stores the SolarSystemItem from the
 * "solar_item" extra in a SolarSystemModel and shows its name as the title. loadItems asks the
 * model for realtime data, and selectItem asks for history data at a position. Each call creates
 * its own handler, which forwards only its one expected message code to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.entity.ChartData;
import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParams;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemModelImpl;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarSystemItemPresenter<T extends SolarSystemContract.View> extends BasePresenter<T> implements
		SolarSystemContract.Presenter {

	private SolarSystemModel model = new SolarSystemModelImpl();

	public SolarSystemItemPresenter(T view) {
		super(view);
	}

	@Override
	public void loadItems() {
		PresenterHandler handler = new PresenterHandler(viewRef) {
			@Override
			protected void onMessage(Message msg) {
				switch (msg.what) {
				// Code 3149890 carries DeviceParams for showFirstEntity; all other codes are
				// ignored.
				case 3149890:
					DeviceParams realParams = (DeviceParams) msg.obj;
					viewRef.get().showFirstEntity(realParams);
					break;

				default:
					break;
				}

			}
		};
		model.queryRealtimeData(handler);
	}

	@Override
	public void selectItem(final int position) {
		PresenterHandler handler = new PresenterHandler(viewRef) {
			@Override
			protected void onMessage(Message msg) {
				switch (msg.what) {
				// Code 3149891 carries ChartData for showSecondEntity; all other codes are
				// ignored.
				case 3149891:
					ChartData solar = (ChartData) msg.obj;
					viewRef.get().showSecondEntity(solar);
					break;

				default:
					break;
				}

			}
		};
		// position reaches the model unchanged.
		model.queryHistoryData(handler, position);

	}

	@Override
	public void handleIntent(Intent intent) {
		// The superclass handling runs first; the extra must be present, because getName is called
		// on it right away.
		super.handleIntent(intent);
		SolarSystemItem item = (SolarSystemItem) intent.getSerializableExtra("solar_item");
		model.setItem(item);
		viewRef.get().showTitle(item.getName());
	}

	@Override
	public void handleBundle(Bundle bundle) {
		super.handleBundle(bundle);
	}

	@Override
	public SolarSystemItem getSolarSystemItem() {
		return model.getItem();
	}
}
