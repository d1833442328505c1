/*
 * Loads the names linked to a device serial and hands them to the list view. handleIntent or
 * handleBundle must set the serial before loadDeviceNames runs, because that call passes the
 * serial straight to the model along with the handler. The handler later receives the result,
 * hides the progress dialog, and shows either the names or a failure toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LinkedDeviceNamesModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LinkedDeviceNamesQuery;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class DeviceNamePresenterImpl<T extends DeviceListContract.DeviceListContractView,F extends LinkedDeviceNamesQuery>
        extends BasePresenter<T>
        implements DeviceListContract.DeviceListContractPresenter {
 private ArrayList<String> deviceNames;
 private F model;
 private String devSN;

 /**
  * This uses the no-argument Handler constructor, so results are delivered on the looper of the
  * thread that built the presenter.
  */
 Handler handler = new Handler(){
  public void handleMessage(android.os.Message msg) {
   viewRef.get().hideProgress();
   // 20000 is the success code
   if(msg.what == 20000){
    // The cast relies on the model putting an ArrayList of strings in msg.obj on success.
    deviceNames = (ArrayList<String>) msg.obj;
    viewRef.get().showDeviceNames(deviceNames);
   }else{
    viewRef.get().showToastRes(R.string.common_msg_get_cfg_failed, 0);
   }
  }
 };

 public DeviceNamePresenterImpl(T view) {
  super(view);
  model  = (F) new LinkedDeviceNamesModel();
 }

 @Override
 public void loadDeviceNames() {
  viewRef.get().showProgress(R.string.common_msg_wait,false);
  model.queryLinkedThings(6, devSN, handler);
 }

 @Override
 public void handleIntent(Intent intent) {
  super.handleIntent(intent);
  if(intent != null){
   devSN = intent.getStringExtra("devSN");
  }
 }

 @Override
 public void handleBundle(Bundle bundle) {
  super.handleBundle(bundle);
  if(bundle != null){
   devSN = bundle.getString("devSN");
  }
 }
}
