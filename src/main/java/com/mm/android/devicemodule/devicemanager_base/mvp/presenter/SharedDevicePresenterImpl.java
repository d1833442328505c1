/*
 * Offers the devices that can still be linked to one device and saves a chosen set. handleIntent
 * or handleBundle supply the device serial and the list of serials already linked. listDevices
 * reads every device of the current account from the local DeviceDao and filters it against that
 * list. saveSelection passes the chosen names to the model, whose result comes back to
 * saveHandler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SharedDeviceContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceChannelModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LinkThingsModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class SharedDevicePresenterImpl<T extends SharedDeviceContract.SharedDeviceContractView, F extends DeviceChannelModel>
        extends BasePresenter<T>
        implements SharedDeviceContract.SharedDeviceContractPresenter {

 private F model;

 private List<String> aboutedRings;

 private String devSN;

 /**
  * In both outcomes the progress dialog is hidden first. On success the view shows a saved toast
  * and refreshes its list; otherwise it shows a failure toast.
  */
 Handler saveHandler = new Handler(){
  public void handleMessage(android.os.Message msg) {
   viewRef.get().hideProgress();
   if(msg.what == 20000){
    viewRef.get().showToastRes(R.string.common_msg_save_cfg_success, 20000);
    viewRef.get().refreshList();
   }else{
    viewRef.get().showToastRes(R.string.common_msg_save_cfg_failed, 0);
   }
  }
 };

 public SharedDevicePresenterImpl(T view) {
  super(view);
  model  = (F) new LinkThingsModel();

 }

 // devices of type 6 that are not yet in the linked list
 @Override
 public List<DeviceEntity> listDevices() {
  List<DeviceEntity> deviceEntitieList = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getALLDeviceList();
  List<DeviceEntity> retList = new ArrayList<DeviceEntity>();
  for(DeviceEntity entity: deviceEntitieList){
   if(entity.getDeviceType() == 6){
    if(aboutedRings.size() == 0){
     retList.add(entity);
    }else{
     boolean isContain = false;
     // Serials are compared with equals, so the check is case sensitive. For example, with linked
     // serials A and B, a device with serial B is dropped and one with serial C is kept.
     for(String sn:aboutedRings){
      if(sn.equals(entity.getSN())){
       isContain = true;
      }
     }

     if(!isContain){
      retList.add(entity);
     }
    }
   }
  }
  return  retList;
 }

 @Override
 public void handleIntent(Intent intent) {
  super.handleIntent(intent);
  if(intent != null){
   devSN = intent.getStringExtra("devSN");
   aboutedRings = (List<String>) intent.getSerializableExtra("aboutedRingList");
  }
 }

 @Override
 public void handleBundle(Bundle bundle) {
  super.handleBundle(bundle);
  if (bundle != null) {
   devSN = bundle.getString("devSN");
   aboutedRings = (List<String>) bundle.getSerializable("aboutedRingList");
  }
 }

 @Override
 public void saveSelection(List<String> selectedNames) {
  model.updateChannels(devSN, selectedNames, saveHandler);
 }
}
