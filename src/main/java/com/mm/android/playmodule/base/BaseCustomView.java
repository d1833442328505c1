/*
 * An overlay for one play window that shows a title or tip, a recording clock, a received-data
 * rate, a lock icon and a help link. Two java.util.Timers post messages each second to a Handler
 * on the thread that built the view. Message 1 advances the clock, message 3 recomputes the rate
 * from bytes fed in through addBytes, and message 2 zeroes the clock. addBytes also goes through
 * the handler, so the counters change only on that thread. The later public methods turn presenter
 * calls into timer starts and stops and view toggles. setPlayManager must come before
 * setLockVisible(true).
 */
package com.mm.android.playmodule.base;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.presenter.PlayController;

import java.util.Timer;
import java.util.TimerTask;

public class BaseCustomView extends CustomBaseView implements View.OnClickListener {

    final Handler handler ;
    /**
     * The last four per-second byte deltas, oldest first, which updateBitrate averages.
     */
    long[] byteSamples = new long[4];
    Timer speedTimer;
    private Timer timeTimer;
    LinearLayout recordView;
    /**
     * The total at the previous sample; subtracting it from bytesReceived gives the bytes of the
     * last second.
     */
    long lastBytes;
    private final int sampleCount = 4;
    long bytesReceived;
    ImageView lockImage;
    TextView toolbarText;
    TextView speedText;
    TextView bitrateText;
    TextView recordText;
    TextView helpText;
    private int seconds;
    private int minutes;
    private int hours;
    private int winIndex = PlayConstants.INVALID_INDEX;
    private String title = "";
    private boolean needShowHelp = true;
    /**
     * When non-empty, shown in speedText in place of the title.
     */
    private String tip = "";
    private PlayController playManager;

    public BaseCustomView(Context context) {
        super(context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Example: 00:59:59 gets seconds 60, which rolls to minutes 60 and then to
                    // hours, so the clock reads 01:00:00.
                    case 1://record time counter
                        seconds++;
                        if (seconds == 60) {
                            minutes++;
                            seconds = 0;
                        }
                        if (minutes == 60) {
                            hours++;
                            minutes = 0;
                        }
                        recordText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                        break;
                    case 2://reset time counter
                        resetTimeCounter();
                        break;
                    case 3://bit rate and byte rate
                        updateBitrate();
                        break;
                }
            }
        };
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_win_ex_view, this);
        bindViews();
    }

    private void bindViews() {
        toolbarText = (TextView) findViewById(R.id.tool_bar_txt);
        speedText = (TextView) findViewById(R.id.play_speed_txt);
        // setHighlight later toggles this same selected state.
        toolbarText.setSelected(true);
        bitrateText = (TextView) findViewById(R.id.bitrate_txt);
        recordText = (TextView) findViewById(R.id.record_txt);
        helpText = (TextView) findViewById(R.id.help_txt);
        recordView = (LinearLayout) findViewById(R.id.record_view);
        lockImage = (ImageView) findViewById(R.id.lock_img);
        lockImage.setOnClickListener(this);
        helpText.setOnClickListener(this);
    }

    private void startTimeTimer() {
        // Any earlier timer is cancelled, so only one clock ticks at a time.
        if (timeTimer != null) { timeTimer.cancel(); timeTimer = null; }
        timeTimer = new Timer();
        // The first tick fires with no delay, so the clock reads 00:00:01 right after showRecord.
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        },0, 1000);
    }

    private void stopTimeTimer() {
        if (timeTimer != null) { timeTimer.cancel(); timeTimer = null; }
        // The reset goes through the handler, so it runs after any ticks the cancelled timer
        // already queued.
        handler.obtainMessage(2).sendToTarget();
    }

    private void updateBitrate() {
        // Shift the window left to drop the oldest sample.
        for (int i = 0; i < sampleCount - 1; i++) {
            byteSamples[i] = byteSamples[i + 1];
        }
        byteSamples[sampleCount - 1] = bytesReceived - lastBytes;

        int newBitrate = 0;
        // If the last second brought no bytes, the rate shows 0 whatever the older samples hold.
        // Example: samples 0,0,0,204800 sum to 204800, which is 200 after dividing by 1024 and 50
        // after dividing by 4, so "50KB/s" is shown.
        if (byteSamples[sampleCount - 1] > 0) {
            for (int i = 0; i < sampleCount; i++) {
                newBitrate += byteSamples[i];
            }
            newBitrate /= 1024;
            newBitrate /= sampleCount;
        }

        // Clamps the shown rate at zero if the summed samples come out negative.
        if (newBitrate < 0) {
            newBitrate = 0;
        }
        bitrateText.setText(String.format("%dKB/s", newBitrate));
        // The next call then measures only the bytes that arrived after this sample.
        lastBytes = bytesReceived;
    }

    public void clearSpeed() {
        tip = "";
        speedText.setText(tip);
    }

    public void addBytes(final long bytes) {
        // Posted to the handler so callers on any thread add to the total only on the handler's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bytesReceived += bytes;
            }
        });
    }

    public void setTitle(String title) {
        // A title of the form "name<SEPARATOR>code" keeps only the name for display and stores the
        // code on toolbarText for the help link. A separator with nothing after it stores no
        // code.
        toolbarText.setTag(null);
        if (!TextUtils.isEmpty(title) && title.contains(PlayConstants.SEPARATOR)) {
            // Limit -1 keeps a trailing empty part, so split[1] exists even when the separator
            // ends the text. Parts after a second separator are ignored.
            final String[] split = title.split(PlayConstants.SEPARATOR, -1);
            title = split[0];
            if (!TextUtils.isEmpty(split[1])) {
                toolbarText.setTag(split[1]);
            }
        }
        this.title = title;
        // Re-applies the current tip: with no tip the new title shows at once, otherwise it is
        // only stored.
        setTip(tip);
    }

    public void setLockVisible(boolean visible) {
        lockImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The listener is removed when hidden, so the invisible icon does not react to taps.
        lockImage.setOnClickListener(visible ? this : null);
        if (visible) {
            // Needs playManager to be set already.
            playManager.setWindowState(PlayHelper.WinState.NONE, winIndex, "");
        }
    }

    public void updateTitle() {
        toolbarText.setText(title);
        speedText.setText("");
    }

    public void setTip(String tip) {
        this.tip = tip;
        if (TextUtils.isEmpty(tip)) {
            updateTitle();
        } else {
            speedText.setText(tip);
        }
    }

    public void setHelpVisible(boolean visible) {
        // Help shows only when both this request and needShowHelp allow it; GONE also frees its
        // layout space.
        helpText.setVisibility(visible && needShowHelp ? View.VISIBLE : View.GONE);
    }

    public void showRecord() {
        recordView.setVisibility(View.VISIBLE);
        startTimeTimer();
    }

    public void setBitrateVisible(boolean visible) {
        bitrateText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideRecord() {
        recordView.setVisibility(View.GONE);
        resetTimeCounter();
        stopTimeTimer();
    }

    public boolean isRecording() {
        // The recording state is read from the view's visibility rather than kept in a flag.
        return recordView.getVisibility() == View.VISIBLE;
    }

    public void startSpeedTimer() {
        // Repeated starts are ignored while a timer runs.
        if (speedTimer == null) {
            speedTimer = new Timer();
            speedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }, 0, 1000);
        }
    }


    public void stopSpeedTimer() {
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
            // The total and lastBytes are cleared only when a running timer stops. The samples
            // keep their old values.
            bytesReceived = 0;
            lastBytes = 0;
        }
        // Set even when no timer was running.
        bitrateText.setText("0KB/s");
    }

    public int getWinIndex() {
        return winIndex;
    }

    public void reset() {
        // Timers stop before the queue is cleared, so no new ticks follow. Clearing also drops
        // pending addBytes posts and the reset message from hideRecord, which has already zeroed
        // the clock directly.
        stopSpeedTimer();
        hideRecord();
        updateTitle();
        clearSpeed();
        handler.removeCallbacksAndMessages(null);
    }

    public void clearAll() {
        reset();
        setHelpVisible(false);
        // Hiding does not touch playManager, so this works before setPlayManager.
        setLockVisible(false);
        // An empty title also clears the stored help code.
        setTitle("");
    }

    public void resetTimeCounter() {
        seconds = 0;
        minutes = 0;
        hours = 0;
        recordText.setText("00:00:00");
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.lock_img) {
            Bundle params = new Bundle();
            params.putInt("integer_param", winIndex);
            params.putBoolean("needDeleteForgetPwd", true);
            PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_SHOW_CLOUD_PWD_DIALOG, params);
        } else if (id == R.id.help_txt) {
            // -1 when no code is stored; a code that is not a number makes parseInt throw.
            int helpCode = -1;
            if (toolbarText.getTag() != null) {
                helpCode = Integer.parseInt((String) toolbarText.getTag());
            }
            ARouter.getInstance().build("/MainModule/activity/ FagActivity").withInt("code", helpCode).navigation();
        }
    }

    public void setNeedShowHelp(boolean needShowHelp) {
        this.needShowHelp = needShowHelp;
    }

    public void setPlayManager(PlayController playManager) {
        this.playManager = playManager;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    // ---- what the presenters and screens ask of the window overlay ----

    private boolean audioMuted = true;

    /** Bytes the stream received (for the bitrate shown). */
    public void setBitrate(int size) {
        // Feeds the total through addBytes, so the rate updates on the next speed-timer tick.
        addBytes(size);
    }

    public void onPlaySuccess() {
        setHelpVisible(false);
        startSpeedTimer();
    }

    public void onPlayFailure() {
        stopSpeedTimer();
        // Help appears only if needShowHelp is still true.
        setHelpVisible(true);
    }

    /** The caption: channel name, or the error text ("text" + SEPARATOR + help code). */
    public void showError(String text) {
        // setTitle splits off any help code after the separator.
        setTitle(text);
    }

    /** While the stream is requested the bitrate is hidden. */
    public void showProgress(boolean show) {
        setBitrateVisible(!show);
    }

    /** A finished playback shows the replay state: no bitrate counting. */
    public void showReplay(boolean show) {
        // false leaves the timer as it is.
        if (show) {
            stopSpeedTimer();
        }
    }

    public void setControlVisible(boolean visible) {
        setBitrateVisible(visible);
        setHelpVisible(visible);
    }

    /** Without recording (file play) the record counter never shows. */
    public void setRecordVisible(boolean visible) {
        // true does nothing; only showRecord starts the clock.
        if (!visible) {
            hideRecord();
        }
    }

    public void setAudioMuted(boolean muted) {
        audioMuted = muted;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setHighlight(boolean highlight) {
        toolbarText.setSelected(highlight);
    }

    /** Playing: the bitrate is counted; stopped or paused: not. */
    public void setPlayState(boolean playing) {
        if (playing) {
            startSpeedTimer();
        } else {
            stopSpeedTimer();
        }
    }

    public void setPlaying(boolean playing) {
        setPlayState(playing);
    }

    /** A PlayHelper.PlayState ordinal. */
    public void update(int state) {
        // Any state other than STATUS_PLAYING stops the rate counting.
        setPlayState(state == PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }

    public void setSpeedText(String text) {
        setTip(text);
    }

    /** Frame-by-frame play starts: no speed text. */
    public void prepareFrame() {
        clearSpeed();
    }

    /** Shows the next frame of the window. */
    public void nextFrame() {
        if (playManager != null) {
            playManager.playNextFrame(winIndex);
        }
    }

    public void onWindowClosed() {
        clearAll();
    }

    public void clear() {
        clearAll();
    }

    public void refreshView(boolean refresh) {
        // false does nothing.
        if (refresh) {
            updateTitle();
        }
    }

    public void resetView(boolean showHelp) {
        reset();
        // Help visibility is applied after reset, still subject to needShowHelp.
        setHelpVisible(showHelp);
    }

    public void setStopped(boolean stopped) {
        // The inverse of setPlayState: true stops the rate counting and false starts it.
        setPlayState(!stopped);
    }
}
