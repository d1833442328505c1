/*
 * Defines the link between the main navigation screen and its presenter. The view shows the menu
 * list, opens a function with an optional extras Bundle and shows toast messages; the presenter
 * adds nothing to PresenterLifecycle.
 */
package com.mm.android.base.devicemain.navigation;

import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;

public interface MainNavContract {

    interface MainNavView extends MvpView {

        void showMenu(List<MenuItem> list);

        void openFunction(MainNativationHelper.FunctionMode mode, Bundle extra);

        void showToastInfo(int resId, int duration);

    }


    interface MainNavPresenter extends PresenterLifecycle{

    }
}
