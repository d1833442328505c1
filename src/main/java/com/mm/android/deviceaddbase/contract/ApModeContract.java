/*
 * Declares the calls between a presenter that is handed an SSID String, alone or with an Android
 * Context, and the screen it drives. Presenter also accepts an Intent and answers isConnected as a
 * boolean. Every View2 method returns void, and some take a message or SSID String.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface ApModeContract {

    interface Presenter extends PresenterLifecycle {

        void connect(String ssid);

        void connectWithContext(String ssid, Context context);

        void handleIntent2(Intent intent);

        boolean isConnected();

    }

    interface View2 extends MvpView {

        void showConnecting();

        void onCancel();

        void onFinish();

        void onRetry();

        void registerActionReceiver();

        void requestPermission();

        void showEmpty();

        void canShowProgress();

        void showFailure(String message);

        void showSsid(String ssid);

        void showWarning(String message);

        void unregisterActionReceiver();

    }

}
