/*
 * Contract for linking devices: the presenter lists candidate device entities and saves a chosen
 * set of names, after which the view is asked to refresh its list.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;

public interface SharedDeviceContract {
 public interface SharedDeviceContractView extends MvpView {

  public void refreshList();
 }
 public interface SharedDeviceContractPresenter extends PresenterLifecycle{
  public void saveSelection(List<String> selectedNames);

  public List<DeviceEntity> listDevices();
 }
}
