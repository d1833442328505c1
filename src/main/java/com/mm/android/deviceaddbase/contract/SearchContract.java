/*
 * Declares a presenter with a search() call and a screen that supplies the keyword String and has
 * one void call.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface SearchContract {

    interface Presenter extends PresenterLifecycle {

        void search();

    }

    interface View2 extends MvpView {

        void canShowProgress();

        String getKeyword();

    }

}
