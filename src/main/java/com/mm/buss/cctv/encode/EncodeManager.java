/*
 * Singleton that starts the encoding query and set tasks for a device channel and forwards each
 * task's result to one registered Listener. Five entry points map to five task types: plain query,
 * plain set, set by stream type, the names query, and the capabilities task started by
 * setEncodeExtra. The plain-query and capabilities callbacks both arrive at onEncodeInfo, so the
 * listener cannot tell them apart. The names query arrives at onEncodeInfoWithList. The channel
 * each task reports is not passed on.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.lorvirio.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeManager implements 
	SetEncodeTask.EncodeListener,//普通设置
	SetEncodeByNameTask.EncodeNameListener,//按码流套餐进行设置
	EncodeConfigTask.ConfigCallback,//普通查询
	EncodeNamesTask.NamesCallback,//按码流套餐进行查询
	EncodeCapabilitiesTask.CapabilitiesCallback
{
	private static EncodeManager instance=null;
	
	public interface Listener{
		//码流设置回调
		void onSetError(int errorCode);
		//码流查询回调
		void onEncodeInfo(int errorCode, CFG_ENCODE_INFO infos, EncodeCapabilities capabilities,VideoStandar standar);
		void onEncodeInfoWithList(int errorCode, CFG_ENCODE_INFO infos, EncodeCapabilities capabilities,VideoStandar standard, ArrayList<String> encodeNames);
		void onError(int errorCode);
	}
	
	/**
	 * One listener shared by every task. Setting a new one redirects the results of tasks that are
	 * already running.
	 */
	private Listener listener;
	
	public static EncodeManager getInstance() {
		if (instance == null) {
			instance = new EncodeManager();
		}
		return instance;
	}
	
	//码流设置回调
	@Override
	public void onResult(int errorCode) {
		if (listener != null) {
			listener.onSetError(errorCode);
		}
	}
	
	@Override
	public void onResult3(int errorCode) {
		if (listener != null) {
			listener.onError(errorCode);
		}
	}

	//码流查询回调
	@Override
	public void onConfigLoaded(int errorCode, int channel,
			CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities,VideoStandar standar) {
		if (listener != null) {
			listener.onEncodeInfo(errorCode, encodeInfo, capabilities,standar);
		}
	}

	// 按码流套餐回调
	@Override
	public void onConfigLoaded(int errorCode, int channel,
			CFG_ENCODE_INFO encodeInfo,EncodeCapabilities capabilities,VideoStandar standard, ArrayList<String> encodeNames) {
		if (listener != null) {
			listener.onEncodeInfoWithList(errorCode, encodeInfo, capabilities,standard, encodeNames);
		}
	}
	
	// 码流查询回调
	@Override
	public void onCapabilitiesLoaded(int errorCode, int channel,
			CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities,VideoStandar standar) {
		if (listener != null) {
			listener.onEncodeInfo(errorCode, encodeInfo, capabilities,standar);
		}
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	//码流普通查询
	public void queryEncode(Device device, int channel) {
		EncodeConfigTask task = new EncodeConfigTask(device, channel, this);
		task.execute();
	}
	
	//码流普通设置
	public void setEncode(Device device, int channel, CFG_ENCODE_INFO encodeInfo) {
		SetEncodeTask task = new SetEncodeTask(device, channel, encodeInfo, this);
		task.execute();
	}
	
	//码流设置
	public void setEncodeByStream(Device device, int channel, CFG_ENCODE_INFO encodeInfo, String streamType) {
		// The task constructor takes streamType before encodeInfo, the reverse of this method's
		// parameter order.
		SetEncodeByNameTask task = new SetEncodeByNameTask(device, channel, streamType, encodeInfo, this);
		task.execute();
	}
	
	//查询码流列表
	public void queryEncodeExtra(Device device, int channel){
		EncodeNamesTask task = new EncodeNamesTask(device, channel, this);
		task.execute();
	}
	
	//设置码流
	public void setEncodeExtra(Device device, int channel, CFG_ENCODE_INFO encodeInfo){
		// Despite the method name, this starts EncodeCapabilitiesTask and passes encodeInfo along
		// to it.
		EncodeCapabilitiesTask task = new EncodeCapabilitiesTask(device, channel, encodeInfo, this);
		task.execute();
	}
}
