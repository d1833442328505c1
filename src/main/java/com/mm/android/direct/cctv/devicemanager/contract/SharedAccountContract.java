/*
 * Declares the shared-account screen: the presenter loads, refreshes and adds SharedAccountEntity
 * records and exposes them along with the Device. The view receives the account list through
 * showSharedAccounts.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import com.cloud.db.entity.SharedAccountEntity;
import com.lorvirio.db.Device;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.ArrayList;
import java.util.List;

public interface SharedAccountContract {
    interface SharedAccountView extends MvpView {
        void showSharedAccounts(List<SharedAccountEntity> accountEntities);
    }

    interface SharedAccountPresenter extends PresenterLifecycle {
        void refreshAccounts();

        void addAccount(SharedAccountEntity entity);

        void loadAccounts();

        /**
         * Returns an ArrayList, while showSharedAccounts takes a List.
         */
        ArrayList<SharedAccountEntity> getSharedAccounts();

        Device getDevice();
    }
}
