/*
 * Presenter for choosing a ring volume for the device whose serial comes from the "devSN" extra.
 * refresh reads the current value and selectItem writes a new index, each through a
 * RingVolumeModel with a Handler that hides the progress dialog and reports to the view.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.SimpleListContract;
import com.mm.android.direct.cctv.devicemanager.model.RingVolumeApi;
import com.mm.android.direct.cctv.devicemanager.model.RingVolumeModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SimpleListDevicePresenter<T extends SimpleListContract.SimpleListView, F extends RingVolumeApi> extends BasePresenter<T> implements SimpleListContract.SimpleListPresenter{

    private F model;
    private String deviceSN;

    public SimpleListDevicePresenter(T view) {
        super(view);
        // F is always a RingVolumeModel here, cast unchecked.
        model = (F) new RingVolumeModel();
    }

    /**
     * Both Handlers use the no-argument constructor, which binds them to the Looper of the thread
     * that builds the presenter.
     */
    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            // what carries the reading itself: -1 means failure, and any other value is passed on
            // as the selected index, so what 2 selects item 2.
            if (msg.what == -1) {
                viewRef.get().showToastRes(R.string.common_msg_get_cfg_failed, 0);
            }
            else{
                viewRef.get().onItemSelected(msg.what);
            }
        }
    };

    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            // Only 20000 counts as saved; the view then refreshes through onDataChanged.
            if (msg.what == 20000) {
                viewRef.get().showToastRes(R.string.common_msg_save_cfg_success, 20000);
                viewRef.get().onDataChanged();
            }
            else {
                viewRef.get().showToastRes(R.string.common_msg_save_cfg_failed, 0);
            }
        }
    };

    @Override
    public void refresh() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.getRingVolume(deviceSN, listHandler);
    }

    @Override
    public void selectItem(int index) {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // index goes to the model unchanged, with no range check here.
        model.setRingVolume(deviceSN, index, saveHandler);
    }

    @Override
    public void handleIntent(Intent intent){
        super.handleIntent(intent);
        if(null != intent){
            deviceSN = intent.getStringExtra("devSN");
        }
    }

    @Override
    public void handleBundle(Bundle bundle){
        super.handleBundle(bundle);
        if(null != bundle){
            deviceSN = bundle.getString("devSN");
        }
    }
}
