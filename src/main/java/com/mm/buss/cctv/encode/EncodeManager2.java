/*
 * Reads and writes a device channel's encode settings through INetSDK and CommonConfigServer, and
 * builds the capability set offered for those settings. getEncodeCapabilities is the main path: it
 * reads the video standard and sends the current configuration to the device to get per-stream
 * capabilities. It then fills, in this order, the compression types, the sorted resolution lists,
 * the maximum frame rates and the bit-rate ranges, clamping frame rates in the passed
 * configuration on the way. setEncodeConfig and setChannelTitle write settings back, and the
 * private helpers work only on the objects passed to them.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_OUT_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_STREAM_CFG_CAPS;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.params.EncodeCapabilities;
import com.mm.params.IndexParam;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.TypedValue;
import com.mm.params.VideoStandar;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

public class EncodeManager2 {
	/**
	 * One shared instance is created on the first getInstance call and reused afterwards; the
	 * constructor is public, so other instances can also be made.
	 */
	private static EncodeManager2 instance = null;
	public EncodeManager2(){
		
	}
	
	public static EncodeManager2 getInstance(){
		if(instance == null)
			instance = new EncodeManager2();
		return instance;
	}
	
	/************************************************************************
	 ** MethodName: getEncodeConfig
	 ** prompt: To obtain the encoded information.
	 ** para: [in] loginId: Login handle
			[in] channelId: Channel number
			[out] encodeInfo: Encoded format information
	 ** return: 0: Success; Others: error value reported by the config request.
	 ***********************************************************************/
	public int getEncodeConfig(long loginId, int channelId, CFG_ENCODE_INFO encodeInfo){
		NamedCount namedCount = new NamedCount();
		// The channel number travels in count and the config name in name; on failure the code
		// returns whatever tagV.tag holds after the call.
		namedCount.count = channelId;
		namedCount.name = "Encode";
		TaggedValue tagV = new TaggedValue();
		tagV.value = encodeInfo;
		if(CommonConfigServer.getInstance().getNewDevConfig(loginId, namedCount, tagV))
		{
			return 0;
		}
		else
		{
			return tagV.tag;
		}
	}

	/************************************************************************
	 ** MethodName: getEncodeCapabilities
	 ** prompt: Obtain the encoding format information
	 ** para: [in] loginId: Login handle
			[in] channelId: Channel number
			[out] videoStandard: Video system, PAL/NTSC
			[in/out] encodeInfo: Encoded format information
			[out] encodeCapabilities: Encoding capability set
	 ** return: 0: Success; -1: invalid arguments or no usable capabilities;
	 ** other values are the SDK's last error.
	 ***********************************************************************/
	public int getEncodeCapabilities(long loginId,int channelId,VideoStandar videoStandard,CFG_ENCODE_INFO encodeInfo,EncodeCapabilities encodeCapabilities){
		// A missing holder gives -1 before any device call is made.
		if(videoStandard == null || encodeInfo == null || encodeCapabilities == null)
			return -1;
		SDKDEV_SYSTEM_ATTR_CFG[] systemAttrArr = new SDKDEV_SYSTEM_ATTR_CFG[1];
		systemAttrArr[0] = new SDKDEV_SYSTEM_ATTR_CFG();
		// The system attributes are read first to learn the video standard, which is stored in
		// videoStandard for the caller; if the read fails, the SDK's last error is returned and
		// nothing else is filled.
		if (!INetSDK.GetDevConfig(loginId, 1, 0, systemAttrArr, null , 5000)) {
			return INetSDK.GetLastError();
		}
		videoStandard.setVideoStandar(systemAttrArr[0].byVideoStandard);
		
		NET_OUT_ENCODE_CFG_CAPS netOutEncodeCfgCaps = new NET_OUT_ENCODE_CFG_CAPS();
		// The current encodeInfo is part of the request, so the capabilities that come back belong
		// to that configuration.
		if(!queryDevCaps(netOutEncodeCfgCaps,loginId,channelId,encodeInfo)){
			return INetSDK.GetLastError();
		}
		// A main stream with no encode modes offers nothing to choose from, so the whole query
		// counts as unusable.
		if(netOutEncodeCfgCaps.stuMainFormatCaps[0].dwEncodeModeMask == 0){
			return -1;
		}

		fillCompressionTypes(netOutEncodeCfgCaps,encodeCapabilities);
		
		// With true, the two zero codes are ignored and each stream's compression is taken from
		// encodeInfo instead.
		loadResolutionTypes(true,0,0,videoStandard,encodeInfo,netOutEncodeCfgCaps,encodeCapabilities);
		
		// An empty resolution list on either stream ends the call here, leaving frame rates and
		// bit rates unfilled.
		if(encodeCapabilities.extraFormat[0].VideoResolutionTypes.size() == 0 || encodeCapabilities.mainFormat[0].VideoResolutionTypes.size() == 0)
			return -1;
		
		// Clamping must come before fillBitRates, which can fall back on the stream's frame rate
		// and so must see the clamped value.
		clampFrameRate(netOutEncodeCfgCaps,encodeInfo,encodeCapabilities);

		fillBitRates(netOutEncodeCfgCaps,encodeInfo,encodeCapabilities);
		
		return 0;
	}

	/************************************************************************
	 ** MethodName: setEncodeConfig
	 ** prompt: Set the encoding format information
	 ** para: [in] loginId: Login handle
			[in] channelId: Channel number
			[in] encodeInfo: Encoded format information
	 ** return: 0: Success; Others: error types.
	 ***********************************************************************/
	public int setEncodeConfig(long loginId,int channelId,CFG_ENCODE_INFO encodeInfo){
		if(encodeInfo == null)
			return -1;
		int ret = 0;
		
		// The I-frame interval is set to twice the frame rate, so 25 fps gives 50; this is the
		// same 2*fps that fillBitRates passes when it computes a range.
		encodeInfo.stuMainStream[0].stuVideoFormat.nIFrameInterval = (int) (encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate*2);
		encodeInfo.stuExtraStream[0].stuVideoFormat.nIFrameInterval=  (int) (encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate*2);
		TypedValue typedValue = new TypedValue();
		typedValue.type = channelId;
		typedValue.key = "Encode";
		typedValue.data = encodeInfo;
		IndexParam indexParam = new IndexParam();
		// On failure the SDK's last error is returned.
		if(!CommonConfigServer.getInstance().setNewDevConfig(loginId,typedValue,indexParam)){
			ret = INetSDK.GetLastError();
		}
		return ret;				
	}

	/**
	 * Writes a channel name under the "ChannelTitle" config; on failure it returns whatever
	 * indexParam.index holds after the call, not the SDK's last error.
	 */
	public int setChannelTitle(long loginId,int channelId,String channelName){
		int ret = 0;
		TypedValue typedValue = new TypedValue();
		typedValue.type = channelId;
		typedValue.key = "ChannelTitle";
		AV_CFG_ChannelName avCFG_ChannelName = new AV_CFG_ChannelName();
		try {
			// The name is sent as at most 64 UTF-8 bytes padded with zeros; a longer name is cut
			// at the last whole character that fits.
			byte[] by = channelName.getBytes("utf-8");				
			byte[] channeName = new byte[64];
			int len = Math.min(by.length, channeName.length);
			while (len > 0 && len < by.length && (by[len] & 0xC0) == 0x80) len--;
			System.arraycopy(by, 0, channeName, 0, len);
			avCFG_ChannelName.szName = channeName;				
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Every Java platform must support "utf-8", so this branch is not expected to run.
			return -1;
		}
		
		typedValue.data = avCFG_ChannelName;
		IndexParam indexParam = new IndexParam();
		if(!CommonConfigServer.getInstance().setNewDevConfig(loginId,typedValue,indexParam)){
			ret = indexParam.index;
		}
		return ret;
	}

	/******************************************************************** 
	 ** MethdName: fillBitRates
	 ** Prompt: Fill the bit rate range of the main and sub streams.
	 ** para: [out] encodeCapabilities: Encoded capability
	 ********************************************************************/
	private void fillBitRates(  NET_OUT_ENCODE_CFG_CAPS netOutEncodeCfgCaps,CFG_ENCODE_INFO encodeInfo,
			EncodeCapabilities encodeCapabilities) {

		// Both limits at zero means the device gave no range, so one is computed from the stream's
		// current frame rate, twice that rate, its size and its compression. bitRate starts at
		// 0,0, and its two slots are then read as the minimum and the maximum.
		if (netOutEncodeCfgCaps.stuMainFormatCaps[0].nMinBitRateOptions == 0
				&& netOutEncodeCfgCaps.stuMainFormatCaps[0].nMaxBitRateOptions == 0) {
			int fps = (int) encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate;
			int[] bitRate = new int[] {0,0};
			//primary codestream
			EncodeConstants.getBitRateRange(fps, 2*fps,
					(int) encodeInfo.stuMainStream[0].stuVideoFormat.nWidth,
					(int) encodeInfo.stuMainStream[0].stuVideoFormat.nHeight,
					encodeInfo.stuMainStream[0].stuVideoFormat.emCompression,bitRate);
			encodeCapabilities.mainFormat[0].BitRateMin = bitRate[0];
			encodeCapabilities.mainFormat[0].BitRateMax = bitRate[1];
		} else {
			// A single nonzero limit is enough for the device's pair to be used as given.
			encodeCapabilities.mainFormat[0].BitRateMin = netOutEncodeCfgCaps.stuMainFormatCaps[0].nMinBitRateOptions;
			encodeCapabilities.mainFormat[0].BitRateMax = netOutEncodeCfgCaps.stuMainFormatCaps[0].nMaxBitRateOptions;				
		}
		//substream
		if (netOutEncodeCfgCaps.stuExtraFormatCaps[0].nMinBitRateOptions == 0
				&& netOutEncodeCfgCaps.stuExtraFormatCaps[0].nMaxBitRateOptions == 0) {
			// The sub stream follows the same rule, using its own frame rate and size.
			int fps = (int) encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate;
			int[] bitRate = new int[] {0,0};
			EncodeConstants.getBitRateRange(fps, 2*fps,(int) encodeInfo.stuExtraStream[0].stuVideoFormat.nWidth,
					(int) encodeInfo.stuExtraStream[0].stuVideoFormat.nHeight,
					encodeInfo.stuExtraStream[0].stuVideoFormat.emCompression, bitRate);
			encodeCapabilities.extraFormat[0].BitRateMin = bitRate[0];
			encodeCapabilities.extraFormat[0].BitRateMax = bitRate[1];
		} else {
			encodeCapabilities.extraFormat[0].BitRateMin = netOutEncodeCfgCaps.stuExtraFormatCaps[0].nMinBitRateOptions;
			encodeCapabilities.extraFormat[0].BitRateMax = netOutEncodeCfgCaps.stuExtraFormatCaps[0].nMaxBitRateOptions;				
		}
	}
	
	/**
	 * loginId is a boxed Long here and is unboxed for the SDK calls.
	 */
	private boolean queryDevCaps(  NET_OUT_ENCODE_CFG_CAPS netOutEncodeCfgCaps,Long loginId,int channelId,CFG_ENCODE_INFO encodeInfo) {
		boolean bRet = false;
		// PacketData writes the "Encode" configuration as text into a 10240-char buffer. Each char
		// is then narrowed to one byte, dropping its high bits, and all 10240 bytes, including the
		// unused zeros, go to the device.
		char[] input = new char[10240];
		byte[] inputBuf = new byte[10240];
		if(INetSDK.PacketData("Encode", encodeInfo, input, 10240)){
			for (int i = 0; i < 10240; i++) {
				inputBuf[i] = (byte) input[i];
			}
			NET_IN_ENCODE_CFG_CAPS netInEncodeCfgCaps = new NET_IN_ENCODE_CFG_CAPS();
			netInEncodeCfgCaps.nChannelId = channelId;
			netInEncodeCfgCaps.nStreamType = 0;
			netInEncodeCfgCaps.pchEncodeJson = inputBuf;
			// If packing fails, GetDevCaps is never called and false is returned, so the caller
			// reports whatever error the SDK last recorded.
			bRet = INetSDK.GetDevCaps(loginId, 2, netInEncodeCfgCaps, netOutEncodeCfgCaps, 5000);
		}
		return bRet;
	}

	private void loadResolutionTypes(boolean bSelCap,
			int codeMain, // Current main stream code
			int codeAssistant, // Current sub code stream
			VideoStandar videoStandard,	//PAL/NTSC
			CFG_ENCODE_INFO encodeInfo,
			NET_OUT_ENCODE_CFG_CAPS netOutEncodeCfgCaps,
			EncodeCapabilities encodeCapabilities) {
		ResolutionComparator comparator = new ResolutionComparator();
		// Only the true path is used by this class: each stream's list comes from its current
		// compression, filtered by the device's caps. The false path uses the passed codes alone.
		if (bSelCap) {
			codeMain = encodeInfo.stuMainStream[0].stuVideoFormat.emCompression;
			NET_STREAM_CFG_CAPS mainCaps = netOutEncodeCfgCaps.stuMainFormatCaps[0];
			encodeCapabilities.mainFormat[0].VideoResolutionTypes = EncodeConstants.getResolutionTypes(codeMain,mainCaps);
			// Each list is sorted in place by ResolutionComparator.
			Collections.sort(encodeCapabilities.mainFormat[0].VideoResolutionTypes, comparator);

			codeAssistant = encodeInfo.stuExtraStream[0].stuVideoFormat.emCompression;
			NET_STREAM_CFG_CAPS extraCaps = netOutEncodeCfgCaps.stuExtraFormatCaps[0];
			encodeCapabilities.extraFormat[0].VideoResolutionTypes = EncodeConstants.getResolutionTypes(codeAssistant,extraCaps);
			Collections.sort(encodeCapabilities.extraFormat[0].VideoResolutionTypes, comparator);
		} else {
			encodeCapabilities.mainFormat[0].VideoResolutionTypes = EncodeConstants.getResolutionTypes(codeMain);
			Collections.sort(encodeCapabilities.mainFormat[0].VideoResolutionTypes, comparator);
			
			encodeCapabilities.extraFormat[0].VideoResolutionTypes = EncodeConstants.getResolutionTypes(codeAssistant);
			Collections.sort(encodeCapabilities.extraFormat[0].VideoResolutionTypes, comparator);
		}
	}

	private void fillCompressionTypes(NET_OUT_ENCODE_CFG_CAPS netOutEncodeCfgCaps, EncodeCapabilities encodeCapabilities) {
		// Each stream's compression choices come from that stream's own encode mode mask.
		encodeCapabilities.mainFormat[0].VideoCompressionTypes = EncodeConstants.getCompressionTypes(
				netOutEncodeCfgCaps.stuMainFormatCaps[0].dwEncodeModeMask, netOutEncodeCfgCaps.stuMainFormatCaps[0]);
		encodeCapabilities.extraFormat[0].VideoCompressionTypes = EncodeConstants.getCompressionTypes(
				netOutEncodeCfgCaps.stuExtraFormatCaps[0].dwEncodeModeMask, netOutEncodeCfgCaps.stuExtraFormatCaps[0]);
	}

	/***********************************************************************
	 ** MethdName: clampFrameRate
	 ** Prompt: Determine the maximum frame rate of each stream and clamp the configured frame rate to it
	 ** input parameters: encodeCapabilities -- Encoding capability set
	 ***********************************************************************/
	private void clampFrameRate(  NET_OUT_ENCODE_CFG_CAPS netOutEncodeCfgCaps,CFG_ENCODE_INFO encodeInfo,
			EncodeCapabilities encodeCapabilities) {
		/***************************
		 *************Main stream frame rate***************
		 ***************************/
		if (netOutEncodeCfgCaps.stuMainFormatCaps[0].nFPSMax != 0) {
			// A global device limit wins; otherwise the limit for the stream's current size is
			// looked up by ResolutionTable row index.
			encodeCapabilities.mainFormat[0].FPSMax = netOutEncodeCfgCaps.stuMainFormatCaps[0].nFPSMax;
		} else {
			int resolutionIndex = ResolutionTable.findResolutionIndex(encodeInfo.stuMainStream[0].stuVideoFormat.nWidth, encodeInfo.stuMainStream[0].stuVideoFormat.nHeight);
			// Example: a 1280*720 main stream falls in row 17 ("720"). If nResolutionFPSMax[17] is
			// 0, or the size is in no row, the limit falls back to 25, and a configured 30 fps is
			// then lowered to 25.
			if (resolutionIndex < 0 || netOutEncodeCfgCaps.stuMainFormatCaps[0].nResolutionFPSMax[resolutionIndex] == 0) {
				encodeCapabilities.mainFormat[0].FPSMax = 25;
			} else {
				encodeCapabilities.mainFormat[0].FPSMax =  netOutEncodeCfgCaps.stuMainFormatCaps[0].nResolutionFPSMax[resolutionIndex];
			}
		}
		// The lowered rate is written into the caller's encodeInfo, so a later setEncodeConfig
		// sends it to the device.
		if (encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate > encodeCapabilities.mainFormat[0].FPSMax){
			encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate = encodeCapabilities.mainFormat[0].FPSMax;
		}
		/***************************
		 ***********substream frame rate**************
		 ***************************/
		if (netOutEncodeCfgCaps.stuExtraFormatCaps[0].nFPSMax != 0) {
			// The sub stream uses the same rules and the same fallback of 25.
			encodeCapabilities.extraFormat[0].FPSMax =  netOutEncodeCfgCaps.stuExtraFormatCaps[0].nFPSMax;
		} else {
			int resolutionIndex = ResolutionTable.findResolutionIndex(encodeInfo.stuExtraStream[0].stuVideoFormat.nWidth, encodeInfo.stuExtraStream[0].stuVideoFormat.nHeight);
			if (resolutionIndex < 0 || netOutEncodeCfgCaps.stuExtraFormatCaps[0].nResolutionFPSMax[resolutionIndex] == 0) {
				encodeCapabilities.extraFormat[0].FPSMax = 25;
			} else {
				encodeCapabilities.extraFormat[0].FPSMax =  netOutEncodeCfgCaps.stuExtraFormatCaps[0].nResolutionFPSMax[resolutionIndex];
			}
		}
		if (encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate > encodeCapabilities.extraFormat[0].FPSMax){
			encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate = encodeCapabilities.extraFormat[0].FPSMax;
		}
	}
}
