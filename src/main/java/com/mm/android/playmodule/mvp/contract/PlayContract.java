package com.mm.android.playmodule.mvp.contract;

/**
 * The contract of BasePlayFragment and its presenter: IView is the play screen, IPresenter the
 * presenter. WindowContracts' interfaces (which the screens and presenters implement) extend them.
 */
public interface PlayContract {
    interface IView extends WindowPresenter {
    }

    interface IPresenter extends WindowView, com.mm.android.mobilecommon.mvp.PresenterLifecycle {
    }
}
