/*
 * Serializable holder for one area in the area arming list. Each DataBean carries the area's name,
 * arming state, open and total zone counts, list position, expand flag and a type tag, plus a list
 * of ChildBean entries for the area's zones. ChildBean carries one zone's area number, zone
 * number, name, state, bypass state and linked-IPC text. Neither class computes anything: each
 * field is written and read only through its accessor, so values stay whatever the caller last
 * set.
 */
package com.mm.android.direct.alarm.wired.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 区域布撤防View效果服务实体类
 */


public class DataBean implements Serializable {
    public static final int PARENT_ITEM = 0;
    public static final int CHILD_ITEM = 1;
    private int position;
    private String parentAreaName;
    /**
     * Both counts read 0 until a caller sets them.
     */
    private int parentZoneOpenNum = 0;
    private int parentTotalZoneNum = 0;
    private int parentArmingState;
    /**
     * Null until setChildBeanArrayList is called. The getter returns this same list, so changes
     * made through it change this bean. Serializing the bean also serializes the list, which is
     * why ChildBean is Serializable too.
     */
    private ArrayList<ChildBean> childBeanArrayList;
    /**
     * False by default, so a new area starts collapsed.
     */
    private boolean isExpand;
    private int type; //区分父布防和子布防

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

    public void setChildBeanArrayList(ArrayList<ChildBean> childBeanArrayList) {
        this.childBeanArrayList = childBeanArrayList;
    }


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
     * Static nested type, so it can be created and serialized without an enclosing DataBean.
     * areaNo ties a zone back to its area.
     */
    public static class ChildBean implements Serializable {
        private int areaNo;
        private String childZoneRelativeIPC; //通道关联
        private String childZoneState; //通道状态
        private int childZoneNum; //通道号
        private String childZoneName;
        private String childZoneBypassState;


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
