/*
 * Builds the landscape door-preview bottom bar and forwards taps on its lock, talk, mute, stream,
 * record and capture buttons to a DoorPlayPresenter, which setPresenter must supply before any tap
 * or refreshStreamState call. State comes back through the setters: setPlaying gates record,
 * capture and mute, the selected setters mirror talk, record and mute, and setSubStream or
 * refreshStreamState choose the stream icon. setMode changes no views in this bar. It only records
 * the mode and broadcasts whether the bar is in common mode. reset clears the selections and mute
 * before returning to common mode.
 */
package com.mm.android.playphone.preview.door.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPlayPresenter;

public class PlayBottomControlViewHor extends BaseView implements View.OnClickListener {
    private DoorPlayPresenter presenter;

    private ImageView lockBtn;

    private ImageView talkBtn;

    private ImageView muteBtn;

    private ImageView streamBtn;

    private ImageView recordBtn;

    private ImageView captureBtn;

    public PlayBottomControlViewHor(Context context) {
        super(context);
        init(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Inflates the landscape layout into this view; initViews looks up six buttons from it and
        // no call container.
        LayoutInflater.from(context).inflate(R.layout.play_door_bottom_control_hor,this);
        initViews();
    }

    private void initViews(){
        lockBtn = (ImageView) findViewById(R.id.lock_btn);
        talkBtn = (ImageView) findViewById(R.id.talk_btn);
        muteBtn = (ImageView) findViewById(R.id.mute_btn);
        streamBtn = (ImageView) findViewById(R.id.stream_btn);
        recordBtn = (ImageView) findViewById(R.id.record_btn);
        captureBtn = (ImageView) findViewById(R.id.capture_btn);
        lockBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        // Mute starts disabled, dimmed and unselected until the window plays (setPlaying).
        setMuteEnabled(false);
    }

    public void refreshStreamState(){
        // A sub stream passes true and shows the clear icon; mainStream or any other value shows
        // the smooth icon.
        setSubStream(presenter.getStreamType()== StreamSwitcher.subStream);
    }

    public void setPresenter(DoorPlayPresenter presenter){
        this.presenter = presenter;
    }

    public void setTalkSelected(boolean isSelect){
        talkBtn.setSelected(isSelect);
    }

    /**
     * Disabling dims mute to half alpha and clears its selection; enabling restores full alpha but
     * keeps the current selection.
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
     * Only swaps the drawable; the stream type is changed in onClick through the presenter.
     */
    public void setSubStream(boolean isClear){
        if(isClear)
        {
            streamBtn.setImageResource(R.drawable.horizontal_livepreview_body_clear_n);
        }
        else{
            streamBtn.setImageResource(R.drawable.horizontal_livepreview_body_smooth_n);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.lock_btn)
        {  presenter.refreshPlayState(); }
        else if (R.id.talk_btn == id)
        {
            // Talk taps go straight to restartTalk with no fast-click filter.
            presenter.restartTalk();
        }
        else if (R.id.call_answer_btn == id)
        {
             presenter.startCall(true);
        }
        else if(id == R.id.mute_btn)
        { presenter.releaseTalkMode(); }
        else if(id == R.id.stream_btn)
        {
            // Toggles between main and sub stream, and anything other than main switches to main.
            // The icon is left to setSubStream or refreshStreamState.
            if(presenter.canSwitchStream()) {
                int streamEnum = presenter.getStreamType();
                // Example: mainStream yields subStream, and subStream yields mainStream.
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
            // Returns to common mode before stopping the presenter's timers, so the device-list
            // event is sent first.
            setMode(Mode.common);
            presenter.stopTimers2();
        }

    }

    /**
     * Null until the first setMode, so that first call always broadcasts.
     */
    Mode mode;
    public void setMode(Mode mode) {
        // Only a change of mode sends the event; both switch cases leave the views as they are.
        if(mode != this.mode) {
            this.mode = mode;
            switch (this.mode) {

                case common:
                    break;

                case call:
                    break;
            }
            Bundle params = new Bundle();
            // True for common and false for call; the value goes out with
            // ACTION_DOOR_DEV_LIST_STATE.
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
        // Record and capture only get their enabled flags changed, while mute is also dimmed
        // through setMuteEnabled.
        recordBtn.setEnabled(playing);
        captureBtn.setEnabled(playing);
        setMuteEnabled(playing);
        // Stopping clears the record selection; starting leaves it to setRecordSelected.
        if (!playing) {
            recordBtn.setSelected(false);
        }
    }

    public void setButtonsEnabled(boolean enabled) {
        float alpha = enabled ? 1.0f : 0.5f;
        // Every listed button shares one alpha, 1.0 when enabled and 0.5 when not; mute keeps its
        // own state from setMuteEnabled.
        for (View btn : new View[]{lockBtn, talkBtn, streamBtn, recordBtn, captureBtn}) {
            btn.setEnabled(enabled);
            btn.setAlpha(alpha);
        }
    }

    public void setButtonsClickable(boolean clickable) {
        // Changes clickability only, mute included, without touching enabled state or alpha.
        for (View btn : new View[]{lockBtn, talkBtn, muteBtn, streamBtn, recordBtn, captureBtn}) {
            btn.setClickable(clickable);
        }
    }

    /** Back to the idle bar: nothing selected, mute disabled, common mode. */
    public void reset() {
        talkBtn.setSelected(false);
        recordBtn.setSelected(false);
        setMuteEnabled(false);
        // Sends the event only if the bar was in call mode or had no mode yet.
        setMode(Mode.common);
    }
}
