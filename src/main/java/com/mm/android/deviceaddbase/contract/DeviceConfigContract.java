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

        void start4();

        void stop();

        void submit();

    }

    interface View2 extends MvpView {

        /**
         * The Bundle methods let the view keep its fields across recreation.
         */
        void applyState(Bundle bundle);

        void bindDevice(DeviceEntity device);

        void canShowProgress();

        String clearFields();

        void copyState(Bundle bundle);

        String getName();

        String getPort();

        String getProtocol();

        String getSerial();

        void loadState(Bundle bundle);

        String registerActionReceiver();

        void restoreState(Bundle bundle);

        void saveState(Bundle bundle);

        /**
         * Credentials are pushed into the view, not read back from it.
         */
        void setCredentials(String username, String password);

        void setEnabled(boolean enable);

        void setErrorCode(int errorCode);

        void setHint(int hint);

        void setIcon(int icon);

        void setLabel(int label, String value);

        void setPort(int port);

        void setProgress(int percent);

        /**
         * Sets the progress bar to percent out of max.
         */
        void setRange(int percent, int max);

        void setStatus(int status);

        void setVisible(boolean visible);

        void showMessageRes2(int messageRes);

        void showTitleRes(int specialTitleRes);

        String unregisterActionReceiver();

    }


    /** The name the screens implement; the presenters take View2. */
    interface View extends View2 {
    }
}
