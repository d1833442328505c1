/*
 * Holds the start and end of a playback time range and relays changes to a DateRangeListener for
 * range display and warnings, and to a PlaybackListener that drives playback. setStartTime and
 * setEndTime store the date through TimeUtils.copyDate and save the formatted time to
 * PlaybackConfigStore only when a range listener is set. Both then pause playback, while the
 * AndNotify variants trigger play instead. checkTimeValid gates a query on the stored range, so
 * both dates must be set before it runs.
 */
package com.mm.android.direct.cctv.playback2;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playback3.DateRangeListener;
import com.mm.android.direct.cctv.playback3.PictureCallback;
import com.mm.android.direct.cctv.playback3.PlaybackListener;
import com.mm.android.playmodule.helper.PlaybackConfigStore;
import com.mm.logic.utility.TimeUtils;

import java.util.Date;

public class PlaybackTimeController {

    private PlaybackListener callback;

    private DateRangeListener listener;

    private PictureCallback pictureCallback;

    public Date getStartDate() {
        return startDate;
    }

    private Date startDate;
    private Date endDate;

    /**
     * Type 1 reports startDate as a selected date; any other value seeks to endDate.
     */
    public void notifyTimeChanged(int operationType) {
        if (callback != null) {
            if (operationType == 1) {
                callback.onDateSelected(startDate);
            } else {
                callback.onSeek(endDate);
            }
        }
    }

    public void setPictureCallback(PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    public void setCallback(PlaybackListener callback) {
        this.callback = callback;
    }

    public void setListener(DateRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rejects a start not before the end. It also rejects spans over 600 s (10 minutes) for the
     * picture query and over 259200 s (72 hours) for any other query. For example, 10:00 to 10:15
     * with from "playpitcure" is 900 s, which fails. The warning string id goes to
     * listener.onSpeedChanged.
     */
    public boolean checkTimeValid(String from) {
        boolean result = true;
        boolean isPictureQuery = "playpitcure".equals(from);
        int tip = 0;
        if (startDate.compareTo(endDate) >= 0) {
            tip = R.string.playback_time_invalid;
        } else if (isPictureQuery) {
            if ((endDate.getTime() - startDate.getTime()) / (1000) > 600) {
                tip = R.string.pb_picture_time_invalid;
            }
        } else if (!isPictureQuery && (endDate.getTime() - startDate.getTime()) / (1000) > 259200) {
            tip = R.string.playback_time_too_long;
        }

        if (tip != 0) {
            if (listener != null) {
                listener.onSpeedChanged(tip);
            }
            result = false;
        }
        return result;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * The new start is passed to listener.onEndDateChanged.
     */
    public void setStartTime(Date date, String error) {
        startDate = TimeUtils.copyDate(date);

        if (listener != null) {
            PlaybackConfigStore.getInstance().setStartTime(TimeUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
            listener.onEndDateChanged(startDate);
        }
        if (callback != null) {
            callback.onPause2();
        }
    }

    public void setEndTime(Date date, String error) {
        endDate = TimeUtils.copyDate(date);

        if (listener != null) {
            PlaybackConfigStore.getInstance().setEndTime(TimeUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
            listener.onStartDateChanged(endDate);
        }
        if (callback != null) {
            callback.onPause2();
        }
    }


    public void setStartDateAndNotify(Date date) {
        startDate = TimeUtils.copyDate(date);
        if (listener != null) {
            listener.onEndDateChanged(startDate);
        }
        if (callback != null) {
            callback.onStartTimeChanged(startDate);
            callback.onPlay();
        }
    }

    /**
     * Only notifies the callback; endDate itself is left unchanged.
     */
    public void setEndDateAndNotify(Date date) {
        if (callback != null) {
            callback.onEndTimeChanged(TimeUtils.copyDate(date));
            callback.onPlay();
        }
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
