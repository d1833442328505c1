/*
 * Describes one strategy: id, name, begin and end times as strings, time limit fields, a
 * StrategyState and a StrategyType. Two static helpers turn raw values, a type string and an int
 * status, into those enums, and each falls back to a default for unknown input.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

public class StrategyInfo extends DataInfo {
    private String beginTime;
    private String endTime;
    /**
     * hasTimeLimit, timeLimit and timeLeft are set separately; nothing ties timeLimit or timeLeft
     * to the flag, so readers should check the flag first.
     */
    private boolean hasTimeLimit;
    private long id;
    private String name;
    private StrategyState status;
    private long timeLeft;
    private int timeLimit;
    private StrategyType type;

    public enum StrategyState {
        NoneOpen,
        Fail,
        Useing,
        Stop
    }

    /**
     * Each StrategyType holds the lowercase string that getStrategyType matches against.
     */
    public enum StrategyType {
        Storage("storage"),
        wonderful("wonderful");

        private String description;

        private StrategyType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return this.description;
        }
    }

    public String getBeginTime() {
        return this.beginTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public StrategyState getStatus() {
        return this.status;
    }

    public long getTimeLeft() {
        return this.timeLeft;
    }

    public int getTimeLimit() {
        return this.timeLimit;
    }

    public StrategyType getType() {
        return this.type;
    }

    public boolean isHasTimeLimit() {
        return this.hasTimeLimit;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHasTimeLimit(boolean hasTimeLimit) {
        this.hasTimeLimit = hasTimeLimit;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(StrategyState status) {
        this.status = status;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setType(StrategyType type) {
        this.type = type;
    }

    /**
     * TextUtils.equals compares case-sensitively and treats null as unequal to a non-null string.
     * "wonderful" gives wonderful, while "Wonderful", null or any other text falls through to
     * Storage, the same result as "storage".
     */
    public static StrategyType getStrategyType(String type) {
        if (TextUtils.equals(type, StrategyType.Storage.getDescription())) {
            return StrategyType.Storage;
        }
        if (TextUtils.equals(type, StrategyType.wonderful.getDescription())) {
            return StrategyType.wonderful;
        }
        return StrategyType.Storage;
    }

    /**
     * -1 and any value outside -1 to 2 both map to NoneOpen, so 5 or -7 return NoneOpen; 0, 1 and
     * 2 map to Fail, Useing and Stop in that order.
     */
    public static StrategyState getStrategyStatus(int status) {
        switch (status) {
            case -1:
                return StrategyState.NoneOpen;
            case 0:
                return StrategyState.Fail;
            case 1:
                return StrategyState.Useing;
            case 2:
                return StrategyState.Stop;
            default:
                return StrategyState.NoneOpen;
        }
    }
}
