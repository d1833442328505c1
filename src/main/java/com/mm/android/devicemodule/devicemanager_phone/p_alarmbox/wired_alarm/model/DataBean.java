/*
 * Holds one row of a two-level expandable list of alarm areas and their zones. The type field
 * marks the row as an area header or a zone row. A header carries the area's name, arming state,
 * alarming and total zone counts, list position, expanded flag and its list of ChildBean zone
 * rows. Both classes are Serializable, so a row and its zone list can be written with Java
 * serialization.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DataBean implements Serializable {
    /**
     * Values meant for type; nothing in this class checks that type holds one of them, and an
     * unset type reads as PARENT_ITEM (0).
     */
    public static final int PARENT_ITEM = 0;
    public static final int CHILD_ITEM = 1;
    private int type;//用来标识item  0:parent，1：child
    private String parentAreaName;//组名
    private int parentArmingState;//父节点Item布防状态
    private int parentZoneOpenNum = 0;//父节点Item防区报警中数量
    private int parentTotalZoneNum = 0;//父节点Item关联总防区数量
    private int position;//item的位置 初始为0
    private boolean isExpand;//记录父节点Item是否展开  默认false
    /**
     * Stays null until setChildBeanArrayList runs, so callers must handle a header with no list;
     * the getter hands out this same list, so changes made through it show in the bean.
     */
    private ArrayList<ChildBean> childBeanArrayList;//子item列表

    public ArrayList<ChildBean> getChildBeanArrayList() {
        return childBeanArrayList;
    }

    public String getParentAreaName() {
        return parentAreaName;
    }

    public int getParentArmingState() {
        return parentArmingState;
    }

    public int getParentTotalZoneNum() {
        return parentTotalZoneNum;
    }

    public int getParentZoneOpenNum() {
        return parentZoneOpenNum;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Stores the caller's list itself rather than a copy; later edits to that list change this
     * row's children.
     */
    public void setChildBeanArrayList(ArrayList<ChildBean> childBeanArrayList) {
        this.childBeanArrayList = childBeanArrayList;
    }

    /**
     * Only records the flag; it does not add or remove child rows from any list.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setParentAreaName(String parentAreaName) {
        this.parentAreaName = parentAreaName;
    }

    public void setParentArmingState(int parentArmingState) {
        this.parentArmingState = parentArmingState;
    }

    public void setParentTotalZoneNum(int parentTotalZoneNum) {
        this.parentTotalZoneNum = parentTotalZoneNum;
    }

    public void setParentZoneOpenNum(int parentZoneOpenNum) {
        this.parentZoneOpenNum = parentZoneOpenNum;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static nested, so a ChildBean holds no reference to a DataBean and serializes on its own.
     */
    public static class ChildBean implements Serializable {
        private String childZoneName;
        private int childZoneNum;
        /**
         * Zone state and bypass state are kept as free text, so matching on them is a string
         * comparison.
         */
        private String childZoneState;
        private int areaNo;
        private String childZoneBypassState;
        private String childZoneRelativeIPC;

        public int getAreaNo() {
            return areaNo;
        }

        public String getChildZoneBypassState() {
            return childZoneBypassState;
        }

        public String getChildZoneName() {
            return childZoneName;
        }

        public int getChildZoneNum() {
            return childZoneNum;
        }

        public String getChildZoneRelativeIPC() {
            return childZoneRelativeIPC;
        }

        public String getChildZoneState() {
            return childZoneState;
        }


        public void setAreaNo(int areaNo) {
            this.areaNo = areaNo;
        }

        public void setChildZoneBypassState(String childZoneBypassState) {
            this.childZoneBypassState = childZoneBypassState;
        }

        public void setChildZoneName(String childZoneName) {
            this.childZoneName = childZoneName;
        }

        public void setChildZoneNum(int childZoneNum) {
            this.childZoneNum = childZoneNum;
        }

        public void setChildZoneRelativeIPC(String childZoneRelativeIPC) {
            this.childZoneRelativeIPC = childZoneRelativeIPC;
        }

        public void setChildZoneState(String childZoneState) {
            this.childZoneState = childZoneState;
        }
    }

}
