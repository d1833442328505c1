/*
 * Declares a presenter whose one addition is a boolean permission check given a Context; View2
 * adds nothing to MvpView.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface PermissionContract {

    interface Presenter extends PresenterLifecycle {

        boolean checkPermission(Context context);

    }

    interface View2 extends MvpView {
    }

}
