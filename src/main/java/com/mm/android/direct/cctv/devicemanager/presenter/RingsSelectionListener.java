/*
 * Presenter for picking a ring for the device whose serial comes from the "devSN" extra. It loads
 * the ring list, saves a chosen ring and plays a test ring. Each request shows a progress dialog
 * and hands the model one of three Handlers, and each Handler hides the dialog and treats what ==
 * 20000 as success. The Handlers use the no-argument constructor, so they bind to the Looper of
 * the thread that builds the presenter and run their callbacks there.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.RingsContract;
import com.mm.android.direct.cctv.devicemanager.model.BellMusicApi;
import com.mm.android.direct.cctv.devicemanager.model.BellMusicModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RingsSelectionListener<T extends RingsContract.RingsView, F extends BellMusicApi> extends BasePresenter<T> implements RingsContract.RingsPresenter{

    private F model;
    private String deviceSN;

    private ArrayList<String> aboutedRings;

    public RingsSelectionListener(T view) {
        super(view);
        // The concrete model is always a BellMusicModel, cast unchecked to F.
        model = (F) new BellMusicModel();
    }

    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            if (msg.what == 20000) {
                // msg.obj is cast to a raw List and passed to the view as is.
                List list = (List)msg.obj;
                viewRef.get().showRings(list);

            }
            else {
                viewRef.get().showToastRes(R.string.common_msg_get_cfg_failed, 0);
            }
        }
    };

    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            if (msg.what == 20000) {
                viewRef.get().showToastRes(R.string.common_msg_save_cfg_success, 20000);
                viewRef.get().onRingsEmpty();
            }
            else {
                viewRef.get().showToastRes(R.string.common_msg_save_cfg_failed, 0);
            }
        }
    };

    Handler saveFailureHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            viewRef.get().hideProgress();
            // A successful test play shows no toast; only failures are reported.
            if(msg.what != 20000){
                viewRef.get().showToastRes(R.string.common_msg_save_cfg_failed, 0);
            }
        }
    };

    @Override
    public void loadRings(){
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.getBellMusicList(deviceSN, listHandler);
    }

    @Override
    public void selectRing(int ring){
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // ring goes to the model as given, with no range check here.
        model.setBellMusic(deviceSN, ring, saveHandler);
    }

    @Override
    public void handleIntent(Intent intent){
        super.handleIntent(intent);
        if(null != intent){
            deviceSN = intent.getStringExtra("devSN");
            // This list is passed unchanged to testBellRing.
            aboutedRings = intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    @Override
    public void handleBundle(Bundle bundle){
        super.handleBundle(bundle);
        if(null != bundle){
            deviceSN = bundle.getString("devSN");
            aboutedRings = bundle.getStringArrayList("aboutedRingList");
        }
    }

    public void testRing(int ringSel){

        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.testBellRing(deviceSN, ringSel, aboutedRings, saveFailureHandler);
    }
}
