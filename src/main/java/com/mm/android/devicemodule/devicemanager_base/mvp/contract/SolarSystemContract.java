/*
 * Declares the view and presenter for a screen built from solar system items. The presenter loads
 * the items, selects one by index and exposes the selected item. The view shows a title, device
 * parameters in a first section and chart data in a second.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.ChartData;
import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParams;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public class SolarSystemContract {
 public interface View extends MvpView {

  public void showTitle(String title);

  public void showFirstEntity(DeviceParams deviceParams);

  public void showSecondEntity(ChartData chartData);

 }
 public interface SolarSystemContractPresenter extends PresenterLifecycle{
  public void loadItems();

  public void selectItem(int i);

  public SolarSystemItem getSolarSystemItem();
 }
 /** Names used by the screens (view) and by the presenter classes (presenter). */
 public interface SolarSystemContractView extends View {
 }

 public interface Presenter extends SolarSystemContractPresenter {
 }
}
