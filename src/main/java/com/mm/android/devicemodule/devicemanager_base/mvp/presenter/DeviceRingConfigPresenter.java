/*
 * Drives a ringtone list screen: it loads the ring list for one device, sends a request for a
 * chosen position, and saves a position together with a ring list handed in by the opener. Each
 * action shows a wait dialog and gives the model a Handler whose handleMessage hides it and checks
 * msg.what against 0x4e20 for success. deviceSn and aboutedRingList come only from the intent or
 * bundle extras, so they stay null until one of those is delivered.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneListContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.BellMusicModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelConfigModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceRingConfigPresenter<T extends RingtoneListContract.View, F extends ChannelConfigModel> extends BasePresenter<T> implements RingtoneListContract.Presenter {

    private String deviceSn;
    private ArrayList<String> aboutedRingList;
    private F model;

    /**
     * Answers loadRings. On success msg.obj is cast to a List and goes straight to showRings; any
     * other code shows the load-failed toast.
     */
    Handler queryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            if (msg.what == 0x4e20) {
                List ringList = (List) msg.obj;
                viewRef.get().showRings(ringList);
            } else {
                viewRef.get().showToastRes(R.string.common_msg_get_cfg_failed, 0);
            }

        }
    };

    /**
     * Answers playRing. Success shows the saved toast and then showLoading; failure shows the
     * save-failed toast.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            if (msg.what == 0x4e20) {
                viewRef.get().showToastRes(R.string.common_msg_save_cfg_success, 0x4e20);
                viewRef.get().showLoading();
            } else {
                viewRef.get().showToastRes(R.string.common_msg_save_cfg_failed, 0);
            }
        }
    };

    @Override
    public void loadRings() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.queryDeviceConfig(deviceSn, queryHandler);
    }

    @Override
    public void playRing(int position) {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.queryChannel(deviceSn, position, saveHandler);
    }

    /**
     * Only reports failures: a successful save just closes the wait dialog, with no toast and no
     * view refresh.
     */
    Handler saveFailureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            if (msg.what != 0x4e20) {
                viewRef.get().showToastRes(R.string.common_msg_save_cfg_failed, 0);
            }
        }
    };

    /**
     * Passes aboutedRingList through unchanged, so it is null if neither extra carried it.
     */
    public void saveRingConfig(int position) {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.saveChannelConfig(deviceSn, position, aboutedRingList, saveFailureHandler);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            deviceSn = intent.getStringExtra("devSN");
            aboutedRingList = intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
            deviceSn = bundle.getString("devSN");
            aboutedRingList = bundle.getStringArrayList("aboutedRingList");
        }
    }

    public DeviceRingConfigPresenter(T view) {
        super(view);
        // The model is always a BellMusicModel, cast without a check to F.
        model = (F) new BellMusicModel();
    }
}
