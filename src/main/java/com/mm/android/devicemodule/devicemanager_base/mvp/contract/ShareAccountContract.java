/*
 * Contract for sharing a device with another account: the presenter takes the typed account along
 * with a Context for dialogs and messages, and the view is told once sharing has finished.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface ShareAccountContract {
 public interface ShareAccountContractView extends MvpView {
  public void onShareFinished();
 }

 public interface ShareAccountContractPresenter extends PresenterLifecycle {
  public void shareToAccount(String account, Context context);
 }
}
