/*
 * A group of entries, each with a face image URL, a name and an id string, together with an
 * integer limit that this class stores but never checks against the list size.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

public class FamilyInfo extends DataInfo {

    private int limitNum;
    private List<FamilyElement> elements;

    public int getLimitNum() {
        return limitNum;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<FamilyElement> getElement() {
        return elements;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public void setElement(List<FamilyElement> elements) {
        this.elements = elements;
    }

    /**
     * Extends DataInfo on its own, so each entry has its own uuid and its own attribute table.
     */
    public static class FamilyElement extends DataInfo{

        private String faceUrl;
        private String name;
        private String fid;

        public String getFaceUrl() {
            return faceUrl;
        }

        public String getName() {
            return name;
        }

        public String getFid() {
            return fid;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }
    }
}
