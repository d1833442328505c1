/*
 * Drives the solar-system detail screen. It stores the item from the launching Intent in a
 * SolarDataModel and forwards data loaded by that model to the view. load and selectItem each
 * create a PresenterHandler tied to the view reference and start a model request. Each handles one
 * message code and casts obj to a SolarRecord or a SolarHistory. handleIntent must run first for
 * getItem to return the chosen item.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.direct.cctv.devicemanager.SolarSystemDetailActivity;
import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;
import com.mm.android.direct.cctv.devicemanager.contract.SolarSystemContract;
import com.mm.android.direct.cctv.devicemanager.model.SolarDataModel;
import com.mm.android.direct.cctv.devicemanager.model.SolarHistory;
import com.mm.android.direct.cctv.devicemanager.model.SolarRecord;
import com.mm.android.direct.cctv.devicemanager.model.SolarSystemModel;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarSystemDetailPresenter extends BasePresenter<SolarSystemContract.SolarSystemView> implements SolarSystemContract.SolarSystemPresenter {

    public SolarSystemDetailPresenter(SolarSystemDetailActivity solarSystemDetailActivity) {
        super(solarSystemDetailActivity);

    }

    /**
     * Field initializers run right after the BasePresenter constructor returns, so the model
     * exists before any presenter method is called.
     */
    private SolarSystemModel model = new SolarDataModel();

    @Override
    public void load() {
        PresenterHandler handler = new PresenterHandler(viewRef) {
            @Override
            protected void onMessage(Message msg) {
                switch (msg.what) {
                    // Only this code is handled; obj is expected to be a SolarRecord, and other
                    // codes are ignored.
                    case 3149890:
                        SolarRecord solarRecord = (SolarRecord) msg.obj;
                        SolarSystemDetailPresenter.this.viewRef.get().showDevice(solarRecord);
                        break;
                    default:
                        break;
                }
            }
        };
        // The model decides which thread sends the message; the PresenterHandler delivers it to
        // onMessage.
        model.loadSolarSystems(handler);
    }

    @Override
    public void selectItem(int position) {
        PresenterHandler handler = new PresenterHandler(viewRef) {
            @Override
            protected void onMessage(Message msg) {
                switch (msg.what) {
                    // Only this code is handled; obj is cast to SolarHistory and passed to
                    // showChannel.
                    case 3149891:
                        SolarHistory solarHistory = (SolarHistory) msg.obj;
                        SolarSystemDetailPresenter.this.viewRef.get().showChannel(solarHistory);
                        break;
                    default:
                        break;
                }
            }
        };
        // The list position selects which type of history the model loads.
        model.loadSolarSystemsByType(handler,position);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The item arrives as a Serializable extra under solar_item and is kept in the model for
        // getItem and later loads.
        SolarSystemItem solarSystemItem = (SolarSystemItem) intent.getSerializableExtra("solar_item");
        model.setSolarSystem(solarSystemItem);
        // The item name is handed to the view through showError.
        viewRef.get().showError(solarSystemItem.getName());
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
    }

    @Override
    public SolarSystemItem getItem() {
        // Returns what handleIntent stored in the model.
        return model.getSolarSystem();
    }
}
