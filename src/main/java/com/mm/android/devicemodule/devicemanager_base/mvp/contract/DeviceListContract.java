/*
 * Minimal contract for a screen that asks its presenter to load a device's linked names and then
 * receives them back as a list of strings through showDeviceNames.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.ArrayList;

public interface DeviceListContract {
 public interface DeviceListContractView extends MvpView {

  public void showDeviceNames(ArrayList<String> deviceNames);
 }
 public interface DeviceListContractPresenter extends PresenterLifecycle{
  public void loadDeviceNames();
 }
}
