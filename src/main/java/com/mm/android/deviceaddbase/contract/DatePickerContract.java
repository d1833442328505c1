/*
 * Declares the calls between a presenter that sets up an android.widget.DatePicker and the screen
 * showing dates and times. View2 receives either ready Strings or the raw pieces to format.
 */
package com.mm.android.deviceaddbase.contract;

import android.widget.DatePicker;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.text.SimpleDateFormat;
import java.util.Date;

public interface DatePickerContract {

    interface Presenter extends PresenterLifecycle {

        void confirm();

        void formatDate(String pattern, String format);

        void initDatePicker(DatePicker datePicker);

        void onYearSelected(int yearShowCent);

    }

    interface View2 extends MvpView {

        void showDate(String format1);

        void showDatePicker();

        /**
         * Takes the formatter and Date with year, month, day and a from/to int pair;
         * showFormattedTime has the same parameter list.
         */
        void showFormattedDate(SimpleDateFormat format, Date date, int year, int month, int day, int from, int to);

        void showFormattedTime(SimpleDateFormat format2, Date date, int year, int month, int day, int from, int to);

        void showTime(String format);

        void showYear(int fromYear);

        void showMonth(int fromMonth);

    }

}
