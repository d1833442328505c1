/*
 * Landscape bottom bar for camera playback that merges the portrait bottom toolbar and the centre
 * strip. It holds snapshot, record, sound, fisheye and close, plus play/pause, frame step, fast
 * and slow, plus a DateSeekBar the host fetches through getLandDateSeekBar. It extends
 * BaseAutoHideView and inflates its layout from every constructor. All clicks go to the
 * PlaybackPresenter2 passed to setPresenter, which must happen before any click or setPlaying
 * call. The host feeds state back through setPlaying, setSoundOn, setRecording, setSelectedState
 * and setCameraEnabled. This bar has no cut button.
 */
package com.mm.android.playphone.playback.camera.controlviews.land;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter2;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.session.ProviderLocator;

public class PBBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener {

    private ImageView closeButton, cameraButton, recordButton, soundButton, fisheyeButton;
    /**
     * Not wired to the presenter here; callers reach it through getLandDateSeekBar.
     */
    private DateSeekBar dateSeekBar;
    private ImageView slowButton, fastButton, playButton, frameButton;

    /**
     * Null until setPresenter runs; onClick and setPlaying use it without a check.
     */
    PlaybackPresenter2 presenter;

    public PBBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);
    }

    public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        // Inflates the landscape layout into this view, so the findViewById calls in bindViews
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.play_playback_bottom_control_land, this);
        bindViews();
    }

    private void bindViews() {
        dateSeekBar = (DateSeekBar) findViewById(R.id.playBackSeekBar_hor);
        slowButton = (ImageView) findViewById(R.id.playBackslow_hor);
        fastButton = (ImageView) findViewById(R.id.playBackfast_hor);
        playButton = (ImageView) findViewById(R.id.playBackPlay_hor);
        frameButton = (ImageView) findViewById(R.id.playBackframe_hor);
        playButton.setOnClickListener(this);
        fastButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        slowButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.playback_menuclose_hor);
        closeButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(R.id.playback_menucamera_hor);
        cameraButton.setOnClickListener(this);
        recordButton = (ImageView) findViewById(R.id.playback_menurecord_hor);
        recordButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(R.id.playback_menusound_hor);
        soundButton.setOnClickListener(this);
        fisheyeButton = (ImageView) findViewById(R.id.playback_menufisheye_hor);
        fisheyeButton.setOnClickListener(this);
        // Same capability check as the portrait toolbar, read once at bind time, so later ability
        // changes do not affect the button.
        if (ProviderLocator.getMainProvider().getAbilities().contains("FishEye")) {
            fisheyeButton.setVisibility(View.VISIBLE);
        } else {
            fisheyeButton.setVisibility(View.GONE);
        }
    }

    public void setPresenter(PlaybackPresenter2 presenter) {
        this.presenter = presenter;

        if (this.presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || this.presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            closeButton.setEnabled(false);
            // Int overload of ImageView.setAlpha on a 0–255 scale: 76 is about 30% opacity, dimmer
            // than the 0.5f view alpha that setPushMode applies.
            closeButton.setAlpha(76);
        }
    }

    public void setPlaying(boolean isPlaying) {
        // Selected always mirrors isPlaying, while the icon is forced to play whenever the
        // presenter reports the player stopped, e.g. setPlaying(true) on a stopped player still
        // shows playback_play_s.
        playButton.setSelected(isPlaying);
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

    public void setSoundOn(boolean isSoundOn) {
        if (isSoundOn) {
            // Uses the livepreview audio drawables, not the playback_body ones the portrait
            // toolbar uses.
            soundButton.setImageResource(R.drawable.livepreview_window_audioon_n);
        } else {
            soundButton.setImageResource(R.drawable.livepreview_window_audiooff_n);
        }
    }

    public void setRecording(boolean isRecording) {
        // Recording state shows through the selected flag only; the image is not swapped.
        recordButton.setSelected(isRecording);
    }

    /**
     * Push mode (opened from an alarm push): the close button is greyed to half opacity and stops taking clicks.
     */
    public void setPushMode() {
        closeButton.setAlpha(0.5f);
        closeButton.setEnabled(false);
    }

    public void setSelectedState(boolean isFishEyeOn) {
        // Fisheye state likewise shows only through the selected flag.
        fisheyeButton.setSelected(isFishEyeOn);
    }

    /**
     * Affects only slow, fast and frame; this bar has no cut button. True for a cloud camera (isCameraSupported) sets them disabled at
     * 0.5 alpha, false enables them at full alpha.
     */
    public void setCameraEnabled(boolean enabled) {
        if (enabled) {
            slowButton.setEnabled(false);
            slowButton.setAlpha(0.5f);
            fastButton.setEnabled(false);
            fastButton.setAlpha(0.5f);

            frameButton.setEnabled(false);
            frameButton.setAlpha(0.5f);
        } else {
            slowButton.setEnabled(true);
            slowButton.setAlpha(1.0f);
            fastButton.setEnabled(true);
            fastButton.setAlpha(1.0f);

            frameButton.setEnabled(true);
            frameButton.setAlpha(1.0f);
        }
    }

    public DateSeekBar getLandDateSeekBar() {
        // Returns the bound instance itself, so the caller's changes show directly in this bar.
        return dateSeekBar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids carry the _hor suffix, so this listener matches only buttons from the landscape
        // layout; each action passes PlayConstants.INVALID_INDEX.
        if (id == R.id.playback_menucamera_hor) {
            presenter.snapshot(PlayConstants.INVALID_INDEX);
        } else if (id == R.id.playback_menurecord_hor) {
            presenter.record(PlayConstants.INVALID_INDEX);
        } else if (id == R.id.playback_menusound_hor) {
            presenter.switchSound(PlayConstants.INVALID_INDEX);
            // The icon is re-read from the presenter after the toggle rather than flipped locally.
            setSoundOn(presenter.isSoundOn());
        } else if (id == R.id.playback_menufisheye_hor) {
            // Fisheye is requested off when the current window mode is fisheye, and on otherwise.
            boolean isOn = presenter.getWindowMode() == PlayHelper.WindowMode.fisheye;
            presenter.switchFisheye(PlayConstants.INVALID_INDEX, !isOn);
        } else if (id == R.id.playback_menuclose_hor) {
            presenter.closePlayback();
        } else if (id == R.id.playBackPlay_hor) {
            presenter.playOrPause();
        } else if (id == R.id.playBackslow_hor) {
            // Slow maps to changeSpeed(false) and fast to changeSpeed(true), as in the portrait
            // centre strip.
            presenter.changeSpeed(false);
        } else if (id == R.id.playBackfast_hor) {
            presenter.changeSpeed(true);
        } else if (id == R.id.playBackframe_hor) {
            presenter.playNextFrame();
        }

    }
}
