/*
 * Bridges EncodeManager to one EncodeListener for reading and editing a device channel's encode
 * configuration. Creating the singleton registers it as the manager's listener; fetchEncodeInfo
 * asks for a channel, and the answer returns through onEncodeInfo or onEncodeInfoWithList, which
 * keep deep copies and pass the main copy on. The frame-rate and resolution setters edit the extra
 * copy and send it, so a channel-0 load must have arrived first. reset drops the copies and the
 * listener.
 */
package com.mm.android.playmodule.presenter.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.utils.SerializeUtils;
import com.mm.buss.cctv.encode.EncodeManager;
import com.mm.buss.cctv.encode.ResolutionTable;
import com.lorvirio.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeController implements EncodeManager.Listener {

	private CFG_ENCODE_INFO mainEncodeInfo;
	/**
	 * Working copy that setFrameRate and setResolution edit and send; only a channel-0 load
	 * replaces it, so edits carry into later loads of other channels.
	 */
	private CFG_ENCODE_INFO extraEncodeInfo;

	private EncodeCapabilities capabilities; // 编码能力集
	private VideoStandar videoStandard; //制式
	private static EncodeController instance;

	private EncodeListener listener;

	/**
	 * true picks the first main-stream entry, false the first extra-stream entry.
	 */
	private CFG_VIDEO_FORMAT selectVideoFormat(boolean isHighStream, CFG_ENCODE_INFO info) {
		if (isHighStream) {
			return info.stuMainStream[0].stuVideoFormat;
		} else {
			return info.stuExtraStream[0].stuVideoFormat;
		}
	}

	private EncodeController() {
		// 注册监听
		EncodeManager.getInstance().setListener(this);
	}

	public static synchronized EncodeController getInstance() {
		if (instance == null) {
			instance = new EncodeController();
		}
		return instance;
	}

	@Override
	public void onError(int channelId) {
		if (listener != null) {
			listener.onChannelSelected(channelId);
		}
	}

	@Override
	public void onEncodeInfo(int channelId, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar) {
		// With no listener the load is dropped and the copies stay as they were.
		if (listener != null) {
			// For any other channel the passed encodeInfo is set aside and the main copy is
			// rebuilt from the extra copy, with capabilities and standard from the last channel-0
			// load; so after setFrameRate(d, 2, true, 15), a channel-2 load reports 15 in the main
			// stream.
			if (channelId == 0) {
				this.mainEncodeInfo = SerializeUtils.deepCopy(encodeInfo);
				this.extraEncodeInfo = SerializeUtils.deepCopy(encodeInfo);
				this.capabilities = capabilities;
				this.videoStandard = videoStandar;
			} else {
				this.mainEncodeInfo = SerializeUtils.deepCopy(this.extraEncodeInfo);
			}
			listener.onEncodeInfoLoaded(channelId, this.mainEncodeInfo, this.capabilities, this.videoStandard);
		}
	}

	@Override
	public void onEncodeInfoWithList(int channelId, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> resolutionList) {
		if (listener != null) {
			if (channelId == 0) {
				this.mainEncodeInfo = SerializeUtils.deepCopy(encodeInfo);
				this.extraEncodeInfo = SerializeUtils.deepCopy(encodeInfo);
				this.capabilities = capabilities;
				this.videoStandard = videoStandar;
			} else {
				this.mainEncodeInfo = SerializeUtils.deepCopy(this.extraEncodeInfo);
			}
			listener.onEncodeInfoLoadedWithNames(channelId, this.mainEncodeInfo, this.capabilities, this.videoStandard, resolutionList);
		}
	}

	@Override
	public void onSetError(int channelId) {
		if (listener != null) {
			listener.onChannelClosed(channelId);
		}
	}

	public void setEncodeListener(EncodeListener listener) {
		this.listener = listener;
	}

	public void fetchEncodeInfo(Device device, int channel) {
		EncodeManager.getInstance().queryEncode(device, channel);
	}

	public void saveEncodeInfo(Device device, int channel, CFG_ENCODE_INFO info) {
		EncodeManager.getInstance().setEncode(device, channel, info);
	}

	/**
	 * 设置帧率
	 */
	public void setFrameRate(Device device, int channel, boolean isChecked, int frameRate) {
		CFG_VIDEO_FORMAT videoFormat;
		videoFormat = selectVideoFormat(isChecked, extraEncodeInfo);
		videoFormat.nFrameRate = frameRate;
		EncodeManager.getInstance().setEncodeExtra(device, channel, extraEncodeInfo);
	}

	/**
	 * 设置分辨率
	 * @param isChecked true：设置高清模型分辨率，false:设置标清模型分辨率
	 */
	public void setResolution(Device device, int channel, boolean isChecked, String resolution) {
		CFG_VIDEO_FORMAT videoFormat;
		videoFormat = selectVideoFormat(isChecked, extraEncodeInfo);
		// Uses the video standard from the last channel-0 load; wh[0] is the width and wh[1] the
		// height.
		int[] wh = ResolutionTable.getResolutionSize(resolution, videoStandard.videoStandar);
		videoFormat.nWidth = wh[0];
		videoFormat.nHeight = wh[1];
		EncodeManager.getInstance().setEncodeExtra(device, channel, extraEncodeInfo);
	}

	/**
	 * Changes both copies but sends nothing; the rate reaches the device only when a later call
	 * sends one of these objects.
	 */
	public void setBitRate(boolean isChecked, int v) {
		CFG_VIDEO_FORMAT main = selectVideoFormat(isChecked, mainEncodeInfo);
		CFG_VIDEO_FORMAT extra = selectVideoFormat(isChecked, extraEncodeInfo);
		main.nBitRate = v;
		extra.nBitRate = v;
	}

	public interface EncodeListener {         // 编码的回调接口
		void onEncodeInfoLoaded(int channelId, CFG_ENCODE_INFO defaultInfo, EncodeCapabilities capabilities, VideoStandar videoStandard);
		void onEncodeInfoLoadedWithNames(int channelId, CFG_ENCODE_INFO defaultInfo, EncodeCapabilities capabilities, VideoStandar videoStandard, ArrayList<String> resolutionList);
		void onChannelSelected(int channelId);
		void onChannelClosed(int channelId);
	}

	/**
	 * The instance stays registered with EncodeManager, so callbacks still arrive but are dropped
	 * until setEncodeListener runs again.
	 */
	public void reset() {
		mainEncodeInfo = null;
		extraEncodeInfo = null;
		capabilities = null;
		videoStandard = null;
		listener = null;
	}
}
