/*
 * Translates playback-engine callbacks, which name their source by a string context, into
 * IPlayerListener callbacks that name it by an integer window index. Each callback gets the play
 * window through a weak reference and compares the incoming context with the window's main context
 * first and its "Bro" context second. It forwards the event with mIndex or mBroIndex to match.
 * Events that match neither context are dropped, as are all events while no listener is set or the
 * window has been collected. Every event is forwarded on the calling thread except onPlayerResult,
 * which is posted to the main thread.
 */
package com.lorreno.opensdk.listener;

import android.text.TextUtils;

import com.lorreno.common.play.IPlayListener;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.IPlayerListener;
import com.lorreno.opensdk.media.MainThreadScheduler;

import java.lang.ref.WeakReference;

public class PlayerListenerAdapter implements IPlayListener {
    /**
     * Target of every forwarded event, set by setEventListener; while null, each callback returns
     * without doing anything. It is read both on the engine's callback thread and, via
     * PlayerResultRunnable, on the main thread.
     */
    private IPlayerListener                     mEventListener;
    /**
     * Held weakly so the adapter does not keep the window alive; once the window is collected,
     * get() returns null and every callback becomes a no-op.
     */
    private WeakReference<LCOpenSDK_PlayWindow> weakPlayWindow;
    /**
     * Index reported for events whose source equals the window's getCustomContext(); it stays 0
     * until setIndex is called.
     */
    private int                                 mIndex;
    /**
     * Index reported for events whose source equals getCustomBroContext(); it is set through
     * setBaseIndex and stays 0 until then.
     */
    private int                                 mBroIndex;

    public PlayerListenerAdapter(LCOpenSDK_PlayWindow playWindow) {
        this.weakPlayWindow = new WeakReference<LCOpenSDK_PlayWindow>(playWindow);
    }

    public IPlayerListener getEventListener() {
        return mEventListener;
    }

    /**
     * Returns only the main index, never mBroIndex.
     */
    public int getIndext() {
        return mIndex;
    }

    @Override
    public void onBadFile(String from) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            // The main context is compared first, so if both contexts equal from, the event goes
            // out with mIndex. TextUtils.equals counts two nulls as equal, so a null from matches
            // a null context.
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onBadFile(mIndex);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onBadFile(mBroIndex);
            }
        }
    }

    @Override
    public void onFileTime(String from, long cur, long utime) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onFileTime(mIndex, cur, utime);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onFileTime(mBroIndex, cur, utime);
            }
        }
    }

    @Override
    public void onFrameLost(String from) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onFrameLost(mIndex);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onFrameLost(mBroIndex);
            }
        }
    }

    @Override
    public void onIVSInfo(String from, byte[] iVSInfo, long width, long height, long offset) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                // Unlike most callbacks, this one also passes the raw source string on to the
                // listener.
                mEventListener.onIVSInfo(mIndex, from, iVSInfo, width, height, offset);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onIVSInfo(mBroIndex, from, iVSInfo, width, height, offset);
            }
        }
    }

    @Override
    public void onNetworkDisconnected(String from) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onNetworkDisconnected(mIndex);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onNetworkDisconnected(mBroIndex);
            }
        }
    }

    @Override
    public void onPlayBegan(String from) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onPlayBegan(mIndex);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onPlayBegan(mBroIndex);
            }
        }
    }

    @Override
    public void onPlayFinished(String from) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onPlayFinished(mIndex);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onPlayFinished(mBroIndex);
            }
        }
    }

    @Override
    public void onPlayerResult(String from, String description, int errCode) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            // The index is chosen now, on the callback thread, but delivery waits until the
            // runnable runs on the main thread.
            PlayerResultRunnable runnable = null;
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                runnable = new PlayerResultRunnable(mIndex, description, errCode);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                runnable = new PlayerResultRunnable(mBroIndex, description, errCode);
            } else {
                // An unmatched source returns here, so no runnable is posted at all.
                return;
            }
            // The post goes to the main thread, while every other callback in this class calls the
            // listener directly on the engine's thread.
            MainThreadScheduler.runOnMainThread(runnable);
        }
    }

    @Override
    public void onPlayerTime(String from, long utime) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onPlayerTime(mIndex, utime);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onPlayerTime(mBroIndex, utime);
            }
        }
    }

    @Override
    public void onPlayerTimeAndStamp(String from, long utime, long timeStamp) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                // The source string is forwarded here as well, next to the resolved index.
                mEventListener.onPlayerTimeAndStamp(mIndex, from, utime, timeStamp);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onPlayerTimeAndStamp(mBroIndex, from, utime, timeStamp);
            }
        }
    }

    @Override
    public void onReceiveData(String from, int errCode) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onReceiveData(mIndex, errCode);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onReceiveData(mBroIndex, errCode);
            }
        }
    }

    @Override
    public void onRecordStop(String from, int fileHandle) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onRecordStop(mIndex, fileHandle);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onRecordStop(mBroIndex, fileHandle);
            }
        }
    }

    @Override
    public void onResolutionChanged(String from, int newValue, int oldValue) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onResolutionChanged(mIndex, newValue, oldValue);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onResolutionChanged(mBroIndex, newValue, oldValue);
            }
        }
    }

    @Override
    public void onStreamCallback(String from, byte[] data, int size) {
        LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        } else {
            if (TextUtils.equals(playWindow.getCustomContext(), from)) {
                mEventListener.onStreamCallback(mIndex, data, size);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), from)) {
                mEventListener.onStreamCallback(mBroIndex, data, size);
            }
        }
    }

    /**
     * Sets the index used for events from the "Bro" context, that is mBroIndex, despite the
     * parameter name.
     */
    public void setBaseIndex(int baseIndex) {
        this.mBroIndex = baseIndex;
    }

    public void setEventListener(IPlayerListener listener) {
        mEventListener = listener;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Reads mEventListener when run, not when created, so a listener changed or cleared in between
     * affects delivery; a cleared listener means the result is dropped.
     */
    public class PlayerResultRunnable implements Runnable {
        /**
         * The index already resolved by onPlayerResult when this runnable was created.
         */
        public int    index;
        /**
         * Holds the description text passed to onPlayerResult.
         */
        public String code;
        /**
         * Holds the errCode passed to onPlayerResult.
         */
        public int    resultSource;

        public PlayerResultRunnable(int index, String code, int resultSource) {
            this.index = index;
            this.code = code;
            this.resultSource = resultSource;
        }

        @Override
        public void run() {
            // Copied into a local so that the null check and the call use the same reference even
            // if setEventListener runs on another thread in between.
            IPlayerListener listener = mEventListener;
            if (listener != null) {
                listener.onPlayerResult(index, code, resultSource);
            }
        }
    }
}
