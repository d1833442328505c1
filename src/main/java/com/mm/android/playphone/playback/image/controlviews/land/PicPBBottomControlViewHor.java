/*
 * Renders the landscape bottom bar for image playback, inflating its own layout whose view ids
 * carry a _hor suffix and otherwise following the portrait bar's flow. setTimeRange turns a
 * NET_TIME window into a seek-bar range in seconds with clip rectangles for recorded segments, and
 * updateProgress moves the thumb unless the user is holding it. A drag opens a time popup that
 * tracks the thumb, and release seeks the presenter to window start plus progress. The handler it
 * posts through is not declared here, so it comes from BaseAutoHideView. setPresenter must precede
 * initTimePopWindow and any touch.
 */
package com.mm.android.playphone.playback.image.controlviews.land;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Locale;

public class PicPBBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener, DVRSeekBar.SeekBarListener {
    private TextView startTimeView;
    private TextView endTimeView;
    private DVRSeekBar seekBar;
    private ImageView zoomOutButton;
    private ImageView zoomInButton;
    private ImageView captureButton;
    private ImageView switchButton;
    private ImageView playButton;
    private ImageView closeButton;

    PlaybackPicturePresenter presenter;

    /**
     * Screen y chosen for the popup at drag start and kept for the rest of that drag.
     */
    private int popWindowY = 0;
    SeekTimePopWindow timePopWindow;
    Activity activity;
    /**
     * Zero until the first accepted drag reads the slider drawable's width, so it doubles as a
     * load-once flag.
     */
    private int thumbWidth = 0;
    /**
     * Half the popup background width; 40 is only the value used before the first drag measures
     * the drawable.
     */
    private int timeBgHalfWidth = 40;
    /**
     * Seek bar's screen coordinates, refreshed at each drag start.
     */
    private int[] location = new int[2];
    View anchorView;
    PopWindowFactory popWindowFactory;

    public PicPBBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);
    }

    public PicPBBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public PicPBBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    /**
     * Despite its name it only inflates the landscape layout into this view and binds the
     * children.
     */
    private void initAnimations(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_playback_pic_control_land, this);
        bindViews();
    }

    private void bindViews() {
        seekBar = (DVRSeekBar) findViewById(R.id.playBackSeekBar_hor);
        seekBar.setOnSeekBarChangeListener(this);

        captureButton = (ImageView) findViewById(R.id.menucapture_hor);
        captureButton.setOnClickListener(this);

        startTimeView = (TextView) findViewById(R.id.playBackStartTime_hor);
        endTimeView = (TextView) findViewById(R.id.playBackEndTime_hor);

        playButton = (ImageView) findViewById(R.id.playBackPlay_hor);
        playButton.setOnClickListener(this);

        zoomInButton = (ImageView) findViewById(R.id.zoomin_hor);
        zoomInButton.setOnClickListener(this);

        zoomOutButton = (ImageView) findViewById(R.id.zoomout_hor);
        zoomOutButton.setOnClickListener(this);

        switchButton = (ImageView) findViewById(R.id.menuswitch_hor);
        switchButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.playback_menuclose_hor);
        closeButton.setOnClickListener(this);
    }

    /**
     * Posted so it may be called off the thread that owns the views; it resets the bar and zeroes
     * both labels.
     */
    private void resetTimeLabels() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                seekBar.reset();
                startTimeView.setText("00:00:00");
                endTimeView.setText("00:00:00");
                seekBar.invalidate();
            }
        });
    }

    /**
     * The presenter is passed to the popup factory here, so it must already be set.
     */
    public void initTimePopWindow(Activity activity, PopWindowFactory popWindowFactory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popWindowFactory = popWindowFactory;
        timePopWindow = (SeekTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time, true, presenter);
    }

    /**
     * A time of 10:07:30 against a presenter start of 10:00:00 sets progress to 450 seconds.
     */
    public void updateProgress(final NET_TIME time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped while the bar is pressed, so the user's drag wins over playback updates,
                // and skipped until a start time exists.
                if (!seekBar.isPressed() && presenter.getStartTime() != null) {
                    long currStamp = TimeUtils.netTimeToEpochSeconds(time);
                    long startStamp = TimeUtils.netTimeToEpochSeconds(presenter.getStartTime());
                    seekBar.setProgress(currStamp - startStamp);
                }
            }
        });
    }

    /**
     * A null start clears the bar; otherwise start and end set the range and tts gives the
     * segments to mark.
     */
    public void setTimeRange(NET_TIME start, NET_TIME end, ArrayList<Pair<NET_TIME, NET_TIME>> tts) {
        if (start == null) {
            resetTimeLabels();
            return;
        }
        final long sStamp = TimeUtils.netTimeToEpochSeconds(start);
        final long eStamp = TimeUtils.netTimeToEpochSeconds(end);
        // 10:00:00 to 10:30:00 gives a bar maximum of 1800.
        final long dataMax = eStamp - sStamp;
        // Only hour, minute and second are formatted, so the labels carry no date.
        final String startText = String.format(Locale.US, "%02d:%02d:%02d", start.dwHour, start.dwMinute, start.dwSecond);
        final String endText = String.format(Locale.US, "%02d:%02d:%02d", end.dwHour, end.dwMinute, end.dwSecond);
        seekBar.setMax(dataMax);
        ArrayList<ClipRect> rects = new ArrayList<>();
        ClipRect tempRect = new ClipRect(0L, 0L);
        for (Pair<NET_TIME, NET_TIME> range : tts) {
            // Offsets are taken from the window start and cast to int; a segment from 10:05:00 to
            // 10:10:00 becomes ClipRect(300, 600).
            int currStart = (int) (TimeUtils.netTimeToEpochSeconds(range.first) - sStamp);
            int currEnd = (int) (TimeUtils.netTimeToEpochSeconds(range.second) - sStamp);
            ClipRect f = new ClipRect(currStart, currEnd);
            rects.add(f);
        }

        // Set on the caller's thread; only the label text and the redraw go through the handler.
        seekBar.setClipRects(rects);
        handler.post(new Runnable() {
            @Override
            public void run() {
                startTimeView.setText(startText);
                endTimeView.setText(endText);
                seekBar.invalidate();
            }
        });
    }

    public void setPresenter(PlaybackPicturePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Dismisses the popup, then seeks to window start plus progress in epoch seconds, cast to int
     * before reaching the presenter.
     */
    @Override
    public void onStopTrackingTouch(DVRSeekBar seekBar) {
        timePopWindow.dismiss();
        if (presenter.getStartTime() != null) {
            long targetStamp = (long) seekBar.getProgress() + TimeUtils.netTimeToEpochSeconds(presenter.getStartTime());
            presenter.controlPlayer((int) targetStamp);
        }
    }

    /**
     * Reuses the screen location and popWindowY taken at drag start, so the popup moves only
     * horizontally while the finger moves.
     */
    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float x, float y) {
        if (presenter.getStartTime() != null) {
            int showX = (int) x + location[0] - timeBgHalfWidth;
            long targetStamp = (long) seekBar.getProgress() + TimeUtils.netTimeToEpochSeconds(presenter.getStartTime());
            Time time = new Time(targetStamp);
            timePopWindow.updateSeekTime(time.toShortString(), showX + thumbWidth / 2, popWindowY);
        }
    }

    public void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.playback_pause_s);
        } else {
            playButton.setImageResource(R.drawable.playback_play_s);
        }
    }

    /**
     * Runs directly on the calling thread. Progress always goes to 0, and the bar state and labels
     * are cleared only when shouldResetTime is true.
     */
    public void resetPlayback(boolean shouldResetTime, boolean isPLaying) {
        seekBar.setProgress(0.0f);
        if (shouldResetTime) {
            seekBar.reset();
            startTimeView.setText("00:00:00");
            endTimeView.setText("00:00:00");
        }
        updatePlayButton(isPLaying);
    }

    /**
     * Touch is refused while the presenter has no start time, so no popup or seek happens then.
     */
    @Override
    public void onStartTrackingTouch(DVRSeekBar seekBar, float curX, float curY) {
        if (presenter.getStartTime() == null) {
            this.seekBar.setCanTouch(false);
            return;
        }
        this.seekBar.setCanTouch(true);
        // Drawable widths are loaded once, on the first drag that is accepted.
        if (thumbWidth == 0) {
            timeBgHalfWidth = getResources()
                    .getDrawable(R.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            thumbWidth = getResources().getDrawable(R.drawable.playback_body_slider_n).getIntrinsicWidth();
        }
        seekBar.getLocationOnScreen(location);
        // With touch x 100, bar x 20 and half background 40, showX is 80 and the popup's x is 80
        // plus half the thumb width.
        int showX = (int) curX + location[0] - timeBgHalfWidth;
        // show the time popup just above the slider thumb
        popWindowY = location[1] - 26 - thumbWidth;
        timePopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, showX + thumbWidth / 2, popWindowY);
        timePopWindow.initContent(null);
    }

    /**
     * Ids map to presenter calls: close stops playback with false, switch toggles snapshots, play
     * resumes, zoom in and zoom out call refreshWindow with false and true respectively, and
     * capture takes a snapshot.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playback_menuclose_hor) {
            presenter.stopPlayback(false);
        } else if (id == R.id.menuswitch_hor) {
            presenter.toggleSnapshotEnabled();
        } else if (id == R.id.playBackPlay_hor) {
            presenter.resumePlayback();
        } else if (id == R.id.zoomin_hor) {
            presenter.refreshWindow(false);
        } else if (id == R.id.zoomout_hor) {
            presenter.refreshWindow(true);
        } else if (id == R.id.menucapture_hor) {
            presenter.takeSnapshot();
        }
    }

    /**
     * Greys the close button to half opacity and disables it; nothing else changes.
     */
    public void scheduleHide() {
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
    }
}
