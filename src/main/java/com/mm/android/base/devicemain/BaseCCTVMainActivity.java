/*
 * Hosts the app's main screen and turns navigation requests into fragments fetched from the
 * DMSS-compatible provider, leaving subclasses to attach them through showFragment. Requests
 * arrive three ways: openFunction from the navigation view, ActionEvents handled in
 * onMessageEvent, and new intents passed on to the presenter. For most routes the side menu
 * highlight is then synced through the presenter's menu position. The back key goes to the current
 * fragment first and otherwise offers an exit that wipes devices and ends the process.
 */
package com.mm.android.base.devicemain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.base.devicemain.mainpage.MainPagePresenter;
import com.mm.android.base.devicemain.navigation.MainNavContract.MainNavView;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.CloudNavigator;
import com.mm.android.direct.commonmodule.event.IntentEvent;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintCancelEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the presenter that supplies menu positions, menu loading and intent handling to this
 * activity.
 */
public abstract class BaseCCTVMainActivity<T extends MainPagePresenter> extends BaseMvpFragmentActivity<T> implements MainNavView {

    /**
     * Read by onActivityResult and onKeyDown but never assigned in this class. onActivityResult
     * dereferences it without a null check, so it must be set before any result arrives.
     */
    protected Fragment currentFragment;
    /**
     * Drives the menu highlight and must be non-null before updateMenuSelection runs.
     */
    protected MenuListSwipeRecyclerAdapter menuAdapter;

    /**
     * Does nothing when isExit is false. Otherwise it deletes all devices, finishes this activity
     * and the app's current activity, then System.exit(0) ends the process, so no code after it
     * runs.
     */
    private void logoutAndExit(boolean isExit) {
        if (isExit) {
            LoginModule.getInstance().deleteAllDevices();
            this.finish();
            Activity activity = MyApplication.getInstance().getCurrentActivity();
            if (null != activity) {
                activity.finish();
            }
            System.exit(0);
        }
    }

    private void openPreview(Bundle bundle) {
        Fragment livePreviewFragment = ProviderLocator.getDMSSCompatibleProvider().getPreviewFragment(bundle);
        showFragment(livePreviewFragment);
    }

    private void openPlaybackFromPush(Bundle bundle) {
        showFragment(ProviderLocator.getDMSSCompatibleProvider().getPreviewPlaybackFragment(bundle));
    }

    /**
     * Always opens with an empty bundle in normal mode, so no caller extras reach the playback
     * fragment.
     */
    private void openPlaybackFragment() {
        showFragment(ProviderLocator.getDMSSCompatibleProvider().getPlaybackFragment(new Bundle(), PlayParentFragment.MODE_NORMAL));
    }

    /**
     * Resolves which alarm box to show. An id of "box_id" that matches a device is added to the
     * caller's bundle. Otherwise the first device of type 2 is used, or null when there is none.
     */
    private void openAlarmBoxFragment(Bundle bundle) {
        if (bundle != null) {
            int boxId = bundle.getInt("box_id");
            Device device = DeviceDbManager.getInstance().getDeviceById3(boxId);
            if (null != device) {
                bundle.putSerializable("alarmBoxInfo", device);
            } else {
                // The fallback replaces the caller's bundle, so any other extras it carried are
                // dropped here.
                bundle = new Bundle();
                List<Device> devices = DeviceDbManager.getInstance().getDevicesByType(2);
                bundle.putSerializable("alarmBoxInfo", devices.size() == 0 ? null : devices.get(0));
            }
        } else {
            bundle = new Bundle();
            List<Device> devices = DeviceDbManager.getInstance().getDevicesByType(2);
            bundle.putSerializable("alarmBoxInfo", devices.size() == 0 ? null : devices.get(0));
        }

        Fragment fragment = ProviderLocator.getDMSSCompatibleProvider().getAlarmBoxFragment();

        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void openCloudFragment() {
        showFragment(ProviderLocator.getDMSSCompatibleProvider().getCloudFragment());
    }

    private void openDoorFragment(Bundle bundle) {
        showFragment(ProviderLocator.getDMSSCompatibleProvider().getDoorFragment(bundle));
    }

    private void openDeviceManager() {
        showFragment(ProviderLocator.getDMSSCompatibleProvider().getDeviceManagerFragment());
    }

    private void openSettings() {
        showFragment(ProviderLocator.getDMSSCompatibleProvider().getSettingsFragment());
    }

    /**
     * The user entry has no screen of its own and opens settings.
     */
    private void openUserFragment() {
        openSettings();
    }

    private void openLocalFileFragment() {
        showFragment(ProviderLocator.getDMSSCompatibleProvider().getLocalFileFragment());
    }

    private void openFavoriteFragment() {
        showFragment(ProviderLocator.getDMSSCompatibleProvider().getFavoriteFragment());
    }

    /**
     * Marks the row and redraws the whole list, so the previous highlight clears as well.
     */
    public void updateMenuSelection(int firstVisible) {
        menuAdapter.setSelectedPosition(firstVisible);
        menuAdapter.notifyDataSetChanged();
    }

    protected void openCloudPlayback(Bundle bundle) {
        showFragment(ProviderLocator.getDMSSCompatibleProvider().getCloudPlaybackFragment(bundle));
    }

    /**
     * Opens the message fragment. When the OEM module needs no cloud account, "usca" is set to
     * true in its arguments.
     */
    protected void openDefaultFragment(Bundle bundle, int... position) {
        Fragment fragment = ProviderLocator.getDMSSCompatibleProvider().getMessageFragment();
        if(bundle == null) {
            bundle = new Bundle();
        }
        if(!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }
        // the fragment keeps a copy; the caller's bundle is emptied
        fragment.setArguments((Bundle) bundle.clone());
        bundle.clear();
        showFragment(fragment);
    }

    /**
     * Subclasses decide how the fragment is attached and displayed.
     */
    protected abstract void showFragment(Fragment fragment);

    @Override
    public void openFunction(MainNativationHelper.FunctionMode functionMode, Bundle bundle) {
        // Decides whether the menu highlight follows the opened screen. Only preview and door can
        // turn it off.
        boolean usca = true;

        // A mode with no case here opens nothing, but because usca stays true it still moves the
        // menu highlight. onMessageEvent sends cloud_playback, file_play and message_playback
        // elsewhere before they reach this switch.
        switch (functionMode) {
            case preivew:
                openPreview(bundle);
                // A preview opened for a push alarm box leaves the current menu highlight alone. A
                // null bundle keeps the sync on.
                if (bundle != null) {
                    usca = !bundle.getBoolean("isPushAlarmBox", false);
                }
                break;
            case playback:
                openPlaybackFragment();
                break;
            case cloud:
                openCloudFragment();
                break;
            case devicemanager:
                openDeviceManager();
                break;
            case message:
                openDefaultFragment(bundle);
                break;
            case door:
                openDoorFragment(bundle);
                // Either push flag stops the menu sync. For example, isAlarmBoxPushEvent true with
                // isPushAlarmBox false gives usca false.
                if (bundle != null) {
                    boolean pushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
                    boolean alarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
                    if (!pushAlarmBox && !alarmBoxPushEvent) {
                        usca = true;
                    } else {
                        usca = false;
                    }
                }
                break;
            case alarmbox:
                openAlarmBoxFragment(bundle);
                break;
            case settings:
                openSettings();
                break;
            case localfile:
                openLocalFileFragment();
                break;
            case favorite:
                openFavoriteFragment();
                break;
            case user:
                openUserFragment();
                break;
        }
        if (usca) {
            // The presenter maps the mode to its row in the menu adapter.
            updateMenuSelection(presenter.findMenuPosition(functionMode));
        }
    }

    protected void openFilePlay(String payload) {
        showFragment(ProviderLocator.getDMSSCompatibleProvider().getFilePlayFragment(payload));
    }

    /**
     * Called from onReLogin right after the invalid-token toast.
     */
    protected abstract void onTokenInvalid();

    /**
     * "push_mode" true selects door mode, while false or absent selects push mode. The bundle must
     * be non-null.
     */
    protected void openMessagePlayback(Bundle bundle) {
        if (bundle.getBoolean("push_mode")) {
            showFragment(ProviderLocator.getDMSSCompatibleProvider().getPlaybackFragment(bundle, PlayParentFragment.MODE_DOOR));
        } else
            showFragment(ProviderLocator.getDMSSCompatibleProvider().getPlaybackFragment(bundle, PlayParentFragment.MODE_PUSH));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the fragment on screen, whatever it was requested for.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the current fragment may consume back; otherwise ask before exiting the app
            if (currentFragment != null && currentFragment instanceof CCTVMainActivity.KeyEventHandler
                    && !((CCTVMainActivity.KeyEventHandler) currentFragment).handleKeyEvent(keyCode, event)) {
                // handleKeyEvent returning false means the fragment handled back itself. Returning
                // true, or a fragment without the handler interface, falls through to the exit
                // dialog.
                return true;
            } else {
                LogHelper.d("fragement", "外部onKeyDown", null);
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                // The dialog cannot be cancelled, so the user must pick a button. Confirm calls
                // logoutAndExit(true), and cancel only dismisses it.
                builder.setMessage(R.string.common_msg_exit_app).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        logoutAndExit(true);
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                return true;
            }
        }

        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        String tag = event.getMessage();
        if (event instanceof ActionEvent) {
            if (ActionEvent.goMainPageAction.equalsIgnoreCase(tag)) {
                // The mode travels under "seria_param". A missing bundle or mode fails on the
                // equals calls below.
                MainNativationHelper.FunctionMode functionMode = (MainNativationHelper.FunctionMode) ((ActionEvent) event).getBundle().getSerializable("seria_param");
                Bundle bundle = ((ActionEvent) event).getBundle();
                // Cloud playback, file play and message playback have their own openers here
                // because openFunction has no case for them.
                if (functionMode.equals(MainNativationHelper.FunctionMode.cloud_playback)) {
                    openCloudPlayback(bundle);
                } else if (functionMode.equals(MainNativationHelper.FunctionMode.file_play)) {
                    openFilePlay(bundle.getString("string_param"));
                } else if (functionMode.equals(MainNativationHelper.FunctionMode.message_playback)) {
                    openMessagePlayback(bundle);
                } else if (functionMode.equals(MainNativationHelper.FunctionMode.playback)) {
                    String payload = bundle.getString("data_form_param");
                    // Playback whose "data_form_param" matches preview_nav (case ignored) opens
                    // the push playback screen with the bundle. Any other playback goes through
                    // openFunction, which drops the bundle.
                    if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(payload)) {
                        openPlaybackFromPush(bundle);
                    } else {
                        openFunction(functionMode, bundle);
                    }
                } else {
                    openFunction(functionMode, bundle);
                }
            }
        } else {
            if (event instanceof IntentEvent) {
                // A country change reloads the menu through the presenter.
                if ("change_country_action".equalsIgnoreCase(tag)) {
                    AppPreferences.getFirstSelectCountry(this);
                    presenter.loadMenu();
                }
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the intent makes later getIntent calls return this newest one before the
        // presenter handles it.
        this.setIntent(intent);
        presenter.handleIntent(intent);
    }

    /**
     * Runs on the main thread, which the toast and the UI work in onTokenInvalid need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(FingerprintCancelEvent event) {
        // Only the message "0" triggers the toast and onTokenInvalid. Any other message is
        // ignored.
        if (event.getMessage().equals("0")) {
            CloudNavigator.showToast(this, this.getResources().getString(R.string.user_login_token_invalid), 0);
            onTokenInvalid();
        }
    }
}
