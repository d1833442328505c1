/*
 * One cell of the month grid: a day number, a year and a month as given (CalendarMonthAdapter
 * passes the zero-based Calendar.MONTH), plus the events attached to that day. The adapter creates
 * one per cell, with day, year and month all 0 for header and padding cells. It then reads
 * getEventCount and getEventTypes to choose which event markers to draw.
 */
package com.mm.android.direct.commonmodule.widget.extendedcalendarview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class CalendarDay {
	int day;
	int year;
	int month;
	Context context;
	
	CalendarDay(Context context, int day, int year, int month){
		this.day = day;
		this.year = year;
		this.month = month;
		this.context = context;
		Calendar lastDayOfMonth = Calendar.getInstance();
		lastDayOfMonth.set(year, month-1, day);
		lastDayOfMonth.set(year, month,	lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
	ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
	
	public int getMonth() {
		return month; //0 based
	}

	int julianDay;
	BaseAdapter adapter;

	public void setJulianDay(int next) {
		this.julianDay = next;
	}

	public void setAdapter(BaseAdapter a) {
		adapter = a;
	}

	public int getYear() {
		return year;
	}

	public int getDay() {
		return day;
	}
	
	public int getEventCount(){
		return events.size();
	}

	public Set<Integer> getEventTypes() {
		// Reduces events to their distinct type codes, so several events of one type light a
		// single marker; no events gives an empty set.
		Set<Integer> unique = new HashSet<Integer>();
		for ( CalendarEvent data : events ) {
			unique.add(data.getType());
		}
		return unique;
	}
}
