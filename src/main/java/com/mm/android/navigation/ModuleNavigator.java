/*
 * Maps the router's compatibility interface onto this phone app's concrete screens. Fragment
 * factories build a new app fragment on each call, class getters name the activities to use, and
 * the navigation methods build Intents for CCTVMainActivity or ContainActivity. Several numbered
 * factories only delegate: Two, Three, Six, Eleven and Thirteen call the picture, door,
 * local-file, message and settings methods. Changing a named method therefore also changes its
 * numbered alias. Flag methods return constants that fix the phone behaviour.
 */
package com.mm.android.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.router.provider.DMSSCompatibleProvider;
import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.favorite.view.FavoriteListFragment;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.direct.cctv.push.PushCenterFragment;
import com.mm.android.direct.cloud.cloudpwd.EncryptionForgetPwdActivity;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageCreateListFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageFragment;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageLoginFragment;
import com.mm.android.direct.door.DoorDeviceListActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.ContainActivity;
import com.mm.android.direct.gdmssphone.DeviceListActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.MenuSettingFragment;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.pfile.FilePlayFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

@Route(path = "/MainModule/provider/DMSSCompatibleProvider")
public class ModuleNavigator implements DMSSCompatibleProvider {
    /**
     * Stored by init. isLoggedIn reads preferences through it, and navigateToMain falls back to it
     * when given a null context, so both fail before init.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Together with isCompatibleMode, this always reports false.
     */
    @Override
    public boolean isCompatible() {
        return false;
    }

    @Override
    public int getItemsResId() {
        return R.raw.menu_listitems;
    }

    @Override
    public boolean isCompatibleMode() {
        return false;
    }

    @Override
    public Fragment getCloudFragment() {
        // Nothing is cached here: every call returns a new instance that the caller owns.
        return new CloudStorageFragment<>();
    }

    @Override
    public Fragment createCloudRecordFragment(Bundle bundle) {
        // a pushed event's cloud channel and time window (isPushEvent, channelId, startTime, endTime)
        Fragment fragment = new com.mm.android.direct.door.playback.PlaybackFragment();
        // The arguments are set before the fragment is returned, so they are in place when it is
        // attached and reads them.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment createDoorFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getLocalFileFragment() {
        return new LocalFileFragment();
    }

    @Override
    public Fragment createPlaybackFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment getSettingsFragment() {
        return new UniSettingFragment();
    }

    @Override
    public Fragment getMessageFragment() {
        return new PushCenterFragment();
    }

    /**
     * The fragment is not built here: it comes from the device-function provider looked up through
     * ProviderLocator on each call, with null as its argument bundle.
     */
    @Override
    public Fragment getDeviceManagerFragment() {
        // the device list of the device module
        return ProviderLocator.getDMSSDeviceFunProvider().createDeviceFunFragment(null);
    }

    @Override
    public Fragment createPictureFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public Class getMainActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public void openMemoryPlaybackSetting(Activity activity) {
        {
            // The main activity reads general_goto 1 and main_page_index 3 and decides which page
            // to show; this method only passes them on.
            Intent intent = new Intent(activity, CCTVMainActivity.class);
            intent.putExtra("general_goto", 1);
            intent.putExtra("main_page_index", 3);
            activity.startActivity(intent);
        }

    }

    @Override
    public void startMain(Activity activity, Bundle bundle) {
        {
            Intent intent = new Intent(activity, CCTVMainActivity.class);
            Intent launch = activity.getIntent();
            // getIntExtra defaults to 0, so a launch intent without "source" takes the else
            // branch. Example: with source 8, every launch extra is copied and the bundle argument
            // is ignored. Otherwise the bundle travels whole under "mainPageData".
            if (launch != null && launch.getIntExtra("source", 0) == 8) {
                // a door push's notification started the app: its extras choose the page (door call
                // or messages) in MainPagePresenter.handleIntent
                intent.putExtras(launch);
            } else {
                // the presenter reads the page to open ("Position") from this bundle
                intent.putExtra("mainPageData", bundle);
            }
            activity.startActivity(intent);
            // overridePendingTransition must follow startActivity directly to apply to this
            // transition.
            activity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }

    }

    @Override
    public Class getDoorChannelListActivity() {
        return DoorDeviceListActivity.class;
    }

    @Override
    public Class getChannelListActivity(boolean playback) {
        // true selects the playback channel list and false selects the live-view list.
        return playback ? DeviceListPlaybackActivity.class : DeviceListActivity.class;
    }

    @Override
    public void backToPlayPage(Activity activity) {
        // No flags are set, so CCTVMainActivity's declared launch mode decides whether an existing
        // instance is reused.
        activity.startActivity(new Intent(activity, CCTVMainActivity.class));
    }

    @Override
    public Fragment createTypeFiveFragment() {
        return new CloudStorageCreateListFragment<>();
    }

    @Override
    public Class getChannelSelectActivity() {
        return DialogActivity.class;
    }

    @Override
    public Fragment createTypeEightFragment() {
        return new CloudStorageLoginFragment<>();
    }

    @Override
    public Fragment createTypeSevenFragment() {
        return new MenuSettingFragment();
    }

    @Override
    public boolean isPreviewFragment(Fragment fragment) {
        boolean result = false;
        // instanceof also matches subclasses of either play base class. result is never changed,
        // so every other fragment, including null, yields false.
        if ((fragment instanceof BasePlayFragment) || (fragment instanceof PlayParentFragment)) {
            return true;
        }
        return result;
    }

    @Override
    public Fragment getPlaybackFragment(Bundle bundle, int code) {
        return PlayParentFragment.newInstance(bundle, code);
    }

    @Override
    public Class getForgetPwdActivityClass() {
        return EncryptionForgetPwdActivity.class;
    }

    @Override
    public Fragment getFilePlayFragment(String name) {
        return FilePlayFragment.newInstance(name);
    }

    @Override
    public Fragment createPreviewFragment(Bundle bundle) {
        //返回实时预览
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public void navigateToMain(Context context, Bundle bundle) {
        // A null argument falls back to the context stored by init; if init has not run either,
        // startActivity below throws.
        if (context == null) {
            context = this.context;
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // This is set after putExtras, so it overrides any "source" value carried in the bundle.
        intent.putExtra("source", 9);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the stored one start the
        // activity. CLEAR_TOP removes activities above an existing CCTVMainActivity instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, CCTVMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openLocalFiles(Activity activity, boolean goVideo) {
        Bundle bundle = new Bundle();
        // The flag is inverted: goVideo true stores false, so the local-file page opens on videos
        // rather than snapshots.
        bundle.putBoolean("snapshot_goto_local_file", !goVideo);
        bundle.putBoolean("is_from_play_page", true);
        // "is_from_play_page" is written twice, inside the index_params bundle and as a direct
        // extra, so it can be read from either place.
        Intent intent = new Intent(activity, ContainActivity.class);
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        intent.putExtra("is_from_play_page", true);
        activity.startActivity(intent);
    }

    @Override
    public Fragment createRecordQueryFragment(Bundle bundle) {
        // a pushed event's channel and time window, played from the device's records
        Fragment fragment = new com.mm.android.direct.cctv.playback.PlaybackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment createTypeTenFragment() {
        // createTypeTenFragment and getFavoriteFragment both return a new FavoriteListFragment.
        return new FavoriteListFragment<>();
    }

    @Override
    public Fragment getFavoriteFragment() {
        return new FavoriteListFragment<>();
    }

    @Override
    public void openCallPage(Context context, Bundle bundle) {
        // The call page is reached through the same intent as navigateToMain, so it carries source
        // 9 and the same flags.
        navigateToMain(context, bundle);
    }

    @Override
    public Fragment getAlarmBoxFragment() {
        return new AlarmBoxFragment();
    }

    @Override
    public Fragment createTypeTwoFragment(Bundle bundle) {
        return createPictureFragment(bundle);
    }

    @Override
    public Fragment createTypeThreeFragment(Bundle bundle) {
        return createDoorFragment(bundle);
    }

    @Override
    public Fragment createTypeFourFragment() {
        // This AlarmBoxFragment comes from the device module and is a different class from the one
        // getAlarmBoxFragment returns.
        return new com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment();
    }

    @Override
    public Fragment createTypeSixFragment() {
        return getLocalFileFragment();
    }

    @Override
    public Fragment createTypeElevenFragment() {
        return getMessageFragment();
    }

    @Override
    public Fragment createTypeTwelveFragment() {
        return new CloudRecordQueryFragment();
    }

    @Override
    public Fragment createTypeThirteenFragment() {
        return getSettingsFragment();
    }

    @Override
    public Class getLaunchActivityClass() {
        return SplashActivity.class;
    }

    @Override
    public Class getPushActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public boolean isMainActivityStarted() {
        // This is true whenever CCTVMainActivity's static activeInstance field holds a reference.
        return CCTVMainActivity.activeInstance != null;
    }

    /**
     * This yields false when the "dss_password" file or its "IsLogin" key has not been written
     * yet.
     */
    @Override
    public boolean isLoggedIn() {
        // written by AppPreferences.setLoginState when the main page is entered
        return context.getSharedPreferences("dss_password", Context.MODE_PRIVATE).getBoolean("IsLogin", false);
    }

    /**
     * The splash asks this when the country has to be chosen again: the country page is then
     * shown over the main page instead of before it.
     */
    @Override
    public boolean shouldEnterDirectly() {
        return false;
    }

    // phone build: no tablet layouts, light style, flashlight button shown

    @Override
    public boolean isPad() {
        return false;
    }

    @Override
    public boolean isTablet() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isDarkStyle() {
        return false;
    }

    @Override
    public boolean isFlashlightDisabled() {
        return false;
    }

    @Override
    public boolean isFlashlightHidden() {
        return false;
    }

    @Override
    public boolean isSelectedImageSupported() {
        return false;
    }
}
