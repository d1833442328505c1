/*
 * Declares a presenter with checkUpdate() and a boolean isUpdating, and a screen given a version
 * String to show.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface UpdateContract {

    interface Presenter extends PresenterLifecycle {

        void checkUpdate();

        boolean isUpdating();

    }

    interface View2 extends MvpView {

        void showVersion(String version);

    }

}
