package com.mm.android.playmodule.mvp.contract.area;

import android.content.Intent;

import com.mm.android.playmodule.mvp.contract.WindowContracts;

/**
 * The motion-area presenter as DetectAreaFragment uses it: the edited grid, the new-area mode
 * (areas saved to the cloud) or the old one (the grid goes back to the caller), and saving.
 */
public interface IMotionDetectPresenter extends WindowContracts.WindowView {
    /** The result for the caller: the edited grid in the motion config or region info. */
    Intent buildResultIntent(byte[][] data);

    /** Rows and columns of the grid. */
    int[] getGridSize();

    /** True when the shown grid differs from the one saved. */
    boolean isAreaChanged();

    /** True once the saved areas were loaded. */
    boolean isDetectEnable();

    /** True in the new area editor (areas of a cloud device). */
    boolean isNewAreaDetect();

    /** Saves the shown grid to the device. */
    void saveAreas();

    void setSingleWindowMode(boolean singleWindowMode);
}
