/*
 * Contract for a screen that lists shared channels; the presenter declares no members of its own,
 * so it only inherits the lifecycle methods.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.lorvirio.db.ChannelInfo;

import java.util.List;

public class ShareContract {
 public interface ShareContractView extends MvpView {
     public void showShares(List<ChannelInfo> shares);
 }
 public interface ShareContractPresenter extends PresenterLifecycle{

 }
}
