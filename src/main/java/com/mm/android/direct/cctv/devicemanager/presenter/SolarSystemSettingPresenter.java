/*
 * Drives the solar-system settings screen. It keeps the item from the launching Intent in a
 * SolarRenameModel and sends rename requests through it. The rename reply's message code is mapped
 * to one of three codes passed to the view's onItemChanged. handleIntent must run before getItem
 * or setName for the model to hold the item.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;
import com.mm.android.direct.cctv.devicemanager.SolarSystemSettingActivity;
import com.mm.android.direct.cctv.devicemanager.contract.SolarItemContract;
import com.mm.android.direct.cctv.devicemanager.model.SolarRenameModel;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarSystemSettingPresenter extends BasePresenter<SolarItemContract.SolarItemView> implements SolarItemContract.SolarItemPresenter {


    public SolarSystemSettingPresenter(SolarSystemSettingActivity settingActivity) {
        super(settingActivity);
    }

    /**
     * Holds the item that getItem returns and that renameSolar acts on.
     */
    private SolarRenameModel model = new SolarRenameModel();

    @Override
    public SolarSystemItem getItem() {
        return model.getItem();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The item arrives as a Serializable extra under solar_item.
        SolarSystemItem solarSystemItem = (SolarSystemItem) intent.getSerializableExtra("solar_item");
        model.setItem(solarSystemItem);

    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
    }

    @Override
    public void setName(String name) {
        PresenterHandler handler = new PresenterHandler(viewRef) {
            @Override
            protected void onMessage(Message msg) {
                switch (msg.what) {
                    // 3149880 and 3149881 reach onItemChanged unchanged. Every other code,
                    // including unknown ones, is reported as 3149882, so the view sees exactly
                    // three outcomes.
                    case 3149880:
                        SolarSystemSettingPresenter.this.viewRef.get().onItemChanged(3149880);
                        break;
                    case 3149881:
                        SolarSystemSettingPresenter.this.viewRef.get().onItemChanged(3149881);
                        break;
                    default:
                        SolarSystemSettingPresenter.this.viewRef.get().onItemChanged(3149882);
                        break;
                }
            }
        };
        // The new name goes to the model together with the handler; the view's update waits for
        // the model's message.
        model.renameSolar(handler,name);
    }
}
