package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

/**
 * Contract for a loading step that shows a dialog.
 */
public interface ProgressContract {

    interface Presenter extends PresenterLifecycle {

        void load();

    }

    interface View2 extends MvpView {

        void showDialog();

    }


    /** The name the screens implement; the presenters take View2. */
    interface View extends View2 {
    }
}
