package com.mm.android.playmodule.mvp.contract;

import com.mm.android.playmodule.mvp.contract.area.IMotionDetectPresenter;

/**
 * The motion-area screen (View) and its presenter (Presenter): the play contracts of PlayContracts
 * with the area editing on top.
 */
public class MotionDetectContracts {
    public interface View extends PlayContracts.PlayPresenter {
    }

    public interface Presenter extends PlayContracts.PlayView, IMotionDetectPresenter {
    }
}
