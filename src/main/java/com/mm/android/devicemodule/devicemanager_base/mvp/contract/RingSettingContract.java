/*
 * Contract for choosing a ring by list position and saving it; the view learns of success through
 * onSaveSucceeded, or is given a string resource id to show as a message.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface RingSettingContract {
 public interface View extends MvpView {

  public void onSaveSucceeded();

  public void showMessage(int messageId);
 }
 public interface Presenter extends PresenterLifecycle{
  public void saveRing();

  public void setRing(int position);
 }
}
