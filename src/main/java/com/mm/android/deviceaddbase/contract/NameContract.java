package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

/**
 * Contract between the name presenter and its view.
 */
public interface NameContract {

    interface Presenter extends PresenterLifecycle {

        String getName();

        void saveName();

    }

    interface View2 extends MvpView {

        void showName(String name);

    }


    /** The name the screens implement; the presenters take View2. */
    interface View extends View2 {
    }
}
