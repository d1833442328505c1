/*
 * Holds motion region settings as plain fields: integer row and column values, a region string,
 * and sensitive, stall and threshold integers. Setters store values without range checks and the
 * int fields default to 0. Nothing here relates region to row or column, so callers must keep them
 * consistent.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class MotionRegionInfo extends DataInfo {
    private int column;
    /**
     * region is stored as an opaque string; this class neither parses nor checks it.
     */
    private String region;
    private int row;
    private int sensitive;
    private int stall;
    private int threshold;

    public int getColumn() {
        return this.column;
    }

    public String getRegion() {
        return this.region;
    }

    public int getRow() {
        return this.row;
    }

    public int getSensitive() {
        return this.sensitive;
    }

    public int getStall() {
        return this.stall;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setSensitive(int sensitive) {
        this.sensitive = sensitive;
    }

    public void setStall(int stall) {
        this.stall = stall;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
