/*
 * Top bar of the live preview with five image switches: start, stream, sound, split and favourite.
 * onClick routes each tap to a handler that calls the presenter or fires a PlayHelper event, then
 * adjusts the switches' selected states so that toggling stream or split deselects the others.
 * Start, stream and split taps also send ACTION_CONTROL_OPERATE afterwards. The public setters let
 * outside code sync the icons and selection with presenter state, and setPresenter must be called
 * before the first tap.
 */
package com.mm.android.playphone.preview.camera.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;

public class PlayTopControlView extends BaseView implements View.OnClickListener {
	private ImageView startSwitch;
	private ImageView streamSwitch;

	private ImageView soundSwitch;
	private ImageView splitSwitch;
	private ImageView favoriteSwitch;
    PlayPresenter2 presenter;

    public PlayTopControlView(Context context) {
        super(context);
        initView(context);
    }
    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_top_control, this);
        initViews();
    }

    private void initViews() {
        startSwitch = (ImageView) findViewById(R.id.start_switch);
        streamSwitch = (ImageView) findViewById(R.id.stream_switch);
        soundSwitch = (ImageView) findViewById(R.id.sound_switch);
        splitSwitch = (ImageView) findViewById(R.id.spilt_switch);
        favoriteSwitch = (ImageView) findViewById(R.id.favorite_switch);

        startSwitch.setOnClickListener(this);
        streamSwitch.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        splitSwitch.setOnClickListener(this);
        favoriteSwitch.setOnClickListener(this);
    }



    /**
     * Playback is stopped on every tap; the start switch is then shown as not selected.
     */
    private void onStartClick() {
        presenter.stopPlayback();

        if (startSwitch.isSelected()) {
            setStartSelected(false);
        }
    }

    private void onStreamClick() {
        // The toggle happens only when the presenter reports a valid window for INVALID_INDEX.
        // Otherwise the tap changes nothing here, although onClick still sends the operate event.
        if(presenter.isWindowValid(PlayConstants.INVALID_INDEX)) {
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_CONTROL_STREAM);
           toggleStreamSelected();
        }
    }

    private void onSplitClick() {
        // The split event is sent before the toggle. setSplitMode then redraws the icon from the
        // presenter's current mode and clears favourite and stream, but keeps split's new state.
        PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_CONTROL_SPLIT);
        splitSwitch.setSelected(!splitSwitch.isSelected());
        setSplitMode(presenter.getSpliteMode());

    }

    private void onFavoriteClick() {
        presenter.onFavoriteClick();
        // Clears stream and split but leaves the favourite switch's own selection unchanged.
        resetSwitches();
    }

    private void onSoundClick() {
        // The icon is set from isAudioOn after the toggle rather than flipped locally, so it
        // follows whatever state the presenter ends in.
        presenter.toggleAudio(PlayConstants.INVALID_INDEX);
        setAudioSelected(presenter.isAudioOn());

    }

	/**
	 * Turning stream on or off always clears favourite and split.
	 */
	public void toggleStreamSelected() {
        streamSwitch.setSelected(!streamSwitch.isSelected());
        favoriteSwitch.setSelected(false);
        splitSwitch.setSelected(false);

    }

    /**
     * Modes other than four, nine and sixteen keep the current icon; a null mode throws at the
     * switch.
     */
    public void setSplitMode(PlayHelper.SpliteMode mode ) {
        switch (mode) {
            case four:
                splitSwitch.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            case nine:
                splitSwitch.setImageResource(R.drawable.livepreview_window_ninesplit);
                break;
            case sixteen:
                splitSwitch.setImageResource(R.drawable.livepreview_window_sixteensplit);
                break;
        }
        favoriteSwitch.setSelected(false);
        streamSwitch.setSelected(false);
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

	public void setStartSelected(boolean selected) {
        startSwitch.setSelected(selected);
    }

	public void resetSwitches() {
        streamSwitch.setSelected(false);
        splitSwitch.setSelected(false);
    }

    public void setAudioSelected(boolean isOn) {
        // Besides swapping the icon, this clears the stream, favourite and split selections
        // through refreshTopControl(false).
        int iconRes = isOn ? R.drawable.livepreview_window_audioon_n : R.drawable.livepreview_window_audiooff_n;
        soundSwitch.setImageResource(iconRes);
        refreshTopControl(false);
    }
	/**
	 * Disables and half-dims start, favourite and split only; stream and sound stay usable, and
	 * nothing in this class enables them again.
	 */
	public void disableSwitches() {
        startSwitch.setEnabled(false);
        startSwitch.setAlpha(0.5f);
        favoriteSwitch.setEnabled(false);
        favoriteSwitch.setAlpha(0.5f);
        splitSwitch.setEnabled(false);
        splitSwitch.setAlpha(0.5f);
    }

    public void refreshTopControl(boolean selected) {
        streamSwitch.setSelected(selected);
        favoriteSwitch.setSelected(selected);
        splitSwitch.setSelected(selected);
    }

    /**
     * Requires a presenter; start shows selected exactly when the presenter reports playing.
     */
    public void refreshStartState() {
        setStartSelected(presenter.isPlaying());
    }

    @Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_switch) {
            onStartClick();
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_CONTROL_OPERATE);
        } else if (id == R.id.stream_switch) {
            onStreamClick();
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_CONTROL_OPERATE);
        } else if (id == R.id.sound_switch) {
            onSoundClick();

        } else if (id == R.id.spilt_switch) {
            onSplitClick();
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_CONTROL_OPERATE);
        } else if (id == R.id.favorite_switch) {
            onFavoriteClick();

        }
	}

    /** Player status of the selected window (a PlayHelper.PlayState ordinal): start shows whether it plays. */
    public void updateWindowState(int state) {
        setStartSelected(state == PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }
}
