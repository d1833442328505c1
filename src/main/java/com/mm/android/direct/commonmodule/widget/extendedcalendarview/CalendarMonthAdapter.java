/*
 * Supplies the cells of a one-month calendar grid: seven weekday headers, blank padding up to the
 * first weekday, then one CalendarDay per date. The constructor moves the given Calendar to day 1
 * and calls rebuildDays, which fills days and dayLabels together. getCount follows dayLabels,
 * while getItem and getView read days by position. getView draws the headers for positions 0 to 6.
 * For the other cells it shows the number, colors today and the selected day, and shows event
 * markers by type.
 */
package com.mm.android.direct.commonmodule.widget.extendedcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarMonthAdapter extends BaseAdapter {
	public String[] dayLabels;
	ArrayList<CalendarDay> days = new ArrayList<CalendarDay>();

	Calendar calendar;
	private CalendarDay selectedDay;
	Context context;
	public CalendarMonthAdapter(Context context,Calendar calendar){
		this.calendar = calendar;
		this.context = context;
		// This changes the caller's Calendar; rebuildDays depends on it pointing at day 1, so that
		// DAY_OF_WEEK yields the weekday the month starts on.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		rebuildDays();

	}
	
	public CalendarDay getSelectedDay(){
		return selectedDay;
	}
	
	public void setSelectedDay(CalendarDay selectedDay){
		this.selectedDay = selectedDay;
	}
	
	public void rebuildDays() {
		days.clear();
		// Cell count is days in month plus 7 headers plus weekday - 1 leading blanks; e.g. a
		// 30-day month starting Wednesday (weekday 4) gives 30 + 7 + 3 = 40.
		int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		daysInMonth += 7;
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		int yy = calendar.get(Calendar.YEAR);
		int mm = calendar.get(Calendar.MONTH);
		TimeZone tz = TimeZone.getDefault();
		if ( weekday == Calendar.SUNDAY ) {
			daysInMonth += 0;
			dayLabels = new String[daysInMonth];
		} else {
			daysInMonth += (weekday - 1);
			dayLabels = new String[daysInMonth];
		}
		int t = 1;
		int take = 1;

		// For a non-Sunday start this adds weekday + 7 placeholders, one more than needed. The
		// removal below drops that extra one, leaving 7 headers plus weekday - 1 blanks (10 in the
		// Wednesday example).
		if ( weekday > 1 ) {
			for ( t = 0; t < (0+weekday)+7; t ++ ) {
				dayLabels[t] = "";
				CalendarDay d = new CalendarDay(context, 0,0,0);
				days.add(d);

			}
		} else {
			// A Sunday start needs only the seven header placeholders; t is reset to 1 so nothing
			// is removed and the date loop starts at 0.
			for ( t = 0; t < 7; t ++ ) {
				dayLabels[t] = "";
				CalendarDay d = new CalendarDay(context, 0,0,0);
				days.add(d);

			}
			//move back
			t = 1;
		
		}
		if ( t > 0 && days.size() > 0 ) {
			if (t != 1)days.remove((t-take) );
		}
		// Dates are appended from index t - 1 up to the end of dayLabels, with take counting 1, 2,
		// and so on; in the Wednesday example t runs 10..39 for dates 1..30. With a Sunday start
		// the loop begins at 0 and appends entries past the seven placeholders, so days grows
		// longer than getCount, but position p from 7 on still holds date p - 6.
		for ( t = t-take; t < dayLabels.length; t ++ ) {
				CalendarDay d = new CalendarDay(context, take, yy, mm);
				Calendar tt = Calendar.getInstance();
				tt.set(yy, mm, take);
				// Julian day number of the date in the default time zone, passing that zone's
				// offset at tt's instant in seconds.
				int jdate = Time.getJulianDay(tt.getTimeInMillis(), TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(tt.getTimeInMillis())));
				d.setAdapter(this);
				d.setJulianDay(jdate);
				dayLabels[t] = ""+take;
				take ++;
				days.add(d);

		}
	}


	@Override
	public int getCount() {
		return dayLabels.length;
	}

	@Override
	public Object getItem(int p) {
		return days.get(p);
	}

	@Override
	public long getItemId(int p) {
		return 0;
	}

	@Override
	public View getView(int p, View convert, ViewGroup itemView) {
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = null;
		// Positions 0 to 6 are weekday headers, Sunday first, matching the padding count in
		// rebuildDays.
		if ( p >= 0 && p < 7 ) {
			v = inflate.inflate(R.layout.day_of_week, null);
			TextView tv = (TextView) v.findViewById(R.id.textView1);
			tv.setTextColor(Color.argb(255, 37, 144, 255));
			if ( p == 0 ) {
				tv.setText("SUN");
			} else if ( p == 1 ) {
				tv.setText("MON");
			} else if ( p == 2 ) {
				tv.setText("TUE");
			} else if ( p == 3 ) {
				tv.setText("WED");
			} else if ( p == 4 ) {
				tv.setText("THU");
			} else if ( p == 5 ) {
				tv.setText("FRI");
			} else if ( p == 6 ) {
				tv.setText("SAT");
			}
		} else {
		v = inflate.inflate(R.layout.day_view, null);
		FrameLayout fl = (FrameLayout)v.findViewById(R.id.today_frame);
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		CalendarDay d = days.get(p);
		TextView tv = (TextView) v.findViewById(R.id.textView1);
        // Both sides use Calendar.MONTH, so the zero-based months compare directly; only today's
        // number gets the header blue.
        if ( (d.getYear()) == calendar.get(Calendar.YEAR) && (d.getMonth()) == calendar.get(Calendar.MONTH) && (d.getDay()) == calendar.get(Calendar.DAY_OF_MONTH)) {
        	fl.setVisibility(View.GONE);
			tv.setTextColor(Color.argb(0xff, 0x25, 0x90, 0xff));
        } else {
        	fl.setVisibility(View.GONE);
        }
        
        // The selected day is matched by year, month and day rather than by identity, and its
        // white text replaces today's blue.
        CalendarDay chosen = getSelectedDay();
        if ( chosen != null ) {
        	if ( ((d.getYear()) == chosen.getYear() && (d.getMonth()) == chosen.getMonth() && (d.getDay()) == chosen.getDay())) {
        		tv.setSelected(true);
        		tv.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        	} else {
        		tv.setSelected(false);
        	}
        } else {
        	tv.setSelected(false);
        }
        
        RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.rl);
        ImageView one = (ImageView)v.findViewById(R.id.imageView1);
        ImageView two = (ImageView)v.findViewById(R.id.imageView2);
        ImageView three = (ImageView)v.findViewById(R.id.imageView3);
        ImageView four = (ImageView)v.findViewById(R.id.imageView4);
        ImageView five = (ImageView)v.findViewById(R.id.imageView5);
        ImageView six = (ImageView)v.findViewById(R.id.imageView6);
        // Every marker and the number are first made visible, then hidden below unless an event
        // type calls for them; each cell is inflated fresh.
        two.setVisibility(View.VISIBLE);
        three.setVisibility(View.VISIBLE);
        four.setVisibility(View.VISIBLE);
        three.setVisibility(View.VISIBLE);
        five.setVisibility(View.VISIBLE);
        six.setVisibility(View.VISIBLE);
        one.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
        rl.setVisibility(View.VISIBLE);
        
        
        // recording event

				CalendarDay nd = days.get(p);

        if ( nd.getEventCount() > 0 ) {
			// This days is the set of event type codes for this cell, not the adapter's list.
			Set<Integer> days = nd.getEventTypes();
        	
        	one.setVisibility(View.INVISIBLE);
			two.setVisibility(View.INVISIBLE);
			three.setVisibility(View.INVISIBLE);
			four.setVisibility(View.INVISIBLE);
			three.setVisibility(View.INVISIBLE);
			five.setVisibility(View.INVISIBLE);
			six.setVisibility(View.INVISIBLE);
			// Type codes map to markers as 0 to one, 2 to two, 4 to three, 5 to four, 3 to five
			// and 1 to six.
			if ( days.contains(0) ) {
				one.setVisibility(View.VISIBLE);
			}
			if ( days.contains(2) ) {
				two.setVisibility(View.VISIBLE);
			}
			if ( days.contains(4) ) {
				three.setVisibility(View.VISIBLE);
			}
			if ( days.contains(5) ) {
				four.setVisibility(View.VISIBLE);
			}
			if ( days.contains(3) ) {
				five.setVisibility(View.VISIBLE);
			}
			if ( days.contains(1) ) {
				six.setVisibility(View.VISIBLE);
			}
        } else {
        	one.setVisibility(View.INVISIBLE);
			two.setVisibility(View.INVISIBLE);
			three.setVisibility(View.INVISIBLE);
			four.setVisibility(View.INVISIBLE);
			three.setVisibility(View.INVISIBLE);
			five.setVisibility(View.INVISIBLE);
			six.setVisibility(View.INVISIBLE);
        }
        
        
        // Padding cells carry day 0 and hide the whole RelativeLayout, so they draw nothing.
        if ( d.getDay() == 0 ) {
        	rl.setVisibility(View.GONE);
        } else {
        	tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(d.getDay()));        }
		}
		return v;
	}

}
