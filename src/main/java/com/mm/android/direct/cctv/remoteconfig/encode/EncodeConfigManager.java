/*
 * Keeps one shared copy of a channel's encode settings between the screen and EncodeManager. The
 * private constructor registers the singleton as EncodeManager's listener, so query results arrive
 * here, are deep-copied into currentInfo and savedInfo, and are handed to the registered
 * EncodeListener; errors are forwarded as get or set completions. Frame rate, compression and
 * resolution setters edit savedInfo and push it through setEncodeExtra at once, while the other
 * setters only edit both copies in memory. A channel-0 result must arrive before any setter is
 * called.
 */
package com.mm.android.direct.cctv.remoteconfig.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.lorvirio.db.Device;
import com.mm.buss.cctv.encode.EncodeConstants;
import com.mm.buss.cctv.encode.EncodeManager;
import com.mm.buss.cctv.encode.ResolutionTable;
import com.mm.android.direct.commonmodule.utility.DeepCopyUtil;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeConfigManager implements EncodeManager.Listener {

	/**
	 * Callbacks for the screen; onGetComplete carries query errors forwarded by onError, and
	 * onSetComplete carries write errors forwarded by onSetError.
	 */
	public static interface EncodeListener {
		public void onSetComplete(int errorCode);

		public void onGetComplete(int errorCode);

		public void onConfigReady(int channelNo,
				CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar videostandar);
		
		public void onConfigReadyWithList(int channelNo,
				CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar videostandar,ArrayList<String> listMain);
	}

	// single instance
	private static EncodeConfigManager instance;

	// get information
	private CFG_ENCODE_INFO currentInfo;
	// get saved information
	private CFG_ENCODE_INFO savedInfo;
	/**
	 * Capabilities and video standard are replaced only by channel-0 results and are reused for
	 * every later channel; setResolution needs videoStandard to look up sizes.
	 */
	private EncodeCapabilities capabilities;
	private VideoStandar videoStandard;

	// the listener of the target active
	private EncodeListener listener;

	private EncodeConfigManager() {
		EncodeManager.getInstance().setListener(this);
	}

	/**
	 * Only element 0 of each stream array is read or changed, so later entries of stuMainStream or
	 * stuExtraStream stay as received.
	 */
	private CFG_VIDEOENC_OPT getVideoEncOpt(boolean isMain, CFG_ENCODE_INFO info) {
		CFG_VIDEOENC_OPT ret;
		if (isMain) {
			ret = info.stuMainStream[0];
		} else {
			ret = info.stuExtraStream[0];
		}

		return ret;
	}

	private CFG_VIDEO_FORMAT getVideoFormat(boolean isMain, CFG_ENCODE_INFO info) {
		CFG_VIDEO_FORMAT ret;
		if (isMain) {
			ret = info.stuMainStream[0].stuVideoFormat;
		} else {
			ret = info.stuExtraStream[0].stuVideoFormat;
		}

		return ret;
	}

	public static synchronized EncodeConfigManager getInstance() {
		if (null == instance) {
			instance = new EncodeConfigManager();
		}

		return instance;
	}

	public void setListener(EncodeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onEncodeInfo(int channelNo, CFG_ENCODE_INFO info,
			EncodeCapabilities capabilities, VideoStandar videostandar) {
		// With no listener the result is dropped and nothing is cached, so setListener must come
		// before the query. For any channel other than 0 the incoming info is ignored and
		// currentInfo is rebuilt from savedInfo, so edits made to savedInfo carry over to that
		// channel.
		if (null != listener) {
			if (0 == channelNo) {
				currentInfo = DeepCopyUtil.deepCopy(info);
				savedInfo = DeepCopyUtil.deepCopy(info);
				this.capabilities = capabilities;
				this.videoStandard = videostandar;
			} else {
				currentInfo = DeepCopyUtil.deepCopy(savedInfo);
			}

			listener.onConfigReady(channelNo, currentInfo,
					this.capabilities, this.videoStandard);
		}
	}
	
	@Override
	public void onEncodeInfoWithList(int channelNo, CFG_ENCODE_INFO info,
			EncodeCapabilities capabilities, VideoStandar videostandar,ArrayList<String> listMain) {
		// Same caching rule as onEncodeInfo; listMain is passed straight through and is not
		// stored.
		if (null != listener) {
			if (0 == channelNo) {
				currentInfo = DeepCopyUtil.deepCopy(info);
				savedInfo = DeepCopyUtil.deepCopy(info);
				this.capabilities = capabilities;
				this.videoStandard = videostandar;
			} else {
				currentInfo = DeepCopyUtil.deepCopy(savedInfo);
			}
			listener.onConfigReadyWithList(channelNo, currentInfo,
					this.capabilities, this.videoStandard,listMain);
		}
	}

	@Override
	public void onError(int errorCode) {
		if (null != listener) {
			listener.onGetComplete(errorCode);
		}
	}

	@Override
	public void onSetError(int errorCode) {
		if (null != listener) {
			listener.onSetComplete(errorCode);
		}
	}

	public void requestConfig(Device device, int channel) {
		EncodeManager.getInstance().queryEncode(device, channel);
	}

	public void fetchConfig(Device device, int channel) {
		EncodeManager.getInstance().queryEncodeExtra(device, channel);
	}
	
	public void sendConfigWithName(Device device, int channelId, String bmain,
			CFG_ENCODE_INFO encodeInfo) {
		EncodeManager.getInstance().setEncodeByStream(device, channelId, encodeInfo, bmain);
	}

	public void sendConfig(Device device, int channel, CFG_ENCODE_INFO info) {
		EncodeManager.getInstance().setEncode(device, channel, info);
	}

	/**
	 * Returns the live object, so changes made by the caller land in currentInfo directly.
	 */
	public CFG_ENCODE_INFO getCurrentInfo() {
		return currentInfo;
	}

	public EncodeCapabilities getCapabilities() {
		return capabilities;
	}

	public void setFrameRate(Device device, int channel, boolean isMain,
			int rate) {
		// Only savedInfo is edited and sent, so currentInfo keeps the old rate until a later
		// callback rebuilds it.
		CFG_VIDEO_FORMAT info = getVideoFormat(isMain, savedInfo);
		info.nFrameRate = rate;

		EncodeManager.getInstance().setEncodeExtra(device, channel, savedInfo);
	}

	public void setCompression(Device device, int channel, boolean isMain,
			String compression) {
		CFG_VIDEO_FORMAT info = getVideoFormat(isMain, savedInfo);
		// If the name matches no entry, emCompression keeps its previous value; otherwise the
		// array index is the stored code.
		for (int i = 0; i < EncodeConstants.COMPRESSION_NAMES.length; ++i) {
			if (EncodeConstants.COMPRESSION_NAMES[i].equals(compression)) {
				info.emCompression = i;
				break;
			}
		}

		// a profile name selects compression type 7 with a 1-based profile
		for (int i = 0; i < EncodeConstants.PROFILE_NAMES.length; ++i) {
			if (EncodeConstants.PROFILE_NAMES[i].equals(compression)) {
				info.emCompression = 7;
				info.abProfile = true;
				info.emProfile = i + 1;
				break;
			}
		}

		EncodeManager.getInstance().setEncodeExtra(device, channel, savedInfo);
	}

	public void setResolution(Device device, int channel, boolean isMain,
			String resolution) {
		CFG_VIDEO_FORMAT info = getVideoFormat(isMain, savedInfo);

		// The size is looked up with the video standard cached from the last channel-0 result, so
		// this fails if none has arrived or after reset.
		int[] value = ResolutionTable.getResolutionSize(resolution,
				videoStandard.videoStandar);
		info.nWidth = value[0];
		info.nHeight = value[1];

		EncodeManager.getInstance().setEncodeExtra(device, channel, savedInfo);
	}

	/**
	 * Edits both copies without contacting the device; the value reaches it only through
	 * sendConfig or a later setEncodeExtra call that sends savedInfo.
	 */
	public void setBitRate(boolean isMain, int bitRate) {
		CFG_VIDEO_FORMAT info = getVideoFormat(isMain, currentInfo);
		CFG_VIDEO_FORMAT savedInfoTemp = getVideoFormat(isMain, savedInfo);

		info.nBitRate = bitRate;
		savedInfoTemp.nBitRate = bitRate;
	}

	public void setBitRateControl(boolean isMain, int type) {
		CFG_VIDEO_FORMAT info = getVideoFormat(isMain, currentInfo);
		CFG_VIDEO_FORMAT savedInfoTemp = getVideoFormat(isMain, savedInfo);

		info.emBitRateControl = type;
		savedInfoTemp.emBitRateControl = type;
	}

	public void setImageQuality(boolean isMain, int quality) {
		CFG_VIDEO_FORMAT info = getVideoFormat(isMain, currentInfo);
		CFG_VIDEO_FORMAT savedInfoTemp = getVideoFormat(isMain, savedInfo);

		// The stored quality is one above the caller's value, e.g. quality 2 is stored as 3.
		info.emImageQuality = quality + 1;
		savedInfoTemp.emImageQuality = quality + 1;
	}

	public void setAudioEnable(boolean isMain, boolean enable) {
		CFG_VIDEOENC_OPT info = getVideoEncOpt(isMain, currentInfo);
		CFG_VIDEOENC_OPT savedInfoTemp = getVideoEncOpt(isMain, savedInfo);

		info.bAudioEnable = enable;
		savedInfoTemp.bAudioEnable = enable;
	}

	public void setVideoEnable(boolean isMain, boolean enable) {
		CFG_VIDEOENC_OPT info = getVideoEncOpt(isMain, currentInfo);
		CFG_VIDEOENC_OPT savedInfoTemp = getVideoEncOpt(isMain, savedInfo);

		info.bVideoEnable = enable;
		savedInfoTemp.bVideoEnable = enable;
		// Turning video off also turns audio off in both copies; turning it on leaves audio as it
		// was.
		if (!enable) {
			info.bAudioEnable = false;
			savedInfoTemp.bAudioEnable = false;
		}
	}

	/**
	 * Also drops the listener, so later callbacks are ignored until setListener is called again.
	 */
	public void reset() {
		currentInfo = null;
		savedInfo = null;
		capabilities = null;
		videoStandard = null;
		listener = null;
	}
}
