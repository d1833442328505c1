/*
 * Declares a channel presenter with start(), an int count and a selection by name, and a screen
 * that receives int values through showChannel and showPercent.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface ChannelContract {

    interface Presenter extends PresenterLifecycle {

        void start();

        int getCount();

        void selectDeviceType(String name);

    }

    interface View2 extends MvpView {

        void canShowProgress();

        void hideLoading();

        void showChannel(int channel);

        void showLoading();

        void showPercent(int percent);

        void registerActionReceiver();

        void unregisterActionReceiver();

    }

}
