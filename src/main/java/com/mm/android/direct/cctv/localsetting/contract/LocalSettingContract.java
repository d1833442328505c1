/*
 * Declares the presenter operations a local-settings screen uses to read and write PTZ step,
 * capture mode, push time, pre-playback time, denoise level and hardware decoding.
 */
package com.mm.android.direct.cctv.localsetting.contract;

import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.mvp.MvpView;

public interface LocalSettingContract {

    interface LocalSettingPresenter extends PresenterLifecycle {

        int getPtz();

        void setPtz(int ptz);

        void setHardDecoding(boolean hardware);

        int getCaptureMode();

        void setCaptureMode(int mode);

        int getPushTime();

        void setPushTime(int time);

        int getPreplaybackTime();

        void setPreplaybackTime(int time);

        void setDenoise(int flag);

        boolean isHardDecoding();

        int getDenoise();

    }

    /**
     * This view interface adds nothing to MvpView. LocalSettingFragment implements it so the
     * presenter can take it as its view.
     */
    interface LocalSettingView extends MvpView {

    }
}
