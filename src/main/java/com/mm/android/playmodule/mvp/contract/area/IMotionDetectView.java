package com.mm.android.playmodule.mvp.contract.area;

import com.mm.android.playmodule.mvp.contract.MotionDetectContracts;

/**
 * The motion-area screen (DetectAreaFragment) as its presenter drives it.
 */
public interface IMotionDetectView extends MotionDetectContracts.View {
}
