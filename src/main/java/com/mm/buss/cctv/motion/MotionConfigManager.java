/*
 * Reads and writes the per-channel motion detection config, keyed by the name "MotionDetect",
 * through the shared common config server. Both calls return 0 on success or an error value taken
 * from their parameter object.
 */
package com.mm.buss.cctv.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.params.IndexParam;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.TypedValue;

/**
 * 移动侦测设置
 * 
 */
public class MotionConfigManager {
	private static MotionConfigManager instance;
	private MotionConfigManager(){
		
	}
	
	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static MotionConfigManager getInstance(){
		return instance == null ? instance = new MotionConfigManager() : instance;
	}
	
	/**
	 * 移动侦测配置获取
	 */
	public int getMotion(long handle, int channel, CFG_MOTION_INFO info){
		NamedCount nc = new NamedCount();
		nc.count = channel;
		nc.name = "MotionDetect";
		TaggedValue tag = new TaggedValue();
		tag.value = info;
		// info is filled in through tag.value. On failure, the code left in tag.tag is returned.
		return CommonConfigServer.getInstance().getNewDevConfig(handle, nc, tag) ? 0 : tag.tag;
	}

	/**
	 * 移动侦测配置设置
	 */
	public int setMotion(long handle, int channel, CFG_MOTION_INFO info) {
		TypedValue tag = new TypedValue();
		tag.type = channel;
		tag.key = "MotionDetect";
		tag.data = info;
		IndexParam ip = new IndexParam();
		// On failure, the value written into ip.index is returned as the error.
		return CommonConfigServer.getInstance().setNewDevConfig(handle, tag, ip) ? 0 : ip.index;
	}
}
