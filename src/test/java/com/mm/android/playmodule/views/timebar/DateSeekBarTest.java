package com.mm.android.playmodule.views.timebar;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/** Time bar of device playback: the cursor sits mid-bar, a tap seeks to the time under it, a drag moves the day past it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateSeekBarTest {
    private DateSeekBar bar;
    private float finished = -1;
    private long seekTime = -1;

    @Before
    public void setUp() {
        bar = new DateSeekBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        bar.setStartDate(new Date(1_700_000_000_000L));
        bar.setProgress(12 * 3600);
        bar.setOnSeekBarChangeListener(new DateSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartSeek(DateSeekBar seekBar, float start, float stop) {
            }

            @Override
            public void onSeeking(DateSeekBar seekBar, float start, float stop) {
            }

            @Override
            public void onSeekTime(DateSeekBar seekBar, long time, int scale) {
                seekTime = time;
            }

            @Override
            public void onSeekFinished(DateSeekBar seekBar, float progress) {
                finished = progress;
            }
        });
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 50, 0);
        bar.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aTapSeeksToTheTimeUnderIt() {
        // at scale 1 the bar shows the whole day: a quarter of the width is 6 hours
        touch(MotionEvent.ACTION_DOWN, 750);
        touch(MotionEvent.ACTION_UP, 750);
        assertEquals(18 * 3600, finished, 0.5f);
        // the cursor stays mid-bar, so the former time is now a quarter of the width to the left
        assertEquals(250, bar.xOf(12 * 3600), 0.5f);
    }

    @Test
    public void aDragMovesTheDayByTheVisibleSpan() {
        bar.setScale(4);
        // zoomed in 4 times a quarter of the width is 1.5 hours; dragging left moves forward in time
        touch(MotionEvent.ACTION_DOWN, 500);
        touch(MotionEvent.ACTION_MOVE, 250);
        touch(MotionEvent.ACTION_UP, 250);
        assertEquals(12 * 3600 + 5400, bar.getProgress(), 0.5f);
        assertEquals(1_700_000_000L + 12 * 3600 + 5400, seekTime);
    }

    @Test
    public void aCancelBeforeADragSeeksNothing() {
        // a parent that takes the gesture over sends a cancel: the time under the cursor stays
        touch(MotionEvent.ACTION_DOWN, 750);
        touch(MotionEvent.ACTION_CANCEL, 750);
        assertEquals(-1, finished, 0f);
        assertEquals(12 * 3600, bar.getProgress(), 0.5f);
    }

    @Test
    public void progressStaysWithinTheDay() {
        touch(MotionEvent.ACTION_DOWN, 500);
        touch(MotionEvent.ACTION_MOVE, -2000);
        touch(MotionEvent.ACTION_UP, -2000);
        assertEquals(DateSeekBar.TOTAL_LENGTH, bar.getProgress(), 0f);
    }
}
