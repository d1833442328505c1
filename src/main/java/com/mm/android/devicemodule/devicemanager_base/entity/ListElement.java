/*
 * Describes one row in a tree-shaped list: its own id and number, a link to its parent, its
 * nesting level, whether it is expanded, and status values such as online, favorite and group. The
 * tree relations are plain fields set by the caller, and nothing here checks that hasParent,
 * parent and level agree with one another.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

public class ListElement {
    private int id;
    private int num;
    private String name;
    private boolean hasParent;
    private boolean hasChild;
    private int parent;
    private int level;
    private boolean expanded;
    private String parentName;
    private boolean show;
    private int online;
    private int favorite;
    private int groupId;
    /**
     * Each new element starts as NO_SELECTED; HALF_SELECTED is the state between all and none.
     */
    private SELECT_STATE selectState = SELECT_STATE.NO_SELECTED;
    /* preview channel number */
    public int previewNum = -1;
    private String filePath;

    public enum SELECT_STATE {
        ALL_SELECTED, HALF_SELECTED, NO_SELECTED
    }

    /**
     * Sets every field that is passed in; show, filePath and selectState are not parameters, so
     * they keep their defaults of false, null and NO_SELECTED, and previewNum stays -1. The
     * m-prefixed parameters go to hasParent, hasChild and parentName.
     */
    public ListElement(int id, int num, String name, boolean mhasParent,
                       boolean mhasChild, int parent, String mparentName,
                       int level, boolean expanded, int online, int favorite, int groupId) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.hasParent = mhasParent;
        this.hasChild = mhasChild;
        this.parent = parent;
        this.parentName = mparentName;
        this.level = level;
        this.expanded = expanded;
        this.online = online;
        this.favorite = favorite;
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHasParent(boolean mhasParent) {
        this.hasParent = mhasParent;
    }

    public boolean hasParent() {
        return this.hasParent;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setHasChild(boolean mhasChild) {
        this.hasChild = mhasChild;
    }

    public boolean hasChild() {
        return this.hasChild;
    }

    public int getLevel() {
        return this.level;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public int getParent() {
        return parent;
    }

    public String getParentName() {
        return parentName;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getOnline() {
        return online;
    }

    /**
     * Prints every field except selectState under its own labels: hasParent appears as mhasParent,
     * show as isShow, online as isOnline and favorite as isFavorite, which matters when searching
     * logs for a value.
     */
    @Override
    public String toString() {
        return "ListElement [" + "id=" + id + ", num=" + num + ", name="
                + name + ", mhasParent=" + hasParent + ", mhasChild="
                + hasChild + ", parent=" + parent + ", parentName="
                + parentName + ", level=" + level + ", isShow=" + show
                + ", isOnline=" + online + ", isFavorite=" + favorite
                + ", groupId=" + groupId + ", expanded=" + expanded
                + ", previewNum=" + previewNum + ", filePath=" + filePath
                + "]";
    }
}
