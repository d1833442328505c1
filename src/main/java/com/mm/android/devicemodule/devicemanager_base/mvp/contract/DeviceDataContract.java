/*
 * Pairs a view that renders a list of data items plus a total count with a presenter that loads
 * that data and exposes the device it belongs to.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.lorvirio.db.Device;

import java.util.List;

public class DeviceDataContract {

 public interface View extends MvpView {

  /**
   * The list is a raw type, so the element type is not checked at compile time.
   */
  public void showData(List data, int total);

 }
 public interface DeviceDataContractPresenter extends PresenterLifecycle{
  public void loadData();

  Device getDevice();

 }
 /** Names used by the screens (view) and by the presenter classes (presenter). */
 public interface DeviceDataContractView extends View {
 }

 public interface Presenter extends DeviceDataContractPresenter {
 }
}
