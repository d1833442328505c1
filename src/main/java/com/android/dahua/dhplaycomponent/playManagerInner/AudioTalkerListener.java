/*
 * Adapts talk-back callbacks from the SDK talker for one window index. onTalkPlayReady asks the
 * owning PlayManager to start the talk and stores the outcome in startSampleAudioSuccess.
 * onTalkResult then turns the raw error string into a TalkResultType, chosen by the window's
 * camera type, and passes it to the ITalkListener. For Express, DPS and CloudBase cameras a
 * success counts as success only if that earlier ready step worked, so the ready callback has to
 * arrive first.
 */
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.ITalkListener;
import com.android.dahua.dhplaycomponent.PlayManager;
import com.android.dahua.dhplaycomponent.camera.RTCamera.CloudBaseRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DPSRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.ExpressRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.common.TalkResultType;
import com.velvara.log.Logger2;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

public class AudioTalkerListener extends LCOpenSDK_TalkerListener{

    private String TAG = AudioTalkerListener.class.getSimpleName();

    /**
     * Window index handed to the owner and echoed in every listener callback.
     */
    private int mIndex = -1;

    private ITalkListener mListener = null;

    private PlayManager mOwner = null;

    // 用于第一次开启TalkBack能够采集到声音是通知之前流程失败的那次
    boolean startSampleAudioSuccess = false;

    public AudioTalkerListener(int nIndex, ITalkListener listener, PlayManager owner) {
        mIndex = nIndex;
        mListener = listener;
        mOwner = owner;
    }

    @Override
    public void onAudioReceive(byte[] data, int size, int length, int encodeType, int sampleBit) {
        // 获取当前TalkBack通道的声音片段
    }

    @Override
    public void onAudioRecord(byte[] data, int size, int length, int encodeType, int sampleBit) {
        // 发送TalkBack通道的声音片段
    }

    @Override
    public void onTalkPlayReady(){
        Logger2.debug(TAG, "onTalkPlayReady ");
        // 开启TalkBack成功并且收到Ready消息, 开始采集声音
        startSampleAudioSuccess = false;
        // Without an owner the flag stays false, so a later DSS success is reported as
        // eSampleAudioFailed.
        if (mOwner != null) {
            startSampleAudioSuccess = mOwner.talkSuccess(mIndex);
        }
    }

    @Override
    public void onTalkResult(String error, int threadID){
        Logger2.debug(TAG, "onTalkResult error: " + error + "type: " + threadID );
        if (mListener != null) {
            // When the window has no channel info, no result is reported at all.
            WindowChannelInfo windowChannelInfo = mOwner.getWindowChannelInfo(mIndex);
            TalkResultType talkResultType = TalkResultType.eTalkUnknow;
            if (windowChannelInfo != null) {
                if (windowChannelInfo.getCameraParam() instanceof RTSPRTCamera) {
                    // The error string must be a decimal integer here, since Integer.valueOf
                    // throws NumberFormatException otherwise.
                    talkResultType = RtspUtil.changeTalkerStatus(Integer.valueOf(error));
                    mListener.onTalkResult(mIndex, talkResultType, error, threadID);
                } else if (!(windowChannelInfo.getCameraParam() instanceof ExpressRTCamera) && !(windowChannelInfo.getCameraParam() instanceof DPSRTCamera) && !(windowChannelInfo.getCameraParam() instanceof CloudBaseRTCamera)) {
                    // Camera types outside RTSP and the Express, DPS and CloudBase family get
                    // eTalkUnknow with the raw error string.
                    mListener.onTalkResult(mIndex, talkResultType, error, threadID);
                } else {
                    // Example: error "1" maps to eTalkSuccess, but if onTalkPlayReady left the
                    // flag false the listener gets eSampleAudioFailed instead.
                    talkResultType = DssUtil.changeTalkerStatus(Integer.valueOf(error));
                    if (talkResultType == TalkResultType.eTalkSuccess) {
                        if (startSampleAudioSuccess){
                            mListener.onTalkResult(mIndex, talkResultType, error, threadID);
                        } else {
                            mListener.onTalkResult(mIndex, TalkResultType.eSampleAudioFailed, error, threadID);
                        }
                        // Clearing the flag ties each ready event to at most one reported success.
                        startSampleAudioSuccess = false;
                    } else {
                        mListener.onTalkResult(mIndex, talkResultType, error, threadID);
                    }
                }
            }
        }
    }
}
