/*
 * Plays one cloud-stored recording in a single-cell PlayWindow. onCreate reads the RecordInfo
 * argument, resolves the password and builds the CloudPlaybackController. onCreateView wires every
 * button and the window listeners to that controller, and onViewCreated starts playback behind a
 * Wi-Fi check. Player callbacks from the controller become Messages or Runnables on
 * messageHandler, so view updates run on the main thread. The seek bar counts seconds from the
 * recording start kept in baseTimeSeconds: dragging shows a time bubble popup, and release seeks
 * the stream. In landscape the menus hide themselves after five seconds through hideMenuTask;
 * portrait keeps them shown.
 */
package com.mm.android.direct.cloud.playback2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Api.Time;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cctv.playcontrol.SwapColorWindowPolicy;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.direct.commonmodule.widget.timebar.ClipRect;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DVRSeekBar;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.uc.CellWindow;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves at once as the controller's CloudPlaybackCallback, the host activity's key handler and a
 * listener for both the plain SeekBar and the DVRSeekBar drag callbacks.
 */
public class PlaybackCloudFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener,
        CloudPlaybackCallback, CCTVMainActivity.KeyEventHandler, DVRSeekBar.OnSeekBarChangeListener {
    private RelativeLayout rootLayout;
    private View backButton;
    private ImageView startButton;
    private ImageView soundButton;
    private ImageView captureButton;
    private ImageView recordButton;
    private ImageView recordButtonHor;
    private DVRSeekBar seekBar;
    private TextView timeText;
    private TextView allTimeText;
    private View menuAll;
    private View snapshotOrRecordMenu;
    private View snapshotOrRecordMenuHor;

    private View playbackLayout;
    private PlayWindow playWindow;

    private RecordInfo recordInfo;
    /**
     * Created in initPlayback during onCreate, so it must exist before initViews registers it as
     * the click, window and player listener.
     */
    private CloudPlaybackController playbackControl; // 控制类
    /**
     * Starts as the device serial code and is replaced by the stored cloud free password when the
     * recording is encrypted and that password is non-empty.
     */
    private String cloudPassword; // 云密码
    private Animation slideAnimation;

    /**
     * Screen y of the time bubble, worked out when a drag starts and reused by every progress
     * update of that drag.
     */
    private int popupY = 0;
    /**
     * Zero means the drawables have not been measured yet; the first drag start fills it and
     * popupOffsetX.
     */
    private int sliderWidth = 0;
    /**
     * Defaults to 40 px until the first drag replaces it with half the bubble background's
     * intrinsic width, so the bubble centres over the touch point.
     */
    private int popupOffsetX = 40;
    private int[] seekBarLocation = new int[2];// 记录控件的屏幕位置
    private PopupWindow timePopup;
    private TextView timeBubble;

    /**
     * Set once an EventBus event reports a newly entered cloud password, and passed to
     * showPasswordDialog when the player asks for a password again.
     */
    private boolean newPasswordSet = false;
    /**
     * True while the user drags the seek bar; onPlayerTime then drops stream time updates so they
     * do not move the thumb under the finger.
     */
    private boolean seekBarTouching = false;
    /**
     * Recording start in seconds. Seek bar progress is seconds past this value: with a start of
     * 1,000,000 ms it is 1000, and a player time of 1090 s gives progress 90.
     */
    private long baseTimeSeconds;
    /**
     * Tracks the current orientation; onConfigurationChanged updates it, and the menu-hiding logic
     * runs only when it is false.
     */
    private boolean portrait = true;
    private Handler handler = new Handler();
    private CornerRectImageView snapshotView;
    /**
     * True after a recording thumbnail was flown to the corner and false after a snapshot one;
     * tapping the thumbnail passes the opposite value as the local-file extra.
     */
    private boolean recordSnapshotPending;

    /**
     * Runs from onCreateView after onCreate, relying on playbackControl already existing because
     * every button hands its clicks to the controller.
     */
    private void initViews(View viewRoot) {
        initPlayWindow(viewRoot);

        rootLayout = (RelativeLayout) viewRoot.findViewById(R.id.playBackRoot);

        backButton = viewRoot.findViewById(R.id.playback_cloud_back);
        backButton.setOnClickListener(playbackControl);

        startButton = (ImageView) viewRoot.findViewById(R.id.playback_cloud_menu_start);
        startButton.setOnClickListener(playbackControl);

        soundButton = (ImageView) viewRoot.findViewById(R.id.playback_cloud_menu_sound);
        soundButton.setOnClickListener(playbackControl);

        captureButton = (ImageView) viewRoot.findViewById(R.id.playback_cloud_menu_capture);
        captureButton.setOnClickListener(playbackControl);

        ImageView captureButtonHor = (ImageView) viewRoot.findViewById(R.id.playback_cloud_menu_capture_hor);
        captureButtonHor.setOnClickListener(playbackControl);

        recordButton = (ImageView) viewRoot.findViewById(R.id.playback_cloud_menu_record);
        recordButton.setOnClickListener(playbackControl);

        recordButtonHor = (ImageView) viewRoot.findViewById(R.id.playback_cloud_menu_record_hor);
        recordButtonHor.setOnClickListener(playbackControl);

        seekBar = (DVRSeekBar) viewRoot.findViewById(R.id.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        timeText = (TextView) viewRoot.findViewById(R.id.playback_cloud_time);
        allTimeText = (TextView) viewRoot.findViewById(R.id.playback_cloud_all_time);

        menuAll = viewRoot.findViewById(R.id.playback_cloud_menu_all);
        snapshotOrRecordMenu = viewRoot.findViewById(R.id.playback_cloud_menu_snapshot_or_record);
        snapshotOrRecordMenuHor = viewRoot.findViewById(R.id.playback_cloud_menu_snapshot_or_record_hor);

        // The bubble is built in code and shown in a PopupWindow above the seek bar thumb only
        // while a drag is in progress.
        timeBubble = new TextView(this.getActivity());
        timeBubble.setBackgroundResource(R.drawable.playback_body_timebg_n);
        timeBubble.setGravity(Gravity.CENTER);
        timeBubble.setPadding(0, 0, 0, 20);
        timeBubble.setText("00:00:00");
        timeBubble.setTextColor(Color.WHITE);
        timePopup = new PopupWindow(timeBubble, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        timePopup.setOutsideTouchable(true);

        // Applies the window and menu sizes for the orientation held in portrait before the view
        // is first shown.
        updateLayout(portrait);

        // init snapshot view
        initSnapshotView(viewRoot);
    }

    /**
     * Runs the action at once on Wi-Fi or with no network. On any other network it asks through a
     * dialog when auto-playback is off; when auto-playback is on it shows a tip toast and runs the
     * action directly.
     */
    private void checkWifiThenRun(final Runnable runnable) {
        if (!NetworkUtils.isWifiOrNoNetwork(this.getActivity())) {
            if (!GeneralPreferences.getInstance(getActivity()).isAutoPlayback()) {
                showNonWifiDialog(runnable);
            } else {
                showToastById(R.string.non_wifi_play_tip);
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    private void initSnapshotView(View viewRoot) {
        snapshotView = (CornerRectImageView) viewRoot.findViewById(R.id.snap_picture);
        snapshotView.setVisibility(View.INVISIBLE);
        // The thumbnail that flies to the corner after a snapshot or recording doubles as a
        // shortcut into the main activity.
        snapshotView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, stop the fly animation and restore full opacity so the thumbnail is
                // not left half-faded, then open the main activity. The extra is false for a
                // recording thumbnail and true for a snapshot.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageAnimUtils.cancelAnimations();
                    snapshotView.setAlpha(1.0f);

                    if (recordSnapshotPending) {
                        Intent intent = new Intent(getActivity(), CCTVMainActivity.class);
                        intent.putExtra("snapshot_goto_local_file", false);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), CCTVMainActivity.class);
                        intent.putExtra("snapshot_goto_local_file", true);
                        startActivity(intent);
                    }
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Confirm runs the action,
     * adding a toast when auto-playback is on. Stop turns auto-playback off and dismisses without
     * playing. The checkbox writes the preference as soon as it changes.
     */
    private void showNonWifiDialog(final Runnable runnable) {
        new CommonChooseAlertDialog.Builder(this.getActivity())
                .setCancelable5(false)
                .setConfirmButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int variable) {
                        if (GeneralPreferences.getInstance(getActivity()).isAutoPlayback()) {
                            showToastById(R.string.non_wifi_play_continue_tip);
                        }
                        runnable.run();
                    }
                }).setCancelButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int variable) {
                        GeneralPreferences.getInstance(getActivity()).setAutoPlayback(false);
                        dialog.dismiss();
                    }
                }).setCheckMessage(R.string.non_wifi_play_check_message).setEditMode(true)
                .setChecked(GeneralPreferences.getInstance(getActivity()).isAutoPlayback())
                .setCheckText(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {

                    @Override
                    public void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked) {
                        GeneralPreferences.getInstance(getActivity()).setAutoPlayback(isChecked);
                    }

                }).show();
    }

    /**
     * Sets up a single-cell window whose only cell, index 0, is selected and used by every seek
     * and stop call in this class.
     */
    private void initPlayWindow(View viewRoot) {
        playbackLayout = viewRoot.findViewById(R.id.playback_relativelayout);

        playWindow = (PlayWindow) viewRoot.findViewById(R.id.playwindow);
        
        // One row and one column; freeze mode is turned on, and the open button of cell 0 is
        // hidden since the recording is chosen elsewhere.
        playWindow.init(1, 1, 0);
        playWindow.setFreezeMode(true);
        playWindow.getWindowByPosition(0).hideOpenBtn();
        // Window and player events go to the controller, which answers through the
        // CloudPlaybackCallback methods of this class.
        playWindow.setWindowListener(playbackControl);
        playWindow.setPlayerEventListener(playbackControl);
        playWindow.setWindowPolicy(new SwapColorWindowPolicy());
        playWindow.setCellSelected(0);
        playWindow.setUIControlMode(3, 1);
        playWindow.addStrategy(1002, 0, 102);
        playWindow.addStrategy(1002, 1, 106);
        playWindow.addStrategy(1003, 0, 103);
        // The controller is given the same window twice, once as its play window and once to bind
        // its listeners.
        playbackControl.setPlayWindow(playWindow);
        playbackControl.bindWindow(playWindow);
    }

    /**
     * In portrait the video area is square to the screen width, minus 60 px on small screens. A
     * 320x480 display takes 60 px off for 260 px of height; a 480x800 display does not qualify,
     * because both checks are strict. In landscape the video takes the full display height.
     */
    private void updateLayout(boolean portrait) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int widthDisplay = display.getWidth();
        int heightDisplay = display.getHeight();

        int playwindowHeight = heightDisplay;
        if (portrait) {
            int heightDecor = 0;
            if ((widthDisplay < 480 && heightDisplay < 800) || (widthDisplay < 800 && heightDisplay < 480)) {
                heightDecor = 30 * 2;
            }

            playwindowHeight = widthDisplay - heightDecor;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, playwindowHeight);
        playbackLayout.setLayoutParams(layoutParams);

        // The portrait menu is 49 dp tall and sits below the video. The landscape menu is 80 dp
        // tall, pinned to the bottom and brought in front of the video so it overlays the picture.
        if (portrait) {
            RelativeLayout.LayoutParams paramsMenu = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils3.dpToPx(getActivity(), 49.0f));
            paramsMenu.addRule(RelativeLayout.BELOW, R.id.playback_relativelayout);
            menuAll.setLayoutParams(paramsMenu);
            snapshotOrRecordMenu.setVisibility(View.VISIBLE);
            snapshotOrRecordMenuHor.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams paramsMenu = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils3.dpToPx(getActivity(), 80.0f));
            paramsMenu.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            menuAll.setLayoutParams(paramsMenu);
            menuAll.bringToFront();
            snapshotOrRecordMenu.setVisibility(View.GONE);
            snapshotOrRecordMenuHor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onCreate before any view exists. It keeps the screen on until onDestroy clears
     * the flag, then prepares the hide animation, the password and the controller.
     */
    private void initPlayback() {
        this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_to_bottom);
        // The slide animation only moves the menus; this end callback is what actually hides them,
        // so hideMenuTask and refreshMenu rely on it.
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                menuAll.setVisibility(View.GONE);
                snapshotOrRecordMenuHor.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // 需要先接收录像查询返回数据，根据其中的设备序列号进行密码判断
        recordInfo = (RecordInfo) getArguments().getSerializable("recordInfo");
        cloudPassword = recordInfo.getDeviceSnCode();

        // A non-zero encrypt mode looks up the device by serial under the current account and
        // prefers its stored cloud free password; when that is empty the serial code stays as the
        // password.
        if (recordInfo.getEncryptMode() != 0) {
            String username = ProviderLocator.getAccountCustomProvider().getUsername(3);
            DeviceDao dao = DeviceDao.getInstance(getActivity(), username);
            DeviceEntity dcc = dao.getDeviceBySN(recordInfo.getDeviceSnCode());
            if (!TextUtils.isEmpty(dcc.getCloudFreePwd())) { // TODO
                                                             // 加密状态云密码为空时处理逻辑
                cloudPassword = dcc.getCloudFreePwd();
            }
        }

        // The controller is keyed by the recording's device serial code.
        playbackControl = new CloudPlaybackController(this.getActivity(), this, recordInfo.getDeviceSnCode());

        // Loads the capture sound under id 0 for the controller to play on snapshots.
        MusicTool soundTool = new MusicTool(this.getActivity());
        soundTool.loadSound(0, R.raw.capture);
        playbackControl.setMusicTool(soundTool);
    }

    /**
     * Posts without removing an earlier post, so callers use it only when no hide is pending.
     */
    private void scheduleHideMenu() {
        handler.postDelayed(hideMenuTask, 5 * 1000L);
    }

    private void cancelHideMenu() {
        handler.removeCallbacks(hideMenuTask);
    }

    /**
     * Removing before posting leaves exactly one pending hide, counted from now.
     */
    private void restartHideMenuTimer() {
        handler.removeCallbacks(hideMenuTask);
        handler.postDelayed(hideMenuTask, 5 * 1000L);
    }

    /**
     * Only starts the slide animation on both menus; the animation's end callback then sets them
     * to GONE.
     */
    Runnable hideMenuTask = new Runnable() {
        @Override
        public void run() {
            menuAll.startAnimation(slideAnimation);
            snapshotOrRecordMenuHor.startAnimation(slideAnimation);
        }
    };

    /**
     * Starts playback rather than toggling it. The action hands the recording and password to the
     * controller, then resets the seek bar to the recording length in seconds: 3,600,000 ms
     * between start and end gives a max of 3600.
     */
    @Override
    public void togglePlay() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                playbackControl.saveRecord(recordInfo, cloudPassword);
                baseTimeSeconds = recordInfo.getStartTime() / 1000L; // 毫秒转秒
                Time startTime = new Time(recordInfo.getStartTime() / 1000L);
                timeText.setText(startTime.toShortString());
                Time stopTime = new Time(recordInfo.getEndTime() / 1000L);
                allTimeText.setText(stopTime.toShortString());
                int maxValue = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000L);
                seekBar.reset();
                seekBar.setMax(maxValue);
                seekBar.setProgress(0.0f);
                seekBar.setDVR(false);
                seekBar.invalidate();
            }
        };

        // The whole start sequence, labels included, waits for the network check, so declining on
        // mobile data leaves the bar unset.
        checkWifiThenRun(action);
    }

    /**
     * Status 0 shows the stop icon, meaning playing; statuses 1 to 4 show the play icon; any other
     * status leaves the icon unchanged.
     */
    @Override
    public void updatePlayButton(int status) {
        switch (status) {
        case 0:
            startButton.setImageResource(R.drawable.livepreview_window_stop_n);
            break;

        case 1:
        case 2:
        case 3:
        case 4:
            startButton.setImageResource(R.drawable.livepreview_window_play_n);
            break;
        }
    }

    /**
     * Turns the window state into an error toast through the base fragment.
     */
    @Override
    public void setWindowState(int state, int win) {
        showErrorToastById(state, win);
    }

    @Override
    public void setAudioState(final boolean enable) {
        if (enable) {
            soundButton.setImageResource(R.drawable.menu_first_soundon);
        } else {
            soundButton.setImageResource(R.drawable.menu_first_soundoff);
        }
    }

    /**
     * Touch on the seek bar is allowed or blocked according to the flag the controller passes.
     */
    @Override
    public void setRecordingState(boolean enable) {
        seekBar.setCanTouch(enable);
    }

    /**
     * Mirrors the flag on both record buttons and toasts when it turns on. When it turns off, the
     * "recordSnapshotPath" flag of the selected cell is read; if it is present, the thumbnail
     * flies to the corner and is marked as a recording thumbnail.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        recordButton.setSelected(visible);
        recordButtonHor.setSelected(visible);

        if (visible) {
            showToastById(R.string.recording);
        }

        if (!visible) {
            final String filename = (String) playWindow.getFlag(playWindow.getSelectedWindowIndex(),
                    "recordSnapshotPath");
            if (filename != null) {
                recordSnapshotPending = true;

                snapshotView.bringToFront();
                // The fly animation is posted to the UI thread and skipped once the fragment is
                // detached.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CellWindow window = playWindow.getWindow(playWindow.getSelectedWindowIndex());
                            ImageAnimUtils.flyImageToCorner(getActivity(), filename, snapshotView, window.getX(),
                                    window.getY(), window.getWidth(), window.getHeight());
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns "door", "cctv" or an empty string, according to the host activity class.
     */
    @Override
    public String getDeviceType() {
        if (getActivity() instanceof DoorActivity) {
            return "door";
        } else if (getActivity() instanceof CCTVMainActivity) {
            return "cctv";
        } else {
            return "";
        }
    }

    /*
     * =========================================================================
     * ============ event handler
     * ==========================================================
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving while the fragment is not visible are dropped; Runnables posted to
            // this handler skip handleMessage and still run.
            if (!isVisible()) {
                return;
            }

            switch (msg.what) {
            // 112 comes from onStreamReady: mark the cell as playing, allow e-zoom on it, show the
            // stop icon and start audio.
            case 112:
                playbackControl.applyWindowState(PlayWindowControl.WIN_STATES.PLAYING, msg.arg1, "");
                playWindow.enableEZoom(msg.arg1);
                startButton.setImageResource(R.drawable.livepreview_window_stop_n);

                playbackControl.playAudio();
                break;
            // 103 carries the error text built in onPlayerResult; the renderer is hidden and the
            // cell returns to its refresh state.
            case 103:
                int win = msg.arg1;
                String errorStr = (String) msg.obj;
                showErrorToast(errorStr, 0);

                playWindow.hidePlayRander(win);
                playbackControl.applyWindowState(PlayWindowControl.WIN_STATES.REFRESH, win, "");
                break;
            // 111 means the player wants a password: the cell is reset and the controller shows
            // the password dialog, told whether a new password was already set.
            case 111:
                playbackControl.applyWindowState(PlayWindowControl.WIN_STATES.REFRESH, 0, "");
                playbackControl.showPasswordDialog(getFragmentManager(), newPasswordSet);

                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Maps player result types to handler codes: 1 to 102, 11 to 111, and every other type to 103
     * with a readable error message. seq is the window index in each case.
     */
    @Override
    public void onPlayerResult(int seq, int type, int errorID) {
        Message msg = messageHandler.obtainMessage();
        if (type == 1) {
            msg.what = 102;
            msg.arg1 = seq; // win
        } else if (type == 11) {
            msg.what = 111;
            msg.arg1 = seq; // win
        } else {
            msg.what = 103;
            msg.arg1 = seq; // win
            msg.obj = ErrorMessages.getErrorMessage(type, getActivity());
        }
        messageHandler.sendMessage(msg);
    }

    /**
     * Switches stream-ready events onto the main thread as message 112.
     */
    @Override
    public void onStreamReady(int win) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 112;
        msg.arg1 = win;
        messageHandler.sendMessage(msg);
    }

    /**
     * Player time is turned into seconds past baseTimeSeconds on the main thread. One clip from 0
     * to that progress marks the played span, so a time 90 s in gives a clip of 0 to 90 and
     * progress 90.
     */
    @Override
    public void onPlayerTime(int seq, final Time playtime) {
        if (seekBarTouching) {
            return;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                int progress = (int) (playtime.toSeconds() - baseTimeSeconds);

                ArrayList<ClipRect> clips = new ArrayList<ClipRect>();
                clips.add(new ClipRect(0L, progress));
                seekBar.setClipRects(clips);

                seekBar.setProgress(progress);
            }
        };

        messageHandler.post(action);
    }

    /**
     * At the end of a recording, the window is stopped and the icon follows the resulting player
     * status. The cell moves to its replay state and the bar is cleared to zero.
     */
    @Override
    public void onPlayFinished(final int win) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                playWindow.stopAsync(win);
                if (playWindow.getPlayerStatus(win) == 0) {
                    startButton.setImageResource(R.drawable.livepreview_window_stop_n);
                } else {
                    startButton.setImageResource(R.drawable.livepreview_window_play_n);
                }

                playbackControl.applyWindowState(PlayWindowControl.WIN_STATES.REPLAY, win, null);

                seekBar.setProgress(0.0f);
                seekBar.reset();
            }
        };

        messageHandler.post(action);
    }

    /*
     * ================================================================
     * ============ DVRSeekBar.OnSeekBarChangeListener impl
     * ==========================================================
     */
    @Override
    public void onProgressChanged2(DVRSeekBar seekBar, float x, float y) {
        // Bubble x is the touch x plus the bar's screen x, minus half the bubble, plus half the
        // slider: x 100, bar at 20, offset 40 and slider 30 give 95. Its label is the recording
        // start plus the current progress.
        int offx = (int) x + seekBarLocation[0] - popupOffsetX;
        long playbackProgress = (long) seekBar.getProgress();
        String timeString = new Time(playbackProgress + baseTimeSeconds).toShortString();
        timeBubble.setText(timeString);
        timePopup.update(offx + sliderWidth / 2, popupY, -1, -1);
    }

    /**
     * Stops the landscape auto-hide while dragging and measures the drawables on the first drag
     * only, since sliderWidth 0 marks them as unmeasured.
     */
    @Override
    public void onStartTrackingTouch2(DVRSeekBar seekBar, float x, float y) {
        seekBarTouching = true;
        cancelHideMenu();

        if (sliderWidth == 0) {
            Drawable dvbg = getResources().getDrawable(R.drawable.playback_body_timebg_n);
            popupOffsetX = dvbg.getIntrinsicWidth() / 2;

            Drawable dvslider = getResources().getDrawable(R.drawable.playback_body_slider_n);
            sliderWidth = dvslider.getIntrinsicWidth();
        }

        seekBar.getLocationOnScreen(seekBarLocation);
        int offx = (int) x + seekBarLocation[0] - popupOffsetX;
        // The bubble sits 26 px plus one slider width above the bar's top edge.
        popupY = seekBarLocation[1] - 26 - sliderWidth;
        timePopup.showAtLocation(rootLayout, Gravity.LEFT | Gravity.TOP, offx + sliderWidth / 2, popupY);
    }

    /**
     * The seek happens only if stream 0 has played. A drag to the very end is pulled back one
     * second, so max 3600 seeks to 3599. The seek Time is seconds relative to the recording start.
     * In landscape the hide timer restarts.
     */
    @Override
    public void onStopTrackingTouch2(DVRSeekBar seekBar) {
        seekBarTouching = false;
        if (!portrait) {
            restartHideMenuTimer();
        }
        timePopup.dismiss();

        if (playWindow.isStreamPlayed(0)) {
            int progress = (int) seekBar.getProgress();
            prepareSave();

            if (progress == seekBar.getMax()) {
                progress--;
            }

            playWindow.seekAsync(0, new Time(progress));
        }
    }

    /*
     * ================================================================
     * ============ DVRSeekBar.OnSeekBarChangeListener impl end
     * ==========================================================
     */

    /*
     * ================================================== playbackcallback
     * implementation ===============================================
     */
    @Override
    public void prepareSave() {
        // Posted so the progress state is applied on the main thread even when the method is
        // called from a player thread.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                playbackControl.applyWindowState(PlayWindowControl.WIN_STATES.PROGRESS, 0, "");
            }
        });
    }

    // 抓图完成后显示缩略图动画
    @Override
    public void showControls() {
        // Called after a snapshot: reads the "snapshotPath" flag of the selected cell and, if it
        // is set, flies that image to the corner marked as a snapshot.
        final String filename = (String) playWindow
                .getFlag(playWindow.getSelectedWindowIndex(), "snapshotPath");
        if (filename != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordSnapshotPending = false;

                        snapshotView.bringToFront();
                        CellWindow window = playWindow.getWindow(playWindow.getSelectedWindowIndex());
                        ImageAnimUtils.flyImageToCorner(getActivity(), filename, snapshotView, window.getX(),
                                window.getY(), window.getWidth(), window.getHeight());
                    }
                });
            }
        }
    }

    /**
     * Only acts in landscape. A visible menu slides out and its pending hide is cancelled; a
     * hidden menu is shown again and scheduled to hide after five seconds.
     */
    @Override
    public void refreshMenu() {
        if (!portrait) {
            if (menuAll.getVisibility() == View.VISIBLE) {
                menuAll.startAnimation(slideAnimation);
                snapshotOrRecordMenuHor.startAnimation(slideAnimation);
                handler.removeCallbacks(hideMenuTask);
            } else {
                menuAll.setVisibility(View.VISIBLE);
                snapshotOrRecordMenuHor.setVisibility(View.VISIBLE);
                scheduleHideMenu();
            }
        }
    }

    /**
     * Each matching host activity is told that the cloud record query fragment is current again,
     * then this fragment is popped off the back stack.
     */
    @Override
    public void onBackClicked() {
        if (getActivity() instanceof CCTVMainActivity) {
            ((CCTVMainActivity) getActivity())
                    .setCurrentFragment(getFragmentManager().findFragmentByTag("tag_CloudRecordQueryFragment"));
        }
        if (getActivity() instanceof DoorActivity) {
            ((DoorActivity) getActivity())
                    .setCurrentFragment(getFragmentManager().findFragmentByTag("tag_CloudRecordQueryFragment"));
        }
        if (getActivity() instanceof PushEventsTabActivity) {
            ((PushEventsTabActivity) getActivity())
                    .setCurrentFragment(getFragmentManager().findFragmentByTag("tag_CloudRecordQueryFragment"));
        }
        getFragmentManager().popBackStack();
    }

    /*
     * ================================================== playbackcallback
     * implementation end ===============================================
     */

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back is handled here, but false is returned, so the host may still act on the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClicked();
        }
        return false;
    }

    @Override
    public void handleMessage2(Message msg) {
        return;
    }

    /*
     * ================================================== base-event handler
     * start ===============================================
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initPlayback must run here, before onCreateView, because initViews and initPlayWindow
        // register the controller it creates.
        super.onCreate(savedInstanceState);

        initPlayback();

        // Push-event hosts register this fragment on creation; onResume registers it again for
        // every host type.
        if (getActivity() != null) {
            if (getActivity() instanceof PushEventsTabActivity) {
                ((PushEventsTabActivity) getActivity()).setCurrentFragment(this);
            } else if (getActivity() instanceof DoorPushEventsTabActivity) {
                ((DoorPushEventsTabActivity) getActivity()).setCurrentFragment(this);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.playback_cloud_layout, container, false);

        initViews(viewRoot);

        return viewRoot;
    }

    /**
     * Playback starts only once the view hierarchy exists, since the start action writes to the
     * labels and the seek bar.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        togglePlay();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            if (getActivity() instanceof CCTVMainActivity) {
                ((CCTVMainActivity) getActivity()).setCurrentFragment(this);
            } else if (getActivity() instanceof DoorActivity) {
                ((DoorActivity) getActivity()).setCurrentFragment(this);
            } else if (getActivity() instanceof DoorPushEventsTabActivity) {
                ((DoorPushEventsTabActivity) getActivity()).setCurrentFragment(this);
            } else if (getActivity() instanceof PushEventsTabActivity) {
                ((PushEventsTabActivity) getActivity()).setCurrentFragment(this);
            }

            // Orientation follows the sensor while this fragment is shown; onStop locks it back to
            // portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Leaving the screen stops timers, the stream, any recording and audio on cell 0, and puts the
     * cell and play icon back to idle before the base class stops.
     */
    @Override
    public void onStop() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playbackControl.stopTimers();
        playWindow.stopAsync(0);
        playWindow.stopRecord(0);
        playWindow.stopAudio(0);
        playbackControl.applyWindowState(PlayWindowControl.WIN_STATES.REFRESH, 0, "");
        startButton.setImageResource(R.drawable.livepreview_window_play_n);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The controller is released before its audio is stopped; both steps are skipped if it was
        // never created.
        if (playbackControl != null) {
            playbackControl.release3();
            playbackControl.stopAudio();
        }

        if (playWindow != null) {
            playWindow.setWindowListener(null);
        }

        // Undoes the keep-screen-on flag set in initPlayback.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
    
    /**
     * Event Bus 回调处理消息
     * 
     * @param holder
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArgumentHolder holder) {
        // A bundle marked "IsNewPwd" restarts playback with the newly entered cloud password. A
        // "DisConnect" text stops everything the way onStop does, and also hides the renderer.
        super.onMessageEvent(holder);
        Bundle bundle = holder.getBundle();
        if (null != bundle) {
            // From here on, a later password request passes newPasswordSet as true to
            // showPasswordDialog.
            if ("IsNewPwd".equals(bundle.getString("IsNewPwd"))) {
                LogHelper.i("blue", "cloud confirm pwd", null);
                newPasswordSet = true;
                playbackControl.saveRecord(recordInfo, bundle.getString("CloudPwd"));
            }
        }
        String strKey = holder.getText();
        if (null != strKey && !"".equals(strKey) && "DisConnect".equals(strKey) && playbackControl != null
                && playWindow != null) {
            playbackControl.stopTimers();
            playWindow.stopAsync(0);
            playWindow.stopRecord(0);
            playWindow.stopAudio(0);
            playWindow.hidePlayRander(0);
            playbackControl.applyWindowState(PlayWindowControl.WIN_STATES.REFRESH, 0, "");
            startButton.setImageResource(R.drawable.livepreview_window_play_n);
        }
    }

    /**
     * Going landscape starts the auto-hide countdown; going portrait cancels it and forces the
     * main menu visible with the landscape capture menu gone. The layout is rebuilt for the new
     * orientation in both cases.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
            restartHideMenuTimer();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
            cancelHideMenu();
            menuAll.setVisibility(View.VISIBLE);
            snapshotOrRecordMenuHor.setVisibility(View.GONE);
        }

        updateLayout(portrait);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Same bubble update as onProgressChanged2 for a plain SeekBar, except the horizontal term is
     * taken from getScaleX() rather than a touch x.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int offx = (int) seekBar.getScaleX() + seekBarLocation[0] - popupOffsetX;
        long playbackProgress = seekBar.getProgress();
        String timeString = new Time(playbackProgress + baseTimeSeconds).toShortString();
        timeBubble.setText(timeString);
        timePopup.update(offx + sliderWidth / 2, popupY, -1, -1);
    }

    /**
     * Same drag-start setup as onStartTrackingTouch2 for a plain SeekBar, with the horizontal term
     * taken from getScaleX().
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBarTouching = true;
        cancelHideMenu();

        if (sliderWidth == 0) {
            Drawable dvbg = getResources().getDrawable(R.drawable.playback_body_timebg_n);
            popupOffsetX = dvbg.getIntrinsicWidth() / 2;

            Drawable dvslider = getResources().getDrawable(R.drawable.playback_body_slider_n);
            sliderWidth = dvslider.getIntrinsicWidth();
        }

        seekBar.getLocationOnScreen(seekBarLocation);
        int offx = (int) seekBar.getScaleX() + seekBarLocation[0] - popupOffsetX;
        popupY = seekBarLocation[1] - 26 - sliderWidth;
        timePopup.showAtLocation(rootLayout, Gravity.LEFT | Gravity.TOP, offx + sliderWidth / 2, popupY);
    }

    /**
     * Same release handling as onStopTrackingTouch2: only a stream that has played is seeked, and
     * a progress equal to max is pulled back by one second.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBarTouching = false;
        if (!portrait) {
            restartHideMenuTimer();
        }
        timePopup.dismiss();

        if (playWindow.isStreamPlayed(0)) {
            int progress = seekBar.getProgress();
            prepareSave();

            if (progress == seekBar.getMax()) {
                progress--;
            }

            playWindow.seekAsync(0, new Time(progress));
        }
    }
}
