/*
 * Contract for a detail screen of one solar system item: the presenter exposes the item and
 * renames it, and the view is told which position to show.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public class SolarSystemDetailContract {
 public interface View extends MvpView {

  public void showPosition(int position);
 }
 public interface Presenter extends PresenterLifecycle{
  public SolarSystemItem getItem();

  public void setName(String name);
 }
}
