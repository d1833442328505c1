/*
 * Builds a month calendar in code: a header row (previous button, month title, next button) above
 * a seven-column grid fed by a CalendarMonthAdapter. The month field is the only navigation state,
 * and every change to it goes through showMonth, which replaces the adapter, so a selection lasts
 * only until the month changes. Grid taps select the cell's day and pass it to an
 * OnDayClickListener, and setSelectedDayByOut lets outside code jump to a date.
 */
package com.mm.android.direct.commonmodule.widget.extendedcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month calendar: a header with the month and previous/next buttons over a seven-column grid
 * of day cells (CalendarMonthAdapter). A tap on a day cell reports that day.
 */
public class ExtendedCalendarView extends LinearLayout implements AdapterView.OnItemClickListener {

    public interface OnDayClickListener {
        void onDayClick(AdapterView<?> adapterView, View view, int position, long id, CalendarDay day);
    }

    /**
     * Month being shown, starting at the current one; each change is followed by showMonth.
     */
    private final Calendar month = Calendar.getInstance();
    private CalendarMonthAdapter adapter;
    private final GridView grid;
    private final TextView title;
    private OnDayClickListener listener;

    public ExtendedCalendarView(Context context) {
        this(context, null);
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(context);
        prev.setText("<");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        header.addView(prev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the title all the room the two buttons leave.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setOnItemClickListener(this);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        // Runs last because it writes to grid and title, which must exist by now.
        showMonth();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    /** Shows the month of date with that day selected. */
    public void setSelectedDayByOut(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Day 1 sets the month without carrying over the old day of month.
        month.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        showMonth();
        // Picks the first cell of the new adapter with the date's day of month and year; if none
        // matches, the month shows with nothing selected.
        for (int i = 0; i < adapter.getCount(); i++) {
            CalendarDay day = (CalendarDay) adapter.getItem(i);
            if (day != null && day.getDay() == c.get(Calendar.DAY_OF_MONTH) && day.getYear() == c.get(Calendar.YEAR)) {
                adapter.setSelectedDay(day);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    void moveMonth(int delta) {
        // Calendar.add carries over year ends, so one month after December is January of the next
        // year.
        month.add(Calendar.MONTH, delta);
        showMonth();
    }

    private void showMonth() {
        // The adapter gets a copy, so later moves of month leave the grid already shown alone; the
        // old adapter and its selection are dropped.
        adapter = new CalendarMonthAdapter(getContext(), (Calendar) month.clone());
        grid.setAdapter(adapter);
        // The title is the year, a dash and the two-digit month.
        title.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarDay day = (CalendarDay) adapter.getItem(position);
        // Cells with no day or day 0 are ignored: nothing is selected and the listener is not
        // called.
        if (day == null || day.getDay() == 0) {
            return;
        }
        adapter.setSelectedDay(day);
        // Redraws the grid so the new selection shows before the listener runs.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onDayClick(parent, view, position, id, day);
        }
    }
}
