package com.mm.android.playmodule.mvp.presenter;

import android.text.TextUtils;

import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.FilePlaybackContracts;
import com.mm.android.playmodule.mvp.presenter2.LivePlayPresenter;
import com.mm.android.playmodule.mvp.model.PlaybackControlPresenter;

/**
 * Plays one local file in file mode; the video type is inferred from the extension.
 */
public abstract class FilePlaybackPresenter <T extends FilePlaybackContracts.View, M extends PlaybackControlPresenter> extends PlaybackPresenter<T, M> implements FilePlaybackContracts.Presenter {
    protected String filePath;
    protected int videoType;

    public FilePlaybackPresenter(T view) {
        super(view);
        this.filePath = "";
        // Before a path is set, the video type defaults to mp4.
        this.videoType = PlayHelper.VideoType.mp4.ordinal();
        this.setPlayMode(PlayHelper.PlayMode.file);
        this.model = new LivePlayPresenter();
    }

    public void playFile() {
        this.play(0, PlayHelper.buildFilePlaybackParams(this.filePath, this.videoType));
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
        // before the last slash, makes substring throw.
        return !TextUtils.isEmpty(this.filePath) ? this.filePath.substring(this.filePath.lastIndexOf("/") + 1, this.filePath.lastIndexOf(".")) : "";
    }
}
