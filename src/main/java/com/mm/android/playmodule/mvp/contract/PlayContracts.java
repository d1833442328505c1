/*
 * Declares an area-detection screen's contract: the presenter takes and returns area data as a
 * two-dimensional byte array and controls sound, recording and stopping; the view gives grid size
 * and area state and builds the result Intent.
 */
package com.mm.android.playmodule.mvp.contract;

import android.content.Intent;

public class PlayContracts {
    public interface PlayPresenter extends WindowContracts.WindowPresenter {
        void updateData(byte[][] data, boolean force);
        void setSoundEnabled(boolean isChecked);
        void setRecording(boolean isChecked);
        void stop();
        byte[][] getData();
    }

    public interface PlayView extends WindowContracts.WindowView {

        int[] getGridSize();


        Intent buildResultIntent(byte[][] data);

        void saveAreas();

        boolean isDetectEnable();

        boolean isAreaChanged();

        boolean isNewAreaDetect();
    }
}
