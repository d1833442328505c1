/*
 * Hosts one fragment chosen by an integer in the launching intent, and adjusts the window to each
 * fragment that attaches. initData reads the intent extras and asks the provider from
 * ProviderLocator for the matching fragment. It gives that fragment the "index_params" bundle and
 * puts it into R.id.content through showFragment. onAttachFragment then switches orientation and
 * keep-screen-on, and onActivityResult forwards results to the tracked fragment. Event-bus
 * messages can push a playback fragment on top or close the activity, and onBackPressed uses the
 * fragment found in the container and the two flags to decide whether to pop, return to the play
 * page or finish.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.SnapshotContracts;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.session.ProviderLocator;

public class ContainActivity extends BaseMvpFragmentActivity {
    /**
     * Fragment the activity treats as shown. initData sets it, a preview_nav event replaces it,
     * and onBackPressed re-reads it from the container; it stays null when the index type matched
     * no case.
     */
    private Fragment currentFragment;
    /**
     * Set once a preview_nav event has pushed a playback fragment and never cleared; it makes back
     * pop that fragment instead of finishing.
     */
    private boolean fromPreviewNav;
    /**
     * Copied from the "is_from_play_page" extra; it makes back from a LocalFileFragment open the
     * play page before finishing.
     */
    private boolean isFromPlayPage;

    /**
     * The null test is on the field, not on the argument. In initData both are the same object,
     * while in onMessageEvent the field still holds the earlier fragment. When the field is null
     * nothing is shown. commitAllowingStateLoss lets this run from event callbacks after state was
     * saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(currentFragment != null ) {
            ft.replace(R.id.content, fragment);
            // Every shown fragment goes on the back stack, so after the first one the entry count
            // is at least 1, which onBackPressed tests.
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initPresenter() {

    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.contain_layout);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // -1 when the extra is absent, which falls to default and leaves currentFragment null. The
        // value 9 and anything outside 0 to 13 also reach default.
        int indexType = getIntent().getIntExtra("index_type", -1);
        boolean isFromHomePage = getIntent().getBooleanExtra("from_home_page", false);
        isFromPlayPage = getIntent().getBooleanExtra("is_from_play_page", false);
        currentFragment = null;
        switch (indexType) {
            case 0:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createPreviewFragment(null);
                // The home-page flag is passed only when the provider returned a
                // BasePreviewFragment.
                if (currentFragment instanceof BasePreviewFragment) {
                    ((BasePreviewFragment) currentFragment).setFromHomePage(isFromHomePage);
                }
                break;
            case 1:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createPlaybackFragment(new Bundle());
                break;
            case 2:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeTwoFragment(new Bundle());
                break;
            case 3:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeThreeFragment(new Bundle());
                break;
            case 4:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeFourFragment();
                break;
            case 5:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeFiveFragment();
                break;
            case 6:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeSixFragment();
                break;
            case 7:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeSevenFragment();
                break;
            case 8:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeEightFragment();
                break;
            case 10:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeTenFragment();
                break;
            case 11:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeElevenFragment();
                break;
            case 12:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeTwelveFragment();
                break;
            case 13:
                currentFragment = ProviderLocator.getDMSSCompatibleProvider().createTypeThirteenFragment();
                break;
            default:
                break;
        }
        // The intent's "index_params" bundle is set as the fragment's arguments in place of the
        // empty Bundle passed for types 1 to 3; a missing extra sets null.
        if (currentFragment != null) {
            currentFragment.setArguments(getIntent().getBundleExtra("index_params"));
        }
        showFragment(currentFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the tracked fragment after the superclass handling; with no
        // fragment created nothing more happens.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Play, door-lock, cloud-password and snapshot fragments may rotate with the sensor, and
        // every other fragment forces portrait. This runs for each attached fragment, dialogs
        // included, so the most recent attachment decides the orientation.
        if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment || fragment instanceof DoorLockDialogFragment || fragment instanceof CloudPwdDialogFragment || fragment instanceof SnapshotContracts.SnapshotPresenter) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Only the two play fragment types keep the screen on; the dialog and snapshot types
            // leave the flag as it was.
            if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBackPressed() {
        // Re-reads the container rather than trusting the field, since pops and event-driven
        // pushes change what is shown.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        int backCount = getSupportFragmentManager().getBackStackEntryCount();
        if (currentFragment != null && backCount > 0) {
            // Only a playback fragment pushed by a preview_nav event is popped, which shows the
            // fragment beneath it and keeps the activity open.
            if (currentFragment instanceof BasePlaybackFragment && fromPreviewNav) {
                getSupportFragmentManager().popBackStack();
            } else if (currentFragment instanceof LocalFileFragment && isFromPlayPage) {
                // Opens the play page through the provider before finishing, so the user lands
                // there.
                ProviderLocator.getDMSSCompatibleProvider().backToPlayPage(this);
                finish();
            } else {
                finish();
            }
        } else {
            // An empty container or an empty back stack simply finishes.
            finish();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof ActionEvent) {
            String action = event.getMessage();
            if (ActionEvent.goMainPageAction.equalsIgnoreCase(action)) {
                Bundle mBundle = ((ActionEvent) event).getBundle();
                // Only a bundle whose "data_form_param" equals preview_nav, ignoring case, leads
                // to a playback fragment, built from that same bundle.
                String formParam = mBundle.getString("data_form_param");
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(formParam)) {
                    Fragment previewNavFragment = ProviderLocator.getDMSSCompatibleProvider().createPlaybackFragment(mBundle);
                    fromPreviewNav = true;
                    // The field is updated after the push, so later back presses and events see
                    // the playback fragment.
                    showFragment(previewNavFragment);
                    currentFragment = previewNavFragment;
                }
            } else if (ActionEvent.otherPlayPageStart.equalsIgnoreCase(action)
                    || ActionEvent.deviceDeleted.equalsIgnoreCase(action)) {
                // Another play page starting, or a device being deleted, closes this activity only
                // while it shows a preview.
                if (currentFragment != null && currentFragment instanceof BasePreviewFragment) {
                    finish();
                }
            } else if (ActionEvent.otherAlarboxPageStart.equalsIgnoreCase(action)) {
                // An alarm-box page starting elsewhere closes this activity only while it shows an
                // AlarmBoxFragment.
                if (currentFragment != null && currentFragment instanceof AlarmBoxFragment) {
                    finish();
                }
            }
        }
    }
}
