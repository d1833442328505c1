/*
 * Base for the entity classes: a serializable, cloneable object with a random per-instance uuid
 * and an optional string-keyed table of extra attributes. The table is created lazily and copied
 * when the object is cloned.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

public class DataInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	/**
	 * Generated once per new object; clone copies the field, so a clone reports the same uuid as
	 * its source.
	 */
	protected String uuid = UUID.randomUUID().toString();

	protected Hashtable<String, Object> extandAttributeTable = null;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		DataInfo dataInfo = (DataInfo) super.clone();
		if (extandAttributeTable != null) {
			// The new table shares its values with the source, so mutable values stay linked
			// between the original and the clone.
			dataInfo.extandAttributeTable = new Hashtable<String, Object>();
			dataInfo.extandAttributeTable.putAll(extandAttributeTable);
		}

		return dataInfo;
	}

	/**
	 * Creates the table on first call, so this never returns null and the caller may add to it
	 * directly.
	 */
	public Hashtable<String, Object> getExtandAttributeTable() {
		if (extandAttributeTable == null) {
			extandAttributeTable = new Hashtable<String, Object>();
		}

		return extandAttributeTable;
	}

	/**
	 * Returns null both for a missing key and when the table was never created.
	 */
	public Object getExtandAttributeValue(String key) {
		if (extandAttributeTable != null && extandAttributeTable.containsKey(key)) {
			return extandAttributeTable.get(key);
		} else {
			return null;
		}
	}

	public String getUuid() {
		return uuid;
	}

	public void setExtandAttributeValue(String key, Object value) {
		if (extandAttributeTable == null)
			extandAttributeTable = new Hashtable<String, Object>();

		// Null values are dropped, since Hashtable rejects them; passing null therefore does not
		// remove an existing entry for that key.
		if (value != null) {
			extandAttributeTable.put(key, value);
		}
	}

	@Override
	public String toString() {
		// Used as the text form of every subclass that does not override it, so two clones print
		// the same.
		return uuid;
	}
}
