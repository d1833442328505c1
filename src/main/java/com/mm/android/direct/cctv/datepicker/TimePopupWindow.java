/*
 * Shows a 24-hour TimePicker in a popup and reports the picked time to one OnTimeConfirmListener.
 * setTime supplies the Date to edit and moves the picker to its hour and minute. Every later
 * picker change writes the hour and minute into that Date and leaves its date part alone. Confirm
 * passes that Date, or null if setTime was never called, to the listener without closing the
 * window; cancel only dismisses it.
 */
package com.mm.android.direct.cctv.datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.logic.utility.TimeUtils;

import java.util.Date;

public class TimePopupWindow extends PopupWindow implements View.OnClickListener, TimePicker.OnTimeChangedListener {
	
	private TimePicker timePicker;
	private View confirmButton;
	private View cancelButton;
	private OnTimeConfirmListener listener;
	private Date selectedDate;
	
	
	public interface OnTimeConfirmListener {
		void onEndPickerChanged(Date time);
	}
	
	public void setOnConfirmListener(OnTimeConfirmListener listener) {
		this.listener = listener;
	}
	
	public TimePopupWindow(Context context, int width, int height) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.timepicker_pop_layout, null);
		setWidth(width);
		setHeight(height);
		setOutsideTouchable(false);
		bindViews(v);
		setContentView(v);
	}
	
	private void bindViews(View v) {
		timePicker = (TimePicker) v.findViewById(R.id.timepicker);
		timePicker.setOnTimeChangedListener(this);
		timePicker.setIs24HourView(true);
		confirmButton = v.findViewById(R.id.conform);
		confirmButton.setOnClickListener(this);
		cancelButton = v.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;
		case R.id.conform:
			if (listener != null) {
				listener.onEndPickerChanged(selectedDate);
			}
			break;
		}
	}

	public void setTime(Date date) {
		// Assigned before the picker is moved, so any onTimeChanged calls the two setters fire
		// land on this Date instead of being skipped by the null check.
		this.selectedDate = TimeUtils.copyDate(date);
		timePicker.setCurrentHour(date.getHours());
		timePicker.setCurrentMinute(date.getMinutes());
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (selectedDate != null) {
			selectedDate.setHours(hourOfDay);
			selectedDate.setMinutes(minute);
		}
	}
}
