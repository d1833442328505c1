/*
 * Declares a scan presenter with bind and init calls that take a Context, plus finish and stop,
 * and a screen that starts the scan and is given a serial number String.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface ScanContract {

    interface Presenter extends PresenterLifecycle {

        void bind(Context serialNo);

        void finish();

        void init(Context serialNo);

        void stop();

    }

    interface View2 extends MvpView {

        void showDevice(String serialNo);

        void startScan();

    }

}
