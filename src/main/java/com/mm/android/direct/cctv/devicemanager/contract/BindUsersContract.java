/*
 * Pairs a view that lists the user names bound to a device with a presenter that holds that list,
 * exposes the device entity and starts binding.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.ArrayList;
import java.util.List;

public interface BindUsersContract {
    interface BindUsersView extends MvpView {
        void showBindUsers(List<String> users);
    }

    interface BindUsersPresenter extends PresenterLifecycle {
        void bindDevice();

        void setUsers(List<String> users);

        ArrayList<String> getUsers();

        DeviceEntity getDevice();
    }
}
