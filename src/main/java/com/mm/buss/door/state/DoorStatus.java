package com.mm.buss.door.state;

import android.util.SparseBooleanArray;

/**
 * Door status: a shared integer value from BaseStatus plus an index and a sparse set of boolean
 * flags keyed by int.
 */
public class DoorStatus extends BaseStatus{
	int			index;
	SparseBooleanArray flags;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @param flags the flags to set
	 */
	public void setFlags(SparseBooleanArray flags) {
		// Stores the caller's array itself, so later changes by the caller show through getFlags.
		this.flags = flags;
	}

	/**
	 * @return the flags
	 */
	public SparseBooleanArray getFlags() {
		return flags;
	}
}
