/*
 * Filters Android log output by a per-instance threshold. Each of the five message methods writes
 * under the fixed tag only when the current threshold is at least that method's level, and
 * setLogLevel replaces the threshold.
 */
package com.cloud.saas.common.rest.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具(内部使用，谨慎修改)
 * 
 */
public class BaseLogger_inside {
	private static final String TAG = "Telberen";
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * Higher numbers enable more output. The default ERROR(1) lets only e() through, because every
	 * other method needs 2 or more.
	 */
	private int logLevel = LOGLEVEL.ERROR.getLevel() ;//默认只开启error的日志

	private String localDate() {
		return this.sdf.format(new Date());
	}

	/**
	 * debug 级别
	 * @param message
	 */
	public void d(String message) {
		// Example: with the threshold at INFO(3), DEBUG(4) fails this check and nothing is
		// written.
		if(logLevel >= LOGLEVEL.DEBUG.getLevel()){
			Log.d(TAG, message);
		}
	}
	
	/**
	 *  error 级别
	 * @param error
	 */
	public void e(String error) {
		if(logLevel >= LOGLEVEL.ERROR.getLevel()){
			Log.e(TAG, error);
		}
	}

	/**
	 * info 级别
	 * @param info
	 */
	public void i(String info) {
		if(logLevel >= LOGLEVEL.INFO.getLevel()){
			Log.i(TAG, info);
		}
	}

	/**
	 * 设置日志输出级别
	 * @param loglevel
	 */
	public void setLogLevel(LOGLEVEL loglevel){
		// OFF stores 0, which silences every method, since the lowest level any method requires is
		// ERROR at 1. A null argument throws NullPointerException.
		this.logLevel = loglevel.getLevel();
	}

	/**
	 * verbose 级别
	 * @param message
	 */
	public void v(String message) {
		if(logLevel >= LOGLEVEL.VERBOSE.getLevel()){
			Log.v(TAG, message);
		}
	}

	/**
	 * warning 级别
	 * @param message
	 */
	public void w(String message) {
		if(logLevel >= LOGLEVEL.WARN.getLevel()){
			Log.w(TAG, message);
		}
	}
	
	/**
	 * 日志级别枚举
	 *
	 */
	public enum LOGLEVEL{
		/**
		 * Each method compares with >=, so choosing a level enables that level and every
		 * lower-numbered one.
		 */
		OFF(0),		//不开启日志
		ERROR(1),	
		WARN(2),	
		INFO(3),	
		DEBUG(4),	
		VERBOSE(5);
		private int level ;
		LOGLEVEL(int level){
			this.level = level ;
		}
		public int getLevel(){
			return level ;
		}
	}
}
