/*
 * Holds one channel group: its id, its name, and an insertion-ordered map from channel id to
 * display name. GroupDao fills the map, and it is read back as lists of ids.
 */
package com.lorvirio.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelGroup {
	private int groupId;
	private String groupName;
	/**
	 * LinkedHashMap keeps ids in the order they were put, so both id lists and the stored comma
	 * string follow that order.
	 */
	private Map<Integer, String> channelMap = new LinkedHashMap<Integer, String>();

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setChannelMap(Map<Integer, String> channelMap) {
		this.channelMap = channelMap;
	}

	public String getGroupName() {
		return groupName;
	}

	public Map<Integer, String> getChannelMap() {
		return channelMap;
	}

	/**
	 * Copies the map keys, in iteration order, into a new list, so changing the result leaves the
	 * map untouched.
	 */
	public List<Integer> getChannelIds() {
		List<Integer> channelIds = new ArrayList<Integer>();
		for (Map.Entry<Integer, String> entrySet : channelMap.entrySet()) {
			channelIds.add(entrySet.getKey());
		}
		return channelIds;
	}
	
	public ArrayList<Integer> getChannelIdList() {
		ArrayList<Integer> channelIds = new ArrayList<Integer>();
		for (Map.Entry<Integer, String> entrySet : channelMap.entrySet()) {
			channelIds.add(entrySet.getKey());
		}
		return channelIds;
	}
}
