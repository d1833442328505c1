package com.mm.android.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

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
import com.mm.android.direct.cloud.storage.view.CloudStorageLoginFragment;
import com.mm.android.direct.door.DoorDeviceListActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.ContainActivity;
import com.mm.android.direct.gdmssphone.DeviceListActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.MenuSettingFragment;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

/**
 * Binds the app's pages to the provider interface; method names do not always match the page
 * returned, so check the returned class before reusing a method.
 */
public class ModuleNavigator implements DMSSCompatibleProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isCompatible() {
        return false;
    }

    @Override
    public int getTabCount() {
        // Returns a raw resource id, not a count of tabs.
        return R.raw.menu_listitems;
    }

    @Override
    public boolean isTabEnabled() {
        return false;
    }

    @Override
    public Fragment getCloudFragment() {
        // Both cloud and home pages are delegated to the located provider with a null argument.
        return ProviderLocator.getProvider().getCloudFragment(null);
    }

    @Override
    public Fragment getDefaultFragment() {
        return new CloudPlaybackFragment<>();
    }

    @Override
    public Fragment getAlarmFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getSearchFragment() {
        return new LocalFileFragment();
    }

    @Override
    public Fragment getDeviceFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment getMessageFragment() {
        return new UniSettingFragment();
    }

    @Override
    public Fragment getNotifyFragment() {
        return new PushCenterFragment();
    }

    @Override
    public Fragment getHomeFragment() {
        return ProviderLocator.getProvider().getHomeFragment(null);
    }

    @Override
    public Fragment getRecordFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public Class getHomeClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public void startMainPage(Activity activity) {
        {
            Intent intent = new Intent(activity, CCTVMainActivity.class);
            intent.putExtra("general_goto", 1);
            intent.putExtra("main_page_index", 3);
            activity.startActivity(intent);
        }

    }

    @Override
    public void startMainPageWithArgs(Activity activity, Bundle bundle) {
        {
            Intent intent = new Intent(activity, CCTVMainActivity.class);
            intent.putExtra("Position", -1);
            activity.startActivity(intent);
            // Must follow startActivity so the slide animation applies to this transition.
            activity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }

    }

    @Override
    public Class getDeviceClass() {
        return DoorDeviceListActivity.class;
    }

    @Override
    public Class getActivityClass(boolean playback) {
        return playback ? DeviceListPlaybackActivity.class : DeviceListActivity.class;
    }

    @Override
    public void finishMainPage(Activity activity) {
        // Starts the main activity again without finishing the given activity.
        activity.startActivity(new Intent(activity, CCTVMainActivity.class));
    }

    @Override
    public Fragment getAboutFragment() {
        return new CloudStorageCreateListFragment<>();
    }

    @Override
    public Class getLiveClass() {
        return DialogActivity.class;
    }

    @Override
    public Fragment getMineFragment() {
        return new CloudStorageLoginFragment<>();
    }

    @Override
    public Fragment getPlaybackFragment(Bundle bundle) {
        // Returns null, so callers must handle a missing playback page.
        return null;
    }

    @Override
    public Fragment getLiveFragment() {
        return new MenuSettingFragment();
    }

    /**
     * True only for play fragments; the result variable stays false otherwise.
     */
    @Override
    public boolean isFragmentShown(Fragment fragment) {
        boolean result = false;
        if ((fragment instanceof BasePlayFragment) || (fragment instanceof PlayParentFragment)) {
            return true;
        }
        return result;
    }

    @Override
    public Fragment createFragmentWithCode(Bundle bundle, int code) {
        return PlayParentFragment.newInstance(bundle, code);
    }

    @Override
    public Class getLoginClass() {
        return EncryptionForgetPwdActivity.class;
    }

    @Override
    public Fragment createFragmentByName(String name) {
        // Always null for any name.
        return null;
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        //返回实时预览
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public void launchPage(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("source", 9);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, CCTVMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startMainPageIfNeeded(Activity activity, boolean goVideo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("snapshot_goto_local_file", !goVideo);
        bundle.putBoolean("is_from_play_page", true);
        Intent intent = new Intent(activity, ContainActivity.class);
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        intent.putExtra("is_from_play_page", true);
        activity.startActivity(intent);
    }

    @Override
    public Fragment getMapFragment() {
        return new CloudRecordQueryFragment();
    }

    @Override
    public Fragment getHelpFragment() {
        return new CloudStorageFragment<>();
    }

    @Override
    public Fragment getSettingFragment() {
        return new FavoriteListFragment<>();
    }

}
