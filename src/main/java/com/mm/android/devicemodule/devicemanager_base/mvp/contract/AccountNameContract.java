/*
 * Declares the view and presenter pair for a screen that lists names and tracks one selected entry
 * by index. The presenter exposes the names, their count and the current selection, and can remove
 * an entry or save a name; the view is pushed a name and a password string. The alias interfaces
 * at the end add no members.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.ArrayList;

public interface AccountNameContract {
 public interface View extends MvpView {

  public void showName(String str);

  public void showPassword(String str);
 }
 public interface AccountNameContractPresenter extends PresenterLifecycle{
  public void saveName();

  public void setIndex(int index);

  public ArrayList<String> getNames();

  public void removeIndex(int index);

  public int getCount();

  public int getSelected();
 }
 /** Names used by the screens (view) and by the presenter classes (presenter). */
 public interface AccountNameContractView extends View {
 }

 public interface Presenter extends AccountNameContractPresenter {
 }
}
