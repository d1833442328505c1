package com.mm.android.router.provider;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.RecordInfo;

/**
 * Builds play-related fragments, registered under /DMSSPlayModule.
 */
public interface DMSSPlayCompatibleProvider extends Initializer {
    /** The incoming door call page. */
    Fragment createDoorCallingFragment(Bundle args);

    /** The playback parent (tabs of preview, video and picture playback) in the given mode. */
    Fragment createParentFragment(Bundle args, int mode);

    /**
     * Builds a cloud record playback fragment directly from a RecordInfo rather than from a Bundle.
     */
    Fragment createCloudFragment(RecordInfo record);

    /** Local file play; the url is the file's path. */
    Fragment createFileFragment(String url);

    /** Device record playback on the time bar. */
    Fragment createPlaybackVideoFragment(Bundle args);

    Fragment createVideoPlaybackFragment(Bundle args);

    /**
     * Opens the play page (PlayActivity) with the page type; starts playback without returning a
     * fragment, unlike the create methods.
     */
    void startPlay(Bundle args, int playType);

    /** The multi-window live view. */
    Fragment createPreviewFragment(Bundle args);

    /** Picture playback of the device's snapshots. */
    Fragment createPlaybackImgFragment(Bundle args);

    Fragment createPicturePlaybackFragment(Bundle args);

    /** The door station's live view. */
    Fragment createDoorFragment(Bundle args);
}
