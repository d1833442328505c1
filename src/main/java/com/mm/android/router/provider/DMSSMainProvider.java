/*
 * Declares the main module's operations for opening pages and menus, push subscription, error
 * text, file paths and session release, taking Activities, Fragments, Contexts and plain values.
 * The tail of the interface holds default methods with no logic of their own: each passes its
 * arguments unchanged to one abstract method above and returns its result. An implementation
 * therefore needs only the abstract methods, and several aliases collapse onto one target, for
 * example seven onto init and four onto getErrorMessage, so unless overridden they behave
 * identically.
 */
package com.mm.android.router.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.mobilecommon.base.Initializer;

import java.util.List;

public interface DMSSMainProvider extends Initializer {
    String getAbilities();

    void startMain(Activity activity);

    /** Subscribes the push of an alarm box again (after its device entry changed). */
    void updateAlarmBoxPush(long handle, String token, String subscriber, long period, int type, String uid, String name, String extra);

    void openHome(Activity activity, Bundle args);

    void openPage(Activity activity, Bundle args, int code);

    void openChannelSelect(Activity activity, List<Integer> channels, String deviceId, Fragment fragment);

    /**
     * Overloaded by goCloudStorage(FragmentActivity, String, int); Java chooses by the static
     * argument type, so a FragmentActivity variable selects that overload and an Activity variable
     * selects this one.
     */
    void goCloudStorage(Activity activity, String title, int code);

    void removeWindow(Activity activity, int code);

    void openPlayback(Bundle args);

    void fillMotionRegion(Bundle args, byte[][] data);

    /**
     * getErrorDescription, getErrorString, getLoginErrorMessage and getWindowTitle all forward
     * here, so each returns this method's string for the same context, code and text.
     */
    String getErrorMessage(Context context, int code, String text);

    void closeAlarmBoxPage(Fragment fragment);

    void showDeviceChannels(Fragment fragment, List<Integer> channels, String deviceId);

    void goCloudStorage(FragmentActivity activity, String tag, int containerId);

    String getSnapshotPath(String key);

    String[] getRecordPaths(String text, boolean flag);

    /**
     * subscribeVtoPush and deleteAlarmBoxPushConfig both forward here with identical arguments, so
     * the eight values alone decide what this call does.
     */
    boolean configPush(long startTime, String deviceId, String channelId, long endTime, int type, String name, String path, String extra);

    boolean isLocalMode();

    void openTalkList(Activity activity, int code);

    /**
     * While a play page is full screen the side menu of the main page cannot be swiped open.
     */
    void onLandscape(Fragment fragment);

    /**
     * Opens the side menu of the main page hosting fragment.
     */
    void openMenu(Fragment fragment);

    void releaseSession(String key);

    DialogFragment createCloudPwdDialog();

    void cancelCall(String message);

    String getSnapshotFolder();

    void setServiceAddress(String subtitle);

    String getDefaultGroupName();

    String getPushToken();

    /**
     * Seven no-argument defaults below, from prepare to getMainteManager, only call this, so each
     * of them runs init on every call.
     */
    void init();

    Class getChannelActivityClass();

    // Other names that callers use for the methods above.

    default String getCapabilities() {
        return getAbilities();
    }

    default void openMainPage(Activity activity, Bundle args, int code) {
        openPage(activity, args, code);
    }

    default void openPictureList(Activity activity, List<Integer> channels, String deviceId, Fragment fragment) {
        openChannelSelect(activity, channels, deviceId, fragment);
    }

    default String getErrorDescription(Context context, int code, String text) {
        return getErrorMessage(context, code, text);
    }

    default String getErrorString(Context context, int code, String text) {
        return getErrorMessage(context, code, text);
    }

    default String getLoginErrorMessage(Context context, int code, String text) {
        return getErrorMessage(context, code, text);
    }

    default String getWindowTitle(Context context, int code, String text) {
        return getErrorMessage(context, code, text);
    }

    default void openDeviceList(Fragment fragment) {
        closeAlarmBoxPage(fragment);
    }

    default void openDeviceSelect(Fragment fragment, List<Integer> channels, String deviceId) {
        showDeviceChannels(fragment, channels, deviceId);
    }

    default String[] getDownloadPaths(String text, boolean flag) {
        return getRecordPaths(text, flag);
    }

    default boolean subscribeVtoPush(long startTime, String deviceId, String channelId, long endTime, int type, String name, String path, String extra) {
        return configPush(startTime, deviceId, channelId, endTime, type, name, path, extra);
    }

    /**
     * Same body as subscribeVtoPush: both names reach configPush with the arguments as given.
     */
    default boolean deleteAlarmBoxPushConfig(long startTime, String deviceId, String channelId, long endTime, int type, String name, String path, String extra) {
        return configPush(startTime, deviceId, channelId, endTime, type, name, path, extra);
    }

    default void onEnterLandscape(Fragment fragment) {
        onLandscape(fragment);
    }

    default void bindFragment(Fragment fragment) {
        onLandscape(fragment);
    }

    default String getRegisterId() {
        return getPushToken();
    }

    /**
     * Forwards to getPushToken like getRegisterId; it is distinct from AppProvider.getDeviceToken,
     * which this interface does not reach.
     */
    default String getDeviceToken() {
        return getPushToken();
    }

    default void prepare() {
        init();
    }

    default void prepareActivity() {
        init();
    }

    default void initConfig() {
        init();
    }

    default void onActivityCreate() {
        init();
    }

    default void ensureInitialized() {
        init();
    }

    default void beforeActivityCreate() {
        init();
    }

    /**
     * Despite the get prefix it returns void and only calls init.
     */
    default void getMainteManager() {
        init();
    }
}
