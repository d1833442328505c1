/*
 * Drives a cloud-recording playback control bar: it inflates its layout, wires a seek bar and play
 * and sound buttons, sends user actions to a CloudPlaybackPresenter and mirrors presenter state
 * back into the views. setPresenter must come before bindHost, which uses the presenter to build
 * the seek-time popup, and before any click or seek callback arrives. setTimeRange sets the seek
 * bar's range, and setCurrentTime then posts progress updates through the shared handler. While
 * the user drags, a popup follows the thumb showing the time under it, and releasing the thumb
 * asks the presenter to seek.
 */
package com.mm.android.playphone.playback.cloud.controviews;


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
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;

public class CloudPBControlView extends BaseView implements View.OnClickListener, DVRSeekBar.SeekBarListener {
    private ImageView playButton;
    private ImageView soundButton;
    private DVRSeekBar seekBar;
    private TextView timeText;
    private TextView allTimeText;
    private long startTime;

    /**
     * Filled in onStartTrackingTouch, together with location, and reused by every
     * onProgressChanged of the same drag, so the popup keeps one height.
     */
    private int popupY = 0;
    private int sliderWidth = 0;
    /**
     * Holds 40 until the first drag replaces it with half the popup background's intrinsic width.
     */
    private int popupXOffset = 40;
    private int[] location = new int[2];

    View anchorView;
    Activity activity;
    PopWindowFactory popWindowFactory;
    SeekTimePopWindow timePopup;

    CloudPlaybackPresenter presenter;

    /**
     * Bound to the looper of the thread that builds the view, so setCurrentTime can be called from
     * elsewhere and still touch the views there.
     */
    Handler handler = new Handler();

    public CloudPBControlView(Context context) {
        super(context);
        initView(context);
    }

    public CloudPBControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CloudPBControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_cloud_playback_control, this);
        bindViews();
    }

    private void bindViews() {
        seekBar = (DVRSeekBar) findViewById(R.id.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        timeText = (TextView) findViewById(R.id.playback_cloud_time);
        allTimeText = (TextView) findViewById(R.id.playback_cloud_all_time);

        playButton = (ImageView) findViewById(R.id.playback_cloud_menu_start);
        playButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(R.id.playback_cloud_menu_sound);
        soundButton.setOnClickListener(this);
    }

    public void resetProgress() {
        seekBar.reset();
        // startTime is in milliseconds, so it is divided by 1000 before formatting, as in
        // setTimeRange.
        timeText.setText(new Time(startTime / 1000).toShortString());
    }

    public void setCurrentTime(final long time) {
        // Elapsed time from the presenter's start, used both as the single played clip's end and
        // as the progress value.
        final int offset = (int) (time - presenter.getStartTime());
        final ArrayList<ClipRect> clipRects = new ArrayList<>();
        clipRects.add(new ClipRect(0, offset));

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Progress is left alone while the bar is pressed so a drag in progress is not
                // overwritten, but the time text still updates.
                if (!seekBar.isPressed()) {
                    seekBar.setClipRects(clipRects);
                    seekBar.setProgress(offset);
                }

                timeText.setText(new Time(time).toShortString());
            }
        });
    }

    public void setTimeRange(long start, long end) {
        startTime = start;
        timeText.setText(new Time(start / 1000).toShortString());
        allTimeText.setText(new Time(end / 1000).toShortString());
        // Range in whole seconds, e.g. start 0 and end 3,600,000 ms give a max of 3600.
        int max = (int) ((end - start) / 1000);
        seekBar.reset();
        seekBar.setMax(max);
        seekBar.setProgress(0.0F);
        seekBar.setDVR(false);
        seekBar.invalidate();
    }

    public void bindHost(Activity activity, PopWindowFactory popWindowFactory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popWindowFactory = popWindowFactory;
        // The popup's portrait flag comes from the presenter, so a null presenter here fails.
        this.timePopup = (SeekTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time, presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);
    }

    public void setPresenter(CloudPlaybackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStopTrackingTouch(DVRSeekBar seekBar) {
        timePopup.dismiss();
        int p = (int) seekBar.getProgress();
        // Releasing at the very end is pulled back one step, e.g. max 3600 seeks to 3599, so the
        // seek stays inside the range.
        if (p == seekBar.getMax()) {
            p--;
        }
        presenter.seekTo(0, p);
    }

    @Override
    public void onProgressChanged(DVRSeekBar seekbar, float x, float y) {
        // Same x formula as onStartTrackingTouch, relying on location captured there.
        int popX = (int) x + location[0] - popupXOffset;
        long time = (long) seekbar.getProgress();
        String timeStr = new Time(time + presenter.getStartTime()).toShortString();
        timePopup.updateSeekTime(timeStr, popX + sliderWidth / 2, popupY);
    }

    public void updatePlayButton() {
        playButton.setSelected(presenter.isPlaying());
    }

    @Override
    public void onStartTrackingTouch(DVRSeekBar seekbar, float x, float y) {
        // A zero sliderWidth means the drawable sizes are not loaded yet, so they are read once on
        // the first drag.
        if (sliderWidth == 0) {//first time get the value
            popupXOffset = getResources().getDrawable(R.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            sliderWidth = getResources().getDrawable(R.drawable.playback_body_slider_n).getIntrinsicWidth();
        }

        seekbar.getLocationOnScreen(location);
        int popX = (int) x + location[0] - popupXOffset;
        // Places the popup above the bar by 26 pixels plus the slider width, e.g. bar top at 1000
        // with a 30 px slider gives 944.
        popupY = location[1] - 26 - sliderWidth;

        timePopup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                popX + sliderWidth / 2, popupY);
        timePopup.initContent(null);
    }

    public void updateSoundIcon() {
        // The description names the action the button will take, so "Mute" shows while sound is
        // on.
        if (presenter.isSoundOn()) {
            soundButton.setImageResource(R.drawable.menu_first_soundon);
            soundButton.setContentDescription("Mute");
        } else {
            soundButton.setImageResource(R.drawable.menu_first_soundoff);
            soundButton.setContentDescription("Sound");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.playback_cloud_menu_start) {
            presenter.togglePlay();
        } else if (id == R.id.playback_cloud_menu_sound) {
            presenter.toggleSound(PlayConstants.INVALID_INDEX);
            // The sound icon is refreshed right after toggling, while the play button changes only
            // when updatePlayButton or refresh is called.
            updateSoundIcon();
        }
    }

    public void setSeekbarCanTouch(boolean canTouch) {
        seekBar.setCanTouch(canTouch);
    }

    /** Play and sound buttons follow the presenter again. */
    public void refresh() {
        updatePlayButton();
        updateSoundIcon();
    }
}
