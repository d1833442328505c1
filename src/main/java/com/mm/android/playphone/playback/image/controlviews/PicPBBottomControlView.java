/*
 * Renders the portrait bottom bar for image playback: a seek bar over a time window, start and end
 * labels, and buttons whose clicks go to a PlaybackPicturePresenter. The presenter sends a window
 * through setTimeRange, which sets the bar's maximum to the window length in seconds and marks
 * recorded segments as clip rectangles. It then sends positions through updateProgress. Dragging
 * the bar shows a time popup that follows the thumb, and releasing turns the progress back into an
 * epoch second for presenter.controlPlayer. setPresenter must run before initTimePopWindow and
 * before any touch, because the popup factory and every seek callback read the presenter.
 */
package com.mm.android.playphone.playback.image.controlviews;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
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
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Locale;

public class PicPBBottomControlView extends BaseView implements View.OnClickListener, DVRSeekBar.SeekBarListener {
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
     * Screen y of the time popup, fixed when a drag starts and reused by each progress update
     * during that drag.
     */
    private int popWindowY = 0;
    SeekTimePopWindow timePopWindow;
    Activity activity;
    /**
     * Intrinsic width of the slider drawable; 0 means the drawable sizes have not been read yet,
     * so the first accepted drag loads them.
     */
    private int thumbWidth = 0;
    /**
     * Half the width of the popup background drawable, used to centre the popup on the touch x; 40
     * holds only until the first accepted drag replaces it.
     */
    private int timeBgHalfWidth = 40;
    /**
     * Screen position of the seek bar, filled in by getLocationOnScreen at each drag start.
     */
    private int[] location = new int[2];
    View anchorView;
    PopWindowFactory popWindowFactory;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this view; label and bar updates go through it so callers on other threads can
     * use them.
     */
    Handler handler = new Handler();

    public PicPBBottomControlView(Context context) {
        super(context);
        inflateView(context);
    }

    public PicPBBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public PicPBBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_playback_pic_control, this);
        bindViews();
    }

    /**
     * Every clickable view shares this object's onClick, which tells them apart by id.
     */
    private void bindViews() {
        seekBar = (DVRSeekBar) findViewById(R.id.playBackSeekBar);
        seekBar.setOnSeekBarChangeListener(this);

        captureButton = (ImageView) findViewById(R.id.menucapture);
        captureButton.setOnClickListener(this);

        startTimeView = (TextView) findViewById(R.id.playBackStartTime);
        endTimeView = (TextView) findViewById(R.id.playBackEndTime);

        playButton = (ImageView) findViewById(R.id.playBackPlay);
        playButton.setOnClickListener(this);

        zoomInButton = (ImageView) findViewById(R.id.zoomin);
        zoomInButton.setOnClickListener(this);

        zoomOutButton = (ImageView) findViewById(R.id.zoomout);
        zoomOutButton.setOnClickListener(this);

        switchButton = (ImageView) findViewById(R.id.menuswitch);
        switchButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.playback_menuclose);
        closeButton.setOnClickListener(this);
    }

    /**
     * Posted rather than run inline so any thread can call it; it clears the bar's state and sets
     * both labels to zero time.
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
     * Stops the close button taking clicks and shows it at half opacity.
     */
    public void disableCloseButton() {
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
    }

    /**
     * Builds the time popup from the factory and hands it the current presenter, so setPresenter
     * has to come first; anchorView is the parent later used to place the popup.
     */
    public void initTimePopWindow(Activity activity, PopWindowFactory popWindowFactory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popWindowFactory = popWindowFactory;
        timePopWindow = (SeekTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time, true, presenter);
    }

    /**
     * Turns the played time into seconds since the window start; 10:07:30 in a window starting at
     * 10:00:00 gives progress 450.
     */
    public void updateProgress(final NET_TIME time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped while the user holds the bar, so a drag is not overwritten, and skipped
                // until the presenter has a start time.
                if (!seekBar.isPressed() && presenter.getStartTime() != null) {
                    long currStamp = TimeUtils.netTimeToEpochSeconds(time);
                    long startStamp = TimeUtils.netTimeToEpochSeconds(presenter.getStartTime());
                    seekBar.setProgress(currStamp - startStamp);
                }
            }
        });
    }

    /**
     * tts lists the recorded segments inside the window; a null start clears the bar instead of
     * drawing one.
     */
    public void setTimeRange(NET_TIME start, NET_TIME end, ArrayList<Pair<NET_TIME, NET_TIME>> tts) {
        if (start == null) {
            resetTimeLabels();
            return;
        }
        final long sStamp = TimeUtils.netTimeToEpochSeconds(start);
        final long eStamp = TimeUtils.netTimeToEpochSeconds(end);
        // Bar range in seconds: 10:00:00 to 10:30:00 gives a maximum of 1800.
        final long dataMax = eStamp - sStamp;
        // Labels use only the hour, minute and second fields, so the date part of start and end is
        // not shown.
        final String startText = String.format(Locale.US, "%02d:%02d:%02d", start.dwHour, start.dwMinute, start.dwSecond);
        final String endText = String.format(Locale.US, "%02d:%02d:%02d", end.dwHour, end.dwMinute, end.dwSecond);
        seekBar.setMax(dataMax);
        ArrayList<ClipRect> rects = new ArrayList<>();
        ClipRect tempRect = new ClipRect(0L, 0L);
        for (Pair<NET_TIME, NET_TIME> range : tts) {
            // Each segment is made relative to the window start and narrowed to int; 10:05:00 to
            // 10:10:00 in that window becomes ClipRect(300, 600).
            int currStart = (int) (TimeUtils.netTimeToEpochSeconds(range.first) - sStamp);
            int currEnd = (int) (TimeUtils.netTimeToEpochSeconds(range.second) - sStamp);
            ClipRect f = new ClipRect(currStart, currEnd);
            rects.add(f);
        }

        // The maximum and the clip rectangles are set on the calling thread; only the text changes
        // and the redraw are posted.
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
     * On release it hides the popup and seeks: progress 450 with a start of epoch S asks the
     * presenter to play from S + 450, narrowed to int.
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
     * Moves the popup with the finger. It reuses the location and popWindowY captured when the
     * drag began and shows the absolute time as formatted by Time.toShortString.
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

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    public void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.playback_pause_s);
        } else {
            playButton.setImageResource(R.drawable.playback_play_s);
        }
    }

    /**
     * Runs inline, not through the handler, so it must be called on the thread that owns these
     * views. Progress always returns to 0, but the bar state and labels are cleared only when
     * shouldResetTime is true.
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
     * With no start time there is nothing to seek in, so the bar is told to refuse touch and no
     * popup opens.
     */
    @Override
    public void onStartTrackingTouch(DVRSeekBar seekBar, float curX, float curY) {
        if (presenter.getStartTime() == null) {
            this.seekBar.setCanTouch(false);
            return;
        }
        this.seekBar.setCanTouch(true);
        // Drawable widths are read once, on the first accepted drag.
        if (thumbWidth == 0) {
            timeBgHalfWidth = getResources()
                    .getDrawable(R.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            thumbWidth = getResources().getDrawable(R.drawable.playback_body_slider_n).getIntrinsicWidth();
        }
        // Re-read on every drag, so a layout that has moved is picked up.
        seekBar.getLocationOnScreen(location);
        // Touch x 100, bar at screen x 20 and half background 40 give showX 80, so the popup lands
        // at 80 plus half the thumb width; its y sits above the bar by the thumb width plus a
        // fixed 26.
        int showX = (int) curX + location[0] - timeBgHalfWidth;
        // show the time popup just above the slider thumb
        popWindowY = location[1] - 26 - thumbWidth;
        timePopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, showX + thumbWidth / 2, popWindowY);
        timePopWindow.initContent(null);
    }

    /**
     * Dispatch by id: close stops playback with false, switch toggles snapshots, play resumes,
     * zoom in and zoom out call refreshWindow with false and true respectively, and capture takes
     * a snapshot.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playback_menuclose) {
            presenter.stopPlayback(false);
        } else if (id == R.id.menuswitch) {
            presenter.toggleSnapshotEnabled();
        } else if (id == R.id.playBackPlay) {
            presenter.resumePlayback();
        } else if (id == R.id.zoomin) {
            presenter.refreshWindow(false);
        } else if (id == R.id.zoomout) {
            presenter.refreshWindow(true);
        } else if (id == R.id.menucapture) {
            presenter.takeSnapshot();
        }
    }
}
