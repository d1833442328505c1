/*
 * Runs the bottom control bar for file playback from the play_file_bottom_control_hor layout. Taps
 * on capture, sound, fisheye, play, slow, fast and frame go to a DoorPreviewPresenter. A
 * DVRSeekBar and two time labels follow playback through offsets from baseTime. setPlaybackRange
 * sizes the bar, and onPlayTimeChanged moves it. Both hand their view changes to uiHandler, so a
 * playback thread can call them. Dragging the bar shows a time bubble while the finger moves, and
 * the seek happens on release. That bubble comes from setupPopWindow, which needs setPresenter
 * first. The bar can also be hidden as a whole through setControlViewVisible.
 */
package com.mm.android.playphone.pfile.controlviews;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;

public class FileBottomControlViewHor extends BaseView implements DVRSeekBar.SeekBarListener {
    private DVRSeekBar seekBar;
    /**
     * Seek-bar values are offsets from baseTime, the start of the range last passed to
     * setPlaybackRange.
     */
    private long baseTime, endTime;
    private ImageView captureButton;
    private ImageView soundButton;
    private ImageView fishEyeButton;
    private ImageView playButton;
    private ImageView slowButton;
    private ImageView fastButton;
    private ImageView frameButton;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * sliderWidth stays 0 until the first drag measures it; bubbleHalfWidth holds 40 until then.
     * bubbleY and screenLocation carry one drag's position from its start event to its move
     * events.
     */
    private int bubbleY = 0, sliderWidth = 0, bubbleHalfWidth = 40;
    private int[] screenLocation = new int[2];

    SeekTimePopWindow timePopWindow;
    Activity activity;
    PopWindowFactory popWindowFactory;
    View anchorView;
    DoorPreviewPresenter presenter;

    /**
     * Bound to the Looper of the constructing thread, which is where the posted bar and label
     * updates run.
     */
    Handler uiHandler = new Handler();

    public FileBottomControlViewHor(Context context) {
        super(context);
        initView(context);
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_file_bottom_control_hor, this);
        findViews();
    }

    //是否显示底部控制条
    public void setControlViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bar gives up its layout space.
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void findViews() {
        seekBar = (DVRSeekBar) findViewById(R.id.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        captureButton = (ImageView) findViewById(R.id.capture_btn);
        captureButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(R.id.sound_btn);
        soundButton.setOnClickListener(this);
        fishEyeButton = (ImageView) findViewById(R.id.fisheye_btn);
        fishEyeButton.setOnClickListener(this);

        // The fisheye button is shown only when the ability list contains "FishEye", checked once
        // here.
        if (ProviderLocator.getMainProvider().getAbilities().contains("FishEye")) {
            fishEyeButton.setVisibility(VISIBLE);
        } else {
            fishEyeButton.setVisibility(GONE);
        }
        playButton = (ImageView) findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        slowButton = (ImageView) findViewById(R.id.play_slow_btn);
        slowButton.setOnClickListener(this);
        fastButton = (ImageView) findViewById(R.id.play_fast_btn);
        fastButton.setOnClickListener(this);
        frameButton = (ImageView) findViewById(R.id.play_frame_btn);
        frameButton.setOnClickListener(this);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
    }

    /**
     * Resets the bar to 0..duration and the start label, text and tag, to zero; the end label
     * shows the formatted duration.
     */
    public void setMp4Duration(long duration) {
        seekBar.setMax(duration);
        String maxTime = TimeUtils.formatTime(duration);
        seekBar.setDVR(false);
        seekBar.setProgress(0.0F);
        startTimeView.setText("00:00:00");
        endTimeView.setText(maxTime);
        startTimeView.setTag(0);
        seekBar.invalidate();
    }


    /**
     * The offset is cast to int. While the bar is pressed, the thumb and played region stay where
     * the user holds them, but the start label and its tag keep following playback. Example:
     * baseTime 0 and playTime 90000 give progress 90000.
     */
    private void updateMp4Progress(long playTime) {
        int progress = (int) (playTime - baseTime);
        ArrayList<ClipRect> clipRects;
        clipRects = new ArrayList<>();
        clipRects.add(new ClipRect(0, progress));
        if (!seekBar.isPressed()) {
            seekBar.setClipRects(clipRects);
            seekBar.setProgress(progress);
        }
        startTimeView.setTag(progress);
        startTimeView.setText(TimeUtils.formatTime(playTime));
    }

    /**
     * Moves the bar whether or not it is pressed and shows playTime as a clock time; the tag is
     * not updated here.
     */
    private void updateStreamProgress(long playTime) {
        int progress = (int) (playTime - baseTime);
        ArrayList<ClipRect> clipRects;
        clipRects = new ArrayList<>();
        clipRects.add(new ClipRect(0, progress));
        seekBar.setClipRects(clipRects);
        seekBar.setProgress(progress);
        startTimeView.setText(new Time(playTime).toShortString());
    }

    /**
     * Example: start 1000 and end 61000 give a max of 60000, with both ends shown as clock times.
     */
    private void setStreamRange(long start, long end) {
        Time tStart = new Time(start);
        Time tEnd = new Time(end);
        String startTime = tStart.toShortString();
        String endTime = tEnd.toShortString();
        seekBar.setMax(end - start);
        seekBar.setDVR(false);
        seekBar.setProgress(0.0F);
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
        seekBar.invalidate();
    }

    /**
     * For types other than mp4, the start label goes back to baseTime as a clock time.
     */
    public void resetProgress() {
        seekBar.reset();
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            startTimeView.setText("00:00:00");
        } else {
            Time tStart = new Time(baseTime);
            startTimeView.setText(tStart.toShortString());
        }
    }

    /**
     * Any state other than STATUS_PLAYING shows the play icon.
     */
    public void onPlayStateChanged(int stateCode) {
        if (stateCode == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
            playButton.setImageResource(R.drawable.livepreview_window_stop_n);
        } else {
            playButton.setImageResource(R.drawable.livepreview_window_play_n);
        }
    }

    /**
     * The video type is read when the post runs, not when this is called.
     */
    public void onPlayTimeChanged(final long time, long systemTime) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    updateMp4Progress(time);
                } else {
                    updateStreamProgress(time);
                }

            }
        });

    }


    /**
     * The bubble is created for portrait when the presenter reports portrait mode. It must exist
     * before the first drag, since every touch callback uses timePopWindow.
     */
    public void setupPopWindow(Activity screen, PopWindowFactory windowFactory, View parent) {
        anchorView = parent;
        activity = screen;
        popWindowFactory = windowFactory;
        timePopWindow = (SeekTimePopWindow) popWindowFactory.createPopWindow(activity,
                PopWindowFactory.PopWindowType.playback_time, presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);

    }

    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Measures the drawables once, then centres the bubble on the touch point above the bar.
     * Example: lastX 50, screen x 10, bubbleHalfWidth 40 and sliderWidth 20 give x 20 and a shown
     * x of 30.
     */
    @Override
    public void onStartTrackingTouch(DVRSeekBar seekBar, float lastX, float y) {
        if (sliderWidth == 0) {
            bubbleHalfWidth = getResources().getDrawable(R.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            sliderWidth = getResources().getDrawable(R.drawable.playback_body_slider_n).getIntrinsicWidth();
        }
        seekBar.getLocationOnScreen(screenLocation);
        int x = (int) lastX + screenLocation[0] - bubbleHalfWidth;
        // The bubble sits 26 pixels plus one slider width above the bar's top edge.
        bubbleY = screenLocation[1] - 26 - sliderWidth;
        timePopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x + sliderWidth / 2, bubbleY);
        timePopWindow.initContent(null);
    }

    /**
     * Releasing at the maximum seeks one unit short of it, for example 29999 on a bar whose max is
     * 30000. The seek position is an offset from baseTime.
     */
    @Override
    public void onStopTrackingTouch(DVRSeekBar seekBar) {
        timePopWindow.dismiss();
        int progress = (int) seekBar.getProgress();
        if (progress == seekBar.getMax()) {
            progress--;
        }
        presenter.seekTo(0, progress);
    }

    /**
     * Relies on screenLocation and bubbleY set by onStartTrackingTouch for the current drag.
     */
    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float lastX, float y) {
        int x = (int) lastX + screenLocation[0] - bubbleHalfWidth;
        long time = (long) seekBar.getProgress();
        String timeShow = presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal() ? TimeUtils.formatTime(time + baseTime) : new Time(time + baseTime).toShortString();
        timePopWindow.updateSeekTime(timeShow, x + sliderWidth / 2, bubbleY);
    }

    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.livepreview_window_stop_n);
        } else {
            playButton.setImageResource(R.drawable.livepreview_window_play_n);
        }
    }

    /**
     * baseTime changes right away, but the bar is resized only when the post runs. An mp4 range
     * becomes a span from zero, and any other type keeps its absolute ends.
     */
    public void setPlaybackRange(final long start, final long end) {
        baseTime = start;
        endTime = end;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    setMp4Duration(end - start);
                } else {
                    setStreamRange(start, end);
                }
            }
        });
    }

    public void setSoundSelected(boolean selected) {
        soundButton.setSelected(selected);
    }


    public void setFishEyeSelected(boolean enabled) {
        fishEyeButton.setSelected(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.capture_btn) {
            presenter.capture(PlayConstants.INVALID_INDEX);
        } else if (id == R.id.sound_btn) {
            // Syncs the button from presenter.isSoundOpen() after the switch.
            presenter.switchSound(PlayConstants.INVALID_INDEX);
            setSoundSelected(presenter.isSoundOpen());
        } else if (id == R.id.fisheye_btn) {
            // Requests fisheye on when the window is not already in fisheye mode, otherwise off.
            presenter.switchFishEye(PlayConstants.INVALID_INDEX, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        } else if (id == R.id.play_btn) {
            presenter.playOrPause();
        } else if (id == R.id.play_slow_btn) {
            presenter.changeSpeed(false);
        } else if (id == R.id.play_fast_btn) {
            presenter.changeSpeed(true);
        } else if (id == R.id.play_frame_btn) {
            presenter.playNextFrame();
        }
    }

    /** Seeking is off while a recording runs. */
    public void setSeekbarCanTouch(boolean canTouch) {
        seekBar.setCanTouch(canTouch);
    }
}
