/*
 * Keeps a working copy and a baseline copy of a device's encode configuration, fed through
 * EncodeManager callbacks and edited by per-setting calls from the settings screens. The private
 * constructor makes this singleton the EncodeManager listener, so `loadConfig`/`fetchConfig`
 * results come back through `onEncodeInfo`/`onEncodeInfoWithList`. Those callbacks refresh the
 * copies and forward the result to the one registered `EncodeConfigListener`. Some setters push
 * `originalInfo` to the device straight away, while others only edit both copies in memory. Every
 * setter reads the stored copies, so a load with sequence 0 must have arrived before any setter is
 * called.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.utils.SerializeUtils;
import com.mm.buss.cctv.encode.EncodeConstants;
import com.mm.buss.cctv.encode.EncodeManager;
import com.mm.buss.cctv.encode.ResolutionTable;
import com.lorvirio.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeConfigManager implements EncodeManager.Listener {
    private static EncodeConfigManager instance = null;
    /**
     * Capabilities taken from the last sequence-0 load; stays null until then and after `reset`.
     */
    private EncodeCapabilities capabilities;
    /**
     * Copy handed to the UI listener and returned by `getEncodeInfo`; rebuilt from `originalInfo`
     * when a callback arrives with a non-zero sequence.
     */
    private CFG_ENCODE_INFO currentInfo;
    /**
     * Baseline copy, deep-copied separately from `currentInfo` so edits to one never touch the
     * other; the immediate-apply setters send this object to the device.
     */
    private CFG_ENCODE_INFO originalInfo;
    private EncodeConfigListener listener;
    /**
     * Standard needed by `setResolution` to map a resolution name to a width and height.
     */
    private VideoStandar videoStandard;

    /**
     * Registering here means the manager receives EncodeManager results once `getInstance` has run
     * at least once.
     */
    private EncodeConfigManager() {
        EncodeManager.getInstance().setListener(this);
    }

    public static synchronized EncodeConfigManager getInstance() {
        if (instance == null) {
            instance = new EncodeConfigManager();
        }
        return instance;
    }
    /**
     * A general failure is reported through `onStreamSwitched`, carrying the error code;
     * `onSetError` does the same with its sequence value.
     */
    @Override
    public void onError(int error) {
        if (this.listener != null) {
            this.listener.onStreamSwitched(error);
        }
    }

    /**
     * Nothing is stored when no listener is registered, so a result arriving after `reset` is
     * dropped completely.
     */
    @Override
    public void onEncodeInfo(int seq, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar videoStandar) {
        if (this.listener != null) {
            // Only sequence 0 replaces the stored copies, capabilities and standard; any other
            // value keeps the previous capabilities and standard.
            if(seq == 0) {
                this.currentInfo = SerializeUtils.deepCopy(info);
                this.originalInfo = SerializeUtils.deepCopy(info);
                this.capabilities = capabilities;
                this.videoStandard = videoStandar;
            }else {
                // on failure, restore the working copy from the last loaded config
                this.currentInfo = SerializeUtils.deepCopy(this.originalInfo);
            }
            // The listener receives the same `currentInfo` object that later setters mutate, not a
            // separate copy.
            this.listener.onEncodeInfoLoaded(seq, this.currentInfo, this.capabilities, this.videoStandard);
        }
    }

    /**
     * Same update rules as `onEncodeInfo`, with the extra list passed through unchanged.
     */
    @Override
    public void onEncodeInfoWithList(int seq, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> list) {
        if (this.listener != null) {
            if(seq == 0) {
                this.currentInfo = SerializeUtils.deepCopy(info);
                this.originalInfo = SerializeUtils.deepCopy(info);
                this.capabilities = capabilities;
                this.videoStandard = videoStandar;
            }else {
                // on failure, restore the working copy from the last loaded config
                this.currentInfo = SerializeUtils.deepCopy(this.originalInfo);
            }
            this.listener.onEncodeInfoLoadedWithList(seq, this.currentInfo, this.capabilities, this.videoStandard, list);
        }
    }

    @Override
    public void onSetError(int seq){
        if (this.listener != null) {
            this.listener.onStreamSwitched(seq);
        }
    }

    public void setListener(EncodeConfigListener listener) {
        this.listener = listener;
    }

    /**
     * The result arrives asynchronously through `onEncodeInfo`/`onEncodeInfoWithList`, not as a
     * return value.
     */
    public void loadConfig(Device device, int channel) {
        EncodeManager.getInstance().queryEncode(device, channel);
    }

    /**
     * Sends the caller's `info`, not either stored copy, together with `param`.
     */
    public void saveConfig(Device device, int channel, String param, CFG_ENCODE_INFO info) {
        EncodeManager.getInstance().setEncodeByStream(device, channel, info, param);
    }

    /**
     * Queries through `queryEncodeExtra`; results return through the same callbacks as
     * `loadConfig`.
     */
    public void fetchConfig(Device device, int deviceChannel) {
        EncodeManager.getInstance().queryEncodeExtra(device, deviceChannel);
    }

    /**
     * 设置帧率
     */
    public void setFrameRate(Device device, int channel, boolean mainFrame, int num) {
        // Edits stream element 0 of `originalInfo` only and sends it at once, so `currentInfo`
        // keeps the old frame rate until the next sequence-0 load.
        CFG_VIDEO_FORMAT video_format = mainFrame ? originalInfo.stuMainStream[0].stuVideoFormat : originalInfo.stuExtraStream[0].stuVideoFormat;
        video_format.nFrameRate = num;
        EncodeManager.getInstance().setEncodeExtra(device, channel, this.originalInfo);
    }

    /**
     * 设置码流大小
     */
    public void setBitRate(boolean mainFrame, int bitSize) {
        // Only changes memory on both copies; nothing reaches the device until a later send, such
        // as an immediate-apply setter or `saveConfig`.
        CFG_VIDEO_FORMAT current_format = mainFrame ? currentInfo.stuMainStream[0].stuVideoFormat : currentInfo.stuExtraStream[0].stuVideoFormat;
        CFG_VIDEO_FORMAT original_format = mainFrame ? originalInfo.stuMainStream[0].stuVideoFormat : originalInfo.stuExtraStream[0].stuVideoFormat;
        current_format.nBitRate = bitSize;
        original_format.nBitRate = bitSize;
    }

    /**
     * 设置码流类型
     */
    public void setCompression(Device device, int channel, boolean mainFrame, String ctype) {
        CFG_VIDEO_FORMAT video_format = mainFrame ? originalInfo.stuMainStream[0].stuVideoFormat : originalInfo.stuExtraStream[0].stuVideoFormat;
        // Finds the position of `ctype` in `COMPRESSION_TYPES`; if there is no match, the existing
        // compression value is left as it is.
        for (int i = 0; i < EncodeConstants.COMPRESSION_TYPES.length; i++) {
            if (EncodeConstants.COMPRESSION_TYPES[i].equals(ctype)) {
                video_format.emCompression = i;
                break;
            }
        }
        // A profile match runs after the compression loop, so it overrides any index set above and
        // also switches the profile on, with `emProfile` equal to the position plus one.
        for (int i = 0; i < EncodeConstants.PROFILE_TYPES.length; i++) {
            if (EncodeConstants.PROFILE_TYPES[i].equals(ctype)) {
                video_format.emCompression = 7;
                video_format.abProfile = true;
                video_format.emProfile = i + 1;
                break;
            }
        }
        EncodeManager.getInstance().setEncodeExtra(device, channel, this.originalInfo);
    }

    /**
     * 设置码流控制
     */
    public void setBitRateControl(boolean mainFrame, int controlIndex) {
        CFG_VIDEO_FORMAT current_format = mainFrame ? currentInfo.stuMainStream[0].stuVideoFormat : currentInfo.stuExtraStream[0].stuVideoFormat;
        CFG_VIDEO_FORMAT original_format = mainFrame ? originalInfo.stuMainStream[0].stuVideoFormat : originalInfo.stuExtraStream[0].stuVideoFormat;
        current_format.emBitRateControl = controlIndex;
        original_format.emBitRateControl = controlIndex;
    }

    /**
     * 设置分辨率
     */
    public void setResolution(Device device, int channel, boolean mainFrame, String resolutionName) {
        CFG_VIDEO_FORMAT video_format = mainFrame ? originalInfo.stuMainStream[0].stuVideoFormat : originalInfo.stuExtraStream[0].stuVideoFormat;
        // The returned array is read as width at index 0 and height at index 1; `videoStandard`
        // must come from an earlier sequence-0 load.
        int[] size = ResolutionTable.getResolutionSize(resolutionName, this.videoStandard.videoStandar);
        video_format.nWidth = size[0];
        video_format.nHeight = size[1];
        EncodeManager.getInstance().setEncodeExtra(device, channel, this.originalInfo);
    }

    /**
     * 设置视频使能
     */
    public void setVideoEnable(boolean mainFrame, boolean enable) {
        CFG_VIDEOENC_OPT current_opt = mainFrame ? currentInfo.stuMainStream[0] : currentInfo.stuExtraStream[0];
        CFG_VIDEOENC_OPT original_opt = mainFrame ? originalInfo.stuMainStream[0] : originalInfo.stuExtraStream[0];
        current_opt.bVideoEnable = enable;
        original_opt.bVideoEnable = enable;
        // Turning video off also clears audio on both copies, but turning video back on leaves
        // audio off until `setAudioEnable` is called.
        if (!enable) {
            current_opt.bAudioEnable = false;
            original_opt.bAudioEnable = false;
        }
    }

    /**
     * 设置音频使能
     */
    public void setAudioEnable(boolean mainFrame, boolean enable) {
        CFG_VIDEOENC_OPT current_opt = mainFrame ? currentInfo.stuMainStream[0] : currentInfo.stuExtraStream[0];
        CFG_VIDEOENC_OPT original_opt = mainFrame ? originalInfo.stuMainStream[0] : originalInfo.stuExtraStream[0];
        current_opt.bAudioEnable = enable;
        original_opt.bAudioEnable = enable;
    }

    /**
     * 设置图像质量
     */
    public void setImageQuality(boolean mainFrame, int qualityIndex) {
        CFG_VIDEO_FORMAT current_format = mainFrame ? currentInfo.stuMainStream[0].stuVideoFormat : currentInfo.stuExtraStream[0].stuVideoFormat;
        CFG_VIDEO_FORMAT original_format = mainFrame ? originalInfo.stuMainStream[0].stuVideoFormat : originalInfo.stuExtraStream[0].stuVideoFormat;
        // The stored value is offset by one from the UI index, for example index 2 is stored as 3.
        current_format.emImageQuality = qualityIndex + 1;
        original_format.emImageQuality = qualityIndex + 1;
    }

    /**
     * Clears the listener as well, so later EncodeManager callbacks are ignored until
     * `setListener` is called again.
     */
    public void reset() {
        this.currentInfo = null;
        this.originalInfo = null;
        this.capabilities = null;
        this.videoStandard = null;
        this.listener = null;
    }

    public CFG_ENCODE_INFO getEncodeInfo() {
        return this.currentInfo;
    }

    public EncodeCapabilities getCapabilities() {
        return capabilities;
    }

    public interface EncodeConfigListener {
        void onStreamSwitched(int error);

        void onStreamChanged(int stream);

        void onEncodeInfoLoaded(int seq, CFG_ENCODE_INFO encode, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar);

        void onEncodeInfoLoadedWithList(int seq, CFG_ENCODE_INFO encode, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar, ArrayList<String> list);
    }
}
