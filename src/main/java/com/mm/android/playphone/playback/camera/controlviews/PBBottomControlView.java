/*
 * Portrait bottom toolbar for camera playback. Every constructor inflates its layout and binds the
 * close, snapshot, record, sound and fisheye buttons, then each click goes to a
 * PlaybackPresenter2. The host must call setPresenter before any click arrives, because every
 * onClick branch calls the presenter. State comes back in through setSoundOn, setRecording and
 * setSelectedState. The fisheye button is shown only when the main provider's abilities contain
 * "FishEye".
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
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter2;
import com.mm.android.session.ProviderLocator;

public class PBBottomControlView extends LinearLayout implements View.OnClickListener {

    private ImageView closeButton, cameraButton, recordButton, soundButton, fisheyeButton;

    /**
     * Package-private and null until setPresenter runs; onClick dereferences it without a check.
     */
    PlaybackPresenter2 presenter;

    public PBBottomControlView(Context context) {
        super(context);
        initView(context);
    }

    public PBBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PBBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout,
        // which is what lets bindViews find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.play_playback_bottom_control, this);
        bindViews();
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.playback_menuclose);
        closeButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(R.id.playback_menucamera);
        cameraButton.setOnClickListener(this);
        recordButton = (ImageView) findViewById(R.id.playback_menurecord);
        recordButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(R.id.playback_menusound);
        soundButton.setOnClickListener(this);
        fisheyeButton = (ImageView) findViewById(R.id.playback_menufisheye);
        fisheyeButton.setOnClickListener(this);
        // Checked once while binding, so a later change to the abilities does not show or hide the
        // button.
        if (ProviderLocator.getMainProvider().getAbilities().contains("FishEye")) {
            fisheyeButton.setVisibility(View.VISIBLE);
        } else {
            fisheyeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Push mode (opened from an alarm push): the close button is greyed to half opacity and stops taking clicks.
     */
    public void setPushMode() {
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
    }

    public void setPresenter(PlaybackPresenter2 presenter) {
        this.presenter = presenter;

        if (this.presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || this.presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            closeButton.setEnabled(false);
            // With an int argument this resolves to ImageView's image-alpha overload on a 0–255
            // scale, so 76 gives roughly 30% opacity, unlike the 0.5f view alpha that setPushMode
            // applies.
            closeButton.setAlpha(76);
        }
    }

    public void setSoundOn(boolean isSoundOn) {
        if (isSoundOn) {
            soundButton.setImageResource(R.drawable.playback_body_audioon_n);
        } else {
            soundButton.setImageResource(R.drawable.playback_body_audiooff_n);
        }
    }

    public void setRecording(boolean isRecording) {
        // Recording is shown through the selected state rather than by swapping the image.
        recordButton.setSelected(isRecording);
    }

    public void setSelectedState(boolean isFishEyeOn) {
        fisheyeButton.setSelected(isFishEyeOn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.playback_menucamera) {
            // Every action here passes PlayConstants.INVALID_INDEX instead of a concrete window
            // index.
            presenter.snapshot(PlayConstants.INVALID_INDEX);
        } else if (id == R.id.playback_menurecord) {
            presenter.record(PlayConstants.INVALID_INDEX);
        } else if (id == R.id.playback_menusound) {
            presenter.switchSound(PlayConstants.INVALID_INDEX);
            // The icon is redrawn from what the presenter reports after the switch, not by
            // flipping the previous state.
            setSoundOn(presenter.isSoundOn());
        } else if (id == R.id.playback_menufisheye) {
            // The requested state is the inverse of the current window mode: when the mode is
            // fisheye the call passes false, otherwise true.
            boolean isOn = presenter.getWindowMode() == PlayHelper.WindowMode.fisheye;
            presenter.switchFisheye(PlayConstants.INVALID_INDEX, !isOn);
        } else if (id == R.id.playback_menuclose) {
            presenter.closePlayback();
        }
    }
}
