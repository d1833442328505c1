/*
 * Shows and edits the set of devices linked to one device entity. The entity arrives through
 * handleIntent or handleBundle and must be set before loadDevices or saveSelection, since both
 * read its serial. loadDevices queries the model with the entity's type and serial, and
 * loadHandler stores and shows the returned names. saveSelection asks the model to unlink the
 * chosen names, and refreshHandler then reloads the list so the view reflects the change.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSelectContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LinkedDeviceSerialsModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LinkedDevicesService;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectPresenterImpl<T extends  DeviceSelectContract.DeviceSelectContractView,F extends LinkedDevicesService>
        extends BasePresenter<T> implements DeviceSelectContract.DeviceSelectContractPresenter {
 private DeviceEntity device;
 private ArrayList<String> selectedNames;
 private F model;

 /**
  * On the success code the names are kept in selectedNames, so getSelectedNames returns null until
  * the first load succeeds.
  */
 Handler loadHandler = new Handler(){
  public void handleMessage(android.os.Message msg) {
   viewRef.get().hideProgress();
   if(msg.what == 20000){
    selectedNames = (ArrayList<String>) msg.obj;
    viewRef.get().showSelected(selectedNames);
   }else{
    viewRef.get().showToastRes(R.string.common_msg_get_cfg_failed, 0);
   }
  }
 };
 // reloads the list once the unlink request has succeeded
 Handler refreshHandler= new Handler(){
  public void handleMessage(android.os.Message msg) {
   viewRef.get().hideProgress();
   if(msg.what == 20000){
    loadDevices();
   }else{
    viewRef.get().showToastRes(R.string.common_msg_get_cfg_failed, 0);
   }
  }
 };

 public DeviceSelectPresenterImpl(T view) {
  super(view);
  model  = (F) new LinkedDeviceSerialsModel();
 }

 public DeviceEntity getDevice(){
  return device;
 }

 @Override
 public void handleIntent(Intent intent) {
  super.handleIntent(intent);
  if(intent != null){
   device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
  }
 }

 @Override
 public void handleBundle(Bundle bundle) {
  super.handleBundle(bundle);
  if(bundle != null){
   device = (DeviceEntity) bundle.getSerializable("deviceEntity");
  }
 }

 @Override
 public void saveSelection(List<String> selectedNames) {
  viewRef.get().showProgress(R.string.common_msg_wait,false);
  // refreshHandler hides the progress shown here, and loadDevices then shows it again for the
  // reload.
  model.unlinkThings(device.getSN(),selectedNames,refreshHandler);
 }

 @Override
 public ArrayList<String> getSelectedNames() {
  return selectedNames;
 }

 @Override
 public void loadDevices() {
  viewRef.get().showProgress(R.string.common_msg_wait,false);
  model.queryLinkedSerials(device.getDeviceType(), device.getSN(), loadHandler);
 }

}
