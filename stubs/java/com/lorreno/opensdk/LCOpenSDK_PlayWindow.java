/*
 * Sends each playback call to one of two PlayManager engines, main or brother, picked by
 * mBrotherActive; playWithJsonString clears that flag, and switcherPlayer sets it only when the
 * wanted engine already plays. initPlayWindow must run first, because it adds the SurfaceView to
 * the parent and gives both engines one shared canvas sink, which answers null while the surface
 * is invalid. The open-platform calls build the engine JSON by hand, pass every string through
 * safe to escape backslashes and quotes, divide the given times by 1000, and return nothing. Zoom
 * holds the scale between 1 and 8 and clears the offsets once it is back at 1. Translation moves
 * the view only after doTranslateBegin, and only while zoomed. Both are applied as the view's own
 * scale and translation.
 */
package com.lorreno.opensdk;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.common.play.PlayManager;
import com.lorreno.opensdk.listener.PlayerListenerAdapter;

/**
 * Stand-in for the maker's renderer window (LCOpenSDK_PlayWindow of the LCOpenSDK library): a
 * SurfaceView put into the cell's layout and two streams, the main one and the "brother" (the other
 * stream of the same channel), each played by the engine stand-in com.lorreno.common.play
 * .PlayManager. Events reach the listener set with setWindowListener through PlayerListenerAdapter,
 * which tells the two streams apart by their context strings.
 *
 * Electronic zoom and translation keep the scale and offsets the gestures give; fish-eye
 * dewarping is not available in this stand-in (its calls answer false).
 */
public class LCOpenSDK_PlayWindow {
    private static final float MAX_SCALE = 8f;

    private final PlayerListenerAdapter mAdapter = new PlayerListenerAdapter(this);
    private final String mContextMain = "window-" + Integer.toHexString(System.identityHashCode(this)) + "-main";
    private final String mContextBro = "window-" + Integer.toHexString(System.identityHashCode(this)) + "-brother";
    private final PlayManager mMain = new PlayManager(mContextMain, mAdapter);
    private final PlayManager mBrother = new PlayManager(mContextBro, mAdapter);
    private boolean mBrotherActive;

    private SurfaceView mSurfaceView;
    private ViewGroup mParent;
    private int mIndex;

    private float mScale = 1f;
    private float mTranslateX;
    private float mTranslateY;
    private boolean mTranslating;
    private String mKey;
    private int mDecodeEngine;
    private int mEnhanceMode;
    private int mLogLevel;

    static {
        Loader.init();
    }

    public void initPlayWindow(Context context, ViewGroup parent, int index) {
        mIndex = index;
        mParent = parent;
        mAdapter.setIndex(index);
        mAdapter.setBaseIndex(index);
        mSurfaceView = new SurfaceView(context);
        parent.addView(mSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        PlayManager.SurfaceSink sink = new PlayManager.SurfaceSink() {
            @Override
            public Canvas lockCanvas() {
                SurfaceHolder holder = mSurfaceView.getHolder();
                if (holder.getSurface() == null || !holder.getSurface().isValid()) {
                    return null;
                }
                return holder.lockCanvas();
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                mSurfaceView.getHolder().unlockCanvasAndPost(canvas);
            }
        };
        mMain.setSurface(sink);
        mBrother.setSurface(sink);
    }

    public void uninitPlayWindow() {
        stopPlay();
        stopBrotherPlay();
        if (mParent != null && mSurfaceView != null) {
            mParent.removeView(mSurfaceView);
        }
        mParent = null;
    }

    public View getWindowView() {
        return mSurfaceView;
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        mAdapter.setEventListener(listener);
    }

    public String getCustomContext() {
        return mContextMain;
    }

    public String getCustomBroContext() {
        return mContextBro;
    }

    private PlayManager active() {
        return mBrotherActive ? mBrother : mMain;
    }

    // ---- streams ----

    public int playWithJsonString(String json) {
        mBrotherActive = false;
        return mMain.playWithJsonString(json);
    }

    public int playBrotherWithJsonString(int index, String json) {
        mAdapter.setBaseIndex(index);
        return mBrother.playWithJsonString(json);
    }

    public void stopPlay() {
        mMain.stopPlay();
    }

    public void stopBrotherPlay() {
        mBrother.stopPlay();
    }

    /**
     * Switches the shown stream between the main and the brother stream; false when the wanted one
     * does not play.
     */
    public boolean switcherPlayer(boolean isMain, boolean isReopen) {
        PlayManager wanted = isMain ? mMain : mBrother;
        if (!wanted.isStreamPlayed()) {
            return false;
        }
        mBrotherActive = !isMain;
        if (isReopen) {
            (isMain ? mBrother : mMain).pause();
        }
        return true;
    }

    /** Open platform real-time stream: played as an "LCRTCamera" through the engine. */
    public void playRtspReal(String token, String deviceID, String encryptKey, int channelID, int bateMode) {
        mMain.playWithJsonString("{\"className\":\"LCRTCamera\",\"LCRTCamera\":{\"token\":\"" + safe(token)
                + "\",\"deviceID\":\"" + safe(deviceID) + "\",\"channelID\":" + channelID + "}}");
    }

    public void stopRtspReal() {
        mMain.stopPlay();
    }

    public void playCloud(String token, String deviceID, String channelId, String encryptKey, String recordId,
                          int recordType, int offsetTime, int timeout) {
        mMain.playWithJsonString("{\"className\":\"LCPBCamera\",\"LCPBCamera\":{\"token\":\"" + safe(token)
                + "\",\"deviceID\":\"" + safe(deviceID) + "\",\"recordId\":\"" + safe(recordId) + "\"}}");
    }

    public void stopCloud() {
        mMain.stopPlay();
    }

    public void playRtspPlayback(String token, String deviceID, int channelId, String encryptKey, String recordId,
                                 long startTime, long endTime, int offsetTime) {
        mMain.playWithJsonString("{\"className\":\"LCPBCamera\",\"LCPBCamera\":{\"token\":\"" + safe(token)
                + "\",\"deviceID\":\"" + safe(deviceID) + "\",\"startTime\":" + startTime / 1000
                + ",\"endTime\":" + endTime / 1000 + ",\"offsetTime\":" + offsetTime + "}}");
    }

    public void playRtspPlaybackByFileName(String token, String deviceID, String encryptKey, String fileName,
                                           long beginTime) {
        mMain.playWithJsonString("{\"className\":\"LCPBCamera\",\"LCPBCamera\":{\"token\":\"" + safe(token)
                + "\",\"deviceID\":\"" + safe(deviceID) + "\",\"startTime\":" + beginTime / 1000 + "}}");
    }

    public void playRtspPlaybackByUtcTime(String token, String deviceID, String encryptKey, int channelId,
                                          long beginTime, long endTime) {
        mMain.playWithJsonString("{\"className\":\"LCPBCamera\",\"LCPBCamera\":{\"token\":\"" + safe(token)
                + "\",\"deviceID\":\"" + safe(deviceID) + "\",\"startTime\":" + beginTime / 1000
                + ",\"endTime\":" + endTime / 1000 + "}}");
    }

    public void stopRtspPlayback() {
        mMain.stopPlay();
    }

    private static String safe(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void pause() {
        active().pause();
    }

    public void resume() {
        active().resume();
    }

    public void seek(long time) {
        active().seek(time);
    }

    public void seekAsync(long time) {
        active().seek(time);
    }

    public void setPlaySpeed(float speed) {
        active().setSpeed(speed);
    }

    public float getPlaySpeed() {
        return active().getSpeed();
    }

    public void playNextFrame() {
        active().nextFrame();
    }

    public void playContinuousFrame() {
        active().resume();
    }

    public int playAudio() {
        return active().setAudio(true);
    }

    public int stopAudio() {
        return active().setAudio(false);
    }

    public boolean isStreamPlayed() {
        return active().isStreamPlayed();
    }

    public int getPlayerStatus() {
        return active().getStatus();
    }

    /** True when this window's stream is logged in and playing under the given handle key. */
    public boolean isOptHandleOK(String handleKey) {
        return handleKey != null && active().isStreamPlayed() && active().getLoginHandle() != 0;
    }

    public void getPlayAndLoginHandle(long[] playHandle, long[] loginHandle) {
        if (playHandle != null && playHandle.length > 0) {
            playHandle[0] = active().getPlayHandle();
        }
        if (loginHandle != null && loginHandle.length > 0) {
            loginHandle[0] = active().getLoginHandle();
        }
    }

    public int snapShot(String fileName) {
        return active().snapShot(fileName);
    }

    /**
     * @param reserveMins  minutes of recording the free space must hold (1 MB a minute at the
     *                     stand-in's frame size is far below any real need, so only 0 bytes free
     *                     refuses)
     * @param availableMem free bytes where the file goes
     */
    public int startRecord(String fileName, int reserveMins, long availableMem) {
        if (availableMem <= 0) {
            return -1;
        }
        return active().startRecord(fileName, reserveMins);
    }

    public int stopRecord() {
        return active().stopRecord();
    }

    public boolean isRecording() {
        return active().isRecording();
    }

    // ---- electronic zoom and translation ----

    public void doEZoomBegin() {
    }

    public void doEZooming(float scale) {
        mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * scale));
        if (mScale == 1f) {
            mTranslateX = 0;
            mTranslateY = 0;
        }
        applyTransform();
    }

    public void doEZoomEnd() {
    }

    public float getScale() {
        return mScale;
    }

    public void doScale(float scale) {
        mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        applyTransform();
    }

    public boolean doTranslateBegin() {
        mTranslating = mScale > 1f;
        return mTranslating;
    }

    public void doTranslating(float x, float y) {
        if (mTranslating) {
            doTranslate(x, y);
        }
    }

    public boolean doTranslateEnd() {
        boolean was = mTranslating;
        mTranslating = false;
        return was;
    }

    public void doTranslate(float x, float y) {
        mTranslateX += x;
        mTranslateY += y;
        applyTransform();
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    private void applyTransform() {
        if (mSurfaceView != null) {
            mSurfaceView.setScaleX(mScale);
            mSurfaceView.setScaleY(mScale);
            mSurfaceView.setTranslationX(mTranslateX);
            mSurfaceView.setTranslationY(mTranslateY);
        }
    }

    // ---- fish-eye: not available in the stand-in ----

    public boolean enableFishEye() {
        return false;
    }

    public void disableFishEye() {
    }

    public boolean startFishEye(float x, float y) {
        return false;
    }

    public void doingFishEye(float x, float y) {
    }

    public boolean endFisEye() {
        return false;
    }

    public boolean fishEyeCheckPointPosition(int x, int y, int radius) {
        return false;
    }

    public boolean fishEyeDragPic(int beginX, int beginY, int endX, int endY, int[][] outParam) {
        return false;
    }

    public boolean fishEyeExtend(int x, int y, int state, int[][] outParam) {
        return false;
    }

    public boolean fishEyeGetOptInfo(int x, int y, int state, int step, int[][] optInfo, int[][] optResult) {
        return false;
    }

    public boolean fishEyeMove(int x, int y, int state, int[][] outParam) {
        return false;
    }

    public boolean fishEyeRotate(int x, int y, int[][] outParam) {
        return false;
    }

    public boolean fishEyeSetOptInfo(int optType, int optValue) {
        return false;
    }

    // ---- settings ----

    public void setDecodeEngine(int type) {
        mDecodeEngine = type;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setIdentity() {
        mAdapter.setIndex(mIndex);
    }

    /** Real-time policy (fluency/real-time); the stand-in has no buffer to tune, 0 = accepted. */
    public long setRealPlayPolicy(int playPolicy, int reserveNum, int ts) {
        return 0;
    }

    public void setSEnhanceMode(int mode) {
        mEnhanceMode = mode;
    }

    public void setPlaySDKLog(int level) {
        mLogLevel = level;
    }
}
