package com.mm.android.playmodule.mvp.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;

/**
 * The screen side of the play window as the dispatchers see it: the window operations it is told
 * about (selection, paging, split, clicks, moving a window). WindowContracts.WindowPresenter, which
 * the play screens implement, extends it.
 */
public interface WindowPresenter extends MvpView {
}
