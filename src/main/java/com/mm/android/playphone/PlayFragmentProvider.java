/*
 * Registers an ARouter provider that hands out play fragments and starts the play activity.
 * Callers reach it through the route path on the class and the DMSSPlayCompatibleProvider
 * interface rather than constructing it. It keeps no state. Each create method returns a new
 * fragment. startPlay posts an event first and then navigates.
 */
package com.mm.android.playphone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.pfile.FilePlayFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.router.provider.DMSSPlayCompatibleProvider;

/**
 * Maps the router's fragment requests onto concrete play fragments; each factory method just
 * forwards its argument to that fragment's newInstance, named after the page its callers ask for.
 */
@Route(path = "/DMSSPlayModule/provider/DMSSPlayCompatibleProvider")
public class PlayFragmentProvider implements DMSSPlayCompatibleProvider {
    /**
     * Left empty; the provider needs no setup, so any context passed in is ignored.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Fragment createDoorCallingFragment(Bundle bundle) {
        return DoorCallingFragment.newInstance(bundle);
    }

    /**
     * playPageCode goes to the parent fragment along with the bundle, so the same bundle can open
     * different play pages.
     */
    @Override
    public Fragment createParentFragment(Bundle bundle, int playPageCode) {
        return PlayParentFragment.newInstance(bundle, playPageCode);
    }

    @Override
    public Fragment createCloudFragment(RecordInfo recordInfo) {
        return CloudPlaybackFragment.newInstance(recordInfo);
    }

    @Override
    public Fragment createFileFragment(String url) {
        return FilePlayFragment.newInstance(url);
    }

    @Override
    public Fragment createPlaybackVideoFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    /**
     * The event is posted before navigation, so listeners see it even if navigation does not
     * complete.
     */
    @Override
    public void startPlay(Bundle bundle, int playPageCode) {
        AppUtils.postEvent(ActionEvent.otherPlayPageStart);
        // The target activity receives the bundle under "play_param" and the page code under
        // "play_type"; it has to read exactly these keys.
        ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity").withBundle("play_param", bundle).withInt("play_type", playPageCode).navigation();
    }

    @Override
    public Fragment createPreviewFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment createPlaybackImgFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public Fragment createDoorFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    /**
     * Delegates to createPlaybackVideoFragment, so both interface methods return the same
     * PlaybackFragment type.
     */
    @Override
    public Fragment createVideoPlaybackFragment(Bundle bundle) {
        return createPlaybackVideoFragment(bundle);
    }

    /**
     * Delegates to createPlaybackImgFragment, so both picture-playback entry points build a
     * PlaybackPicureFragment.
     */
    @Override
    public Fragment createPicturePlaybackFragment(Bundle bundle) {
        return createPlaybackImgFragment(bundle);
    }

}
