/*
 * Plays a capture sound through a MusicTool: the constructor builds the tool from the Context and
 * gives it the raw capture resource under 0, playMusicSound plays 0, and uninit clears the tool
 * but keeps the reference.
 */
package com.android.dahua.dhplaycomponent;

import android.content.Context;

import com.android.dahua.dhplaycomponent.playManagerInner.MusicTool;

public class PlayManagerHelper {
    private MusicTool mMusicTool = null;
    private Context context;

    public PlayManagerHelper(Context context) {
        this.context = context;
        initMusicTool();
    }

    /**
     * 初始化 音乐播放类
     */
    private void initMusicTool() {
        mMusicTool = new MusicTool(context);

        if (null != mMusicTool) {
            mMusicTool.SetRes(0, R.raw.capture);
        }
    }

    /**
     * 销毁音乐播放类
     */
    private void uninitMusicTool() {
        if (null != mMusicTool) {
            mMusicTool.clear();
        }
    }

    /**
     * 播放 抓拍声音
     */
    public void playMusicSound() {
        if (null != mMusicTool) {
            mMusicTool.playSound(0, 0);
        }
    }

    public void uninit() {
        uninitMusicTool();
    }
}
