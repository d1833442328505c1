/*
 * Declares the view and presenter for a device information screen. The presenter reads its device
 * and list position from a Bundle, loads the device, and accepts edits to its type, name, enabled
 * flag and per-channel alarm. The view renders the device, a device list with a flag saying
 * whether it must be redrawn, the online and arming state, and whether updating is permitted.
 * refresh, isOnline and getStatus let the view query the presenter's current state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.lorvirio.db.Device;

import java.util.List;

public class DeviceInfoContract {
 public interface View extends MvpView {

  public void showLoading();

  public void showDevice(Device device);

  public void showDeviceList(List<Device> devlist, boolean needUpdate);

  public void canShowProgress();

  public void showDeviceDetail(Device device);

  public void showOnlineState(boolean online);

  void showAlarmState(boolean isFortified);

  void showPermission(boolean allowUpdateEnable);

  void registerActionReceiver();
 }

 public interface DeviceInfoContractPresenter extends PresenterLifecycle {
  public void loadDevice();

  public void handleArguments(Bundle bundle, int position);

  public void setDevice(Device device);

  public void setDeviceType(DeviceConstantHelper.DeviceType deviceType);

  public void setDeviceName(String deviceName);

  public void setEnabled(boolean enable);

  public void setAlarm(int channel, boolean enable);

  public void updateDevice(Device device);

   boolean isOnline();

   void refresh();

   int getStatus();
  }
 /** Names used by the screens (view) and by the presenter classes (presenter). */
 public interface DeviceInfoContractView extends View {
 }

 public interface Presenter extends DeviceInfoContractPresenter {
 }
}
