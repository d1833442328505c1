/*
 * Turns a plugin list into module bit flags and builds a child identifier from a parent
 * identifier.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.utils.Logger2;

public class UuidGenerator {

	public static final String CLASS_TAG = UuidGenerator.class.getSimpleName();

    /**
     * Each recognised name sets its own bit through a case-sensitive substring search, so order
     * and separators do not matter. "videoMonitor,alarmMsg" gives 0x01 | 0x04 = 0x05, and null or
     * text with no known name gives 0.
     */
    public static int parseModuleFlags(String plugins) {
		int flags = 0x00;
		if (plugins != null) {
			if (plugins.contains("videoMonitor")) {
				flags |= 0x01;
			}
			if (plugins.contains("configure")) {
				flags |= 0x02;
			}
			if (plugins.contains("alarmMsg")) {
				flags |= 0x04;
			}
			if (plugins.contains("videoRecord")) {
				flags |= 0x08;
			}
			if (plugins.contains("realtime")) {
				flags |= 0x10;
			}
			if(plugins.contains("localVideoRecord")){
				flags |= 0x20;
			}
			if(plugins.contains("cloudRecordManage")){
				flags |= 0x40;
			}
            if(plugins.contains("seniorConfigure")){
                flags |= 0x80;
            }
		}
		return flags;
	 }

	public static String buildUuid(String parentUuid,String channelIndex,int index) {
		String uuid ;
		// The index goes before channelIndex, reversing the parameter order, so parent P with
		// channel 3 and index 0 gives P$0$3.
		uuid = parentUuid + "$" + index + "$" + channelIndex;
		
		Logger2.debug("TAG", "uuid : " + uuid);
		return uuid;
	}

}
