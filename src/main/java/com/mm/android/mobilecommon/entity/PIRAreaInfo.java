/*
 * Pairs a radius with a SparseBooleanArray of int-keyed flags; the getter returns the stored array
 * itself, so changes made through it show up here.
 */
package com.mm.android.mobilecommon.entity;

import android.util.SparseBooleanArray;

public class PIRAreaInfo extends DataInfo {
    SparseBooleanArray boolArray;
    int radius;

    public SparseBooleanArray getBoolArray() {
        return this.boolArray;
    }

    public int getRadius() {
        return this.radius;
    }

    public void setBoolArray(SparseBooleanArray boolArray) {
        this.boolArray = boolArray;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
