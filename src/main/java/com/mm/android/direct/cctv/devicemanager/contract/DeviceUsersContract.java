/*
 * A presenter loads user names, and the view receives them through showUsers as an ArrayList of
 * strings.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.ArrayList;

public interface DeviceUsersContract {
    interface UsersView extends MvpView {
        void showUsers(ArrayList<String> users);
    }

    interface UsersPresenter extends PresenterLifecycle {
        void loadUsers();
    }
}
