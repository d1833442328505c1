package com.mm.android.playmodule.mvp.contract.area;

import com.mm.android.playmodule.mvp.contract.PlayContract;

/**
 * The motion-area presenter as DetectAreaFragment uses it.
 */
public interface IMotionDetectPresenter extends PlayContract.IPresenter {
}
