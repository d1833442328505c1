/*
 * Pairs a time string with a list of Long counts; the list is stored and returned by reference
 * without copying, and is null until set.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

public class TimeNumberInfo extends DataInfo {
    private List<Long> numbers;
    private String time;

    public List<Long> getNumbers() {
        return this.numbers;
    }

    public String getTime() {
        return this.time;
    }

    public void setNumbers(List<Long> numbers) {
        this.numbers = numbers;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
