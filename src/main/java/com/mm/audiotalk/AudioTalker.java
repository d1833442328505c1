package com.mm.audiotalk;

import android.os.Handler;
import android.os.Looper;

import com.lorreno.common.talk.TalkerListener;
import com.mm.audiotalk.target.TalkTarget;

/**
 * One talk session with the target it was made for, run by the talk engine
 * (com.lorreno.common.talk.AudioTalker). startTalk answers 0 when the talk cannot start; a started
 * talk is reported to the listener (onTalkPlayReady, then onTalkState(4)).
 */
public class AudioTalker {
	/** onTalkState: the talk plays. */
	public static final int STATE_PLAYING = 4;

	private final com.lorreno.common.talk.AudioTalker mTalker = new com.lorreno.common.talk.AudioTalker();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ITalkerListerner mListener;
	private int mEnhanceMode;

	public AudioTalker(TalkTarget target) {
		mTalker.create(target.toTalkJson());
		mTalker.setListener(new TalkerListener() {
			@Override
			public void onAudioReceive(byte[] audio, int packType, int length, int byteOrderFlag, int timeStamp) {
			}

			@Override
			public void onAudioRecord(byte[] audio, int packType, int length, int byteOrderFlag, int timeStamp) {
			}

			@Override
			public void onTalkPlayReady() {
				final ITalkerListerner listener = mListener;
				if (listener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onTalkPlayReady();
							listener.onTalkState(STATE_PLAYING);
						}
					});
				}
			}

			@Override
			public void onTalkResult(String error, int sdkErrorCode) {
			}
		});
	}

	public void setListener(ITalkerListerner listener) {
		mListener = listener;
	}

	/** Noise suppression level of the capture. */
	public void setSEnhanceMode(int mode) {
		mEnhanceMode = mode;
	}

	/** 1 when the talk started, 0 when it cannot. */
	public int startTalk() {
		if (mTalker.startTalk() != 0) {
			return 0;
		}
		mTalker.playSound();
		return 1;
	}

	/** 1 when a running talk stopped, 0 when none ran. */
	public int stopTalk() {
		boolean talking = mTalker.isTalking();
		mTalker.stopTalk();
		return talking ? 1 : 0;
	}

	public int startSampleAudio() {
		return mTalker.startSampleAudio() == 0 ? 1 : 0;
	}

	public int stopSampleAudio() {
		return mTalker.stopSampleAudio() == 0 ? 1 : 0;
	}

	public int stopSound() {
		return mTalker.stopSound() == 0 ? 1 : 0;
	}

	public void destroy() {
		mTalker.destroy();
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
