/*
 * One process-wide holder for a value, a list of objects and an enabled flag, reached through
 * getInstance. The setters replace the stored references rather than copying them.
 */
package com.lorvirio.db;

import java.util.ArrayList;
import java.util.List;

public class DataHolder {
	private Object value;

	public void setValue(Object value) {
		this.value = value;
	}

	private DataHolder() {
	}

	/**
	 * volatile lets the double-checked lock in getInstance hand a fully built instance to threads
	 * that skip the synchronized block.
	 */
	private volatile static DataHolder instance = null;

	public static DataHolder getInstance() {
		if (instance == null) {// 判断实例是否已经存在
			synchronized (DataHolder.class) {
				if (instance == null) {
					// 如果实例不存在，创建实例
					instance = new DataHolder();
				}
			}
		}
		// 实例存在
		return instance;
	}
	private List<Object> items = new ArrayList<Object>();
    private boolean enabled = false;
    
    public void setItems(List<Object> items) {
        this.items = items;
    }
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public List<Object> getItems() {
		return items;
	}
	public boolean isEnabled() {
		return enabled;
	}
	
	public Object getValue() {
		return value;
	}
}
