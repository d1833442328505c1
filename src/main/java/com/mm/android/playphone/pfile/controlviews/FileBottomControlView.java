/*
 * Drives a file-playback control bar: it inflates its layout, forwards button taps to a
 * DoorPreviewPresenter, and keeps a DVRSeekBar and its start and end labels in step with playback.
 * setPlaybackRange records baseTime and sizes the bar. onPlayTimeChanged then moves the bar to the
 * play time minus baseTime. Both post their view work to uiHandler, so callers may be on another
 * thread. The presenter's video type picks TimeUtils.formatTime labels for mp4 and
 * Time.toShortString labels for every other type. setPresenter must run before setupPopWindow,
 * which builds the time bubble that the three seek-bar callbacks show, move and dismiss.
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

public class FileBottomControlView extends BaseView implements DVRSeekBar.SeekBarListener {
    private DVRSeekBar seekBar;
    /**
     * baseTime is the start of the current range; every bar position here is an offset from it.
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
     * A sliderWidth of 0 means the drawables are not yet measured. bubbleY and screenLocation are
     * set when a drag starts and reused by each move event of that drag.
     */
    private int bubbleY = 0, sliderWidth = 0, bubbleHalfWidth = 40;
    private int[] screenLocation = new int[2];

    SeekTimePopWindow timePopWindow;
    Activity activity;
    View anchorView;
    PopWindowFactory popWindowFactory;


    DoorPreviewPresenter presenter;

    /**
     * No Looper is passed, so posts run on the thread that built the view, normally the UI thread.
     */
    Handler uiHandler = new Handler();

    public FileBottomControlView(Context context) {
        super(context);
        initView(context);
    }

    public FileBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FileBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_file_bottom_control, this);
        findViews();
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

        // The ability list is checked once, at inflation; later changes to it do not show or hide
        // the button.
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
     * The bar runs from 0 to duration, and the start label and its tag go back to zero so they
     * match the bar.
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
     * While the bar is pressed, the thumb and played region are left as they are so playback does
     * not move them during a drag; the label and its tag still follow playback. Example: baseTime
     * 1000 and playTime 6000 give progress 5000.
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
     * This path moves the bar even while it is pressed and leaves the start label's tag untouched.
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
     * The max is the span end - start, so it matches the offsets taken from baseTime; the labels
     * show both ends as clock times.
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
     * Reads the video type, so setPresenter must already have run.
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

    public void onPlayStateChanged(int stateCode) {
        if (stateCode == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
            playButton.setImageResource(R.drawable.livepreview_window_stop_n);
        } else {
            playButton.setImageResource(R.drawable.livepreview_window_play_n);
        }
    }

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
     * The screen mode read here decides whether the bubble is built for portrait. The bubble must
     * exist before any drag, since every touch callback uses it.
     */
    public void setupPopWindow(Activity screen, PopWindowFactory windowFactory, View parent) {
        anchorView = parent;
        activity = screen;
        popWindowFactory = windowFactory;
        timePopWindow = (SeekTimePopWindow) popWindowFactory.createPopWindow(activity, PopWindowFactory.PopWindowType.playback_time, presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);

    }

    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Drawable sizes are read on the first drag only. Example: lastX 100, bar at screen x 20,
     * bubbleHalfWidth 40 and sliderWidth 30 give x 80, and the bubble shows at 95, 26 pixels plus
     * one slider width above the bar.
     */
    @Override
    public void onStartTrackingTouch(DVRSeekBar seekBar, float lastX, float y) {
        if (sliderWidth == 0) {
            bubbleHalfWidth = getResources().getDrawable(R.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            sliderWidth = getResources().getDrawable(R.drawable.playback_body_slider_n).getIntrinsicWidth();
        }
        seekBar.getLocationOnScreen(screenLocation);
        int x = (int) lastX + screenLocation[0] - bubbleHalfWidth;
        bubbleY = screenLocation[1] - 26 - sliderWidth;
        timePopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x + sliderWidth / 2, bubbleY);
        timePopWindow.initContent(null);
    }

    /**
     * The seek happens once, on release. A thumb at the very end is pulled back by one, so with
     * max 60000 a release at 60000 seeks to 59999. The value sent is an offset from baseTime.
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
     * Uses screenLocation and bubbleY from onStartTrackingTouch, and adds baseTime back so the
     * bubble shows the time being sought.
     */
    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float lastX, float y) {
        int x = (int) lastX + screenLocation[0] - bubbleHalfWidth;
        long time = (long) seekBar.getProgress();
        String timeShow = presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal() ? TimeUtils.formatTime(time + baseTime)
                : new Time(time + baseTime).toShortString();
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
     * baseTime is set at once, so offsets computed later use it, but the bar and labels only
     * change when the post runs. mp4 gets a span from zero; other types get the absolute range.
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
            presenter.switchSound(PlayConstants.INVALID_INDEX);
            // The button's state is read back from the presenter after the switch instead of being
            // flipped locally.
            setSoundSelected(presenter.isSoundOpen());
        } else if (id == R.id.fisheye_btn) {
            // Asks for fisheye on when the window is not in fisheye mode and off when it is.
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
