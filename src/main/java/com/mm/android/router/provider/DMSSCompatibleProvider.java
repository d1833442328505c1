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
    Fragment createFragment(Bundle args);

    /**
     * Like createFragment, with an extra int code passed along with args.
     */
    Fragment createFragmentWithCode(Bundle args, int code);

    Fragment createFragmentByName(String name);

    /**
     * The flag chooses which activity class comes back.
     */
    Class getActivityClass(boolean flag);

    void startMainPage(Activity activity);

    void startMainPageWithArgs(Activity activity, Bundle args);

    /**
     * Starts the main page only when the implementation decides it is needed, and flag feeds into
     * that decision.
     */
    void startMainPageIfNeeded(Activity activity, boolean flag);

    void launchPage(Context context, Bundle args);

    boolean isCompatible();

    boolean isFragmentShown(Fragment fragment);

    Fragment getHomeFragment();

    Fragment getDeviceFragment(Bundle args);

    void finishMainPage(Activity activity);

    Fragment getLiveFragment();

    Fragment getPlaybackFragment(Bundle args);

    Fragment getSettingFragment();

    Fragment getAlarmFragment(Bundle args);

    Fragment getMessageFragment();

    Fragment getRecordFragment(Bundle args);

    Fragment getMineFragment();

    Fragment getAboutFragment();

    Fragment getHelpFragment();

    Fragment getMapFragment();

    Fragment getCloudFragment();

    Fragment getSearchFragment();

    Fragment getNotifyFragment();

    /**
     * Tab count for the main page, used alongside isTabEnabled.
     */
    int getTabCount();

    Class getHomeClass();

    Class getDeviceClass();

    Class getLiveClass();

    boolean isTabEnabled();

    Class getLoginClass();

    Fragment getDefaultFragment();
}
