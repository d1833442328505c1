/*
 * Declares a form presenter that returns two Strings and a DeviceEntity, and takes activity
 * results as request code, result code and Intent. Its View2 is given name, address and password
 * Strings and answers two boolean validity checks.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Intent;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface DeviceFormContract {

    interface Presenter extends PresenterLifecycle {

        void next();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        String getSerialNumber();

        String getAddress();

        DeviceEntity getDevice();

    }

    interface View2 extends MvpView {

        void showDeviceName(String name);

        boolean isNameValid();

        void showAddress(String ipAddress);

        void showPassword(String pwd);

        boolean isPasswordValid();

        void onNext();

    }

}
