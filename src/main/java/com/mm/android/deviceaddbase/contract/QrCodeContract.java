/*
 * Declares a QR code presenter with generate, scan, flashlight, stop and release calls, and a
 * screen that exposes an ImageView through getImageView besides loading and showQrCode calls.
 */
package com.mm.android.deviceaddbase.contract;

import android.widget.ImageView;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface QrCodeContract {

    interface Presenter extends PresenterLifecycle {

        void generate();

        void scan();

        void setFlashlight(boolean open);

        void stop();
        
        void release();

    }

    interface View2 extends MvpView {

        void hideLoading();

        void showLoading();

        ImageView getImageView();
        
        void showQrCode();

    }

}
