package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Lazily created singleton wrapping one SoundPool, with a map from caller sound ids to SoundPool
 * sample ids.
 */
public class MusicTool {
	private static MusicTool instance;
	private SoundPool soundPool;
	private int lastLoadedId = -1;
	private Context context;
	HashMap<Integer, Integer> soundIdMap;
	int streamId;
	public boolean isPlaying = false;
	
	public MusicTool(Context context) {
		this.context = context;
		initSoundPool(context);
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance; it uses the application
	 * context so no activity is retained.
	 */
	synchronized public static MusicTool getInstance(){
		if(instance==null){
			instance = new MusicTool(MyApplication.getInstance());
		}
		return instance;
	}
	
	
	private void initSoundPool(Context context){
		// Up to 10 simultaneous streams on the music stream.
		this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		this.soundIdMap = new HashMap<Integer, Integer>();
	}
	/**
	 * 停止播放铃声
	 * @param soundId 音频id
	 */
	public void stopSound(int soundId) {
		if (isPlaying) {
			soundPool.stop(streamId);
			// Releasing nulls soundPool and soundIdMap, so a fresh pool and map are created for
			// later loadSound or play calls on this instance.
			release();
			initSoundPool(context);
			isPlaying = false;
		}
	}
	/**
	 * 加载铃声到内存
	 * @param soundId 音频索引id
	 * @param rawId 需要加载到内存的音频resID
	 */
	public void loadSound(int soundId, int rawId) {
		// Only the most recently loaded sample id is tracked for unloading; earlier samples are
		// freed by soundPool.release().
		lastLoadedId = soundPool.load(context, rawId, 1);
		this.soundIdMap.put(soundId, lastLoadedId);
	}
	/**
	 * 释放资源
	 */
	public void release() {
		if (lastLoadedId != -1) {
			soundPool.unload(lastLoadedId);
		}
		soundPool.release();
		soundPool = null;
		lastLoadedId = -1;
		this.soundIdMap.clear();
		this.soundIdMap = null;
	}
	/**
	 * 播放铃声
	 * @param soundId 音频索引id
	 * @param loop = -1 循环播放,等于0播放一次
	 * 
	 */
	public void play(int soundId, int loop) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		float maxVolumeIndex = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Always 1.0, full volume relative to the stream, whatever the max index is.
		float volume = maxVolumeIndex / maxVolumeIndex;
		// soundIdMap.get returns null for a sound id never loaded, and unboxing it throws.
		streamId = soundPool.play(soundIdMap.get(soundId), volume, volume, 1,
				loop, 1.0f);
		isPlaying = true;
	}
}
