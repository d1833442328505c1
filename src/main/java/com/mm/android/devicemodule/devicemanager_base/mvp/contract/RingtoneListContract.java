/*
 * Contract for a ringtone list: the presenter loads the available rings, which the view shows as a
 * list, and plays the ring at a given list position.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.cloud.bean.RingsInfo;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;

public interface RingtoneListContract {
 public interface View extends MvpView {

  public void showRings(List<RingsInfo> ringsList);

  public void showLoading();
 }
 public interface Presenter extends PresenterLifecycle{
  public void loadRings();

  public void playRing(int position);
 }
}
