/*
 * Contract for managing the accounts a device is shared with: the presenter loads, adds and
 * removes SharedAccountEntity items and exposes the current list, which the view receives through
 * showAccounts.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.List;

public interface SharedAccountContract {
 public interface View extends MvpView {
  public void showAccounts(List<SharedAccountEntity> accounts);
 }
 public interface Presenter extends PresenterLifecycle{
  public Device getDevice();
  public void removeAccount(SharedAccountEntity account);
  public ArrayList<SharedAccountEntity> getAccounts();
  public void loadAccounts();
  public void addAccount();
 }
}
