/*
 * Shows the channels of one device as a share list. handleIntent reads the device id and loads
 * immediately, so the list is rebuilt each time a non-null Intent arrives. The model is queried
 * only when an id was given; otherwise the view receives an empty list.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ShareContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelQuery;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelQueryModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.lorvirio.db.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareListPresenterImpl<T extends ShareContract.ShareContractView,M extends ChannelQuery> extends BasePresenter<T> implements ShareContract.ShareContractPresenter {

 protected M model;

 /**
  * Package-private, and 0 until handleIntent sets it.
  */
 int deviceId;

 public ShareListPresenterImpl(T view) {
  super(view);
  model = (M) new ChannelQueryModel();
 }

 public void loadShareList(){
  List<ChannelInfo> list = new ArrayList<ChannelInfo>();
  // -1 means no device id was passed in
  if(deviceId != -1){
   list = model.getChannels(deviceId);
  }
  viewRef.get().showShares(list);
 }

 @Override
 public void handleIntent(Intent intent) {
  super.handleIntent(intent);
  if(intent!= null){
   deviceId = intent.getIntExtra("deviceId", -1);
   loadShareList();
  }
 }
}
