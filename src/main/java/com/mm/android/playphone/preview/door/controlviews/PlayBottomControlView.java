/*
 * Builds the door-preview bottom bar from its layout and turns taps on its lock, talk, mute,
 * stream, record, capture and call buttons into calls on a DoorPlayPresenter. setPresenter must
 * supply that presenter before any tap or refreshStreamState call. The presenter and playback code
 * push state back through the setters: setPlaying gates record, capture and mute, the selected
 * setters mirror talk, record and mute, and setSubStream or refreshStreamState pick the stream
 * icon. setMode shows or hides the answer and hang-up container and broadcasts whether the bar is
 * in common mode, and reset clears the selections and mute before returning to common mode.
 */
package com.mm.android.playphone.preview.door.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPlayPresenter;

public class PlayBottomControlView extends BaseView implements View.OnClickListener {
    /**
     * Null until setPresenter is called; every click branch and refreshStreamState dereference it.
     */
    private DoorPlayPresenter presenter;

    private ImageView lockBtn;

    private ImageView talkBtn;

    private ImageView muteBtn;

    private ImageView streamBtn;

    private ImageView recordBtn;

    private ImageView captureBtn;

    /**
     * Holds the answer and hang-up buttons; only setMode changes its visibility, GONE in common
     * mode and VISIBLE in call mode.
     */
    private View callContainer;

    private ImageView callAnswerBtn;

    private ImageView callHungupBtn;

    public PlayBottomControlView(Context context) {
        super(context);
        init(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Inflates with this view as parent, so the buttons looked up in initViews are children of
        // this bar and must be found after this call.
        LayoutInflater.from(context).inflate(R.layout.play_door_bottom_control,this);
        initViews();
    }

    private void initViews(){
        lockBtn = (ImageView) findViewById(R.id.lock_btn);
        talkBtn = (ImageView) findViewById(R.id.talk_btn);
        muteBtn = (ImageView) findViewById(R.id.mute_btn);
        streamBtn = (ImageView) findViewById(R.id.stream_btn);
        recordBtn = (ImageView) findViewById(R.id.record_btn);
        captureBtn = (ImageView) findViewById(R.id.capture_btn);
        callAnswerBtn = (ImageView) findViewById(R.id.call_answer_btn);
        callHungupBtn = (ImageView) findViewById(R.id.call_hungup_btn);
        lockBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        callAnswerBtn.setOnClickListener(this);
        callHungupBtn.setOnClickListener(this);
        // Mute starts disabled, dimmed and unselected until the window plays (setPlaying).
        setMuteEnabled(false);
        callContainer = findViewById(R.id.call_container);
    }

    public void refreshStreamState(){
        // Example: a stream type equal to StreamSwitcher.subStream passes true and shows the clear
        // icon; mainStream or any other value shows the smooth icon.
        setSubStream(presenter.getStreamType()== StreamSwitcher.subStream);
    }

    public void setPresenter(DoorPlayPresenter presenter){
        this.presenter = presenter;
    }

    public void setTalkSelected(boolean isSelect){
        talkBtn.setSelected(isSelect);
    }

    /**
     * Shared by initViews, setPlaying and reset. Disabling also clears the selection so a dimmed
     * mute never shows as on, while enabling leaves the selection to setMuteBtnSelected.
     */
    public void setMuteEnabled(boolean enabled){
        muteBtn.setEnabled(enabled);
        float alpha = enabled?1.0f:0.5f;
        muteBtn.setAlpha(alpha);
        if (!enabled) {
            muteBtn.setSelected(false);
        }
    }

    public void setRecordSelected(boolean isSelect){
        recordBtn.setSelected(isSelect);
    }
    /**
     * The flag only picks the drawable, true for the clear icon and false for the smooth one; the
     * stream itself is switched in onClick through the presenter.
     */
    public void setSubStream(boolean isClear){
        if(isClear)
        {
            streamBtn.setImageResource(R.drawable.vto_livepreview_body_clear_n);
        }
        else{
            streamBtn.setImageResource(R.drawable.vto_livepreview_body_smooth_n);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.lock_btn)
        {  presenter.refreshPlayState(); }
        else if (R.id.talk_btn == id)
        {
            // Drops the tap whenever ClickUtils.isFastClick reports it as too quick after an
            // earlier one, so rapid taps do not restart talk repeatedly.
            if (!ClickUtils.isFastClick()) {
                presenter.restartTalk();
            }
        }
        else if (R.id.call_answer_btn == id)
        {
             presenter.startCall(true);
        }
        else if(id == R.id.mute_btn)
        { presenter.releaseTalkMode(); }
        else if(id == R.id.stream_btn)
        {
            // Toggles between main and sub stream, and any value other than main switches to main.
            // The icon is not changed here; only setSubStream or refreshStreamState changes it.
            if(presenter.canSwitchStream()) {
                int streamEnum = presenter.getStreamType();
                // Example: mainStream becomes subStream, and subStream becomes mainStream.
                int newStreamEnum = (streamEnum == StreamSwitcher.mainStream) ? StreamSwitcher.subStream : StreamSwitcher.mainStream;
                presenter.setStreamType(newStreamEnum);
            }
        }
        else if (R.id.record_btn == id)
        {
            presenter.toggleRecord(PlayConstants.INVALID_INDEX);
        }
        else if (R.id.capture_btn == id)
        {
            presenter.capturePicture(PlayConstants.INVALID_INDEX);
        } else if (R.id.call_hungup_btn == id){
            // Drops back to common mode first, which hides the call container and sends the
            // device-list event, then stops the presenter's timers.
            setMode(Mode.common);
            presenter.stopTimers2();
        }

    }

    /**
     * Starts null, so the first setMode call of either value passes the change check and sends the
     * event.
     */
    Mode mode;
    public void setMode(Mode mode) {
        // A call with the current mode does nothing, so reset while already in common mode sends
        // no event.
        if(mode != this.mode) {
            this.mode = mode;
            switch (this.mode) {

                case common:
                    callContainer.setVisibility(GONE);
                    break;

                case call:
                    callContainer.setVisibility((VISIBLE));
                    break;
            }
            Bundle params = new Bundle();
            // bool_param is true for common and false for call, and goes out with
            // ACTION_DOOR_DEV_LIST_STATE through PlayHelper.startPlayerWithParams.
            params.putBoolean("bool_param",this.mode == Mode.common);
            PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_DOOR_DEV_LIST_STATE, params);
        }
    }

    public void setMuteBtnSelected(boolean isSelect){
        muteBtn.setSelected(isSelect);
    }

    public enum Mode{
        common, call
    }

    /** Playing state of the door window: record, capture and sound only work while a stream plays. */
    public void setPlaying(boolean playing) {
        // Only the enabled flags change for record and capture; their alpha is left as is, unlike
        // mute, which setMuteEnabled also dims.
        recordBtn.setEnabled(playing);
        captureBtn.setEnabled(playing);
        setMuteEnabled(playing);
        // Stopping clears the record highlight; starting leaves it to setRecordSelected.
        if (!playing) {
            recordBtn.setSelected(false);
        }
    }

    public void setButtonsEnabled(boolean enabled) {
        float alpha = enabled ? 1.0f : 0.5f;
        // Mute and the call buttons are left out, so mute's enabled state and dimming stay with
        // setMuteEnabled.
        for (View btn : new View[]{lockBtn, talkBtn, streamBtn, recordBtn, captureBtn}) {
            btn.setEnabled(enabled);
            btn.setAlpha(alpha);
        }
    }

    public void setButtonsClickable(boolean clickable) {
        // Unlike setButtonsEnabled this includes mute, but it changes only clickability, not
        // enabled state or alpha; the call buttons are still left out.
        for (View btn : new View[]{lockBtn, talkBtn, muteBtn, streamBtn, recordBtn, captureBtn}) {
            btn.setClickable(clickable);
        }
    }

    /** Back to the idle bar: nothing selected, mute disabled, common mode. */
    public void reset() {
        talkBtn.setSelected(false);
        recordBtn.setSelected(false);
        setMuteEnabled(false);
        // The stream icon and enabled states are not touched here, and the event goes out only if
        // the bar was in call mode or had no mode yet.
        setMode(Mode.common);
    }
}
