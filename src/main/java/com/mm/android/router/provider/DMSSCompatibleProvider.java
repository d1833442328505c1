package com.mm.android.router.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.Initializer;

/**
 * Reached through the /MainModule path in ProviderLocator. Supplies main-page fragments and
 * activity classes.
 */
public interface DMSSCompatibleProvider extends Initializer {
    /**
     * Live preview page built from args.
     */
    Fragment createPreviewFragment(Bundle args);

    /**
     * Device record playback page built from args.
     */
    Fragment createPlaybackFragment(Bundle args);

    /**
     * The play container in one of its modes (PlayParentFragment.MODE_*), with args.
     */
    Fragment getPlaybackFragment(Bundle args, int mode);

    Fragment createPictureFragment(Bundle args);

    Fragment createDoorFragment(Bundle args);

    Fragment createCloudRecordFragment(Bundle args);

    Fragment createRecordQueryFragment(Bundle args);

    Fragment getFilePlayFragment(String filePath);

    Fragment getAlarmBoxFragment();

    Fragment getCloudFragment();

    Fragment getDeviceManagerFragment();

    Fragment getSettingsFragment();

    Fragment getMessageFragment();

    Fragment getLocalFileFragment();

    Fragment getFavoriteFragment();

    /**
     * Pages of ContainActivity by its "index_type" (0 preview and 1 playback above).
     */
    Fragment createTypeTwoFragment(Bundle args);

    Fragment createTypeThreeFragment(Bundle args);

    Fragment createTypeFourFragment();

    Fragment createTypeFiveFragment();

    Fragment createTypeSixFragment();

    Fragment createTypeSevenFragment();

    Fragment createTypeEightFragment();

    Fragment createTypeTenFragment();

    Fragment createTypeElevenFragment();

    Fragment createTypeTwelveFragment();

    Fragment createTypeThirteenFragment();

    /**
     * The activity class chosen by the flag: the playback channel list when true.
     */
    Class getChannelListActivity(boolean playback);

    Class getChannelSelectActivity();

    Class getDoorChannelListActivity();

    Class getMainActivityClass();

    Class getLaunchActivityClass();

    Class getPushActivityClass();

    Class getForgetPwdActivityClass();

    /**
     * Opens the main page; args carries the page to show ("Position").
     */
    void startMain(Activity activity, Bundle args);

    /**
     * Opens the main page from outside an activity (a door call), with args.
     */
    void navigateToMain(Context context, Bundle args);

    void openCallPage(Context context, Bundle args);

    void backToPlayPage(Activity activity);

    void openMemoryPlaybackSetting(Activity activity);

    /**
     * Opens local files; the flag chooses videos over snapshots.
     */
    void openLocalFiles(Activity activity, boolean goVideo);

    boolean isCompatible();

    boolean isCompatibleMode();

    boolean isPreviewFragment(Fragment fragment);

    boolean isPad();

    boolean isTablet();

    boolean isEnabled();

    boolean isDarkStyle();

    boolean isFlashlightDisabled();

    boolean isFlashlightHidden();

    boolean isSelectedImageSupported();

    boolean isMainActivityStarted();

    boolean isLoggedIn();

    boolean shouldEnterDirectly();

    /**
     * Raw resource of the main side menu.
     */
    int getItemsResId();

    // Other names that callers use for the pages above.

    default Fragment getPreviewFragment(Bundle args) {
        return createPreviewFragment(args);
    }

    default Fragment createLiveFragment(Bundle args) {
        return createPreviewFragment(args);
    }

    default Fragment getChannelPreviewFragment(Bundle args) {
        return createPreviewFragment(args);
    }

    default Fragment getDevicePreviewFragment(Bundle args) {
        return createPreviewFragment(args);
    }

    default Fragment getPreviewPlaybackFragment(Bundle args) {
        return createPlaybackFragment(args);
    }

    default Fragment getDoorFragment(Bundle args) {
        return createDoorFragment(args);
    }

    default Fragment getCloudPlaybackFragment(Bundle args) {
        return createCloudRecordFragment(args);
    }
}
