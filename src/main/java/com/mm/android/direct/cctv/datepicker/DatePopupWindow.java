/*
 * A date-picker popup: it shows an ExtendedCalendarView and copies each tapped day into a held
 * Date. The confirm button hands that Date to the registered OnDateConfirmListener. The cancel
 * button dismisses the popup. setDate must run before any day is tapped, because onDayClick writes
 * into the Date it stores.
 */
package com.mm.android.direct.cctv.datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.widget.extendedcalendarview.CalendarDay;
import com.mm.android.direct.commonmodule.widget.extendedcalendarview.ExtendedCalendarView;
import com.mm.logic.utility.TimeUtils;

import java.util.Date;

/**
 * Registers itself as both the button click listener and the calendar's day-click listener in
 * bindViews.
 */
public class DatePopupWindow extends PopupWindow implements View.OnClickListener, ExtendedCalendarView.OnDayClickListener {
	
	private ExtendedCalendarView calendar;
	private View confirmButton;
	private View cancelButton;
	private OnDateConfirmListener listener;
	private Date selectedDate;
	
	
	public interface OnDateConfirmListener {
		void onStartPickerChanged(Date date);
	}
	
	public void setOnConfirmListener(OnDateConfirmListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The popup is sized by the caller's width and height, and touches outside it do not dismiss
	 * it.
	 */
	public DatePopupWindow(Context context, int width, int height) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.calendar_pop_layout, null);
		setWidth(width);
		setHeight(height);
		setOutsideTouchable(false);
		bindViews(v);
		setContentView(v);
	}
	
	private void bindViews(View v) {
		calendar = (ExtendedCalendarView) v.findViewById(R.id.calendar);
		calendar.setOnDayClickListener(this);
		confirmButton = v.findViewById(R.id.conform);
		confirmButton.setOnClickListener(this);
		cancelButton = v.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Sets the day of month to 1 before changing year and month, so a month change cannot roll
	 * over. For example, 31 January moved to February would otherwise become early March.
	 */
	@Override
	public void onDayClick(AdapterView<?> adapterView, View view, int position, long id, CalendarDay day) {
		selectedDate.setDate(1);
		// Date.setYear counts years from 1900, so 2024 is stored as 124.
		selectedDate.setYear(day.getYear() - 1900);
		selectedDate.setMonth(day.getMonth());
		selectedDate.setDate(day.getDay());
	}

	public void setDate(Date date) {
		this.selectedDate = TimeUtils.copyDate(date);
		calendar.setSelectedDayByOut(selectedDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;
		// Confirm reports the date but leaves the popup showing; only cancel dismisses it here.
		case R.id.conform:
			if (listener != null) {
				listener.onStartPickerChanged(selectedDate);
			}
			break;
		}
	}
}
