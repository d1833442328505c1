package com.mm.android.playmodule.views;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The motion area grid: a drag in select mode selects every cell of the rectangle it spans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MotionAreaViewTest {
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aDragFromTheRightEdgeSelectsTheRowItCrosses() {
        MotionAreaView grid = new MotionAreaView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        grid.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 440, 360);
        // 22 x 18 cells of 20 px: the top row, from the right edge to the left one
        touch(grid, MotionEvent.ACTION_DOWN, 440, 1);
        touch(grid, MotionEvent.ACTION_MOVE, 200, 1);
        touch(grid, MotionEvent.ACTION_UP, 1, 1);
        byte[][] areas = grid.getAreas();
        assertEquals(1, areas[0][21]);
        assertEquals(1, areas[0][0]);
        assertEquals(0, areas[1][0]);
    }
}
