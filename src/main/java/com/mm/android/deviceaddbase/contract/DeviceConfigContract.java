package com.mm.android.deviceaddbase.contract;

import android.content.Intent;
import android.os.Bundle;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

/**
 * Contract for configuring a device. The view reads and writes form fields and saves or restores
 * its state.
 */
public interface DeviceConfigContract {

    interface Presenter extends PresenterLifecycle {

        void cancel();

        String getTitle();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Marks whether a device search is in progress.
         */
        void setSearching(boolean isSearch);

        void start();

        void stop();

        void submit();

    }

    interface View2 extends MvpView {

        /** Door station added locally: opens its preview (bundle with "gIds"). */
        void restoreState(Bundle bundle);

        /** Alarm box / alarm host added: opens its page (bundle with "alarmBoxInfo"). */
        void applyState(Bundle bundle);

        /** Camera or recorder added locally: opens the preview of its channels ("gIds"). */
        void startPreview(Bundle bundle);

        /** Device added to the cloud: opens its preview ("deviceSN"). */
        void saveState(Bundle bundle);

        /** Doorbell added to the cloud: opens its door preview ("deviceSN"). */
        void copyState(Bundle bundle);

        /** Added to the cloud, time zone to be set next. */
        void bindDevice(DeviceEntity device);

        /** Done without preview: back to the device list. */
        void clearFields();

        /** The device's address (IP or domain). */
        String canShowProgress();

        /** The serial number. */
        String getName();

        String getPort();

        /** The room number shown for a door station. */
        String getProtocol();

        /** The name given to the device. */
        String getSerial();

        /** The user name. */
        String registerActionReceiver();

        /** The password. */
        String unregisterActionReceiver();

        /**
         * Credentials are pushed into the view, not read back from it.
         */
        void setCredentials(String username, String password);

        /** Visibility of the room number row. */
        void setEnabled(int visibility);

        /** Hides the configuration rows (true) when the device needs none. */
        void setExtraParams(boolean hide);

        /** Visibility of the "check reason" row. */
        void setIcon(int visibility);

        /** Shows the serial number (0), the address and port (1) or the address only (2). */
        void setLabel(int label, String value);

        /** Room number state: 2 loading, 1 got, -1 failed. */
        void setPort(int state);

        /** Visibility of the user name row. */
        void setProgress(int visibility);

        /** A failed login: error code and the attempts left. */
        void setRange(int errorCode, int leftTimes);

        /** Whether the add mode may be changed. */
        void setSearchEnabled(boolean enabled);

        /** Back: 1 asks first, 2 back to the scan page, otherwise one page back. */
        void setStatus(int status);

        /** Asks to sign in to the cloud account, with the reason (0, 1 or 2). */
        void showCloudTips(int type);

        /** A message in the middle of the screen. */
        void showTipsDialog(int messageRes);

        /** The add mode (DeviceAddManager.ADD_TYPE_*) as the title of the mode row. */
        void showTitleRes(int mode);

    }


    /** The name the screens implement; the presenters take View2. */
    interface View extends View2 {
    }
}
