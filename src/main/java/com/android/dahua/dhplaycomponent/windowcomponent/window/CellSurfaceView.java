/*
 * Wraps the SurfaceView obtained from an LCOpenSDK_PlayWindow in a LinearLayout and keeps playing
 * and focus flags. showBackGround combines them: focus picks the focus or normal background from
 * the parent's IResource, and a surface that is not playing is made invisible. playVideo and
 * stopVideo switch the surface background between transparent and opaque, and surface holder
 * callbacks are relayed to the CellPlayWindow parent.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.lorreno.opensdk.LCOpenSDK_PlayWindow;

/**
 * 播放窗口
 */
public class CellSurfaceView extends LinearLayout {
    /**
     * Chooses between the focus and normal background in showBackGround; set by showFocus, cleared
     * by lostFocus.
     */
    boolean mCellFocus = false;//获取焦点

    /**
     * While false, showBackGround and showCellWindow keep the surface invisible.
     */
    boolean mPlaying;//正在播放标志
    private Context mContext;
    private int mIndex;
    private LCOpenSDK_PlayWindow mLCPlayWindow;
    private CellPlayWindow mParent;//父窗口
    private SurfaceView mSurfaceView;//播放窗口

    /**
     * @param context
     * @param parent  CellPlayWindow
     * @param index   int
     */
    public CellSurfaceView(Context context, CellPlayWindow parent, int index) {
        super(context);
        mContext = context;
        mParent = parent;
        mIndex = index;
        // Must run before setFormat, because it assigns mSurfaceView; its call to stopVideo
        // reaches the parent's resource, which CellPlayWindow sets before creating this view.
        initCellSurfaceView();
        mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    public LCOpenSDK_PlayWindow getLCPlayWindow() {
        return mLCPlayWindow;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * 隐藏播放窗口
     */
    protected void hidePlayWindow() {
        mSurfaceView.setVisibility(View.GONE);
    }

    /**
     * 播放窗口初始化
     */
    public void initCellSurfaceView() {

        mLCPlayWindow = new LCOpenSDK_PlayWindow();
        mLCPlayWindow.initPlayWindow(mContext, this, mIndex);
        // The view returned by the play window is cast directly, so it has to be a SurfaceView.
        mSurfaceView = (SurfaceView) mLCPlayWindow.getWindowView();
        stopVideo();
        mPlaying = false;
    }

    /**
     * 失去焦点
     */
    public void lostFocus() {
        mCellFocus = false;
        showBackGround();
    }

    public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
        mParent.onSurfaceChanged(holder, width, height);
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
        mParent.onSurfaceCreated(holder);
    }

    public void onSurfaceDestroyed(SurfaceHolder holder) {
        mParent.onSurfaceDestroyed(holder);
    }

    /**
     * 开始视频播放
     */
    public void playVideo() {
        mSurfaceView.setVisibility(View.VISIBLE);
        if (mSurfaceView.getBackground() != null) {
            // Alpha 0 lets the video show through the surface background; stopVideo restores 255.
            mSurfaceView.getBackground().setAlpha(0);
        }
        mPlaying = true;
    }

    /**
     * 按焦点设置背景，未播放时隐藏视频窗口
     */
    protected void showBackGround() {
        if (mCellFocus) {
            mParent.getCusResource().setSurfaceFocusBackground(this);
        } else {
            mParent.getCusResource().setSurfaceNormalBackground(this);
        }
        if (!mPlaying && mSurfaceView != null) {
            // INVISIBLE keeps the surface's place in the layout while nothing is playing.
            mSurfaceView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 只显示窗口整体效果
     */
    protected void showCellWindow() {
        if (mPlaying) {
            mSurfaceView.setVisibility(View.VISIBLE);
            if (mSurfaceView.getBackground() != null) {
                mSurfaceView.getBackground().setAlpha(0);
            }
        } else
            mSurfaceView.setVisibility(View.INVISIBLE);

    }

    /**
     * 获取焦点
     */
    public void showFocus() {
        mCellFocus = true;
        showBackGround();
    }

    public void stopVideo() {
        mPlaying = false;
        if (mSurfaceView != null && mSurfaceView.getBackground() != null) {
            mSurfaceView.getBackground().setAlpha(255);
        }
        showBackGround();
    }

    /**
     * Relays SurfaceHolder events to the owning view; surfaceChanged drops the format argument and
     * passes on only the size.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {
        CellSurfaceView mPlayWin;

        SurfaceCallback(CellSurfaceView playWin) {
            mPlayWin = playWin;
        }

        /**
         * 设置窗口变化
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mPlayWin.onSurfaceChanged(holder, width, height);
        }

        /**
         * 创建监听
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mPlayWin.onSurfaceCreated(holder);
        }

        /**
         * 销毁监听
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mPlayWin.onSurfaceDestroyed(holder);
        }
    }
}
