/*
 * Plays one sound, from a raw resource through MediaPlayer or SoundPool or from a file path
 * through MediaPlayer, with optional vibration. play, stop and release all branch on
 * useMediaPlayer and share the playing flag. SoundPool loads its sample asynchronously, so a play
 * made before loading finishes is stored in pendingPlay and pendingLooping and carried out by the
 * load listener, provided playing is still true by then.
 */
package com.velvara.mobile.utility.feedback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

public class FeedbackPlayer {
	private Context context;
	private SoundPool soundPool;
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	private int resId;
	/**
	 * Chooses the backend; play, stop and release branch on it, so only one of mediaPlayer and
	 * soundPool is used.
	 */
	boolean useMediaPlayer;
	private boolean alarmStream;
	/**
	 * 指定是否使用震动
	 */
	private boolean vibrateEnabled;
	/**
	 * Id of the last SoundPool stream started, needed to stop it; SoundPool returns a new one per
	 * play.
	 */
	private int streamId;
	/**
	 * Stays -1 until load returns an id; release unloads only a real id.
	 */
	private int soundId = -1;
	private boolean playing;
	/**
	 * Set by the load listener once the sample with soundId has loaded successfully.
	 */
	private boolean loaded;
	private boolean pendingPlay;
	private boolean pendingLooping;

	/**
	 * alarmStream is still false when initPlayer runs here, so this constructor always uses
	 * STREAM_MUSIC.
	 */
	public FeedbackPlayer(Context ctx, boolean useMediaPlayer, int resID) {
		this.context = ctx;
		this.useMediaPlayer = useMediaPlayer;
		this.resId = resID;
		initPlayer();
	}

	/**
	 * This constructor never calls initPlayer, so the alarm flag does not set a stream type here.
	 * The player is prepared synchronously; a file it can't prepare leaves no player, and play and
	 * stop then do nothing.
	 */
	public FeedbackPlayer(Context ctx, boolean alarm, String fileName) {
		this.context = ctx;
		this.useMediaPlayer = true;
		this.alarmStream = alarm;
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(fileName);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 初始化播放器
	 */
	private void initPlayer() {
		if (useMediaPlayer) {
			mediaPlayer = MediaPlayer.create(context, resId);
			mediaPlayer
					.setAudioStreamType(alarmStream ? AudioManager.STREAM_NOTIFICATION
							: AudioManager.STREAM_MUSIC);
		} else {
			soundPool = new SoundPool(10, alarmStream ? AudioManager.STREAM_NOTIFICATION
					: AudioManager.STREAM_MUSIC, 5);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					// Status 0 means the load succeeded; other samples and failed loads are
					// ignored, so loaded stays false and plays keep being deferred.
					if (status == 0 && sampleId == soundId) {
						loaded = true;
						// A stop between the deferred play and load completion clears playing, so
						// the sound is skipped even though pendingPlay was set.
						if (pendingPlay && playing) {
							// A loop count of -1 repeats until stopped, 0 plays once.
							streamId = pool.play(sampleId, 1f, 1f, 1,
									pendingLooping ? -1 : 0, 1);
						}
						pendingPlay = false;
					}
				}
			});
			soundId = soundPool.load(context, resId, 1);
		}
	}

	/**
	 * 停止播放，并停止震动
	 */
	public void stop() {
		if (useMediaPlayer) {
			if (mediaPlayer == null) {
				return;
			}
			mediaPlayer.stop();
			try {
				// A stopped MediaPlayer must be prepared again before start can be called, so this
				// keeps the next play working.
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			soundPool.stop(streamId);
		}
		if (vibrateEnabled && null != vibrator) {
			vibrator.cancel();
		}
		playing = false;
	}

	/**
	 * 开始播放
	 * 
	 * @param looping
	 *            是否循环播放
	 */
	public void play(boolean looping) {
		// The previous sound and vibration end before the new one starts.
		if (playing) {
			stop();
		}
		if (useMediaPlayer) {
			if (mediaPlayer == null) {
				return;
			}
			mediaPlayer.setLooping(looping);
			mediaPlayer.start();
		} else {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int streamType = alarmStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC;
			float max = am.getStreamMaxVolume(streamType);
			// For any nonzero maximum this is 1.0, full volume on both channels.
			float volume = max/max;
			if (!loaded) {
				// Deferred until the listener sees the load finish; playing is still set true
				// below so the listener will start it.
				pendingPlay = true;
				pendingLooping = looping;
			} else {
				streamId = soundPool.play(soundId, volume, volume, 1,
						looping ? -1 : 0, 1);
			}
		}
		if (vibrateEnabled && null != vibrator) {
			// Vibrates once for 200 ms, whether or not the sound loops.
			vibrator.vibrate(200);
		}
		playing = true;
	}

	/**
	 * 释放播放器，并停止震动
	 */
	public void release() {
		if (useMediaPlayer) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} else {
			if (soundPool != null) {
				// Unload, stop, then release; the field is nulled so a second release does
				// nothing.
				if (soundId != -1) {
					soundPool.unload(soundId);
				}
				soundPool.stop(streamId);
				soundPool.release();
				soundPool = null;
			}
		}
		if (vibrateEnabled && null != vibrator) {
			vibrator.cancel();
		}
		playing = false;
	}

}
