package com.mm.android.playmodule.mvp.contract;

import java.util.Date;

/**
 * Adds timeline zooming, scrolling and record loading to the menu presenter.
 */
public class RecordTimeContracts {
    public interface RecordTimePresenter extends MenuContracts.MenuPresenter{

        void scrollBy(float distance);

        float getTimeScale();

        /**
         * Converts a position on the timeline into a time.
         */
        Date getTimeAtScale(float dis);

        void scrollTo(float v);

        void showTimeline();

        void hideTimeline();

        void loadRecords(String deviceSn, int channelId);

        void loadRecordsByChannel(String deviceSn, int channelId);

        /**
         * begin and end are passed as strings.
         */
        void setRecordRange(String begin, String end);

        void selectRecord(int itemId);

        /** Position of the time bar (seconds from the bar's day start). */
        void setTimeBarProgress(float progress);

        /** A window's record query state (8001 none found, 8002 failed) for the channel. */
        void showRecordState(int windowIndex, int state, int channelId);

        /** The window's records are gone (window closed or failed). */
        void clearRecord(int windowIndex);
    }

    public interface RecordTimeView extends MenuContracts.MenuView{
    }
}
