/*
 * A plain result holder with a code, a level and a message, all set only through its constructors.
 */
package com.mm.android.mobilecommon.dmss.model;

public class ResultInfo {

    private int code;
    private int level;
    private String message;

    public ResultInfo(int code, int level, String message) {
        this.code = code;
        this.level = level;
        this.message = message;
    }

    /**
     * This form leaves level at 0.
     */
    public ResultInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getLevel() {
        return level;
    }
}
