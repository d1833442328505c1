/*
 * Declares a presenter with load() and a boolean isEmpty check, paired with a screen given an int
 * in showItem and a showLoading call.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface ItemListContract {

    interface Presenter extends PresenterLifecycle {

        boolean isEmpty();

        void load();
    }

    interface View2 extends MvpView {

        void showItem(int count);

        void showLoading();

    }

}
