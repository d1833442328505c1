/*
 * Carries a ring configuration: a list of RingBean entries plus an integer ringIndex. The nested
 * RingBean holds each entry's int index and five string fields. No code here links ringIndex to
 * the list. The only logic is the null guard in getList.
 */
package com.mm.android.mobilecommon.entity.ring;

import com.mm.android.mobilecommon.entity.DataInfo;

import java.util.ArrayList;
import java.util.List;

public class RingstoneConfig extends DataInfo {
    public static enum RingType {
        custom;
    }

    private List<RingBean> list;

    /**
     * ringIndex defaults to 0 and is not checked against the list size here.
     */
    private int ringIndex;

    public List<RingBean> getList() {
        // Never returns null. When list is unset it builds a new empty ArrayList on each call
        // without storing it, so items added to that returned list are not kept by this object;
        // call setList to attach a list.
        return this.list == null ? new ArrayList() : this.list;
    }

    public int getRingIndex() {
        return this.ringIndex;
    }

    /**
     * Stores the reference as given, including null, which getList then turns into an empty list.
     */
    public void setList(List<RingBean> list) {
        this.list = list;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }

    /**
     * One entry of the list: index is an int, and name, relateType, ringMode, state and type are
     * strings stored without validation.
     */
    public static class RingBean extends DataInfo {
        private int index;
        private String name;
        private String relateType;
        private String ringMode;
        private String state;
        private String type;

        public int getIndex() {
            return this.index;
        }

        public String getName() {
            return this.name;
        }

        public String getRelateType() {
            return this.relateType;
        }

        public String getRingMode() {
            return this.ringMode;
        }

        public String getState() {
            return this.state;
        }

        public String getType() {
            return this.type;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRelateType(String relateType) {
            this.relateType = relateType;
        }

        public void setRingMode(String ringMode) {
            this.ringMode = ringMode;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
