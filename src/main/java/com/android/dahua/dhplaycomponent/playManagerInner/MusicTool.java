/*
 * Plays short sounds through one SoundPool: SetRes loads a resource under a caller key, playSound
 * starts it and keeps its stream id, and pause or stop act on that last stream. Stopping releases
 * the whole pool, so the instance cannot play again.
 */
package com.android.dahua.dhplaycomponent.playManagerInner;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class MusicTool {
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundMap;
    /**
     * Holds only the latest sound id from SetRes; -1 means nothing loaded.
     */
    private int loadId = -1;
    public boolean isPlay = false;
    private Context father;
    int streamId;

    public MusicTool(Context father){
        this.father = father;
        initSound(father);
    }

    /*初始化声音*/
    @SuppressWarnings({ "deprecation", "deprecation" })
    private void initSound(Context context) {
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundMap = new HashMap<>();
    }

    // set resourceId include id and soundPool
    public void SetRes(int LocalId, int resourceId) {
        // A repeated LocalId replaces the earlier mapping.
        loadId = soundPool.load(father, resourceId, 1);
        soundMap.put(LocalId, loadId);
    }

    // 暂停
    public void pauseSound(int resourceId) {
        // Pauses the stream that the last play returned. Its id argument is ignored.
        soundPool.pause(streamId);
    }

    /*播放声音 */
    public void playSound(int resourceId, int loop) {
        AudioManager mgr = (AudioManager) father.getSystemService(Context.AUDIO_SERVICE);

        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Max divided by itself gives 1.0 for any nonzero max, so playback runs at full volume.
        float volume = streamVolumeMax / streamVolumeMax;
        // The key must be registered through SetRes; a missing key returns null, whose unboxing
        // throws.
        streamId = soundPool.play((int) soundMap.get(resourceId), volume, volume, 1, loop, 1.0f);
        isPlay = true;
    }

    public void stopSound(int resourceId) {
        if(isPlay){
            soundPool.stop(streamId);
            clear();
            isPlay = false;
        }
    }

    public void clear() {
        if(null != soundPool){
            // Only the last loaded sound is unloaded; release frees the rest.
            if(loadId != -1)
                soundPool.unload(loadId);
            soundPool.release();
            soundPool = null;
            soundMap.clear();
            soundMap = null;
        }
    }
}
