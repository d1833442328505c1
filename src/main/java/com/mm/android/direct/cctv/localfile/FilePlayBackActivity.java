/*
 * Plays one local recording file in a single play window and keeps two sets of controls, portrait
 * and landscape, in step. onCreate builds the LocalFilePlayer controller, binds the views to it,
 * then opens the file and posts a start or error message to messageHandler. The controller reports
 * back through the FileTimeListener callbacks: onFileTimeUpdate sets the slider range and
 * onPlayerTime moves the slider. Files ending in ".mp4" use a tick counter instead of absolute
 * times. In landscape, AutoHideThread counts idle seconds and posts a message that slides the
 * toolbars out. Dragging a seek bar shows a time popup and seeks when the finger lifts.
 */
package com.mm.android.direct.cctv.localfile;

import android.content.pm.ActivityInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.direct.commonmodule.widget.timebar.ClipRect;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DVRSeekBar;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;

public class FilePlayBackActivity extends BaseActivity implements View.OnClickListener, FileTimeListener, DVRSeekBar.OnSeekBarChangeListener {

    // Constants
    private static final int MSG_SHOW_ERROR = 103;
    private static final int MSG_AUTO_HIDE_TOOLBARS = 200;
    private static final int MSG_START_PLAY = 102;
    /**
     * Compared with idleSeconds in AutoHideThread, which adds one per one-second sleep, so the
     * toolbars hide after about this many idle seconds.
     */
    private static final int AUTO_HIDE_DELAY_SECONDS = 5;
    /**
     * Default for captureMode when the "captureMode" preference is absent.
     */
    private static final int SNAPSHOT_MODE_FILE = 0;

    // Playback
    private LocalFilePlayer playbackController;
    /**
     * Intent extra "fileName"; when null, openPlaybackSource falls back to the intent's data path.
     * A ".mp4" suffix switches the slider to counter mode.
     */
    private String fileName;
    private String displayName;
    /**
     * Set only by the first start or error message, then reused as the toolbar text after a frame
     * step or when playback ends, and passed along on speed changes.
     */
    private String currentFileName;
    /**
     * Read from the "dss_config" preferences and passed to each snapshot request.
     */
    private int captureMode = 0;

    // Layout views - Portrait
    private RelativeLayout rootLayout;
    private RelativeLayout titleBar;
    private PlayWindow playWindow;
    private CornerRectImageView snapshotView;
    private LinearLayout sideMenu;
    private ImageView soundButton;
    private ImageView cameraButton;
    private ImageView fisheyeButton;
    private RelativeLayout seekBarPanel;
    private DVRSeekBar seekBar;
    private TextView startTimeText;
    private TextView currentTimeText;
    private TextView endTimeText;
    private ImageView playButton;
    private ImageView slowButton;
    private ImageView fastButton;
    private ImageView frameButton;

    // Layout views - Landscape
    private RelativeLayout horMenuLayout;
    private ImageView horSoundButton;
    private ImageView horCameraButton;
    private ImageView horFisheyeButton;
    private RelativeLayout horControlPanel;
    private DVRSeekBar horSeekBar;
    private TextView horStartTimeText;
    private TextView horCurrentTimeText;
    private TextView horEndTimeText;
    private ImageView horPlayButton;
    private ImageView horSlowButton;
    private ImageView horFastButton;
    private ImageView horFrameButton;

    // Time popup
    private PopupWindow timePopup;
    private TextView timePopupText;
    /**
     * Vertical screen position of the time popup, computed when a drag starts and reused while it
     * moves.
     */
    private int popupY = 0;
    /**
     * Stays zero until the first drag measures the slider drawable, so zero also marks "not
     * measured yet".
     */
    private int sliderWidth = 0;
    /**
     * Replaced on the first drag by half the intrinsic width of the popup background, so the popup
     * centres over the touch point.
     */
    private int popupXOffset = 40;  // popup positioning
    /**
     * Filled with the seek bar's on-screen x and y by getLocationOnScreen at the start of each
     * drag.
     */
    private int[] seekBarLocation = new int[2];

    // Time range for local file
    private Time startTime;
    private Time endTime;

    // State flags
    private boolean portrait = true;
    /**
     * True during a drag, so that onPlayerTime does not move the slider away from the user's
     * finger.
     */
    private boolean seeking = false;
    /**
     * Volatile because AutoHideThread reads it on its own thread while the UI thread clears or
     * sets it.
     */
    private volatile boolean autoHideActive = false;
    private boolean snapshotPending = false;
    private int idleSeconds = 0;

    // Auto-hide thread
    private volatile AutoHideThread autoHideThread;

    // Animation
    private Animation slideOutAnimation;

    // UI message handler
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped so that no window is updated on a
            // closing screen.
            if (FilePlayBackActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_START_PLAY:
                    // obj is displayName from openPlaybackSource, or null when posted from
                    // onPlayerResult.
                    int win = msg.arg1;
                    String path = (String) msg.obj;
                    playbackController.onWindowPlaying(win, path);
                    updatePlayButtonsForWindow(win);

                    // Only the first message fills currentFileName, so later starts keep the
                    // original label; on an error the error text becomes that label.
                    if (FilePlayBackActivity.this.currentFileName == null) {
                        FilePlayBackActivity.this.currentFileName = path;
                    }
                    break;
                case MSG_SHOW_ERROR:
                    int errWin = msg.arg1;
                    String errMsg = (String) msg.obj;
                    playbackController.refreshWindow(errWin, errMsg);
                    resetTimeTexts();

                    if (FilePlayBackActivity.this.currentFileName == null) {
                        FilePlayBackActivity.this.currentFileName = errMsg;
                    }
                    break;
                case MSG_AUTO_HIDE_TOOLBARS:
                    // Hiding applies only in landscape; the animation's end listener does the
                    // actual GONE.
                    if (!portrait) {
                        horMenuLayout.startAnimation(slideOutAnimation);
                        horCameraButton.startAnimation(slideOutAnimation);
                    }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Safe to call from callback threads; the message is handled on the handler's thread.
     */
    private void sendPlaybackMessage(int winIndex, String extraStr, int msgType) {
        Message msg = messageHandler.obtainMessage();
        msg.what = msgType;
        msg.arg1 = winIndex;
        msg.obj = extraStr;
        messageHandler.sendMessage(msg);
    }

    // Set slider max/display for mp4 files
    private void updateMaxProgress(long duration) {
        if (seekBar != null && horSeekBar != null) {
            seekBar.setMax(duration);
            horSeekBar.setMax(duration);
            final String durationStr = TimeUtils.formatSeconds(duration);
            runOnUiThread(new Runnable() {
                public void run() {
                    seekBar.setDVR(false);
                    horSeekBar.setDVR(false);
                    seekBar.setProgress(0);
                    horSeekBar.setProgress(0);
                    startTimeText.setText("00:00:00");
                    horStartTimeText.setText("00:00:00");
                    endTimeText.setText(durationStr);
                    horEndTimeText.setText(durationStr);
                    currentTimeText.setVisibility(View.INVISIBLE);
                    horCurrentTimeText.setVisibility(View.INVISIBLE);
                    // The tag holds the tick counter that advanceSeekProgress increases.
                    currentTimeText.setTag(0);
                    horCurrentTimeText.setTag(0);
                    seekBar.invalidate();
                    horSeekBar.invalidate();
                }
            });
        }
    }

    // Update slider position from current playback time
    private void updateProgressTime(final Time currentTime) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (seekBar != null && horSeekBar != null) {
                    int offset = (int)(currentTime.toSeconds() - startTime.toSeconds());
                    ArrayList<ClipRect> clips = new ArrayList<ClipRect>();
                    clips.add(new ClipRect(0, offset));
                    FilePlayBackActivity.this.seekBar.setClipRects(clips);
                    FilePlayBackActivity.this.horSeekBar.setClipRects(clips);
                    FilePlayBackActivity.this.seekBar.setProgress(offset);
                    FilePlayBackActivity.this.horSeekBar.setProgress(offset);
                    FilePlayBackActivity.this.currentTimeText.setText(currentTime.toShortString());
                    FilePlayBackActivity.this.horCurrentTimeText.setText(currentTime.toShortString());
                }
            }
        });
    }

    // Setup playback range for slider
    private void setPlayRange(Time start, Time stop) {
        if (seekBar != null && horSeekBar != null) {
            long startSec = start.toSeconds();
            long duration = stop.toSeconds() - startSec;
            final String startStr = start.toShortString();
            final String stopStr = stop.toShortString();

            seekBar.setMax(duration);
            horSeekBar.setMax(duration);

            runOnUiThread(new Runnable() {
                public void run() {
                    seekBar.setDVR(false);
                    horSeekBar.setDVR(false);
                    seekBar.setProgress(0);
                    horSeekBar.setProgress(0);
                    startTimeText.setText(startStr);
                    horStartTimeText.setText(startStr);
                    endTimeText.setText(stopStr);
                    horEndTimeText.setText(stopStr);
                    currentTimeText.setVisibility(View.VISIBLE);
                    horCurrentTimeText.setVisibility(View.VISIBLE);
                    currentTimeText.setText(startStr);
                    horCurrentTimeText.setText(startStr);
                    seekBar.invalidate();
                    horSeekBar.invalidate();
                }
            });
        }
    }

    /**
     * Sets up the controller, the snapshot sound and the orientation, and reads the intent extras
     * that later steps depend on.
     */
    private void initPlayback() {
        playbackController = new LocalFilePlayer();
        playbackController.setFileTimeListener(this);

        SharedPreferences prefs = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        captureMode = prefs.getInt("captureMode", SNAPSHOT_MODE_FILE);

        MusicTool musicTool = new MusicTool(this);
        musicTool.loadSound(0, R.raw.capture);
        playbackController.setMusicTool(musicTool);

        // Alarm-box launches store snapshots under a separate prefix.
        if (getIntent().getBooleanExtra("isAlarmbox", false)) {
            playbackController.setSnapshotPrefix("alarmbox/");
        }

        Display display = getWindowManager().getDefaultDisplay();
        // A square display counts as portrait, because width <= height.
        portrait = display.getWidth() <= display.getHeight();

        fileName = getIntent().getStringExtra("fileName");
        displayName = getIntent().getStringExtra("name");

        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_top_to_bottom);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!portrait) {
                    FilePlayBackActivity.this.horMenuLayout.setVisibility(View.GONE);
                    FilePlayBackActivity.this.horCameraButton.setVisibility(View.GONE);
                    FilePlayBackActivity.this.hideToolbarAnimations();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * The order matters: updateLayoutSize reads titleBar, horCameraButton and playWindow, so the
     * title, the window and the menus are found first. updateFullScreenFlag then sizes the layout
     * again and sets which controls are visible.
     */
    private void initViews() {
        initTitleBar();
        initPlayWindow();
        initSideMenu();
        initSeekBarsAndTimes();
        updateLayoutSize();
        updateFullScreenFlag();
        initSnapshotView();
    }

    private void updatePlayButtonsForWindow(int winIndex) {
        // Player status 0 is treated as playing, so the button offers pause; any other status
        // shows the play icon.
        if (playWindow.getPlayerStatus(winIndex) == 0) {
            playButton.setImageResource(R.drawable.playback_pause_s);
            horPlayButton.setImageResource(R.drawable.horizontal_playback_pause_s);
        } else {
            playButton.setImageResource(R.drawable.playback_play_s);
            horPlayButton.setImageResource(R.drawable.horizontal_playback_play_s);
        }
    }

    /**
     * Status 0 shows the pause icon and 1 to 4 show the play icon; any other value leaves the
     * icons as they are.
     */
    private void setPlayButtonsState(int status) {
        switch (status) {
            case 0:
                playButton.setImageResource(R.drawable.playback_pause_s);
                horPlayButton.setImageResource(R.drawable.horizontal_playback_pause_s);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                playButton.setImageResource(R.drawable.playback_play_s);
                horPlayButton.setImageResource(R.drawable.horizontal_playback_play_s);
                break;
        }
    }

    /**
     * Tapping the corner thumbnail stops its fly-in animation, restores full opacity and opens the
     * main screen with a flag to show local files. Returning false leaves the touch unconsumed.
     */
    private void initSnapshotView() {
        snapshotView = (CornerRectImageView) findViewById(R.id.snap_picture);
        snapshotView.setVisibility(View.INVISIBLE);
        snapshotView.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageAnimUtils.cancelAnimations();
                    snapshotView.setAlpha(1.0F);
                    Intent intent = new Intent(FilePlayBackActivity.this, CCTVMainActivity.class);
                    intent.putExtra("snapshot_goto_local_file", true);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    private void initTitleBar() {
        rootLayout = (RelativeLayout) findViewById(R.id.file_playBackRoot);
        titleBar = (RelativeLayout) findViewById(R.id.file_playback_title);
        titleBar.setVisibility(View.VISIBLE);

        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_center);
        // The title is the first entry of the push_display_type string array.
        titleText.setText(getResources().getStringArray(R.array.push_display_type)[0]);
    }

    /**
     * A single cell, index 0, is selected, and the controller gets the window reference, so later
     * calls on the selected index always mean this cell.
     */
    private void initPlayWindow() {
        playWindow = (PlayWindow) findViewById(R.id.playwindow);
        playWindow.init(1, 1, 0);
        playWindow.setWindowListener(playbackController);
        playWindow.setPlayerEventListener(playbackController);
        playWindow.setCellSelected(0);
        playWindow.setUIControlMode(0, 1);
        playWindow.hideToolbarBitRateText(0);

        playbackController.setPlayWindow(playWindow);
        playbackController.setPlayMode(1);
    }

    private void initSideMenu() {
        sideMenu = (LinearLayout) findViewById(R.id.file_playBack_menu);
        soundButton = (ImageView) findViewById(R.id.file_hor_menusound);
        soundButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(R.id.file_hor_menucamera);
        cameraButton.setOnClickListener(this);
        fisheyeButton = (ImageView) findViewById(R.id.file_hor_menufisheye);
        fisheyeButton.setOnClickListener(this);

        // The fisheye buttons appear only when the feature list contains "FishEye"; the landscape
        // copy below follows the same rule.
        if (CommonUtils3.getCctvFeatures().contains("FishEye")) {
            fisheyeButton.setVisibility(View.VISIBLE);
        } else {
            fisheyeButton.setVisibility(View.GONE);
        }

        horMenuLayout = (RelativeLayout) findViewById(R.id.playback_twomenu_hor);
        horSoundButton = (ImageView) findViewById(R.id.file_playback_menusound_hor);
        horSoundButton.setOnClickListener(this);
        horCameraButton = (ImageView) findViewById(R.id.file_playback_menucamera_hor);
        horCameraButton.setOnClickListener(this);
        horFisheyeButton = (ImageView) findViewById(R.id.file_playBackFishEye_hor);
        horFisheyeButton.setOnClickListener(this);

        if (CommonUtils3.getCctvFeatures().contains("FishEye")) {
            horFisheyeButton.setVisibility(View.VISIBLE);
        } else {
            horFisheyeButton.setVisibility(View.GONE);
        }
    }

    private void initSeekBarsAndTimes() {
        seekBarPanel = (RelativeLayout) findViewById(R.id.file_playBack_seekbarPanel);
        seekBar = (DVRSeekBar) findViewById(R.id.file_playBack_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        startTimeText = (TextView) findViewById(R.id.file_playBack_startTime);
        currentTimeText = (TextView) findViewById(R.id.file_playBack_currentTime);
        endTimeText = (TextView) findViewById(R.id.file_playBack_endTime);

        playButton = (ImageView) findViewById(R.id.file_playback_play);
        playButton.setOnClickListener(this);
        slowButton = (ImageView) findViewById(R.id.file_playback_slow);
        slowButton.setOnClickListener(this);
        fastButton = (ImageView) findViewById(R.id.file_playback_fast);
        fastButton.setOnClickListener(this);
        frameButton = (ImageView) findViewById(R.id.file_playback_frame);
        frameButton.setOnClickListener(this);

        horControlPanel = (RelativeLayout) findViewById(R.id.file_playback_hor);
        horSeekBar = (DVRSeekBar) findViewById(R.id.file_playBackSeekBar_hor);
        horSeekBar.setOnSeekBarChangeListener(this);

        horStartTimeText = (TextView) findViewById(R.id.file_playBackStartTime_hor);
        horEndTimeText = (TextView) findViewById(R.id.file_playBackEndTime_hor);
        horCurrentTimeText = (TextView) findViewById(R.id.file_playBackCurrentTime_hor);

        horPlayButton = (ImageView) findViewById(R.id.file_playBackPlay_hor);
        horPlayButton.setOnClickListener(this);
        horFrameButton = (ImageView) findViewById(R.id.file_playBackframe_hor);
        horFrameButton.setOnClickListener(this);
        horFastButton = (ImageView) findViewById(R.id.file_playBackfast_hor);
        horFastButton.setOnClickListener(this);
        horSlowButton = (ImageView) findViewById(R.id.file_playBackslow_hor);
        horSlowButton.setOnClickListener(this);

        // The popup's text view uses the application context and starts at "00:00:00" until the
        // first drag sets a time.
        timePopupText = new TextView(getApplicationContext());
        timePopupText.setBackgroundResource(R.drawable.playback_body_timebg_n);
        timePopupText.setGravity(Gravity.CENTER);
        timePopupText.setPadding(0, 0, 0, 20);
        timePopupText.setText("00:00:00");
        timePopupText.setTextColor(Color.WHITE);
        timePopup = new PopupWindow(timePopupText,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timePopup.setOutsideTouchable(true);

        // Touch seeking is turned off for mp4 files, so their slider moves only through the tick
        // counter.
        if (fileName != null && fileName.endsWith(".mp4")) {
            seekBar.setCanTouch(false);
            horSeekBar.setCanTouch(false);
        }
    }

    /**
     * Landscape runs full screen; both branches then resize the window and swap the control sets.
     */
    private void updateFullScreenFlag() {
        Window window = getWindow();
        if (portrait) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updateLayoutSize();
        updateControlsVisibility();
    }

    private void updateLayoutSize() {
        if (portrait) {
            titleBar.setVisibility(View.VISIBLE);
            horCameraButton.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.GONE);
            horCameraButton.setVisibility(View.VISIBLE);
        }

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Small screens are those under 480x800 in either orientation; for example, 320x480 gets
        // 60 pixels taken off the portrait window height.
        boolean smallScreen = (width < 480 && height < 800) || (width < 800 && height < 480);
        int extraPadding = smallScreen ? 60 : 0;

        // In portrait the window is as tall as the screen is wide, less that padding (for example
        // 320 wide gives 260 high); in landscape it fills the height.
        int windowHeight = portrait ? (width - extraPadding) : height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, windowHeight);
        playWindow.setLayoutParams(params);
    }

    private void updateControlsVisibility() {
        if (portrait) {
            showPortraitControls();
        } else {
            showLandscapeControls();
        }
    }

    private void showLandscapeControls() {
        sideMenu.setVisibility(View.GONE);
        seekBarPanel.setVisibility(View.GONE);
        horControlPanel.setVisibility(View.VISIBLE);
    }

    private void showPortraitControls() {
        sideMenu.setVisibility(View.VISIBLE);
        seekBarPanel.setVisibility(View.VISIBLE);
        horControlPanel.setVisibility(View.GONE);
    }

    /**
     * Posted through messageHandler so it runs on the main thread even when called from a player
     * callback.
     */
    private void resetSeekBarsForPlay() {
        messageHandler.post(new Runnable() {
            public void run() {
                seekBar.setProgress(0.0F);
                FilePlayBackActivity.this.horSeekBar.setProgress(0.0F);
                FilePlayBackActivity.this.seekBar.reset();
                FilePlayBackActivity.this.horSeekBar.reset();
            }
        });
    }

    /**
     * Clears both seek bars and sets every time label to zero, posted to the main thread; used on
     * errors, window stop and close.
     */
    private void resetTimeTexts() {
        messageHandler.post(new Runnable() {
            public void run() {
                FilePlayBackActivity.this.seekBar.reset();
                FilePlayBackActivity.this.horSeekBar.reset();
                FilePlayBackActivity.this.startTimeText.setText("00:00:00");
                FilePlayBackActivity.this.horStartTimeText.setText("00:00:00");
                FilePlayBackActivity.this.endTimeText.setText("00:00:00");
                FilePlayBackActivity.this.horEndTimeText.setText("00:00:00");
                FilePlayBackActivity.this.currentTimeText.setText("00:00:00");
                FilePlayBackActivity.this.horCurrentTimeText.setText("00:00:00");
                FilePlayBackActivity.this.seekBar.invalidate();
                FilePlayBackActivity.this.horSeekBar.invalidate();
            }
        });
    }

    /**
     * Each call adds one to the counter kept in currentTimeText's tag and moves both sliders
     * there; for example, a tag of 4 becomes 5. The null check skips work after onDestroy has
     * cleared the bars.
     */
    private void advanceSeekProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (seekBar != null && horSeekBar != null) {
                    int current = 0;
                    if (FilePlayBackActivity.this.currentTimeText.getTag() != null) {
                        current = (Integer) FilePlayBackActivity.this.currentTimeText.getTag();
                    }
                    current++;
                    ArrayList<ClipRect> clips = new ArrayList<ClipRect>();
                    clips.add(new ClipRect(0, current));
                    seekBar.setClipRects(clips);
                    horSeekBar.setClipRects(clips);
                    seekBar.setProgress(current);
                    horSeekBar.setProgress(current);
                    currentTimeText.setTag(current);
                    horCurrentTimeText.setTag(current);
                }
            }
        });
    }

    /**
     * The window listener is detached before finish so that no more window events reach this
     * closing activity.
     */
    private void closePlayback() {
        if (playWindow != null) {
            playWindow.setWindowListener(null);
        }
        resetTimeTexts();
        finish();
    }

    /**
     * Clearing the flag and nulling the thread field makes AutoHideThread's loop exit after its
     * current sleep; also stops any running slide-out.
     */
    private void hideToolbarAnimations() {
        if (!portrait) {
            autoHideActive = false;
            idleSeconds = 0;
            horMenuLayout.clearAnimation();
            horCameraButton.clearAnimation();
            autoHideThread = null;
        }
    }

    /**
     * Any click brings back hidden landscape toolbars and restarts the idle count at 0, so the
     * auto-hide timer counts from this click.
     */
    private void showToolbarsNow() {
        if (!portrait) {
            if (horMenuLayout.getVisibility() == View.GONE) {
                horMenuLayout.setVisibility(View.VISIBLE);
            }
            if (horCameraButton.getVisibility() == View.GONE) {
                horCameraButton.setVisibility(View.VISIBLE);
            }
            slideOutAnimation.reset();
            idleSeconds = 0;
        }
    }

    /**
     * Reuses the running thread if there is one, so at most one AutoHideThread is started from
     * here; only the count and the flag are reset.
     */
    private void startAutoHideTimer() {
        if (!portrait) {
            idleSeconds = 0;
            autoHideActive = true;
            if (autoHideThread == null) {
                autoHideThread = new AutoHideThread();
                autoHideThread.start();
            }
        }
    }

    /**
     * Visible toolbars start sliding out (the end listener hides them); hidden ones are shown at
     * once and the auto-hide countdown starts.
     */
    private void toggleToolbars() {
        if (portrait) return;

        if (horMenuLayout.getVisibility() == View.VISIBLE) {
            horMenuLayout.startAnimation(slideOutAnimation);
        } else {
            horMenuLayout.setVisibility(View.VISIBLE);
            startAutoHideTimer();
        }

        if (horCameraButton.getVisibility() == View.VISIBLE) {
            horCameraButton.startAnimation(slideOutAnimation);
        } else {
            horCameraButton.setVisibility(View.VISIBLE);
            startAutoHideTimer();
        }
    }

    /**
     * With no fileName extra, only a ".dav" data path is opened; for example,
     * "/sdcard/rec/cam1.dav" gives the display name "cam1". Other files show a notice and leave
     * openResult at -1, which is then reported as an error message.
     */
    protected void openPlaybackSource() {
        int openResult = -1;
        if (fileName != null) {
            openResult = playbackController.playFilePath(fileName);
        } else {
            String filePath = getIntent().getData().getPath();
            if (filePath.endsWith(".dav")) {
                displayName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
                openResult = playbackController.playFilePath(filePath);
            } else {
                Toast toast = Toast.makeText(this, R.string.davplayer_notice, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        // An empty name replaces null so that the start message always carries text.
        if (displayName == null) {
            displayName = "";
        }

        // Only a result of 1 counts as a successful open.
        if (openResult == 1) {
            sendPlaybackMessage(0, displayName, MSG_START_PLAY);
        } else {
            String errorMsg = ErrorMessages.getErrorMessage(openResult, this);
            sendPlaybackMessage(0, errorMsg, MSG_SHOW_ERROR);
        }
    }

    // FileTimeListener
    @Override
    public void onPlayerStatusChanged(int winIndex, int status) {
        setPlayButtonsState(status);
    }

    @Override
    public void onPlayFailed(int winIndex, int arg2, int arg3) {
    }

    /**
     * Mp4 files advance the counter by one; other files move the slider to the reported time, but
     * only once the range is known and no drag is in progress.
     */
    @Override
    public void onPlayerTime(int winIndex, Time time) {
        if (fileName != null && fileName.endsWith(".mp4")) {
            advanceSeekProgress();
        } else {
            if (startTime != null && endTime != null && !seeking) {
                updateProgressTime(time);
            }
        }
    }

    @Override
    public void onFileTimeUpdate(int winIndex, final Time start, final Time stop) {
        // For mp4 files only the duration is used and startTime stays null, which keeps the seek
        // handlers inactive.
        if (fileName != null && fileName.endsWith(".mp4")) {
            updateMaxProgress(stop.toSeconds() - start.toSeconds());
        } else {
            startTime = start;
            endTime = stop;
            setPlayRange(start, stop);
        }
    }

    @Override
    public void onOperationResult(int winIndex, boolean success, int errorCode) {
        // empty
    }

    // DVRSeekBar.OnSeekBarChangeListener
    @Override
    public void onStopTrackingTouch2(DVRSeekBar seekBar) {
        // The progress is an offset in seconds from the range start, so adding startTime gives the
        // absolute target; for example, progress 90 seeks to start + 90 s. The auto-hide timer
        // restarts and the popup closes.
        if (startTime != null) {
            long seekTime = (long) seekBar.getProgress() + startTime.toSeconds();
            playbackController.seekPlayback(0, seekTime);
            seeking = false;
            startAutoHideTimer();
            timePopup.dismiss();
        }
    }

    @Override
    public void onProgressChanged2(DVRSeekBar v, float x, float y) {
        if (startTime != null) {
            // The popup's left edge is the touch x plus the bar's screen x, less half the popup
            // width, plus half the slider width; for example, 100 + 20 - 40 + 15 = 95.
            int popupX = (int) x + seekBarLocation[0] - popupXOffset;
            long seconds = (long) v.getProgress() + startTime.toSeconds();
            String timeStr = new Time(seconds).toShortString();
            timePopupText.setText(timeStr);
            // Passing -1 for the width and height keeps the popup's current size.
            timePopup.update(popupX + sliderWidth / 2, popupY, -1, -1);
        }
    }

    @Override
    public void onStartTrackingTouch2(DVRSeekBar bar, float x, float y) {
        if (startTime != null) {
            // Marks the drag so onPlayerTime stops moving the slider until onStopTrackingTouch2.
            seeking = true;
            // Measure the popup background and slider once
            if (sliderWidth == 0) {
                popupXOffset = getResources().getDrawable(R.drawable.playback_body_timebg_n)
                        .getIntrinsicWidth() / 2;
                sliderWidth = getResources().getDrawable(R.drawable.playback_body_slider_n)
                        .getIntrinsicWidth();
            }
            // Stops auto-hide so the landscape toolbars don't slide away during the drag.
            hideToolbarAnimations();
            bar.getLocationOnScreen(seekBarLocation);
            int popupX = (int) x + seekBarLocation[0] - popupXOffset;
            // Puts the popup above the bar, 26 pixels plus one slider width higher than the bar's
            // top.
            popupY = seekBarLocation[1] - 26 - sliderWidth;
            timePopup.showAtLocation(rootLayout, Gravity.TOP | Gravity.LEFT, popupX + sliderWidth / 2, popupY);
        }
    }

    @Override
    public void onDeviceDisconnected(String fileTag, int winIndex, int errorCode) {
        // empty
    }

    @Override
    public void onAudioToggled(boolean on) {
        if (on) {
            soundButton.setImageResource(R.drawable.playback_body_audioon_n);
            horSoundButton.setSelected(true);
        } else {
            soundButton.setImageResource(R.drawable.playback_body_audiooff_n);
            horSoundButton.setSelected(false);
        }
    }

    @Override
    public void onPlayStateChanged(boolean paused, int winIndex) {
        // onItemMoved runs only when playback is not paused.
        if (!paused) {
            onItemMoved(winIndex, 0);
        }
        // A stored "snapshotPath" flag on the selected cell means a snapshot was taken; the image
        // then flies from the cell's bounds into the corner thumbnail.
        final String path = (String) playWindow.getFlag(playWindow.getSelectedWindowIndex(), "snapshotPath");
        if (path != null) {
            snapshotPending = false;
            runOnUiThread(new Runnable() {
                public void run() {
                    CellWindow cell = playWindow.getWindow(playWindow.getSelectedWindowIndex());
                    ImageAnimUtils.flyImageToCorner(FilePlayBackActivity.this, path, snapshotView,
                            cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
                }
            });
        }
    }

    @Override
    public void onFishEyeStateChanged(boolean selected) {
        fisheyeButton.setSelected(selected);
        horFisheyeButton.setSelected(selected);
    }

    @Override
    public void onCheckStart() {
    }

    @Override
    public void onPlayStopped(int winIndex) {
    }

    @Override
    public void onCheckEnd() {
    }

    @Override
    public void onRefreshClick(int winIndex) {
    }

    @Override
    public void onCloudReplay(int winIndex) {
    }

    @Override
    public void onClickLock(int winIndex) {
    }

    @Override
    public void onWindowStopped(int winIndex) {
        resetTimeTexts();
    }

    @Override
    public void onStreamError(int winIndex) {
    }

    @Override
    public void onLocalPlayFinished(int winIndex) {
        if (isFinishing()) return;

        resetSeekBarsForPlay();

        runOnUiThread(new Runnable() {
            public void run() {
                playWindow.stop(0);
                playWindow.hidePlayRander(0);
                playbackController.setSpeedIcon(winIndex, 2, 1.0F);
                playWindow.stopToolbarBtnFlash(winIndex, 0, IWindowComponent.FlashMode.Normal);
                playWindow.setToolbarText(winIndex, currentFileName);
                updatePlayButtonsForWindow(winIndex);
                playbackController.applyWindowState(PlayWindowControl.WIN_STATES.REPLAY, 0, null);
                playbackController.exitFishEye(false);
            }
        });
    }

    @Override
    public void onMoveWindowBegin(int fromIndex) {
        // empty
    }

    @Override
    public boolean onMoveWindowEnd(int toIndex, float x, float y) {
        return false;
    }

    @Override
    public void onMovingWindow(int fromIndex, float x, float y) {
        // empty
    }

    @Override
    public void onSelectWinIndexChange(int oldIndex, int newIndex) {
        // empty
    }

    @Override
    public void onPageChange(int oldPage, int newPage, int totalPages) {
        // empty
    }

    @Override
    public void onWindowSelected(int winIndex) {
        toggleToolbars();
    }

    @Override
    public void onRecordStop(int winIndex, int errorCode) {
        // empty
    }

    @Override
    public void onStreamStartRequest(int winIndex) {
        // empty
    }

    @Override
    public void onStreamPlayed(int winIndex) {
        // empty
    }

    // OnClickListener
    @Override
    public void onClick(View v) {
        // Runs before any action so that every button press brings the toolbars back and resets
        // the idle count.
        showToolbarsNow();
        switch (v.getId()) {
            case R.id.title_left_image:
                closePlayback();
                break;
            case R.id.file_playback_menucamera_hor:
            case R.id.file_hor_menucamera:
                // Rapid repeated taps are ignored so that one press takes one snapshot.
                if (!CommonUtils3.isRapidClick()) {
                    playbackController.onSnapshotRequest(captureMode, playWindow.getSelectedWindowIndex());
                }
                break;
            case R.id.file_playback_slow:
            case R.id.file_playBackslow_hor:
                playbackController.changeSpeedAsync(this, playWindow.getSelectedWindowIndex(), false, currentFileName);
                break;
            case R.id.file_playback_play:
            case R.id.file_playBackPlay_hor:
                playbackController.togglePlay(playWindow.getSelectedWindowIndex());
                break;
            case R.id.file_playback_fast:
            case R.id.file_playBackfast_hor:
                playbackController.changeSpeedAsync(this, playWindow.getSelectedWindowIndex(), true, currentFileName);
                break;
            case R.id.file_playback_frame:
            case R.id.file_playBackframe_hor:
                playbackController.stepFrame(playWindow.getSelectedWindowIndex());
                // The toolbar text is set back to the file label after a frame step.
                playWindow.setToolbarText(playWindow.getSelectedWindowIndex(), currentFileName);
                break;
            case R.id.file_hor_menufisheye:
            case R.id.file_playBackFishEye_hor:
                playbackController.toggleFishEye(playWindow.getSelectedWindowIndex());
                break;
            case R.id.file_hor_menusound:
            case R.id.file_playback_menusound_hor:
                playbackController.toggleAudio(playWindow.getSelectedWindowIndex());
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Fisheye is left and auto-hide is stopped while portrait still holds the old orientation,
        // because hideToolbarAnimations acts only when not in portrait.
        playbackController.exitFishEye(false);
        hideToolbarAnimations();
        super.onConfigurationChanged(newConfig);

        // Any orientation other than landscape or portrait keeps the previous flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }
        updateFullScreenFlag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sensor-driven orientation lets the screen rotate freely.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        PlayWindow.isDoorMode = false;
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CommonUtils3.initAppEnvironment(this);
        setContentView(R.layout.file_playback);
        initPlayback();
        initViews();
        openPlaybackSource();
    }

    @Override
    protected void onDestroy() {
        // Releasing the bars and nulling the fields makes any queued UI runnables skip their work,
        // since they check these fields for null.
        if (seekBar != null) {
            seekBar.release();
            seekBar = null;
        }
        if (horSeekBar != null) {
            horSeekBar.release();
            horSeekBar = null;
        }
        if (playWindow != null) {
            playWindow.setWindowListener(null);
        }
        // Ends the auto-hide loop, which checks both the flag and the thread field.
        autoHideActive = false;
        autoHideThread = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closePlayback so that the listener is detached and the labels are
        // cleared before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePlayback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playing content (status 0) is paused when the screen leaves the foreground, and the play
        // icons are shown to match.
        if (playWindow.getPlayerStatus(playWindow.getSelectedWindowIndex()) == 0) {
            playbackController.pauseWindow(playWindow.getSelectedWindowIndex());
            playButton.setImageResource(R.drawable.playback_play_s);
            horPlayButton.setImageResource(R.drawable.horizontal_playback_play_s);
        }
    }

    @Override
    public void onPlayerResult(int winIndex, int urlType, int errorCode) {
        // With no camera in the window, or a url type other than 1, an error is posted, looked up
        // by url type. Type 1 starts only when errorCode is 0; otherwise nothing is posted.
        FileCamera camera = (FileCamera) playWindow.getCamera(winIndex);
        if (camera == null) {
            String errMsg = ErrorMessages.getErrorMessage(urlType, this);
            sendPlaybackMessage(winIndex, errMsg, MSG_SHOW_ERROR);
        } else if (urlType == 1) {
            if (errorCode == 0) {
                sendPlaybackMessage(winIndex, null, MSG_START_PLAY);
            }
        } else {
            String errMsg = ErrorMessages.getErrorMessage(urlType, this);
            sendPlaybackMessage(winIndex, errMsg, MSG_SHOW_ERROR);
        }
    }

    @Override
    protected void onStop() {
        // The controller's timers stop while the activity is hidden.
        playbackController.stopTimers();
        super.onStop();
    }

    /**
     * Polls once a second while autoHideActive is true and posts MSG_AUTO_HIDE_TOOLBARS exactly
     * when idleSeconds reaches AUTO_HIDE_DELAY_SECONDS, so the landscape toolbars slide out after
     * about 5 idle seconds. Any reset of idleSeconds to 0 (a click, a new timer start) restarts
     * the count. The loop ends when autoHideActive is cleared or this thread is no longer the
     * current autoHideThread.
     */
    private class AutoHideThread extends Thread {
        @Override
        public void run() {
            while (autoHideActive && autoHideThread == this) {
                idleSeconds++;
                try {
                    // An interrupted sleep is only logged; the loop carries on and still checks
                    // the flag and the thread field.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Equality rather than >= means one message per idle count; after it fires,
                // idleSeconds keeps rising and no further message is sent until something resets
                // it to 0.
                if (autoHideThread == this && idleSeconds == AUTO_HIDE_DELAY_SECONDS) {
                    messageHandler.sendEmptyMessage(MSG_AUTO_HIDE_TOOLBARS);
                }
            }
        }
    }
}
