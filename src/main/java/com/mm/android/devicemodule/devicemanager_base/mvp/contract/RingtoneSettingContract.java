/*
 * Declares the view and presenter for a device's ringtone configuration. The presenter loads and
 * saves a RingstoneConfig and toggles whether it is enabled. The view shows the ring name and the
 * enabled flag, brackets each request with showLoading and hideLoading, and receives onSaved or
 * showFailure when the request ends.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.lorvirio.db.Device;

public interface RingtoneSettingContract {
 public interface View extends MvpView {

  public void showRingName(String str);
  public void showEnabled(boolean isEnabled);
  public void onSaved();

  public void showLoading();
  public void hideLoading();
  public void showFailure();
 }
 public interface RingtoneSettingContractPresenter extends PresenterLifecycle{
  public Device getDevice();
  public void setEnabled(boolean isEnabled);
  public void loadConfig();
  public void saveConfig();
  public RingstoneConfig getConfig();
 }
 /** Names used by the screens (view) and by the presenter classes (presenter). */
 public interface RingtoneSettingContractView extends View {
 }

 public interface Presenter extends RingtoneSettingContractPresenter {
 }
}
