package com.mm.android.router.provider;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.RecordInfo;

/**
 * Builds play-related fragments, registered under /DMSSPlayModule.
 */
public interface DMSSPlayCompatibleProvider extends Initializer {
    Fragment createPlayFragment(Bundle args);

    Fragment createPlayFragmentWithCode(Bundle args, int code);

    /**
     * Builds a playback fragment directly from a RecordInfo rather than from a Bundle.
     */
    Fragment createPlaybackFragment(RecordInfo record);

    Fragment createFragmentByUrl(String url);

    Fragment createLiveFragment(Bundle args);

    /**
     * Starts playback without returning a fragment, unlike the create methods.
     */
    void startPlayWithCode(Bundle args, int code);

    Fragment createMultiFragment(Bundle args);

    Fragment createSingleFragment(Bundle args);

    Fragment createPtzFragment(Bundle args);
}
