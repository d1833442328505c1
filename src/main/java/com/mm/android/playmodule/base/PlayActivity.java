/*
 * Activity that hosts one play fragment in R.id.content, chosen from the launching intent's
 * "play_type" (preview by default) and "play_param" bundle. registerActionReceiver sets the
 * layout, unregisterActionReceiver keeps the screen on, and onDestroy clears that flag. New
 * intents and a goMainPageAction event push further fragments. Back pops playback fragments and
 * otherwise finishes.
 */
package com.mm.android.playmodule.base;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.session.ProviderLocator;

@Route(path = "/DMSSPlayModule/activity/ PlayActivity")
public class PlayActivity extends BaseMvpFragmentActivity {

    /**
     * Fragment last shown or found on back press; onActivityResult forwards results to it.
     */
    Fragment currentFragment;

    @Override
    protected void registerActionReceiver() {
        setContentView(R.layout.play_file_activity);
    }

    @Override
    protected void unregisterActionReceiver() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        // With no intent there is nothing to play, so the activity closes.
        if (intent == null) {
            finish();
        } else {
            Bundle bundle = intent
                    .getBundleExtra("play_param");
            int playType = intent.getIntExtra("play_type",
                    AppDefine.PlayType.preview.ordinal());
            // A missing bundle becomes an empty one before it reaches the fragment factories.
            if (bundle == null) {
                bundle = new Bundle();
            }
            showPlayFragment(bundle, playType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment!=null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void showPlayFragment(Bundle bundle, int playType) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Each branch compares playType with an AppDefine.PlayType ordinal; playback and message
        // share the parent-fragment factory, with MODE_NORMAL and MODE_PUSH.
        if (playType == AppDefine.PlayType.preview.ordinal()) {
            currentFragment = ProviderLocator.getDMSSPlayCompatibleProvider().createPreviewFragment(bundle);
        } else if (playType == AppDefine.PlayType.playback.ordinal()) {
            currentFragment = ProviderLocator.getDMSSPlayCompatibleProvider().createParentFragment(bundle, PlayParentFragment.MODE_NORMAL);
        } else if (playType == AppDefine.PlayType.playback_img.ordinal()) {
            currentFragment = ProviderLocator.getDMSSPlayCompatibleProvider().createPlaybackImgFragment(bundle);
        } else if (playType == AppDefine.PlayType.playback_video.ordinal()) {
            currentFragment = ProviderLocator.getDMSSPlayCompatibleProvider().createPlaybackVideoFragment(bundle);
        } else if (playType == AppDefine.PlayType.door.ordinal()) {
            currentFragment = ProviderLocator.getDMSSPlayCompatibleProvider().createDoorFragment(bundle);
        } else if (playType == AppDefine.PlayType.door_calling.ordinal()) {
            currentFragment = ProviderLocator.getDMSSPlayCompatibleProvider().createDoorCallingFragment(bundle);
        } else if (playType == AppDefine.PlayType.cloud.ordinal()) {
            currentFragment = ProviderLocator.getDMSSPlayCompatibleProvider().createCloudFragment((RecordInfo)null);
        } else if (playType == AppDefine.PlayType.file.ordinal()) {
            currentFragment = ProviderLocator.getDMSSPlayCompatibleProvider().createFileFragment("");
        } else if (playType == AppDefine.PlayType.message.ordinal()) {
            currentFragment =ProviderLocator.getDMSSPlayCompatibleProvider().createParentFragment(bundle, PlayParentFragment.MODE_PUSH);
        }

        if (currentFragment != null) {
            transaction.replace(R.id.content, currentFragment);
            // Each shown fragment becomes a back stack entry. commitAllowingStateLoss lets the
            // commit go through even after state is saved, as can happen from onNewIntent or an
            // event, at the risk of losing it on restore.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment actually in the container is read again, since currentFragment may not
        // match it.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (currentFragment != null && stackCount > 0) {
            // Only a BasePlaybackFragment on a non-empty back stack is popped; any other case
            // finishes the activity.
            if (currentFragment instanceof BasePlaybackFragment) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag set in unregisterActionReceiver.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof ActionEvent) {
            String action = event.getMessage();
            if (ActionEvent.deviceDeleted.equalsIgnoreCase(action)) {
                finish();
            } else if (ActionEvent.goMainPageAction.equalsIgnoreCase(action)) {
                Bundle bundle = ((ActionEvent) event).getBundle();
                String formParam = bundle.getString("data_form_param");
                // Only when "data_form_param" matches preview_nav's name (any case) is a
                // playback-video fragment shown with the event's bundle.
                if (PlayHelper.PlayDeviceType.preview_nav.name()
                        .equalsIgnoreCase(formParam)) {
                    showPlayFragment(bundle, AppDefine.PlayType.playback_video.ordinal());
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in initListeners read the new intent, so each new intent adds
        // another fragment.
        setIntent(intent);
        initListeners();
    }
}
