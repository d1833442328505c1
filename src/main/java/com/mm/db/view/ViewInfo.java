/*
 * Plain holder for one view row filled by ViewDao.findByViewType; only id and name have getters,
 * while viewType and windowCount are set but not read here.
 */
package com.mm.db.view;

public class ViewInfo {
    private int id;
    private String name;
    private int viewType;
    private int windowCount;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWindowCount(int windowCount) {
        this.windowCount = windowCount;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
