/*
 * Runs device queries through a model and reports their results on the view via two main-thread
 * Handlers. The serial read from the "devSN" extra by handleIntent or handleBundle is passed to
 * every model call, so one of them must run first. saveRing shows a non-cancelable wait dialog and
 * calls queryDeviceState with queryHandler, while setRing passes the chosen position to
 * queryChannelState with saveHandler. Each handler hides the progress before branching on
 * msg.what.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingSettingContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingVolumeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceStateModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceConfigPresenter<T extends RingSettingContract.View, F extends DeviceStateModel> extends BasePresenter<T> implements RingSettingContract.Presenter {

    private String deviceSn;
    private F model;

    /**
     * Handles replies to saveRing: a what of -1 shows the failure toast, and any other value is
     * passed to showMessage unchanged.
     */
    Handler queryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The view is held weakly, so a reply that arrives after the view is gone is dropped.
            T view = viewRef.get();
            if (view == null) {
                return;
            }
            view.hideProgress();
            if (msg.what == -1) {
                view.showToastRes(R.string.common_msg_get_cfg_failed, 0);
            } else {
                view.showMessage(msg.what);
            }
        }
    };

    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            T view = viewRef.get();
            if (view == null) {
                return;
            }
            view.hideProgress();
            // Only the code 0x4e20 counts as success, which also calls onSaveSucceeded; every
            // other what shows the failure toast.
            if (msg.what == 0x4e20) {
                view.showToastRes(R.string.common_msg_save_cfg_success, 0x4e20);
                view.onSaveSucceeded();
            } else {
                view.showToastRes(R.string.common_msg_save_cfg_failed, 0);
            }
        }
    };

    @Override
    public void saveRing() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.queryDeviceState(deviceSn, queryHandler);
    }

    @Override
    public void setRing(int position) {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.queryChannelState(deviceSn, position, saveHandler);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            deviceSn = intent.getStringExtra("devSN");
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
            deviceSn = bundle.getString("devSN");
        }
    }

    public DeviceConfigPresenter(T view) {
        super(view);
        // The cast to F is unchecked, so the model is a RingVolumeModel whatever F is bound to.
        model = (F) new RingVolumeModel();
    }
}
