/*
 * Holds one day's weather as plain text: date, current temperature, day and night air temperature,
 * and day and night weather. Every value is kept exactly as set, with no parsing or units, and
 * each stays null until its setter runs.
 */
package com.mm.android.mobilecommon.entity;

public class WeatherInfo extends DataInfo {
	private static final long serialVersionUID = 1L;

	private String mNightAirTemperature;

	private String mDate;

	private String mTemperature;

	private String mDayAirTemperature;

	private String mDayWeather;

	private String mNightWeather;

	public WeatherInfo() {
		super();
	}

	public String getNightAirTemperature() {
		return mNightAirTemperature;
	}

	public void setNightAirTemperature(String nightAirTemperature) {
		this.mNightAirTemperature = nightAirTemperature;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public String getTemperature() {
		return mTemperature;
	}

	public void setTemperature(String temperature) {
		this.mTemperature = temperature;
	}

	public String getDayAirTemperature() {
		return mDayAirTemperature;
	}

	public void setDayAirTemperature(String dayAirTemperature) {
		this.mDayAirTemperature = dayAirTemperature;
	}

	public String getDayWeather() {
		return mDayWeather;
	}

	public void setDayWeather(String dayWeather) {
		this.mDayWeather = dayWeather;
	}

	public String getNightWeather() {
		return mNightWeather;
	}

	public void setNightWeather(String nightWeather) {
		this.mNightWeather = nightWeather;
	}

}
