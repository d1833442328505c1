/*
 * Declares the view and presenter for a channel selection screen tied to one device. The presenter
 * loads channels and light timing, keeps a set of selected indices that getSelectedCount reports,
 * and gives the view either a channel count or a map from index to label. The view brackets
 * requests with showLoading and hideLoading and ends them with showSuccess or showFailure.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.lorvirio.db.Device;

import java.util.TreeMap;

public interface DeviceChannelContract {
 public interface View extends MvpView {

  public void showTitle(String title);

  public void showChannel(int count);

  /**
   * A TreeMap keeps the channel labels ordered by their integer key, so the view can walk them in
   * ascending channel order.
   */
  public void showChannelMap(int channel, TreeMap<Integer, String> map);

  public void  showPosition(int position);

  public void showLoading();

  public void hideLoading();

  public void showSuccess();

  public void showFailure();
 }
 public interface DeviceChannelContractPresenter extends PresenterLifecycle{
  public Device getDevice();

  public void selectChannel(int index);

  public ResponseMapInfo getResponseInfo();

  public void unselectChannel(int index);

  public void loadChannels();

  public void loadLightTime();

  public TreeMap<Integer, String> getChannelMap();

  public int getSelectedCount();
 }
 /** Names used by the screens (view) and by the presenter classes (presenter). */
 public interface DeviceChannelContractView extends View {
 }

 public interface Presenter extends DeviceChannelContractPresenter {
 }
}
