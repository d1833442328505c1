/*
 * Callbacks for changes to a start date, an end date and a speed value.
 */
package com.mm.android.direct.cctv.playback3;

import java.util.Date;

public interface DateRangeListener {
	public void onStartDateChanged(Date date);
	public void onEndDateChanged(Date date);
	public void onSpeedChanged(int value);
}
