/*
 * Landscape bottom control bar for a live-preview player. It inflates its layout, binds the
 * buttons, and shows the PTZ and alarm-out buttons only when the main provider's capability text
 * contains those words. Every click goes through onClick to a PlayPresenter2 call or a PlayHelper
 * start/stop by tag. setMode switches between the normal right menu and a PTZ panel with a rudder.
 * The siren countdown runs on a Handler the caller passes in: startCountdown and tickCountdown
 * post messages 3001 and 3002, and the owner of that handler decides what those messages do.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.rudder.Rudder;
import com.mm.android.session.ProviderLocator;

/**
 * The view is its own click listener for every button, so one onClick handles all ids, including
 * the PTZ sub-buttons.
 */
public class PlayBottomControlViewHor extends BaseAutoHideView {
    /**
     * Stays null until setPresenter is called; click handlers and the rudder listener use it
     * directly, so it must be set before the user can interact.
     */
    private PlayPresenter2 presenter;

    /**
     * normalRightMenu and ptzLayout are alternative panels; setMode hides both and then shows at
     * most one.
     */
    private View normalRightMenu;
    private View ptzLayout;

    private ImageView playBtn;// 播放暂停
    private ImageView streamBtn;// 码流切换
    private ImageView soundBtn;// 声音
    private ImageView splitBtn;// 分屏模式
    private ImageView favoriteBtn;// 收藏
    private ImageView recordBtn;// 录像
    private ImageView cameraBtn;// 抓图
    private ImageView talkBtn;// 对讲按钮
    private ImageView ptzBtn;// PTZ控制
    private ImageView alarmOutBtn;// 报警输出控制
    private ImageView smoothBtn;// 流畅度
    private ImageView pictureFlipBtn;// 画面翻转
    private ImageView imageAdjustBtn;// 画面调节
    private ImageView adaptiveBtn;// 自适应

    private ImageView sirenImg;// 警笛
    private ImageView lightBtn;// 灯光
    private TextView sirenCountText;// 警笛倒计时
    private View sirenBtn;// 警笛

    private ImageView ptzZoomBtn;// PTZ控制
    private ImageView ptzLocateBtn;// PTZ控制
    private ImageView ptzApertureBtn;// PTZ控制
    private Rudder rudder;// 摇杆控制

    private int pendingState = 0;

    /**
     * Read once while the views are bound; the PTZ and alarm-out visibility is decided from this
     * value and not re-evaluated later.
     */
    private String capabilities;

    public PlayBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    /**
     * Each constructor calls this, so all child views exist and have listeners as soon as
     * construction returns.
     */
    private void initAnimations(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_control_land, this);
        initViews();
    }

    private void initViews() {
        capabilities = ProviderLocator.getMainProvider().getCapabilities();

        playBtn = (ImageView) findViewById(R.id.play_btn);
        streamBtn = (ImageView) findViewById(R.id.stream_btn);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);
        splitBtn = (ImageView) findViewById(R.id.split_btn);

        favoriteBtn = (ImageView) findViewById(R.id.favorite_btn);
        recordBtn = (ImageView) findViewById(R.id.menu_h_record);
        cameraBtn = (ImageView) findViewById(R.id.menu_h_camera);
        talkBtn = (ImageView) findViewById(R.id.menu_h_talk);

        ptzBtn = (ImageView) findViewById(R.id.ptz_btn);
        alarmOutBtn = (ImageView) findViewById(R.id.alarmout_btn);
        smoothBtn = (ImageView) findViewById(R.id.smooth_btn);
        pictureFlipBtn = (ImageView) findViewById(R.id.picture_flip_btn);
        imageAdjustBtn = (ImageView) findViewById(R.id.imageadjustment_btn);
        adaptiveBtn = (ImageView) findViewById(R.id.adaptive_btn);

        // contains is a substring test, so any capability text that includes "PTZ" anywhere shows
        // the button.
        if (capabilities.contains("PTZ")) {
            ptzBtn.setVisibility(VISIBLE);
        } else {
            ptzBtn.setVisibility(GONE);
        }
        if (capabilities.contains("AlarmOut")) {
            alarmOutBtn.setVisibility(VISIBLE);
        } else {
            alarmOutBtn.setVisibility(GONE);
        }

        playBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        splitBtn.setOnClickListener(this);

        favoriteBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);

        ptzBtn.setOnClickListener(this);
        alarmOutBtn.setOnClickListener(this);
        smoothBtn.setOnClickListener(this);
        imageAdjustBtn.setOnClickListener(this);
        pictureFlipBtn.setOnClickListener(this);
        adaptiveBtn.setOnClickListener(this);

        sirenBtn = findViewById(R.id.menu_siren);
        sirenBtn.setOnClickListener(this);
        sirenImg = (ImageView) findViewById(R.id.siren_img);
        sirenCountText = (TextView) findViewById(R.id.siren_count_txt);

        lightBtn = (ImageView) findViewById(R.id.menu_light);
        lightBtn.setOnClickListener(this);

        normalRightMenu = findViewById(R.id.normal_right_menu);

        initPtzViews();
    }

    private void initPtzViews() {
        ptzLayout = findViewById(R.id.menu_hor_layout_ptz);
        rudder = (Rudder) findViewById(R.id.hor_rudder);
        ptzZoomBtn = (ImageView) findViewById(R.id.menu_hor_ptz_zoom);
        ptzLocateBtn = (ImageView) findViewById(R.id.menu_hor_ptz_locate);
        ptzApertureBtn = (ImageView) findViewById(R.id.menu_hor_ptz_aperture);

        ptzZoomBtn.setOnClickListener(this);

        ptzLocateBtn.setOnClickListener(this);

        ptzApertureBtn.setOnClickListener(this);

        // The direction argument is ignored; only the operation type reaches the presenter.
        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onRudderChanged(int direction, PTZDispatcher.PtzOperationType type) {
                // The stop type (unknow) is sent with 1 and every moving type with 0; the third
                // argument is false in both cases.
                if (type == PTZDispatcher.PtzOperationType.unknow) {// 停止
                    presenter.onPTZControl(type, 1, false);
                } else {
                    presenter.onPTZControl(type, 0, false);
                }
            }
        });
    }

    /**
     * Toggles the split button's selected look, redraws its icon from the presenter's current
     * split mode, then hides the whole bar.
     */
    private void onSplitClick() {
        PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_CONTROL_SPLIT);
        splitBtn.setSelected(!splitBtn.isSelected());
        setSplitMode(presenter.getSpliteMode());
        setVisibility(GONE);
    }

    /**
     * Smooth, picture-flip and adaptive share one pattern: if the selected window is recording,
     * nothing happens and the bar stays open; otherwise the tagged player is stopped, the button
     * toggles and the bar hides.
     */
    private void onSmoothClick() {
        int id = presenter.getSelectedWinIndex();
        if (!presenter.isWindowRecording(id, true)) {
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_LAND_SMOOTH);
            smoothBtn.setSelected(!smoothBtn.isSelected());
            setVisibility(GONE);
        }
    }

    private void onPictureFlipClick() {
        int id = presenter.getSelectedWinIndex();
        if (!presenter.isWindowRecording(id, true)) {
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_LAND_PICFLIP);
            pictureFlipBtn.setSelected(!pictureFlipBtn.isSelected());
            setVisibility(GONE);
        }
    }

    private void onAdaptiveClick() {
        int id = presenter.getSelectedWinIndex();
        if (!presenter.isWindowRecording(id, true)) {
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_LAND_NETADAPT);
            adaptiveBtn.setSelected(!adaptiveBtn.isSelected());
            setVisibility(GONE);
        }
    }

    /**
     * The icon is set from presenter.isSoundOn() after the toggle, so it shows the presenter's
     * state rather than a local flip.
     */
    private void onSoundClick() {
        presenter.toggleSound(PlayConstants.INVALID_INDEX);
        setAudioSelected(presenter.isSoundOn());
    }

    /**
     * Seconds left on the siren countdown; stopCountdown sets it to -1.
     */
    private int countdown;

    /**
     * With count 5 the siren image is replaced by the text "5S" and one 3001 message is queued one
     * second out; removing first keeps at most one pending. A count of 0 or less goes straight to
     * stopCountdown.
     */
    public void startCountdown(int count, Handler handler) {
        countdown = count;
        if (countdown > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(countdown + "S");
            sirenImg.setVisibility(GONE);

            // 每秒刷新一次倒计时
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            stopCountdown(handler);
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every message and runnable queued on that handler,
     * not only 3001 and 3002, so anything else the caller posted there is dropped too.
     */
    public void stopCountdown(Handler handler) {
        countdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImg.setVisibility(VISIBLE);

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only the four, nine and sixteen modes change the icon; any other mode leaves it as is, and a
     * null mode throws when the switch reads it.
     */
    public void setSplitMode(PlayHelper.SpliteMode mode) {
        switch (mode) {
            case four: {
                splitBtn.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            }
            case nine: {
                splitBtn.setImageResource(R.drawable.livepreview_window_ninesplit);
                break;
            }
            case sixteen: {
                splitBtn.setImageResource(R.drawable.livepreview_window_sixteensplit);
                break;
            }
        }
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Hiding both panels first means the previous panel never stays visible. The PTZ case also
     * calls the base class's restartAutoHide.
     */
    public void setMode(Mode mode) {
        normalRightMenu.setVisibility(GONE);
        ptzLayout.setVisibility(GONE);
        switch (mode) {
            case ptz: {
                ptzLayout.setVisibility(VISIBLE);
                restartAutoHide();
                break;
            }
            case normal: {
                normalRightMenu.setVisibility(VISIBLE);
                break;
            }
        }
    }

    /**
     * The state argument is not used; only the boolean sets the light button.
     */
    public void setLightSelected(String state, boolean selected) {
        lightBtn.setSelected(selected);
    }

    public void setPtzSelected(boolean selected) {
        ptzBtn.setSelected(selected);
    }

    /**
     * Locking shows the siren and light buttons, clears the siren selection and stops the
     * countdown, which also empties the handler. It dims six buttons to alpha 0.5 and disables
     * them. Unlocking hides siren and light and restores those six buttons to full alpha.
     */
    public void setControlsLocked(boolean controlsLocked, Handler handler) {
        if (controlsLocked) {
            sirenBtn.setVisibility(VISIBLE);
            sirenBtn.setSelected(false);
            lightBtn.setVisibility(VISIBLE);
            stopCountdown(handler);

            ptzBtn.setAlpha(0.5f);
            ptzBtn.setEnabled(false);
            alarmOutBtn.setAlpha(0.5f);
            alarmOutBtn.setEnabled(false);

            imageAdjustBtn.setAlpha(0.5f);
            imageAdjustBtn.setEnabled(false);
            pictureFlipBtn.setAlpha(0.5f);
            pictureFlipBtn.setEnabled(false);
            smoothBtn.setAlpha(0.5f);
            smoothBtn.setEnabled(false);
            adaptiveBtn.setAlpha(0.5f);
            adaptiveBtn.setEnabled(false);
        } else {
            sirenBtn.setVisibility(GONE);
            lightBtn.setVisibility(GONE);

            ptzBtn.setAlpha(1f);
            ptzBtn.setEnabled(true);
            alarmOutBtn.setAlpha(1f);
            alarmOutBtn.setEnabled(true);

            imageAdjustBtn.setAlpha(1f);
            imageAdjustBtn.setEnabled(true);
            pictureFlipBtn.setAlpha(1f);
            pictureFlipBtn.setEnabled(true);
            smoothBtn.setAlpha(1f);
            smoothBtn.setEnabled(true);
            adaptiveBtn.setAlpha(1f);
            adaptiveBtn.setEnabled(true);
        }
    }

    /**
     * Each tick subtracts one. From 3 it becomes 2: startCountdown shows "2S" and queues 3001,
     * then the remove-and-send here leaves one 3001 pending. From 1 it becomes 0: the text is not
     * updated and 3002 is queued one second later.
     */
    public void tickCountdown(Handler handler) {
        countdown = countdown - 1;
        if (countdown <= 0) {
            // 倒计时结束
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000);
        } else {
            startCountdown(countdown, handler);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        }
    }

    public void setPlaySelected(boolean selected) {
        playBtn.setSelected(selected);
    }

    /**
     * Both the selected state and the drawable follow the flag, so the icon changes even where the
     * drawable has no selected variant.
     */
    public void setAudioSelected(boolean on) {
        soundBtn.setSelected(on);
        int img = on ? R.drawable.livepreview_window_audioon_n : R.drawable.livepreview_window_audiooff_n;
        soundBtn.setImageResource(img);
    }

    /**
     * Returns the bar to normal mode and clears the selection of the menu toggles. Play, sound,
     * record, talk and light keep their state.
     */
    public void scheduleHide() {
        setMode(Mode.normal);

        streamBtn.setSelected(false);
        splitBtn.setSelected(false);
        favoriteBtn.setSelected(false);
        ptzBtn.setSelected(false);
        alarmOutBtn.setSelected(false);
        imageAdjustBtn.setSelected(false);
        smoothBtn.setSelected(false);
        adaptiveBtn.setSelected(false);

        smoothBtn.setSelected(false);
    }

    public enum Mode {
        ptz, normal
    }

    public void setTalkSelected(boolean selected) {
        talkBtn.setSelected(selected);
    }

    /**
     * Dims the play, split and favorite buttons to alpha 0.5 and disables them; no method in this
     * class enables them again.
     */
    public void disableBasicControls() {
        playBtn.setEnabled(false);
        playBtn.setAlpha(0.5f);
        splitBtn.setEnabled(false);
        splitBtn.setAlpha(0.5f);
        favoriteBtn.setEnabled(false);
        favoriteBtn.setAlpha(0.5f);
    }

    public void setRecordSelected(boolean s) {
        recordBtn.setSelected(s);
    }

    public void setAlarmOutSelected(boolean s) {
        alarmOutBtn.setSelected(s);
    }

    /**
     * Sets one selection value on seven buttons at once; unlike scheduleHide it does not touch the
     * PTZ or alarm-out buttons.
     */
    public void refreshTopControl(boolean selected) {
        streamBtn.setSelected(selected);
        favoriteBtn.setSelected(selected);
        splitBtn.setSelected(selected);
        adaptiveBtn.setSelected(selected);
        smoothBtn.setSelected(selected);
        imageAdjustBtn.setSelected(selected);
        pictureFlipBtn.setSelected(selected);
    }

    public View getStreamBtn() {
        return streamBtn;
    }

    /**
     * Returns a new two-element array holding the stream button's x and y on screen.
     */
    public int[] getStreamBtnLoction() {
        int[] location = new int[2];
        streamBtn.getLocationOnScreen(location);
        return location;
    }

    /**
     * The flag is inverted: true dims and disables the siren and light buttons, false restores
     * them to full alpha and enables them.
     */
    public void setSirenEnabled(boolean selected) {
        if (selected) {
            sirenBtn.setAlpha(0.5f);
            sirenBtn.setEnabled(false);
            lightBtn.setAlpha(0.5f);
            lightBtn.setEnabled(false);
        } else {
            sirenBtn.setAlpha(1f);
            sirenBtn.setEnabled(true);
            lightBtn.setAlpha(1f);
            lightBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_btn) {
            presenter.togglePlay();
        } else if (id == R.id.stream_btn) {
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_CONTROL_STREAM);
        } else if (id == R.id.sound_btn) {
            onSoundClick();
        } else if (id == R.id.split_btn) {
            onSplitClick();
        } else if (id == R.id.favorite_btn) {
            presenter.onFavoriteClick();
        } else if (id == R.id.alarmout_btn) {
            presenter.onAlarmOutClick();
        } else if (R.id.menu_h_record == id) {
            presenter.toggleRecord(PlayConstants.INVALID_INDEX);
        } else if (R.id.menu_h_camera == id) {
            presenter.capture(PlayConstants.INVALID_INDEX);
        } else if (R.id.menu_h_talk == id) {
            presenter.toggleTalk();
        } else if (R.id.ptz_btn == id) {
            presenter.togglePTZ();
        } else if (R.id.smooth_btn == id) {// 流畅
            onSmoothClick();
        } else if (R.id.picture_flip_btn == id) {// 画面翻转
            onPictureFlipClick();
        } else if (R.id.imageadjustment_btn == id) {// 画面调整
            presenter.onImageAdjustClick();
        } else if (R.id.adaptive_btn == id) {
            onAdaptiveClick();
        } else if (id == R.id.menu_siren) {
            // The siren image is visible only while no countdown is shown, so this is true when no
            // countdown runs. The value goes to setSiren with 1 as the first argument.
            boolean selected = sirenImg.getVisibility() == VISIBLE;
            presenter.setSiren(1, selected);
        } else if (id == R.id.menu_light) {
            // The light is requested in the opposite of its current selected state, with 0 as the
            // first argument; the button itself is updated only when setLightSelected is called.
            boolean selected = !lightBtn.isSelected();
            presenter.setLight(0, selected);
        }
        // This block runs after every click, but only the three PTZ sub-buttons start
        // ACTION_ADD_PREVIEW_CHILD_CONTROL; any other id returns before the start call.
        Bundle param = new Bundle();
        String action = PlayControlEvent.ACTION_ADD_PREVIEW_CHILD_CONTROL;
        // Each PTZ sub-button puts its own integer under "integer_param" in the bundle: zoom 1,
        // aperture 3, locate 17.
        if (id == R.id.menu_hor_ptz_zoom) {
            param.putInt("integer_param", 1);
        } else if (id == R.id.menu_hor_ptz_aperture) {
            param.putInt("integer_param", 3);
        } else if (id == R.id.menu_hor_ptz_locate) {
            param.putInt("integer_param", 17);
            // Locate starts nothing while the presenter reports recording for INVALID_INDEX.
            if (presenter.isWindowRecording(PlayConstants.INVALID_INDEX, true)) return;
        } else {
            return;
        }
        PlayHelper.startPlayerWithParams(action, param);
    }

    /** Player status of the selected window (a PlayHelper.PlayState ordinal): play shows whether it plays. */
    public void updateWindowState(int state) {
        // Compares against the enum's ordinal, so callers must pass ordinals of the same
        // PlayHelper.PlayState order.
        setPlaySelected(state == PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }
}
