package com.mm.android.router.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.mobilecommon.base.Initializer;

import java.util.List;

/**
 * Main-page helpers reached through ProviderLocator.getDMSSMainProvider().
 */
public interface DMSSMainProvider extends Initializer {
    String getTitle();

    void openPage(Activity activity);

    void openPageWithArgs(Activity activity, Bundle args);

    void openPageWithArgsAndCode(Activity activity, Bundle args, int code);

    /**
     * channels and deviceId describe the choices to show, and fragment is the host.
     */
    void showChannelPicker(Activity activity, List<Integer> channels, String deviceId, Fragment fragment);

    void openPageWithTitle(Activity activity, String title, int code);

    void openPageWithCode(Activity activity, int code);

    void handleArgs(Bundle args);

    /**
     * Takes a Bundle plus a two-dimensional byte array that travels along with it.
     */
    void handleBinaryArgs(Bundle args, byte[][] data);

    String formatMessage(Context context, int code, String text);

    void attachFragment(Fragment fragment);

    void attachFragmentWithChannels(Fragment fragment, List<Integer> channels, String deviceId);

    void replaceFragment(FragmentActivity activity, String tag, int containerId);

    String getLocalizedText(String key);

    String[] splitText(String text, boolean flag);

    /**
     * The parameters are positional: startTime and endTime are separated by deviceId and
     * channelId. Swapping two longs or several strings still compiles, so check the order at each
     * call site.
     */
    boolean submitRecord(long startTime, String deviceId, String channelId, long endTime, int type, String name, String path, String extra);

    boolean isDarkMode();

    void closePage(Activity activity, int code);

    void detachFragment(Fragment fragment);

    void removeItem(String key);

    DialogFragment getDialog();

    void showToast(String message);

    String getSubtitle();

    void setSubtitle(String subtitle);

    String getFooter();

    String getHeader();

    void refresh();

    Class getPageClass();
}
