/*
 * Holds a numeric log threshold, set from an ordered level enum, along with a millisecond
 * timestamp formatter and one entry point per level from verbose down to error.
 */
package com.telberen.client;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseLogger {
    public enum LOGLEVEL {
        OFF(0),
        ERROR(1),
        WARN(2),
        INFO(3),
        DEBUG(4),
        VERBOSE(5);

        /**
         * Numeric rank for comparing levels: higher means more detail, from 0 for OFF to 5 for
         * VERBOSE.
         */
        private int level;

        LOGLEVEL(int l) {
            this.level = l;
        }

        public int getLevel() {
            return level;
        }
    }
    
    /**
     * Starts at ERROR (1) until setLogLevel replaces it with another level's rank.
     */
    private int logLevel = LOGLEVEL.ERROR.getLevel();
    private static final String TAG = "Telberen";
    public void setLogLevel(LOGLEVEL level) {
        logLevel = level.getLevel();
    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private String localDate() {
    	return sdf.format(new Date());
    }
    
    public void v(String log) {
    }
    
    public void d(String log) {
    }
    
    public void i(String log) {
    }
    
    public void w(String log) {
    }
    
    public void e(String log) {
    }
}
