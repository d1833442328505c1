/*
 * Contract for choosing linked devices: the presenter loads the current selection of names for a
 * device entity and saves a new selection, and the view is handed the selected names to display.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.ArrayList;
import java.util.List;

public interface DeviceSelectContract {
 public interface DeviceSelectContractView extends MvpView {
  public void showSelected(List<String> deviceNames);
 }
 public interface DeviceSelectContractPresenter extends PresenterLifecycle{
  public DeviceEntity getDevice();
  public void saveSelection(List<String> selectedNames);
  public ArrayList<String> getSelectedNames();
  public void loadDevices();

 }
}
