package com.mm.Api;

/**
 * A point in time as the play window reports it (seconds since 1970, UTC); the same value as the
 * play component's Time, whose formatting it uses.
 */
public class Time extends com.android.dahua.dhplaycomponent.windowcomponent.utils.Time {
	public Time(long seconds) {
		super(seconds);
	}
}
