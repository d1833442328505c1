/*
 * Serializable spinner entry that pairs a display title with an integer id; new items start
 * unchecked and visible.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

public class CommonSpinnerItem implements Serializable {

    private static final long serialVersionUID = 1L;
    public String title;
    public int id;
    public boolean isChecked = false;
    public boolean isVisible = true;

    public CommonSpinnerItem(String title,  int id) {
        this.title = title;
        this.id = id;
    }
}
