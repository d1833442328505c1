/*
 * Declares the view and presenter for a device settings screen. The presenter has separate loaders
 * for alarm output, hard disk state, arm schedule and alarm sound, plus requests for cloud, extra
 * and device info, and the view receives each result through its own show method. The presenter
 * also changes a channel's alarm sound, toggles protection and starts an upgrade from an Intent.
 * release lets the view end the presenter's work, and showError reports failures as an integer
 * code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Context;
import android.content.Intent;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;
import com.lorvirio.db.Device;

import java.util.List;

public interface DeviceSettingsContract {
 public interface View extends MvpView {
  public void showChannel(int channelCount);

  public void showAlarmState(int channel, int alarmState);

  /**
   * The alarm state is passed together with the schedule, so the view can render both in one call.
   */
  public void showArmSchedule(int alarmState, NET_CFG_ARMSCHEDULE_INFO alarmInfo);

  public void showHardDiskState(int hddNum, SDK_HARDDISK_STATE state);

  public void showAlarmSwitch(int channelCount, boolean motectionEnable, boolean recordeEnable);

  public void showAlarmControls(int channelCount, ALARM_CONTROL[] alarmControl);

  public void showTriggerModes(int channelCount, TRIGGER_MODE_CONTROL[] triggerMode);

  public void showAlarmOutInfo(AllAlarmOutInfo allAlarmOutInfo);

  /**
   * Version data arrives together with the device code and a single string that combines the IP
   * address and port.
   */
  public void showVersionInfo(String deviceCode, String ipAndPort, DeviceVersion versionInfo);

  public void showSharedAccounts(List<SharedAccountEntity> sharedAccoutnList);

  public void showSwitchState(boolean isOpened);

  public void showError(int error);
 }

 public interface DeviceSettingsContractPresenter extends PresenterLifecycle {
  public Device getDevice();

  public void setAlarmSound(int channel);

  public void startUpgrade(Intent intent, Context context);

  public void setProtectSwitch(boolean isChecked);

  public boolean shouldHideStartPreview();

  public void reloadDevice();

  public void requestCloudInfo();

  public void requestExtraInfo();

  public void loadAlarmOut();

  public void loadDiskState();

  public void loadArmSchedule();

  public void loadAlarmSound();

  public void release();

  public void requestDeviceInfo();
 }
 /** Names used by the screens (view) and by the presenter classes (presenter). */
 public interface DeviceSettingsContractView extends View {
 }

 public interface Presenter extends DeviceSettingsContractPresenter {
 }
}
