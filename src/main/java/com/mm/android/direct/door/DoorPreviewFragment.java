/*
 * Drives a door-station live preview screen: it builds portrait and landscape control sets, plays
 * either a locally stored door device or a cloud DeviceEntity, and sends talk, sound, snapshot,
 * record, stream-switch and unlock actions to a DoorPreviewController2 and to the DoorTalker
 * singleton. Playback is started from the fragment arguments in onCreateView and onViewCreated, or
 * from the device list started with request code 120, whose result onActivityResult turns into
 * openDevice or playDeviceEntity. Talk state is shared through isTalking, talkSessionStarted,
 * callId and talkWindowIndex, which the talk, login and access-check callbacks set and clear.
 * initTitleBar binds every view, so it must run before updateLayoutForOrientation,
 * adjustMenuHeight or any menu method.
 */
package com.mm.android.direct.door;

import android.content.pm.ActivityInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Component.Login.LoginManager;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartEditFragment;
import com.mm.android.direct.alarm.eventmanager.EventsTabActivity;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.door.eventmassage.DoorPushMessageStore;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.buss.commonmodule.login.LoginListener2;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.talk.TalkManager;
import com.mm.buss.commonmodule.talk.TalkResult;
import com.mm.buss.door.AccessControlCheckTask;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.mm.uc.CellWindow;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoorPreviewFragment extends BaseFragment implements View.OnClickListener, DoorActivity.KeyHandler, DoorPlayCallback, DoorTalkCallback, TalkManager.TalkListener, LoginListener2, AccessControlCheckTask.Callback
{
    private PlayWindow playWindow;
    private ImageView talkButton;
    private ImageView landTalkButton;
    private ImageView soundButton;
    private ImageView landSoundButton;
    private View recordButton;
    private View landRecordButton;
    /**
     * Portrait lock chooser (two buttons for lock 0 and lock 1); it is shown by the unlock button
     * only when the unlock-count text is visible.
     */
    private View upperOpenMenu;
    /**
     * Landscape copy of the lock chooser, found inside landscapeLayout; the buttons of either
     * chooser hide both copies together.
     */
    private View lowerOpenMenu;
    private RelativeLayout menuContainer;
    private LinearLayout menuLayout;
    private RelativeLayout landMenuLayout;
    private RelativeLayout landscapeLayout;
    private RelativeLayout controlLayout;
    private Animation slideInAnim;
    private TextView unlockNumText;
    private TextView unlockNumLandText;
    private RelativeLayout functionLayout;
    private RelativeLayout titleHintLayout;

    private PopupWindow deviceMenuPopup;

    private TextView deviceTitleText;
    private ImageView recordIcon;
    private ImageView closeIcon;
    private RelativeLayout rootLayout;

    private View playWindowParent;
    /**
     * Parsed push message set in onViewCreated; when present, openDevice takes its TCP port and
     * lock count from it instead of using -1 and running an AccessControlCheckTask.
     */
    private DoorMessageBean doorMessage;
    private ImageView streamButton;
    private ImageView landStreamButton;
    private View titleBar;

    /**
     * Created in onCreate and released in onDestroy; nearly every playback, recording and talk
     * call goes through it, mostly for window 0.
     */
    private DoorPreviewController2 talkController;

    /**
     * Set in initTitleBar from the argument of the same name; with isPushAlarmBox it puts the
     * controller in alarm-box mode and stops showPopup from showing the close popup.
     */
    private boolean isAlarmBoxPushEvent;
    private boolean isPushAlarmBox;
    /**
     * Passed with callId into every dispatchEvent and notifyDevice call; failure and stop
     * callbacks reset both to false and null.
     */
    boolean talkSessionStarted = false;
    private String callId;
    /**
     * Set only from a local push message in onViewCreated; its getSoundOnly value decides whether
     * talk and menu resets are allowed without video.
     */
    private DoorDevice doorDevice;
    private CornerRectImageView snapImage;

    boolean isPortrait = true;
    private View rootView;
    /**
     * Local (non-cloud) talk flag; written by setTalkState on the UI thread and by
     * onTalkUrlResult, and read through isTalking().
     */
    boolean isTalking = false;
    /**
     * Tracks whether the landscape controls are visible; pauseControls flips them based on it.
     */
    boolean controlsShown = true;
    /**
     * Lets onStart skip its refresh on the first start, which follows view creation, where
     * playback was already opened from the arguments.
     */
    private boolean firstStart = true;
    /**
     * Holds the value reported by a successful onResult, or -1 when no talk is active;
     * onDeviceDisconnected compares it with the disconnected device id.
     */
    private int talkWindowIndex = -1;
    private boolean controlsHidden = false;
    private DoorDevice currentDoorDevice;

    /**
     * Read from the "dss_config" preferences in onCreateView and passed unchanged to
     * handleSnapRequest.
     */
    private int captureMode = 0;

    /**
     * True after a recording was saved and false after a snapshot arrives; the thumbnail tap sends
     * its inverse as "snapshot_goto_local_file".
     */
    private boolean snapshotSaved = false;

    private DeviceEntity cloudDeviceEntity;

    /**
     * Main-looper handler; message 1003 flips the record icon between GONE and VISIBLE each time
     * it is handled, which gives the blink while recording.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case 1003:
                    // blink the record icon while recording
                    if (DoorPreviewFragment.this.recordIcon.getVisibility() == View.GONE) {
                        DoorPreviewFragment.this.recordIcon.setVisibility(View.VISIBLE);
                    } else {
                        DoorPreviewFragment.this.recordIcon.setVisibility(View.GONE);
                    }
                    // Checked after the flip so that once window 0 has stopped recording the icon
                    // ends hidden whatever the flip did.
                    if (!DoorPreviewFragment.this.talkController.isRecording(0)) {
                        DoorPreviewFragment.this.recordIcon.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the same talk event and cloud-talk toggle that onStop sends when a talk is active, but
     * without its guards; it is paired with endTalk before a preview is closed or refreshed.
     */
    private void startTalk()
    {
        talkController.dispatchEvent(true, talkSessionStarted, callId);
        DoorTalker.getInstance().toggleTalk(true, null);
    }

    /**
     * Pauses the stream audio through the controller and clears both sound buttons so they do not
     * show a stale muted state.
     */
    private void endTalk()
    {
        talkController.pauseStream();
        setSoundSelected(false);
    }

    /**
     * Picks one of three start routes from the arguments: a push intent (freeze mode plus cloud
     * lookup by serial), a "cloud" preview type (same lookup, deferred), or local ids under
     * "gIds".
     */
    private void openFromArguments(Bundle args)
    {
        if (args.getBoolean("isMsgIntentPush", false))
        {
            talkController.setFreezeMode(true);
            String sn = args.getString("deviceSN");
            // Cloud devices are looked up per account using the provider's username; a null result
            // leaves the screen without playback.
            DeviceEntity device = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
            if (device != null) {
                playDeviceEntity(device, false);
            }
        } else {
            String type = args.getString("previewType");
            if ((type != null) && (type.equals("cloud"))){
                final String snString = args.getString("deviceSN");
                // Posting defers the lookup and the play to a later pass of the main looper, after
                // the current view setup has returned.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DeviceEntity device = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(snString);
                        if (device != null) {
                            playDeviceEntity(device, false);
                        }
                    }
                });
            } else {
                // Bundle.getInt returns the default when the key is missing or holds another type,
                // so a "gIds" list yields -1 here and the list branch below runs.
                int gId = args.getInt("gIds", -1);
                if (gId != -1) {
                    openDevice(gId);
                }else {
                    List gIds = args.getIntegerArrayList("gIds");
                    if (gIds != null)
                    {
                        // Only the first id of the list is used, and it is treated as a channel id
                        // that is mapped to the device owning that channel.
                        Device device = DeviceDbManager.getInstance().getDeviceByChannelId(((Integer)gIds.get(0)).intValue());
                        if (device != null)
                            openDevice(device.getId());
                    }
                }
            }
        }
    }

    /**
     * Only a showing popup is dismissed; its content view is deselected so the close-highlight
     * state read by updatePopupMove starts fresh.
     */
    private void dismissPopup(PopupWindow popup)
    {
        if ((popup != null) && (popup.isShowing()))
        {
            popup.dismiss();
            popup.getContentView().setSelected(false);
        }
    }

    /**
     * Runs the play action directly for a "NoAnswerCall" launch or on Wi-Fi or no network; on
     * another network it either asks first (auto playback off) or shows a tip and plays (auto
     * playback on).
     */
    private void runWithNetworkCheck(Runnable runnable) {
        if ((getArguments() != null) && (getArguments().getBoolean("NoAnswerCall"))) {
            runnable.run();
            return;
        }
        if (!NetworkUtils.isWifiOrNoNetwork(getContext())) {
            if (!GeneralPreferences.getInstance(getContext()).isAutoPlayback()) {
                showNonWifiDialog(runnable);
            } else {
                showToastById(R.string.non_wifi_play_tip);
                runnable.run();
            }
        } else
            runnable.run();
    }

    /**
     * Confirm runs the play action, with a continue tip only if the auto-playback preference is on
     * at click time; cancel dismisses without playing; the checkbox writes the preference as soon
     * as it changes.
     */
    private void showNonWifiDialog(final Runnable runnable)
    {
        new CommonChooseAlertDialog.Builder(getContext()).setCancelable5(false).setConfirmButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnDialogButtonClickListener()
        {
            @Override
            public void onClick(CommonChooseAlertDialog dialog, int which)
            {
                if (GeneralPreferences.getInstance(DoorPreviewFragment.this.getActivity()).isAutoPlayback()) {
                    DoorPreviewFragment.this.showToastById(R.string.non_wifi_play_continue_tip);
                }
                runnable.run();
            }
        }).setCancelButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnDialogButtonClickListener()
        {
            @Override
            public void onClick(CommonChooseAlertDialog dialog, int which)
            {
                // Cancelling also turns auto playback off, so the next non-Wi-Fi play asks again.
                GeneralPreferences.getInstance(DoorPreviewFragment.this.getActivity()).setAutoPlayback(false);
                dialog.dismiss();
            }
        }).setCheckMessage(R.string.non_wifi_play_check_message).setEditMode(true).setChecked(GeneralPreferences.getInstance(getActivity()).isAutoPlayback()).setCheckText(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener()
        {
            @Override
            public void onCheckChanged(CommonChooseAlertDialog v, boolean isChecked)
            {
                GeneralPreferences.getInstance(DoorPreviewFragment.this.getActivity()).setAutoPlayback(isChecked);
            }
        }).show();
    }

    /**
     * Portrait and landscape sound buttons are kept in step; selected means the talk audio is
     * paused.
     */
    private void setSoundSelected(boolean selected)
    {
        soundButton.setSelected(selected);
        landSoundButton.setSelected(selected);
    }

    /**
     * open1 unlocks lock 0 and open2 lock 1, each after hiding both choosers; a tap on the chooser
     * body goes to onClick, which also hides both.
     */
    private void initUpperOpenMenu(View rootView)
    {
        upperOpenMenu = rootView.findViewById(R.id.menu_second_open);
        ImageView open1 = (ImageView)upperOpenMenu.findViewById(R.id.open1);
        ImageView open2 = (ImageView)upperOpenMenu.findViewById(R.id.open2);
        // The listener uses lowerOpenMenu, which initLowerOpenMenu binds right after this in
        // initTitleBar, before any click can arrive.
        open1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                upperOpenMenu.setVisibility(View.GONE);
                lowerOpenMenu.setVisibility(View.GONE);
                openDoor(0);
            }
        });
        open2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                upperOpenMenu.setVisibility(View.GONE);
                lowerOpenMenu.setVisibility(View.GONE);
                openDoor(1);
            }
        });
        upperOpenMenu.setOnClickListener(this);
    }

    /**
     * The chooser is looked up inside landscapeLayout, so initPlayWindow must already have bound
     * that layout; both copies share the menu_second_open id that onClick handles.
     */
    private void initLowerOpenMenu(View rootView)
    {
        lowerOpenMenu = landscapeLayout.findViewById(R.id.menu_second_open);
        ImageView open1 = (ImageView)lowerOpenMenu.findViewById(R.id.open1);
        ImageView open2 = (ImageView)lowerOpenMenu.findViewById(R.id.open2);
        open1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                upperOpenMenu.setVisibility(View.GONE);
                lowerOpenMenu.setVisibility(View.GONE);
                openDoor(0);
            }
        });
        open2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                upperOpenMenu.setVisibility(View.GONE);
                lowerOpenMenu.setVisibility(View.GONE);
                openDoor(1);
            }
        });
        lowerOpenMenu.setOnClickListener(this);
    }

    /**
     * Sizes the portrait menu area as display height minus the declared play-window and
     * function-layout heights minus a 200-pixel margin, e.g. 1920 - 720 - 400 - 200 = 600.
     */
    private void adjustMenuHeight(View view)
    {
        int playWindowHeight = playWindowParent.getLayoutParams().height;
        int fctMenuHeight = functionLayout.getLayoutParams().height;

        // "window" is the WINDOW_SERVICE name, giving the WindowManager whose default display
        // supplies the height.
        WindowManager winmgr = (WindowManager)getActivity().getSystemService("window");
        Display d = winmgr.getDefaultDisplay();
        int rootHeight = d.getHeight();

        int smallmenuHeight = rootHeight - playWindowHeight - fctMenuHeight - 200;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menuContainer.getLayoutParams();
        params.height = smallmenuHeight;
        menuContainer.setLayoutParams(params);
    }

    /**
     * The thumbnail stays invisible until a snapshot or recording animation shows it; touching it
     * stops any running animation, restores full opacity and opens CCTVMainActivity, consuming the
     * touch.
     */
    private void initSnapPicture(View view)
    {
        snapImage = ((CornerRectImageView)view.findViewById(R.id.snap_picture));
        snapImage.setVisibility(View.INVISIBLE);
        snapImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageAnimUtils.cancelAnimations();
                snapImage.setAlpha(1.0F);
                Intent intent;
                // After a saved recording the extra is false, after a snapshot it is true, so
                // CCTVMainActivity is told which kind of local file to open.
                if (snapshotSaved) {
                    intent = new Intent(getActivity(), CCTVMainActivity.class);
                    intent.putExtra("snapshot_goto_local_file", false);
                    startActivity(intent);
                }else {
                    intent = new Intent(getActivity(), CCTVMainActivity.class);
                    intent.putExtra("snapshot_goto_local_file", true);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    /**
     * Reads the device id string from the window's camera login parameters and looks the device up
     * locally; the window must hold a DirectBaseCamera, and a non-numeric id throws
     * NumberFormatException.
     */
    private Device getDeviceOfWindow(int index) {
        DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(index);
        int deviceId = Integer.valueOf(camera.loginParam.deviceID).intValue();
        Device device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        return device;
    }

    /**
     * Animates only when the menu is not already visible, so calling it twice does not restart the
     * slide; resetMenus hides first to force a fresh slide-in.
     */
    private void showPortraitMenu() {
        if (menuLayout.getVisibility() != View.VISIBLE) {
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(slideInAnim);
        }
    }

    private void showLandscapeMenu() {
        if (landMenuLayout.getVisibility() != View.VISIBLE) {
            landMenuLayout.setVisibility(View.VISIBLE);

            landMenuLayout.startAnimation(slideInAnim);
        }
    }

    /**
     * Also hides the portrait lock chooser so it never stays open over a hidden menu.
     */
    private void hidePortraitMenu() {
        upperOpenMenu.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);
    }

    private void hideLandscapeMenu() {
        lowerOpenMenu.setVisibility(View.GONE);
        landMenuLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the unlock-count text for the current orientation and replays the menu slide-in; the
     * text comes back only when onChecked reports true.
     */
    private void resetMenus() {
        if(isPortrait){
            unlockNumText.setVisibility(View.GONE);
            hidePortraitMenu();
            showPortraitMenu();
        } else {
            unlockNumLandText.setVisibility(View.GONE);
            hideLandscapeMenu();
            showLandscapeMenu();
        }
    }

    /**
     * Ignored when the fragment is detached or not visible; otherwise clears the talk window and,
     * on the UI thread, shows a wait dialog and sends a talk event with false.
     */
    @Override
    public void onStopAll()
    {
        if ((getActivity() == null) || (!isVisible())) {
            return;
        }

        this.talkWindowIndex = -1;
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DoorPreviewFragment.this.showProgressDialog(R.string.common_msg_wait, false);
                DoorPreviewFragment.this.talkController.dispatchEvent(false, DoorPreviewFragment.this.talkSessionStarted, DoorPreviewFragment.this.callId);
            }
        });
    }

    /**
     * Forwards the window index as the message code to the handler, so it is handled on the main
     * looper; only codes that the handler's switch lists cause any change.
     */
    @Override
    public void onWindowReady(int index)
    {
        this.handler.sendMessage(this.handler.obtainMessage(index));
    }

    /**
     * While the close popup is showing, marks it selected when the touch is within the popup's
     * height below the play window's top edge, e.g. window top 300 and popup height 150 select for
     * y up to 450.
     */
    public void updatePopupSelection(int windowIndex, float x, float y)
    {
        if (this.deviceMenuPopup.isShowing()) {
            int[] loc = new int[2];
            this.playWindow.getLocationOnScreen(loc);
            if (y <= loc[1] + this.deviceMenuPopup.getContentView().getHeight())
                this.deviceMenuPopup.getContentView().setSelected(true);
            else
                this.deviceMenuPopup.getContentView().setSelected(false);
        }
    }

    /**
     * A progress report is handled as a finished recording whose save result is the progress
     * value: 0 plays the record animation, anything else shows the storage-full toast.
     */
    @Override
    public void onProgressUpdate(int index, int progress)
    {
        if (!isVisible()) {
            return;
        }
        onRecordResult(false, index, progress);
    }

    /**
     * Result 0 turns the talk UI on and stores progress as the talk window; -4 means a talk is
     * already open; any other code shows its error text and clears the talk session. Sound-only
     * devices get their menus reset in the failure cases.
     */
    @Override
    public void onResult(int result, int index, int progress, TalkResult talkResult)
    {
        if (!isVisible()) {
            return;
        }
        LogHelper.d("blue", "onStartTalkResult:" + result, null);
        dismissProgressDialog();
        if (result == 0)
        {
            handleTalkResult(result);
            this.talkWindowIndex = progress;
        }
        else if (result == -4)
        {
            showErrorToast(getResources().getString(R.string.preview_talk_already_opend), 0);
            if(doorDevice!=null && doorDevice.getSoundOnly() != 0){
                resetMenus();
            }
        }
        else
        {
            this.talkWindowIndex = -1;
            showErrorToast(ErrorMessages.getErrorMessage(result, getActivity()), 0);
            this.talkSessionStarted = false;
            this.callId = null;

            if (doorDevice != null && doorDevice.getSoundOnly() != 0) {
                resetMenus();
            }

        }
    }

    /**
     * Only a checked window is reported, as a finished recording with save result 0.
     */
    @Override
    public void setWindowEnabled(int index, boolean checked)
    {
        if (checked)
            onRecordResult(false, index, 0);
    }

    /**
     * After a one-second delay shows the connecting dialog and sends a talk event with true.
     */
    @Override
    public void onTimeChanged(long time)
    {
        this.handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                DoorPreviewFragment.this.showProgressDialog(R.string.common_msg_connecting, false);
                DoorPreviewFragment.this.talkController.dispatchEvent(true, DoorPreviewFragment.this.talkSessionStarted, DoorPreviewFragment.this.callId);
            }
        }, 1000L);
    }

    @Override
    public void handleMessage2(Message msg)
    {
    }

    /**
     * Binds the layouts used by every menu and orientation method and registers this fragment as
     * login listener and talk listener; onDestroy removes both registrations.
     */
    public void initPlayWindow(View view)
    {
        rootLayout = ((RelativeLayout)view.findViewById(R.id.root_layout));
        playWindowParent = view.findViewById(R.id.playwindow_parent);
        functionLayout = ((RelativeLayout)view.findViewById(R.id.parent_fuction_layout));
        menuContainer = ((RelativeLayout)view.findViewById(R.id.rl_menu_layout));
        menuLayout = ((LinearLayout)view.findViewById(R.id.menu_layout));
        landMenuLayout = ((RelativeLayout)view.findViewById(R.id.preview32_land_menu));
        landscapeLayout = ((RelativeLayout)view.findViewById(R.id.door_landscapte_layout));
        controlLayout = ((RelativeLayout)view.findViewById(R.id.door_preview_control_layout));
        playWindow = ((PlayWindow)view.findViewById(R.id.playwindow));

        LoginModule.getInstance().addListener(this);
        TalkManager.getInstance().setListener(this);

        // The background taps re-slide the menu only when it is hidden, so taps with the menu open
        // change nothing.
        rootLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap on the background brings the menu back only when it is not visible.
                if (DoorPreviewFragment.this.menuLayout.getVisibility() != View.VISIBLE) {
                    DoorPreviewFragment.this.hidePortraitMenu();
                    DoorPreviewFragment.this.showPortraitMenu();
                }
            }
        });
        landscapeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (DoorPreviewFragment.this.landMenuLayout.getVisibility() != View.VISIBLE) {
                    DoorPreviewFragment.this.hideLandscapeMenu();
                    DoorPreviewFragment.this.showLandscapeMenu();
                }
            }
        });
        // DoorTalker gets the same play window and this fragment as its callback, which is how
        // onTalkStart, onTalkStop and onTalkUrlResult reach this class.
        DoorTalker.getInstance().init(getActivity(), playWindow,this);
    }

    /**
     * Runs behind the network check; a device whose platform value is 2 plays through
     * playDirectEntity, any other through playEntity, and then the stream icons, title and title
     * hint follow the entity.
     */
    public void playDeviceEntity(final DeviceEntity deviceEntity, final boolean fromChannel) {
        runWithNetworkCheck(new Runnable()
        {
            @Override
            public void run()
            {
                if (deviceEntity.getDevPlatform() == 2)
                    DoorPreviewFragment.this.talkController.playDirectEntity(deviceEntity);
                else {
                    DoorPreviewFragment.this.talkController.playEntity(deviceEntity);
                }

                DoorPreviewFragment.this.setStreamIcons(deviceEntity.getPreviewType());
                DoorPreviewFragment.this.deviceTitleText.setText(deviceEntity.getDeviceName());
                DoorPreviewFragment.this.showTitleHint();
                // A change of device from the channel list also resets the menus and sound state
                // and sends the talk shutdown calls, both for a local talk and for an active cloud
                // talk, so no talk carries over to the new device.
                if (fromChannel) {
                    DoorPreviewFragment.this.resetMenus();
                    DoorPreviewFragment.this.setSoundSelected(false);
                    if (DoorPreviewFragment.this.isTalking()) {
                        DoorPreviewFragment.this.startTalk();
                        DoorPreviewFragment.this.talkController.resumeLive();
                    }

                    if (DoorTalker.getInstance().isTalking()) {
                        LogHelper.i("blue", "play before is mRTSPIsTalking", null);
                        DoorTalker.getInstance().toggleTalk(true, null);
                    }
                }
            }
        });
    }

    /**
     * Shows a wait dialog and logs in to the door device with the chosen lock number;
     * handleUnlockResult is the method here that dismisses that dialog and reports the unlock
     * outcome.
     */
    public void playDoorDevice(DoorDevice dev, int lockNum) {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        talkController.loginDevice(dev, lockNum);
    }

    /**
     * Opens the device list for request code 120; for "multiopen" it preselects the channel shown
     * in window 0 so the list can mark it.
     */
    public void openDeviceList(String type) {
        Intent intent = new Intent();
        if ("multiopen".equals(type)) {
            if((playWindow.getCamera(0) instanceof RTSPCamera)){
                RTSPCamera camera = (RTSPCamera)playWindow.getCamera(0);
                if(camera!=null){
                    ChannelEntity channel = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).
                            getChannelBySNAndNum(camera.getSn(), camera.getChannelNum());
                    if(channel!=null){
                        // cloud channel ids are offset by 1000000
                        ArrayList<Integer> openChannels = new ArrayList<>();
                        openChannels.add(Integer.valueOf(channel.getId() + 1000000));
                        intent.putIntegerArrayListExtra("openChannels", openChannels);
                    }
                }
            }else {
                DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(0);
                if (camera != null) {
                    // Direct cameras carry the local device id as a string in their login
                    // parameters.
                    int mDeviceID = Integer.parseInt(camera.loginParam.deviceID);
                    ChannelInfo channel = ChannelManager.getInstance().getChannel(mDeviceID, 0);
                    if (channel == null) {
                        // When the device has no channel 0 record yet, one default name is written
                        // and the lookup repeated, so a channel id can still be preselected.
                        ChannelManager.getInstance().updateChannelNames(mDeviceID, new String[] { "channel1" });
                        channel = ChannelManager.getInstance().getChannel(mDeviceID, 0);
                    }
                    if (channel != null) {
                        ArrayList<Integer> openChannels = new ArrayList<>();
                        openChannels.add(Integer.valueOf(channel.getId()));
                        intent.putIntegerArrayListExtra("openChannels", openChannels);
                    }
                }
            }
        }
        intent.putExtra("type", type);
        intent.setClass(getActivity(), DoorDeviceListActivity.class);
        startActivityForResult(intent, 120);
    }

    /**
     * Any login callback received while visible is handled as a disconnect of the device whose id
     * is parsed from the string.
     */
    @Override
    public void onLogin(String token, int errCode, String deviceId) {
        if (!isVisible()) {
            return;
        }
        onDeviceDisconnected(Integer.parseInt(deviceId));
    }

    @Override
    public void setFullScreen(boolean isFullScreen)
    {
    }

    /**
     * Used as the snapshot-done signal: it marks the last capture as a snapshot and, if the
     * selected window carries a "snapshotPath" flag, animates that image from the window's bounds
     * into the thumbnail on the UI thread.
     */
    @Override
    public void setSoundState(boolean isOpendSound, int index)
    {
        if (isOpendSound) {
            snapshotSaved = false;
            final String snapshotPath = (String)this.playWindow.getFlag(this.playWindow.getSelectedWindowIndex(), "snapshotPath");
            if ((snapshotPath != null) && (getActivity() != null))
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        CellWindow cell = DoorPreviewFragment.this.playWindow.getWindow(DoorPreviewFragment.this.playWindow.getSelectedWindowIndex());
                        ImageAnimUtils.playSnapshotAnimation(DoorPreviewFragment.this.getActivity(), snapshotPath, DoorPreviewFragment.this.snapImage, cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
                    }
                });
        }
    }

    /**
     * Keeps the recording UI in step: starting shows a toast and starts polling; stopping stops
     * polling, hides the blinking icon and reports the save result.
     */
    public void onRecordResult(boolean isRecording, int windowIndex, int saveResult)
    {
        String tip = null;
        if (isRecording) {
            showToastById(R.string.recording);
            talkController.startPolling();
        } else {
            tip = getString(R.string.pb_record_finish);

            // A save result of 0 shows no toast; any other value is reported as a full card, e.g.
            // result 2 shows the sdcard-full message and plays no animation.
            if(saveResult == 0){
                tip = null;
            } else {
                tip = getString(R.string.common_msg_sdcard_full);
            }

            talkController.stopPolling();

            recordIcon.setVisibility(View.GONE);

            if (tip != null)
                showToast(tip);
            // Only a successful save marks the thumbnail as a recording and animates the
            // "recordSnapshotPath" image stored on the selected window.
            if (saveResult == 0) {
                snapshotSaved = true;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            String recordSnapshotPath = (String)DoorPreviewFragment.this.playWindow.getFlag(DoorPreviewFragment.this.playWindow.getSelectedWindowIndex(), "recordSnapshotPath");

                            if (recordSnapshotPath != null) {
                                CellWindow cell = DoorPreviewFragment.this.playWindow.getWindow(DoorPreviewFragment.this.playWindow.getSelectedWindowIndex());

                                ImageAnimUtils.playSnapshotAnimation(DoorPreviewFragment.this.getActivity(), recordSnapshotPath, DoorPreviewFragment.this.snapImage, cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
                            }
                        }
                    });
                }
            }
        }

        recordButton.setSelected(isRecording);
        landRecordButton.setSelected(isRecording);
    }

    /**
     * Reports every key as handled to DoorActivity.
     */
    @Override
    public boolean onKey(int keyCode, KeyEvent event)
    {
        return true;
    }

    /**
     * Switches between the two layouts: portrait clears the full-screen flag and shows the menu
     * and function areas, landscape sets full screen and shows the landscape and control layouts;
     * the talk button and the controller's layout follow either way.
     */
    public void updateLayoutForOrientation()
    {
        if (isPortrait)
        {
            // The full-screen window flag is cleared in portrait and set in landscape.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if ((this.isAlarmBoxPushEvent) || (this.isPushAlarmBox));

            menuContainer.setVisibility(View.VISIBLE);
            functionLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);

            controlsShown = false;
            // The title bar is hidden in portrait when the host activity is one of the two event
            // tab activities, which supply their own title.
            if (((getActivity() instanceof DoorPushEventsTabActivity)) || ((getActivity() instanceof EventsTabActivity))) {
                titleBar.setVisibility(View.GONE);
            }
            else {
                titleBar.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if ((this.isAlarmBoxPushEvent) || (this.isPushAlarmBox));

            menuContainer.setVisibility(View.GONE);
            functionLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);

            controlsShown = true;

            titleBar.setVisibility(View.GONE);
        }

        this.talkButton.setVisibility(View.VISIBLE);

        this.talkController.adjustLayout(this.isPortrait);
    }

    /**
     * Switching windows opens the device list in single-select mode.
     */
    @Override
    public void onWindowSwitched(int windowIndex)
    {
        openDeviceList("singleopen");
    }

    /**
     * Reads the alarm-box flags (isPushAlarmBox is read only when isAlarmBoxPushEvent is not set),
     * sets up the title bar, then binds every other view in a fixed order.
     */
    public void initTitleBar(View view)
    {
        Bundle args = getArguments();
        if ((args != null) && (args.getBoolean("isAlarmBoxPushEvent", false))) {
            isAlarmBoxPushEvent = args.getBoolean("isAlarmBoxPushEvent", false);
            talkController.setAlarmBoxMode(true);
        } else if ((args != null) && (args.getBoolean("isPushAlarmBox", false))) {
            isPushAlarmBox = args.getBoolean("isPushAlarmBox", false);
            talkController.setAlarmBoxMode(true);
        }

        titleBar = view.findViewById(R.id.title);
        ((TextView)view.findViewById(R.id.title_center)).setText(R.string.mian_menu_door);

        View left = view.findViewById(R.id.title_left_image);
        left.setOnClickListener(this);
        View right = view.findViewById(R.id.title_right_image);
        right.setOnClickListener(this);
        right.setVisibility(View.VISIBLE);

        // In the push alarm-box case the back image changes and the right button becomes
        // INVISIBLE, keeping its space in the bar.
        if (isPushAlarmBox) {
            left.setBackgroundResource(R.drawable.title_manage_back_btn);
            right.setVisibility(View.INVISIBLE);
        }
        // initPlayWindow runs first because initLowerOpenMenu searches landscapeLayout;
        // setTalkState in initTalkButtons returns without styling while landTalkButton is unbound,
        // so initLandTalkButtons calls it again once all four buttons exist.
        initPlayWindow(view);
        initStreamButtons(view);
        initTalkButtons(view);
        initSoundButtons(view);
        initLandTalkButtons(view);
        initTitleHint(view);
        initUpperOpenMenu(view);
        initLowerOpenMenu(view);
        initSnapPicture(view);
    }

    /**
     * Cloud talk result: "1" means talking, "-1" a failure where error code 7 gets the password
     * message, anything else a generic failure; the dialog is closed and live audio resumed first
     * in every case.
     */
    @Override
    public void onTalkUrlResult(String result, int errorCode, String reason)
    {
        LogHelper.i("blue", "rtsp talk result_var1: " + result + "var2: " + errorCode, null);
        dismissProgressDialog();
        this.talkController.resumeLive();
        if (result.equals("1")) {
            this.isTalking = true;
            DoorTalker.getInstance().setTalking(true);

            setTalkState(true);
        } else if (result.equals("-1")) {
            if (errorCode == 7)
                showErrorToastById(R.string.door_paas_talk_pwd_error, 0);
            else
                showErrorToastById(R.string.preview_talk_failed, 0);
            this.isTalking = false;
            DoorTalker.getInstance().setTalking(false);

            setTalkState(false);
        } else {
            this.isTalking = false;
            DoorTalker.getInstance().setTalking(false);
            setTalkState(false);
            showErrorToastById(R.string.preview_talk_failed, 0);
        }
    }

    /**
     * Runs on the UI thread; the flag is written before the null check, so state stays right even
     * if the buttons are not bound yet. Sound buttons are usable at full opacity only while
     * talking and dimmed to half opacity and disabled otherwise.
     */
    public void setTalkState(final boolean isTalking)
    {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DoorPreviewFragment.this.isTalking = isTalking;
                if ((DoorPreviewFragment.this.talkButton == null) || (DoorPreviewFragment.this.landTalkButton == null))
                    return;
                if (DoorPreviewFragment.this.isTalking) {
                    DoorPreviewFragment.this.talkButton.setImageResource(R.drawable.vto_livepreview_body_call_h);
                    DoorPreviewFragment.this.landTalkButton.setImageResource(R.drawable.horizontal_livepreview_body_call_h);
                    DoorPreviewFragment.this.landSoundButton.setAlpha(1.0F);
                    DoorPreviewFragment.this.landSoundButton.setEnabled(true);
                    DoorPreviewFragment.this.soundButton.setAlpha(1.0F);
                    DoorPreviewFragment.this.soundButton.setEnabled(true);
                } else {
                    DoorPreviewFragment.this.talkButton.setImageResource(R.drawable.vto_livepreview_body_call_n);
                    DoorPreviewFragment.this.landTalkButton.setImageResource(R.drawable.horizontal_livepreview_body_call_n);
                    DoorPreviewFragment.this.landSoundButton.setAlpha(0.5F);
                    DoorPreviewFragment.this.landSoundButton.setEnabled(false);
                    DoorPreviewFragment.this.soundButton.setAlpha(0.5F);
                    DoorPreviewFragment.this.soundButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Called when a window drag ends: if the popup was selected by updatePopupSelection the
     * preview is closed and all talk stopped; the popup is then deselected and dismissed either
     * way, and the drag is never reported as consumed.
     */
    public boolean updatePopupMove(int windowIndex, float x, float y)
    {
        if (this.deviceMenuPopup != null)
        {
            if (this.deviceMenuPopup.getContentView().isSelected())
            {
                LogHelper.d("blue", "onMoveWindowEnd close start", null);
                closeDevicePreview();
                hideTitleHint();
                resetMenus();
                startTalk();
                endTalk();
                LogHelper.d("blue", "onMoveWindowEnd close end", null);
            }
            this.deviceMenuPopup.getContentView().setSelected(false);
            dismissPopup(this.deviceMenuPopup);
        }
        return false;
    }

    public void showTitleHint()
    {
        this.titleHintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When window index holds a cloud camera, opens the cloud password dialog for its serial; the
     * entered password returns through onMessageEvent as "CloudPwd".
     */
    @Override
    public void onPlayStarted(int index)
    {
        LogHelper.i("blue", "onClickLock", null);
        if ((this.playWindow.getCamera(index) != null) && ((this.playWindow.getCamera(index) instanceof RTSPCamera)))
        {
            CloudPwdDialogFragment dialog = new CloudPwdDialogFragment();
            Bundle args = new Bundle();
            args.putString("devSN", ((RTSPCamera)this.playWindow.getCamera(index)).getSn());
            args.putBoolean("needDeleteForgetPwd", true);
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), "cloudPwdDialogFragment");
        }
    }

    /**
     * Not talking: needs window 0 playing and a local device for its camera, then stops audio and
     * notifies the device to start a talk. Talking: sends the talk event with true and, for
     * sound-only devices, resets the menus.
     */
    public void onTalkButtonClick(View view)
    {
        if (!isTalking()) {
            if (!this.talkController.isPlaying(0)) {
                return;
            }
            Device device = getDeviceOfWindow(0);
            if (device != null)
            {
                this.talkController.stopAudio();
                showProgressDialog(R.string.common_msg_connecting, false);
                this.talkController.notifyDevice(device, this.talkSessionStarted, this.callId);
            } else {
                return;
            }
        } else {
            showProgressDialog(R.string.common_msg_connecting, false);
            this.talkController.dispatchEvent(true, this.talkSessionStarted, this.callId);
            if(doorDevice!=null && doorDevice.getSoundOnly() != 0){
                resetMenus();
            }
        }
        return;
    }

    /**
     * The result decides whether the unlock-count text shows, which in turn makes the unlock
     * button open the two-lock chooser instead of unlocking lock 0 directly. Without a camera the
     * result is applied only to a sound-only device (getSoundOnly == 1).
     */
    @Override
    public void onChecked(boolean result)
    {
        if (playWindow.getCamera(0) == null) {
            if ((doorDevice != null) && (doorDevice.getSoundOnly() == 1)) {
                LogHelper.d("blue", "onQueryStateResult camera null and sound only", null);
                if (result) {
                    unlockNumText.setVisibility(View.VISIBLE);
                    unlockNumLandText.setVisibility(View.VISIBLE);
                } else {
                    unlockNumText.setVisibility(View.GONE);
                    unlockNumLandText.setVisibility(View.GONE);
                }
            } else {
                LogHelper.d("blue", "onQueryStateResult camera null or sound not only", null);
            }
        } else {
            LogHelper.d("blue", "onQueryStateResult not return, result =" + result, null);
            if (result) {
                unlockNumText.setVisibility(View.VISIBLE);
                unlockNumLandText.setVisibility(View.VISIBLE);
            } else {
                unlockNumText.setVisibility(View.GONE);
                unlockNumLandText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the main preview and blanks the title text; callers hide the hint themselves.
     */
    public void closeDevicePreview()
    {
        this.talkController.stopMainPreview();
        deviceTitleText.setText("");
    }

    /**
     * Only cloud windows update the title: code 4 shows the plain device name, any other code is
     * taken as a string resource id and shown as "<message>-<name>".
     */
    @Override
    public void onPlayStopped(final int errId)
    {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if ((DoorPreviewFragment.this.playWindow.getCamera(0) instanceof RTSPCamera)) {
                    RTSPCamera camera = (RTSPCamera)DoorPreviewFragment.this.playWindow.getCamera(0);
                    DeviceEntity device = DeviceDao.getInstance(DoorPreviewFragment.this.getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(camera.getSn());
                    if (device != null)
                    {
                        if (errId == 4) {
                            DoorPreviewFragment.this.deviceTitleText.setText(device.getDeviceName());
                        } else {
                            DoorPreviewFragment.this.deviceTitleText.setText(DoorPreviewFragment.this.getString(errId) + "-" + device.getDeviceName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Portrait stream buttons; every one is handled in onClick by its view id.
     */
    public void initStreamButtons(View view)
    {
        this.soundButton = ((ImageView)view.findViewById(R.id.preview_sound));
        this.soundButton.setOnClickListener(this);
        ImageView snapshot = (ImageView)view.findViewById(R.id.preview_snapshot);
        snapshot.setOnClickListener(this);
        this.recordButton = (ImageView)view.findViewById(R.id.preview_record);
        this.recordButton.setOnClickListener(this);
        this.streamButton = (ImageView)view.findViewById(R.id.preview_stream);
        this.streamButton.setOnClickListener(this);
    }

    /**
     * In landscape only, hides the controls when they are showing, or shows them unless they are
     * marked as hidden.
     */
    public void pauseControls() {
        if (!isPortrait)
            if (controlsShown)
                hideControlsLandscape();
            else if (!controlsHidden)
                showControlsLandscape();
    }

    /**
     * The unlock-count text starts hidden until onChecked reports true.
     */
    public void initTalkButtons(View view)
    {
        unlockNumText = ((TextView)view.findViewById(R.id.unlock_num));
        unlockNumText.setVisibility(View.GONE);
        talkButton = ((ImageView)view.findViewById(R.id.menu_starttalk));

        setTalkState(false);
        talkButton.setOnClickListener(this);
        ((ImageView)view.findViewById(R.id.menu_unlock)).setOnClickListener(this);
    }

    public void hideTitleHint()
    {
        this.titleHintLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Result 0 turns the talk UI on; any other code turns it off and shows the matching error
     * text. Live audio resumes and the dialog closes in both cases.
     */
    public void handleTalkResult(int result)
    {
        if (result == 0) {
            setTalkState(true);
        } else {
            setTalkState(false);
            showErrorToast(ErrorMessages.getErrorMessage(result, getActivity()), 0);
        }
        this.talkController.resumeLive();

        dismissProgressDialog();
    }

    /**
     * Closes the unlock wait dialog and toasts success (with 20000 as the second argument) or
     * failure (with 0).
     */
    public void handleUnlockResult(int result) {
        dismissProgressDialog();
        if (result == 0)
            showErrorToastById(R.string.open_door_success, 20000);
        else
            showErrorToastById(R.string.open_door_failed, 0);
    }

    public void initSoundButtons(View view)
    {
        this.landSoundButton = ((ImageView)view.findViewById(R.id.land_sound));
        this.landSoundButton.setOnClickListener(this);
        ImageView landSnapshot = (ImageView)view.findViewById(R.id.land_snapshot);
        landSnapshot.setOnClickListener(this);
        this.landRecordButton = (ImageView)view.findViewById(R.id.land_record);
        this.landRecordButton.setOnClickListener(this);
        this.landStreamButton = ((ImageView)view.findViewById(R.id.land_streamtype));
        this.landStreamButton.setOnClickListener(this);
    }

    /**
     * Restores the landscape controls and the talk button and records that they are showing.
     */
    public void showControlsLandscape() {
        landscapeLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);
        talkButton.setVisibility(View.VISIBLE);
        controlsShown = true;
    }

    /**
     * Chooses the device to unlock: during a local talk the talk manager's device, otherwise the
     * device of window 0 if it is playing; with neither, nothing happens. The device is cast to
     * DoorDevice, and the unlock only starts after the user confirms.
     */
    public void openDoor(int lockId) {
        Device device = null;
        if (isTalking)
            device = DeviceDbManager.getInstance().getDeviceById3(TalkManager.getInstance().getDeviceId());
        else if (talkController.isPlaying(0))
            device = getDeviceOfWindow(0);
        if (device != null) {
            final DoorDevice doorDevice = (DoorDevice) device;
            new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.door_open_makesure).setCancelable4(false)
                    .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int witch) {
                            DoorPreviewFragment.this.playDoorDevice(doorDevice, lockId);
                        }
                    })
                    .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int witch) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
    public void initLandTalkButtons(View view) {
        unlockNumLandText = ((TextView)view.findViewById(R.id.unlock_num_land));
        unlockNumLandText.setVisibility(View.GONE);
        landTalkButton = ((ImageView)view.findViewById(R.id.bar_starttalk));
        setTalkState(false);
        landTalkButton.setOnClickListener(this);
        ((ImageView)view.findViewById(R.id.bar_unlock)).setOnClickListener(this);
    }

    /**
     * Hides the landscape controls and the talk button and records that they are hidden.
     */
    public void hideControlsLandscape() {
        landscapeLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        talkButton.setVisibility(View.GONE);
        controlsShown = false;
    }

    /**
     * Handled as the stop-talk result: code 0 resets the talk UI, and every result clears the talk
     * window, session flag and call id.
     */
    @Override
    public void onCheckFailed(int result)
    {
        if (!isVisible())
            return;
        LogHelper.d("blue", "onStopTalkResult:" + result, null);
        dismissProgressDialog();

        if (result == 0) {
            stopTalking();
        }
        this.talkWindowIndex = -1;
        this.talkSessionStarted = false;
        this.callId = null;
    }

    /**
     * The close icon stops the preview and hides the hint; the close popup is created with
     * MATCH_PARENT width (-1) and WRAP_CONTENT height (-2), and its dismiss listener clears the
     * selection.
     */
    public void initTitleHint(View view)
    {
        titleHintLayout = ((RelativeLayout)view.findViewById(R.id.title_hint));
        deviceTitleText = ((TextView)view.findViewById(R.id.device_title));
        recordIcon = ((ImageView)view.findViewById(R.id.record_icon));
        closeIcon = ((ImageView)view.findViewById(R.id.close_device_icon));
        closeIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DoorPreviewFragment.this.closeDevicePreview();
                DoorPreviewFragment.this.hideTitleHint();
            }
        });
        View popupView = View.inflate(getActivity(), R.layout.door_preview_delete_window, null);
        this.deviceMenuPopup = new PopupWindow(popupView, -1, -2);

        this.deviceMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                DoorPreviewFragment.this.deviceMenuPopup.getContentView().setSelected(false);
            }
        });
    }

    /**
     * Resets the talk UI to off, resumes live audio, clears the sound buttons and closes any
     * progress dialog.
     */
    public void stopTalking() {
        setTalkState(false);
        talkController.resumeLive();
        setSoundSelected(false);
        dismissProgressDialog();
    }

    /**
     * Stream type 2 selects the "clear" images and every other value the "smooth" ones, so
     * openDevice's 3 shows smooth; the change is applied on the UI thread.
     */
    public void setStreamIcons(final int streamType)
    {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if (streamType == 2) {
                    DoorPreviewFragment.this.streamButton.setImageResource(R.drawable.vto_livepreview_body_clear_n);
                    DoorPreviewFragment.this.landStreamButton.setImageResource(R.drawable.horizontal_livepreview_body_clear_n);
                } else {
                    DoorPreviewFragment.this.streamButton.setImageResource(R.drawable.vto_livepreview_body_smooth_n);
                    DoorPreviewFragment.this.landStreamButton.setImageResource(R.drawable.horizontal_livepreview_body_smooth_n);
                }
            }
        });
    }

    /**
     * Ignores -1; otherwise resets the menus, ends any local talk, clears the sound buttons and,
     * after the network check, plays the local device and sets the unlock-count state.
     */
    public void openDevice(int deviceId) {

        if (deviceId == -1) {
            return;
        }

        resetMenus();
        if (isTalking()) {
            startTalk();
            talkController.resumeLive();
        }
        setSoundSelected(false);

        final DoorDevice device = (DoorDevice)DeviceDbManager.getInstance().getDeviceById3(deviceId);
        // Stored even when the lookup returns null; toggleRecord reads it to request a key frame.
        currentDoorDevice = device;
        if (device != null)
            runWithNetworkCheck(new Runnable()
            {
                @Override
                public void run() {
                    DoorPreviewFragment.this.setStreamIcons(3);
                    // -1 is passed as the port when there is no push message.
                    int port = -1;
                    if (DoorPreviewFragment.this.doorMessage != null)
                        port = DoorPreviewFragment.this.doorMessage.mTcpPort;
                    DoorPreviewFragment.this.talkController.playDevice(deviceId, 3, port);

                    // A push message's lock count decides directly: 2 shows the unlock count and
                    // any other value except -1 hides it; -1 falls back to querying the device.
                    if ((DoorPreviewFragment.this.doorMessage != null) && (DoorPreviewFragment.this.doorMessage.mLockNum != -1)) {
                        if (DoorPreviewFragment.this.doorMessage.mLockNum == 2)
                            DoorPreviewFragment.this.onChecked(true);
                        else
                            DoorPreviewFragment.this.onChecked(false);
                    }
                    else {
                        // The task reports back through onChecked or onCheckFailed on this
                        // fragment.
                        new AccessControlCheckTask(device, DoorPreviewFragment.this).execute(new String[0]);
                    }
                    DoorPreviewFragment.this.deviceTitleText.setText(device.getDeviceName());
                    DoorPreviewFragment.this.showTitleHint();
                }
            });
    }

    public boolean isTalking()
    {
        return isTalking;
    }

    /**
     * Acts only during a local talk: open audio is paused and the sound buttons selected, paused
     * audio is resumed and the buttons cleared.
     */
    public void toggleTalk()
    {
        if (isTalking()) {
            if (talkController.isAudioOpened()) {
                talkController.pauseStream();
                setSoundSelected(true);
            }else {
                talkController.resumeStream();
                setSoundSelected(false);
            }
        }
    }

    /**
     * Anchors the popup below the play window and shifts it up by the window's height so it
     * overlays the top of the video; never shown in either alarm-box mode.
     */
    public void showPopup(int index)
    {
        if (!isPushAlarmBox && !isAlarmBoxPushEvent) {
            this.deviceMenuPopup.showAsDropDown(this.playWindow, 0, -this.playWindow.getHeight());
        }
    }

    /**
     * Cloud counterpart of toggleTalk, pausing or resuming DoorTalker's audio sampling during an
     * active cloud talk.
     */
    public void toggleRtspSound() {
        if (DoorTalker.getInstance().isTalking()) {
            if (DoorTalker.getInstance().isSampleOn()) {
                DoorTalker.getInstance().pauseSampling();
                setSoundSelected(true);
            }else {
                DoorTalker.getInstance().resumeSampling();
                setSoundSelected(false);
            }
        }
    }

    /**
     * On the UI thread: a local talk whose stored window value equals the id is ended and its UI
     * reset; a direct camera in window 0 whose device id matches is stopped, set to the refresh
     * state and a disconnected toast shown.
     */
    public void onDeviceDisconnected(final int deviceId) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if ((isTalking) && (DoorPreviewFragment.this.talkWindowIndex == deviceId)) {
                    DoorPreviewFragment.this.showProgressDialog(R.string.common_msg_connecting, false);
                    DoorPreviewFragment.this.talkController.dispatchEvent(true, DoorPreviewFragment.this.talkSessionStarted, DoorPreviewFragment.this.callId);
                    DoorPreviewFragment.this.setTalkState(false);
                    DoorPreviewFragment.this.setSoundSelected(false);
                }
                if (!(DoorPreviewFragment.this.playWindow.getCamera(0) instanceof RTSPCamera))
                {
                    DirectBaseCamera camera = (DirectBaseCamera)DoorPreviewFragment.this.playWindow.getCamera(0);
                    if ((camera != null) && (deviceId == Integer.parseInt(camera.loginParam.deviceID))) {
                        DoorPreviewFragment.this.playWindow.stopAsync(0);
                        DoorPreviewFragment.this.talkController.showRefreshState(0);
                        DoorPreviewFragment.this.showErrorToast(DoorPreviewFragment.this.getString(R.string.dev_state_disconnected), 0);
                    }
                }
            }
        });
    }

    /**
     * Switches the stream only while window 0 is playing.
     */
    public void toggleStreamType() {
        if (talkController.isPlaying(0))
            talkController.switchStream();
    }

    /**
     * Requires window 0 playing and usable storage, then asks for a capture of the selected window
     * in the configured mode; setSoundState handles the finished snapshot.
     */
    public void captureSnapshot() {
        if (!talkController.isPlaying(0)) {
            return;
        }
        if (!checkStorage())
            return;
        talkController.handleSnapRequest(captureMode, playWindow.getSelectedWindowIndex());
    }

    /**
     * Needs a playing window 0 and usable storage; a running recording is stopped, otherwise one
     * is started and the recording UI updated at once.
     */
    public void toggleRecord() {
        if (!talkController.isPlaying(0)) {
            return;
        }
        if (!checkStorage()) {
            return;
        }
        if (talkController.isRecording(0)) {
            talkController.stopRecord(0);
        } else {
            // For a direct camera, a key frame is requested over the device login handle on the
            // camera channel, and the login entry for the device is released afterwards.
            if (!((playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera))) {
                DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(playWindow.getSelectedWindowIndex());
                if (currentDoorDevice != null) {
                    INetSDK.MakeKeyFrame(LoginModule.getInstance().login(currentDoorDevice).handle, camera.channel, 0);
                    LoginManager.instance().release(String.valueOf(currentDoorDevice.getId()));
                }
            }

            talkController.startRecord(0);
            onRecordResult(true, 0, 0);
        }
    }

    /**
     * For request 120 it tries, in order, the returned channel, the "gIds" device id and a cloud
     * serial, stopping at the first that plays; result codes 200 and 1000 are then handled even
     * when the request code differs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 120) && (data != null)) {
            // A missing "channelId" reads as 0; ids at or above the cloud offset are cloud
            // channels, e.g. 1000005 is cloud channel 5.
            int channelId = data.getExtras().getInt("channelId");
            if (channelId >= 1000000) {
                ChannelEntity channel = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                if (channel != null) {
                    DeviceEntity device = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channel.getDeviceSN());
                    // Window 0 is cleared before the cloud device plays, and fromChannel is true
                    // so menus and talk are reset for the new device.
                    playWindow.removeCamera(0);
                    playDeviceEntity(device, true);
                    return;
                }
            } else {
                Device device = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
                if (device != null) {
                    openDevice(device.getId());
                    return;
                }
            }


            int deviceId = data.getExtras().getInt("gIds");
            Device device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
            if (device != null) {
                openDevice(device.getId());
                return;
            }


            String type = data.getStringExtra("previewType");
            if ((type != null) && (type.equals("cloud"))) {
                String sn = data.getStringExtra("deviceSN");
                DeviceEntity device2 = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
                if (device2 != null) {
                    playDeviceEntity(device2, false);
                    return;
                }
            }
        }
        if (200 == resultCode)
        {
            if (data != null) {
                // Result 200 carries channel ids; only the first is used and mapped to its device.
                List gIds = data.getExtras().getIntegerArrayList("gIds");
                if (gIds != null) {
                    ChannelInfo channelInfo = ChannelManager.getInstance().getChannelById(((Integer)gIds.get(0)).intValue());
                    if (channelInfo != null) {
                        Device device = DeviceDbManager.getInstance().getDeviceByChannelId(channelInfo.getId());
                        if (device != null)
                            openDevice(device.getId());
                    }
                }
            }
        } else if ((1000 == resultCode) && 
                (data != null)) {
            // Result 1000 carries a single device id; openDevice ignores the -1 default.
            int gIds = data.getIntExtra("gIds", -1);
            openDevice(gIds);
        }
    }

    /**
     * Dispatches every control by view id; portrait and landscape buttons of the same kind share
     * the same handling, and most actions end by re-sliding the portrait menu if it is hidden.
     */
    @Override
    public void onClick(View v)
    {
        final View view = v;
        switch (view.getId()){
            case R.id.title_left_image:
                // In the push alarm-box case the host is cast to PartDetailActivity and the edit
                // screen shown; otherwise the fragment's streams are stopped through CommonUtils3.
                if (isPushAlarmBox) {
                    PartDetailActivity activity = (PartDetailActivity)getActivity();
                    PartEditFragment f = new PartEditFragment();
                    activity.showFragment(f, -1);
                }else {
                    CommonUtils3.stopFragmentStreams(this);
                }
                break;
            case R.id.title_right_image:

                openDeviceList("singleopen");

                break;
            case R.id.preview_sound:

                // Cloud devices toggle DoorTalker sampling, local devices toggle the controller's
                // talk audio.
                if (DoorTalker.getInstance().isCloudDevice())
                    toggleRtspSound();
                else {
                    toggleTalk();
                }
                if (menuLayout.getVisibility() == View.GONE) {
                    hidePortraitMenu();
                    showPortraitMenu();
                }
                break;
            case R.id.preview_snapshot:

                captureSnapshot();
                if (menuLayout.getVisibility() == View.GONE) {
                    hidePortraitMenu();
                    showPortraitMenu();
                }
                break;
            case R.id.preview_record:
                toggleRecord();
                if (menuLayout.getVisibility() == View.GONE) {
                    hidePortraitMenu();
                    showPortraitMenu();
                }
                break;
            case R.id.preview_stream:
                toggleStreamType();
                if (menuLayout.getVisibility() == View.GONE) {
                    hidePortraitMenu();
                    showPortraitMenu();
                }
                break;
            case R.id.menu_starttalk:
                // Talk is skipped only when window 0 is not playing for a known device that has
                // video; sound-only devices and unknown devices go on to the permission check.
                if ((!talkController.isPlaying(0)) && (doorDevice != null) && (doorDevice.getSoundOnly() == 0))
                    break;

                HiPermission.create(getActivity()).checkSinglePermission("android.permission.RECORD_AUDIO", new PermissionCallback()
                {
                    @Override
                    public void onClose()
                    {
                    }

                    @Override
                    public void onFinish()
                    {
                    }

                    @Override
                    public void onDeny(String permisson, int position)
                    {
                    }

                    // Runs once microphone permission is granted: an active cloud talk is toggled
                    // off, an active local talk is ended through onTalkButtonClick, and otherwise
                    // a cloud device with a played stream and the "AudioTalk" ability starts a
                    // cloud talk with the camera's password, while a local device starts a local
                    // talk.
                    @Override
                    public void onGuarantee(String permisson, int position)
                    {
                        LogHelper.i("blue", "talk click", null);
                        if (DoorTalker.getInstance().isTalking()) {
                            LogHelper.i("blue", "talk click mRTSPIsTalking true", null);
                            DoorTalker.getInstance().toggleTalk(true, null);
                        } else {
                            LogHelper.i("blue", "talk click mRTSPIsTalking false", null);
                            if (DoorPreviewFragment.this.isTalking()) {
                                LogHelper.i("blue", "talk click mIsTalking true", null);
                                DoorPreviewFragment.this.onTalkButtonClick(v);
                            } else {
                                LogHelper.i("blue", "talk click mIsTalking false", null);
                                if (DoorTalker.getInstance().isCloudDevice())
                                {
                                    if (DoorPreviewFragment.this.playWindow.isStreamPlayed(DoorPreviewFragment.this.playWindow.getSelectedWindowIndex()))
                                    {
                                        if (!DoorTalker.getInstance().checkAbility("AudioTalk", null)) {
                                            DoorPreviewFragment.this.showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                                        } else {
                                            DoorPreviewFragment.this.talkController.stopAudio();
                                            LogHelper.i("blue", "talk click paas true", null);
                                            RTSPCamera rtspCamera = (RTSPCamera)DoorPreviewFragment.this.playWindow.getCamera(DoorPreviewFragment.this.playWindow.getSelectedWindowIndex());
                                            DeviceEntity deviceEntity2 = DeviceDao.getInstance(DoorPreviewFragment.this.getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(rtspCamera.getSn());

                                            // The cloud talk uses the same encryption flag and key
                                            // as the playing camera.
                                            DoorTalker.getInstance().setTalkPassword(rtspCamera.isEncrypt(), rtspCamera.getPsk());
                                            DoorTalker.getInstance().toggleTalk(false, deviceEntity2);
                                        }
                                    }
                                } else {
                                    LogHelper.i("blue", "talk click paas false", null);
                                    DoorPreviewFragment.this.onTalkButtonClick(v);
                                }
                            }
                        }
                    }
                });

                break;
            case R.id.menu_unlock:
                // A second tap on unlock closes an open chooser instead of unlocking.
                if (upperOpenMenu.getVisibility() == View.VISIBLE) {
                    upperOpenMenu.setVisibility(View.GONE);
                    break;
                }
                // Unlocking is not offered for cloud cameras.
                if ((playWindow.getCamera(0) != null) && ((playWindow.getCamera(0) instanceof RTSPCamera))) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                    break;
                }
                // The chooser is offered only when the device reported a second lock through
                // onChecked; otherwise lock 0 opens directly after confirmation.
                if (unlockNumText.getVisibility() == View.VISIBLE) {
                    upperOpenMenu.setVisibility(View.VISIBLE);
                    upperOpenMenu.startAnimation(slideInAnim);
                }else openDoor(0);

                break;
            case R.id.menu_second_open:
                upperOpenMenu.setVisibility(View.GONE);
                lowerOpenMenu.setVisibility(View.GONE);
                break;
            case R.id.land_sound:

                if (DoorTalker.getInstance().isCloudDevice())
                    toggleRtspSound();
                else {
                    toggleTalk();
                }

                if (menuLayout.getVisibility() == View.GONE) {
                    hidePortraitMenu();
                    showPortraitMenu();
                }
                break;
            case R.id.land_snapshot:

                captureSnapshot();
                if (menuLayout.getVisibility() == View.GONE) {
                    hidePortraitMenu();
                    showPortraitMenu();
                }
                break;
            case R.id.land_record:
                toggleRecord();
                if (menuLayout.getVisibility() == View.GONE) {
                    hidePortraitMenu();
                    showPortraitMenu();
                }
                break;
            case R.id.land_streamtype:
                toggleStreamType();
                if (menuLayout.getVisibility() == View.GONE) {
                    hidePortraitMenu();
                    showPortraitMenu();
                }
                break;
            case R.id.bar_starttalk:
                // Same gate and permission flow as the portrait talk button.
                if ((!talkController.isPlaying(0)) && (doorDevice != null) && (doorDevice.getSoundOnly() == 0))
                    break;
                HiPermission.create(getActivity()).checkSinglePermission("android.permission.RECORD_AUDIO", new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permisson, int position) {
                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {
                        LogHelper.i("blue", "talk click", null);
                        if (DoorTalker.getInstance().isTalking()) {
                            LogHelper.i("blue", "talk click mRTSPIsTalking true", null);
                            DoorTalker.getInstance().toggleTalk(true, null);
                        } else {
                            LogHelper.i("blue", "talk click mRTSPIsTalking false", null);
                            if (isTalking()) {
                                LogHelper.i("blue", "talk click mIsTalking true", null);
                                onTalkButtonClick(v);
                            }else  {
                                LogHelper.i("blue", "talk click mIsTalking false", null);
                                if (DoorTalker.getInstance().isCloudDevice()) {
                                    if (playWindow.isStreamPlayed(playWindow.getSelectedWindowIndex()))
                                        if (!DoorTalker.getInstance().checkAbility("AudioTalk", null)) {
                                            showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                                        } else {
                                            talkController.stopAudio();
                                            LogHelper.i("blue", "talk click paas true", null);
                                            RTSPCamera rtspCamera = (RTSPCamera)playWindow.getCamera(playWindow.getSelectedWindowIndex());
                                            DeviceEntity deviceEntity2 = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(rtspCamera.getSn());

                                            DoorTalker.getInstance().setTalkPassword(rtspCamera.isEncrypt(), rtspCamera.getPsk());
                                            DoorTalker.getInstance().toggleTalk(false, deviceEntity2);
                                        }
                                } else {
                                    LogHelper.i("blue", "talk click paas false", null);
                                    onTalkButtonClick(v);
                                }
                            }
                        }
                    }
                });

                break;
            case R.id.bar_unlock:
                if (lowerOpenMenu.getVisibility() == View.VISIBLE) {
                    lowerOpenMenu.setVisibility(View.GONE);
                    break;
                }
                if ((playWindow.getCamera(0) != null) && ((playWindow.getCamera(0) instanceof RTSPCamera))) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                    break;
                }
                // The landscape menu is hidden before its chooser slides in so the two do not
                // overlap.
                if (unlockNumLandText.getVisibility() == View.VISIBLE) {
                    hideLandscapeMenu();
                    lowerOpenMenu.setVisibility(View.VISIBLE);
                    lowerOpenMenu.startAnimation(slideInAnim);
                }else openDoor(0);

                break;
        }
    }
    /**
     * Orientation values 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT;
     * any other value keeps the previous isPortrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == 2) {
            isPortrait = false;
            // Entering landscape turns the door state off through CommonUtils3 when that feature
            // is enabled.
            if (CommonUtils3.isDoorFeatureEnabled(this))
                CommonUtils3.setDoorState(this, false);
        }
        else if (newConfig.orientation == 1) {
            isPortrait = true;
        }
        // The menu for the new orientation is re-slid if hidden, then the layout is switched.
        if (isPortrait) {
            if (menuLayout.getVisibility() == View.GONE) {
                hidePortraitMenu();
                showPortraitMenu();
            }
        } else if (landMenuLayout.getVisibility() == View.GONE) {
            hideLandscapeMenu();
            showLandscapeMenu();
        }

        updateLayoutForOrientation();

        this.talkButton.bringToFront();

        if ((!isPortrait) && (controlsHidden)) {
            hideControlsLandscape();
        }

        // With no camera in window 0 there is no lock count to show, so both unlock-count texts
        // are hidden; both choosers are closed on every rotation.
        if ((playWindow == null) || (!playWindow.isCameraExist(0))) {
            unlockNumLandText.setVisibility(View.GONE);
            unlockNumText.setVisibility(View.GONE);
        }
        lowerOpenMenu.setVisibility(View.GONE);
        upperOpenMenu.setVisibility(View.GONE);
    }

    /**
     * The controller is created here because onCreateView and every init method use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The sensor may rotate the screen, and the screen stays on during preview.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        talkController = new DoorPreviewController2();
        this.slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top);
    }

    /**
     * Sets PlayWindow's static door-mode flag before inflating the layout, lets the controller
     * bind its views, then runs initTitleBar, the orientation layout and the menu sizing in that
     * order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        PlayWindow.isDoorMode = true;

        rootView = inflater.inflate(R.layout.door_previewfragment, container, false);
        talkController.initView(this, rootView, this);

        captureMode = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE).getInt("captureMode", 0);
        initTitleBar(rootView);
        updateLayoutForOrientation();
        adjustMenuHeight(rootView);

        Bundle args = getArguments();
        if (args != null) {
            // The two alarm-box flags read different id keys ("DeviceID" and "deviceId"); if both
            // flags are set, both opens run.
            if (args.getBoolean("isAlarmBoxPushEvent", false)) {
                LogHelper.i("blue_door_play", "onCreateView", null);
                this.openDevice(args.getInt("DeviceID"));
            }
            if (args.getBoolean("isPushAlarmBox", false)) {
                LogHelper.i("blue_door_play", "onCreateView_else", null);
                this.openDevice(args.getInt("deviceId", -1));
            }

        }

        return rootView;
    }

    /**
     * The preview is stopped and the controller detached from this fragment before its audio is
     * stopped and it is released; both listeners registered in initPlayWindow are then removed.
     */
    @Override
    public void onDestroy()
    {
        talkController.stopMainPreview();
        talkController.setFragment(null);

        talkController.stopAudio();

        talkController.release();
        LoginModule.getInstance().removeListener(this);
        TalkManager.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * After a new cloud password is confirmed, the selected window's camera (cast to RTSPCamera)
     * is marked encrypted with the key Md5Utils.makeKey derives from it, put back into the window,
     * and played again with the same key.
     */
    @Override
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onMessageEvent(ArgumentHolder argWrapper)
    {
        super.onMessageEvent(argWrapper);
        Bundle data = argWrapper.getBundle();
        if ((data != null) && ("IsNewPwd".equals(data.getString("IsNewPwd")))) {
            LogHelper.i("blue", "doorpreview cloud confirm pwd", null);

            RTSPCamera camera = (RTSPCamera)playWindow.getCamera(playWindow.getSelectedWindowIndex());
            camera.setEncrypt(true);
            camera.setPsk(Md5Utils.makeKey(data.getString("CloudPwd")));
            playWindow.addCamera(playWindow.getSelectedWindowIndex(), camera);

            talkController.playSelectedSn(Md5Utils.makeKey(data.getString("CloudPwd")));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Later starts hide the title hint, end any talk and refresh the controller, posted so they
     * run after onStart returns.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (this.firstStart)
            this.firstStart = false;
        else
            this.handler.post(new Runnable()
            {
                @Override
                public void run() {
                    DoorPreviewFragment.this.hideTitleHint();

                    DoorPreviewFragment.this.startTalk();
                    DoorPreviewFragment.this.endTalk();
                    DoorPreviewFragment.this.talkController.refresh();
                }
            });
    }

    /**
     * Leaving the screen stops audio and window 0 and ends both a local talk and an active cloud
     * talk.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        talkController.stopAudio();
        playWindow.stopAsync(0);
        if (isTalking) {
            talkController.dispatchEvent(true, talkSessionStarted, callId);
        }

        if (DoorTalker.getInstance().isTalking()) {
            LogHelper.i("blue", "onStop talk ,mRTSPIsTalking true", null);
            DoorTalker.getInstance().toggleTalk(true, null);
        }
    }

    /**
     * After the argument-based start, a "type" launch with a push "msg" is parsed; cloud messages
     * play the cloud device and start a cloud talk once microphone permission is granted, local
     * messages open or query the door device and then notify it to start a talk.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            openFromArguments(getArguments());

            if (getArguments().getBoolean("type", false)) {
                String msg = getArguments().getString("msg");
                if (msg != null) {
                    doorMessage = DoorPushMessageStore.getInstance().parseExtendedMessage(msg);
                    if (doorMessage != null) {
                        // cloud device ids are offset by 1000000
                        if (doorMessage.mDeviceId >= 1000000) {
                            LogHelper.i("blue", "door cloud msg", null);
                            // The cloud password arguments are applied only when "CloudEncrypt" is
                            // a Boolean, and then to both the controller and DoorTalker.
                            if ((getArguments().get("CloudEncrypt") != null) && ((getArguments().get("CloudEncrypt") instanceof Boolean))) {
                                boolean cloudRunning = ((Boolean)getArguments().get("CloudEncrypt")).booleanValue();
                                String cloudPsk = (String)getArguments().get("CloudPsk");

                                talkController.setCloudPassword(cloudRunning, cloudPsk);
                                DoorTalker.getInstance().setTalkPassword(cloudRunning, cloudPsk);
                            }

                            // The cloud offset is removed to get the stored device id.
                            this.cloudDeviceEntity = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(doorMessage.mDeviceId - 1000000);
                            if (cloudDeviceEntity != null) {
                                playDeviceEntity(cloudDeviceEntity, true);
                                HiPermission.create(getActivity()).checkSinglePermission("android.permission.RECORD_AUDIO", new PermissionCallback() {
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onDeny(String permisson, int position) {
                                    }

                                    @Override
                                    public void onGuarantee(String permisson, int position) {
                                        DoorTalker.getInstance().toggleTalk(false, cloudDeviceEntity);
                                    }
                                });
                            }
                        }
                        else {
                            doorDevice = (DoorDevice)DeviceDbManager.getInstance().getDeviceById3(doorMessage.mDeviceId);
                            if (doorDevice != null) {
                                callId = doorMessage.mCallID;
                                boolean isBackground = getArguments().getBoolean("status_background", false);
                                // A device with video is opened normally; a sound-only device has
                                // no stream, so only its lock count is queried and the controls of
                                // window 0 are hidden.
                                if (doorDevice.getSoundOnly() == 0) {
                                    talkController.setStaticState(true, doorMessage.mDeviceId);
                                    LogHelper.i("blue_door_play", "onViewCreated", null);
                                    openDevice(doorMessage.mDeviceId);
                                }else {
                                    new AccessControlCheckTask(doorDevice, this).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
                                    // When launched in the background, the session flag and call
                                    // id are cleared before the talk request below.
                                    if (isBackground) {
                                        LogHelper.i("door_blue_", " isback", null);
                                        talkSessionStarted = false;
                                        callId = null;
                                        this.talkController.hideControls(0);
                                    } else {
                                        this.talkController.hideControls(0);
                                    }
                                }
                                HiPermission.create(getActivity()).checkSinglePermission("android.permission.RECORD_AUDIO", new PermissionCallback() {
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onDeny(String permisson, int position) {
                                    }

                                    @Override
                                    public void onGuarantee(String permisson, int position) {
                                        // The talk request is sent only if no local talk is
                                        // already active, with the call id from the message.
                                        if (!isTalking())
                                        {
                                            showProgressDialog(R.string.common_msg_wait, false);
                                            talkController.notifyDevice(doorDevice, talkSessionStarted, callId);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks for mounted external storage first and then free space, showing one matching toast;
     * false blocks snapshots and recordings.
     */
    public boolean checkStorage()
    {
        boolean result = true;
        if (!StorageUtils.isExternalStorageMounted()) {
            showErrorToastById(R.string.common_msg_no_sdcard, 0);
            result = false;
        } else {
            if (!StorageUtils.hasEnoughStorage()) {
                showErrorToastById(R.string.common_msg_sdcard_full, 0);
                result = false;
            }
        }
        return result;
    }

    /**
     * Shows a wait dialog while a cloud talk is being set up; onTalkUrlResult closes it.
     */
    @Override
    public void onTalkStart()
    {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    /**
     * Ignored when not visible; otherwise resets the talk UI, clears DoorTalker's talking flag and
     * the talk window, session flag and call id.
     */
    @Override
    public void onTalkStop()
    {
        LogHelper.d("blue", "onStopTalkResult paas", null);
        if (!isVisible()) {
            return;
        }
        stopTalking();
        DoorTalker.getInstance().setTalking(false);

        talkWindowIndex = -1;
        talkSessionStarted = false;
        callId = null;
    }
}
