/*
 * Pairs an int index with a TreeMap from integer keys to strings.
 */
package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

public class ResponseMapInfo extends DataInfo {
    private int index;
    private TreeMap<Integer, String> mResponseMap;

    public int getIndex() {
        return this.index;
    }

    public TreeMap<Integer, String> getResponseMap() {
        return this.mResponseMap;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setResponseMap(TreeMap<Integer, String> responseMap) {
        this.mResponseMap = responseMap;
    }

    /**
     * TreeMap prints entries in ascending key order, so index 2 with keys 5 and 1 gives
     * ResponseMapInfo{index=2, mResponseMap={1=a, 5=b}}; an unset map prints as null.
     */
    public String toString() {
        return "ResponseMapInfo{index=" + this.index + ", mResponseMap=" + this.mResponseMap + '}';
    }
}
