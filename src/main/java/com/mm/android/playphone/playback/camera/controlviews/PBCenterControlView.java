/*
 * Portrait centre control strip for camera playback, with cut, play/pause, single-frame step, fast
 * and slow buttons. Clicks go straight to the PlaybackPresenter2 set through setPresenter, and the
 * host reports state back through setPlaying and setCameraEnabled. setPresenter must come before
 * any click and any setPlaying call, because both use the presenter without a null check.
 */
package com.mm.android.playphone.playback.camera.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter2;

public class PBCenterControlView extends LinearLayout implements View.OnClickListener {
    /**
     * Bound once in bindViews; each id must exist in play_playback_center_control, since the
     * listener is set on the result without a null check.
     */
    private ImageView cutButton, playButton, frameButton, fastButton, slowButton;

    PlaybackPresenter2 presenter;

    public PBCenterControlView(Context context) {
        super(context);
        initView(context);
    }

    public PBCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PBCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated children to this view so bindViews can look them up.
        LayoutInflater.from(context).inflate(R.layout.play_playback_center_control, this);
        bindViews();
    }

    private void bindViews() {
        cutButton = (ImageView) findViewById(R.id.playback_menucut);
        cutButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.playBackPlay);
        playButton.setOnClickListener(this);
        frameButton = (ImageView) findViewById(R.id.playBackframe);
        frameButton.setOnClickListener(this);
        fastButton = (ImageView) findViewById(R.id.playBackfast);
        fastButton.setOnClickListener(this);
        slowButton = (ImageView) findViewById(R.id.playBackslow);
        slowButton.setOnClickListener(this);
    }

    /**
     * Push mode (opened from an alarm push): the cut button is greyed to half opacity and stops taking clicks.
     */
    public void setPushMode() {
        cutButton.setEnabled(false);
        cutButton.setAlpha(0.5f);
    }

    public void setPresenter(PlaybackPresenter2 presenter) {
        this.presenter = presenter;
    }

    public void setPlaying(boolean isPlaying) {
        // The selected flag always follows isPlaying, but the icon does not: a stopped player
        // shows the play icon even when isPlaying is true, so setPlaying(true) after a stop leaves
        // the button selected with playback_play_s.
        playButton.setSelected(isPlaying);
        // Asks about PlayConstants.INVALID_INDEX rather than a specific window.
        if (presenter.isStopped(PlayConstants.INVALID_INDEX)) {
            playButton.setImageResource(R.drawable.playback_play_s);
        } else {
            if (isPlaying) {
                playButton.setImageResource(R.drawable.playback_pause_s);
            } else {
                playButton.setImageResource(R.drawable.playback_play_s);
            }
        }

    }

    /**
     * True for a cloud camera (PlaybackPresenter2.isCameraSupported): true sets slow, fast, cut and frame to disabled at 0.5 alpha; false enables them at full
     * alpha.
     */
    public void setCameraEnabled(boolean enabled) {
        if (enabled) {
            slowButton.setEnabled(false);
            slowButton.setAlpha(0.5f);
            fastButton.setEnabled(false);
            fastButton.setAlpha(0.5f);
            cutButton.setEnabled(false);
            cutButton.setAlpha(0.5f);
            frameButton.setEnabled(false);
            frameButton.setAlpha(0.5f);
        } else {
            slowButton.setEnabled(true);
            slowButton.setAlpha(1.0f);
            fastButton.setEnabled(true);
            fastButton.setAlpha(1.0f);
            cutButton.setEnabled(true);
            cutButton.setAlpha(1.0f);
            frameButton.setEnabled(true);
            frameButton.setAlpha(1.0f);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playBackPlay) {
            // Play and pause share one button; the presenter decides which applies, and the icon
            // changes only when the host later calls setPlaying.
            presenter.playOrPause();
        } else if (id == R.id.playBackframe) {
            presenter.playNextFrame();
        } else if (id == R.id.playBackfast) {
            // changeSpeed(true) is wired to the fast button and changeSpeed(false) to the slow
            // one.
            presenter.changeSpeed(true);
        } else if (id == R.id.playBackslow) {
            presenter.changeSpeed(false);
        } else if (id == R.id.playback_menucut) {
            // setPushMode and setCameraEnabled(true) both disable the cut button, and a disabled
            // view gets no clicks, so this branch runs only while cut is enabled.
            presenter.cut();
        }
    }
}
