/*
 * Holds a split mode and an ordered list of channel ids, and turns the ids into the comma string
 * that PreChannelDao stores.
 */
package com.lorvirio.db;

import java.util.ArrayList;
import java.util.List;

public class PreChannelSetting {
	private int splitMode;
	private List<Integer> channelIds = new ArrayList<Integer>();
	public int getSplitMode() {
		return splitMode;
	}
	public void setSplitMode(int splitMode) {
		this.splitMode = splitMode;
	}
	public void setChannelIds(List<Integer> channelIds) {
		this.channelIds = channelIds;
	}
	public List<Integer> getChannelIds() {
		return channelIds;
	}
	
	/**
	 * Commas go only between ids, so [2, 5, 7] gives "2,5,7" and an empty list gives "".
	 */
	public String joinChannelIds() {
		StringBuffer channelIds = new StringBuffer();
		
		int channelSize = this.channelIds.size();
		for (int idx = 0; idx < channelSize; ++idx) {
			channelIds.append(this.channelIds.get(idx));
			if (idx < (channelSize - 1)) {
				channelIds.append(",");
			}
		}
		
		return channelIds.toString();
	}
}
