/*
 * Contract for editing an on/off state and a selected position for one device. The presenter loads
 * the state, accepts setEnabled and setPosition changes and saves them. The view shows the enabled
 * flag and the index, brackets requests with the loading calls, and gets onSaved or showError when
 * a request ends.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.lorvirio.db.Device;

public interface DeviceStateContract {
 public interface View extends MvpView {

  public void onSaved();

  public void showEnabled(boolean isEnabled);

  public void showIndex(int index);

  public void showLoading();

  public void hideLoading();

  public void showError();
 }
 public interface DeviceStateContractPresenter extends PresenterLifecycle{
  public Device getDevice();

  public void setEnabled(boolean isEnabled);

  public void setPosition(int position);

  public void loadState();

  public void saveState();

  public int getStatus();
 }
 /** Names used by the screens (view) and by the presenter classes (presenter). */
 public interface DeviceStateContractView extends View {
 }

 public interface Presenter extends DeviceStateContractPresenter {
 }
}
