package com.mm.android.playmodule.mvp.presenter;

import android.text.TextUtils;

import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.FilePlaybackContracts;
import com.mm.android.playmodule.mvp.presenter2.LivePlayPresenter;
import com.mm.android.playmodule.mvp.presenter2.LivePlayView;

/**
 * Plays one local file in file mode; the video type is inferred from the extension.
 */
public abstract class FilePlaybackPresenter <T extends FilePlaybackContracts.View, M extends LivePlayView> extends PlaybackPresenter<T, M> implements FilePlaybackContracts.Presenter {
    protected String filePath;
    protected int videoType;

    public FilePlaybackPresenter(T view) {
        super(view);
        this.filePath = "";
        // Before a path is set, the video type defaults to mp4.
        this.videoType = PlayHelper.VideoType.mp4.ordinal();
        this.setPlayMode(PlayHelper.PlayMode.file);
        this.model = (M) new LivePlayPresenter();
    }

    public void playFile() {
        this.applySnapshot(0, PlayHelper.buildFilePlaybackParams(this.filePath, this.videoType));
    }

    public int getVideoType() {
        return this.videoType;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
        if (!TextUtils.isEmpty(this.filePath)) {
            // Only the ".mp4" suffix is checked, and the check is case sensitive; any other
            // extension is treated as dav.
            if (this.filePath.endsWith(".mp4")) {
                this.videoType = PlayHelper.VideoType.mp4.ordinal();
            } else {
                this.videoType = PlayHelper.VideoType.dav.ordinal();
            }

            // A non-empty path starts playback after lastTick; an empty path only stores it and
            // plays nothing.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FilePlaybackPresenter.this.playFile();
                }
            }, this.lastTick);
        }

    }

    public String getFileName() {
        // Example: "/a/b/clip.mp4" gives "clip". A path with no dot, or whose last dot comes
        // before the last slash, gives the whole last path segment.
        if (TextUtils.isEmpty(this.filePath)) {
            return "";
        }
        int start = this.filePath.lastIndexOf("/") + 1;
        int end = this.filePath.lastIndexOf(".");
        return this.filePath.substring(start, end >= start ? end : this.filePath.length());
    }

    // ---- what the file play screen and its controls ask for ----

    /** Length of an mp4 file in seconds, 0 when the file's length cannot be read. */
    public int getMp4Duration() {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String ms = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // released already
            }
        }
    }

    public com.mm.android.playmodule.base.BaseCustomView getCellWindow(int index) {
        return getCustomView(index);
    }

    /** Player state of the selected window (PlayHelper.PlayState ordinal). */
    public int getPlayState() {
        return playController.getPlayerStatus(getSelectedWindowIndex());
    }

    /** The file's stream stopped in the window: the window goes back to its start state. */
    public void handleStop(int index) {
        resetWindow(index);
    }

    public void initWindows(int windowCount, int splitNumber, com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow window) {
        bindWindow(windowCount, splitNumber, window);
    }

    public boolean isSeeking(int index) {
        return playController.getPlayerStatus(index) == PlayHelper.PlayState.STATUS_SEEKING.ordinal();
    }

    /** Plays the file again from its start. */
    public void replay() {
        playFile();
    }

    public void setPlayEnabled(boolean enabled) {
        setSingleWindowMode(enabled);
    }

    public void stopAll() {
        release();
    }

    public void capture(int index) {
        startSnapshot(index);
    }

    public boolean isSoundOpen() {
        return isSoundOn();
    }

    public void playNextFrame() {
        stepFrame();
    }

    public void playOrPause() {
        togglePlayPause();
    }

    /** Seeks the file to an offset (seconds from its start). */
    public void seekTo(int index, int offset) {
        updatePlayTime(index, offset);
    }

    public void switchFishEye(int index, boolean on) {
        toggleFisheye(index, on);
    }

    public void switchSound(int index) {
        setSelectedWindow(index);
    }
}
