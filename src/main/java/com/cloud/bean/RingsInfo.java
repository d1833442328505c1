/*
 * Serializable value holder for one ring entry in a list: an int index, a display name and a
 * checked flag. It has plain getters and setters and validates nothing.
 */
package com.cloud.bean;

import java.io.Serializable;

public class RingsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
    private String ringsName;
    private boolean isChecked;

	public int getIndex() {
		return index;
	}
	public String getRingsName() {
		return ringsName;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setRingsName(String ringsName) {
		this.ringsName = ringsName;
	}
}
