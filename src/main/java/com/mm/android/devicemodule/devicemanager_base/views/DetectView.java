/*
 * Draws a fixed weekly grid for a map of day names to lists of time pairs handed in through
 * setTimes, which keeps the map, copies its keys into dayNames and asks for a redraw. onDraw
 * splits the view into a time column plus one column per day, and a header row plus ROW_COUNT time
 * rows. It then paints the backgrounds, the day and hour labels and the grid lines. When a map is
 * set, it adds one bar per pair, placed by the toSeconds() of its two ends.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.entity.DevicePair;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Read-only weekly view of detection periods: a time column on the left, one column per day
 * (named by the map's keys, in its order) and a bar for each enabled period of that day.
 */
public class DetectView extends View {
    private static final int TIME_INTERVAL = 2; // hours between two time labels
    /**
     * Integer division: 12 rows for an interval of 2, but an interval that does not divide 24
     * drops the last partial interval from the grid.
     */
    private static final int ROW_COUNT = 24 / TIME_INTERVAL;

    private int labelBackgroundColor = Color.rgb(155, 173, 194);
    private int headerBackgroundColor = Color.rgb(67, 82, 100);
    private int gridColor = Color.rgb(177, 177, 148);
    private int periodColor = Color.rgb(64, 187, 113);
    private int textColor = Color.WHITE;

    private Map<String, List<DevicePair>> times;
    private String[] dayNames = new String[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DetectView(Context context) {
        super(context);
    }

    public DetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null keeps what is shown. Column order follows the map's iteration order.
     */
    public void setTimes(Map<String, List<DevicePair>> times) {
        if (times == null) {
            return;
        }
        this.times = times;
        this.dayNames = times.keySet().toArray(new String[0]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // With no days set the grid still has one empty day column, so the cell width below never
        // takes the whole view for the time column.
        int columns = Math.max(dayNames.length, 1);
        // The time column counts as one more column: 7 days on an 800 px wide view give 8 cells of
        // 100 px.
        float cellWidth = (float) width / (columns + 1);
        // One header row plus ROW_COUNT time rows: a 1300 px high view with 12 rows gets 100 px
        // cells.
        float cellHeight = (float) height / (ROW_COUNT + 1);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(labelBackgroundColor);
        canvas.drawRect(0, 0, cellWidth, height, paint);
        paint.setColor(headerBackgroundColor);
        canvas.drawRect(0, 0, width, cellHeight, paint);

        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cellHeight / 3);
        for (int i = 0; i < dayNames.length; i++) {
            canvas.drawText(dayNames[i], cellWidth * (i + 1.5f), cellHeight * 2 / 3, paint);
        }
        for (int i = 0; i <= ROW_COUNT; i++) {
            // Labels run from 00:00 to 24:00 (ROW_COUNT + 1 of them), each baseline one text size
            // below the grid line that starts its row.
            canvas.drawText(String.format(Locale.US, "%02d:00", i * TIME_INTERVAL), cellWidth / 2, cellHeight * (i + 1) + paint.getTextSize(), paint);
        }

        // The shared paint's style and colour are set again before each drawing phase, because the
        // earlier phase leaves them changed.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        for (int i = 1; i <= columns; i++) {
            canvas.drawLine(i * cellWidth, 0, i * cellWidth, height, paint);
        }
        for (int i = 1; i <= ROW_COUNT; i++) {
            canvas.drawLine(0, i * cellHeight, width, i * cellHeight, paint);
        }

        if (times == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(periodColor);
        for (int i = 0; i < dayNames.length; i++) {
            List<DevicePair> list = times.get(dayNames[i]);
            if (list == null) {
                continue;
            }
            for (DevicePair pair : list) {
                if (pair == null || pair.first == null || pair.second == null) {
                    continue;
                }
                // Bars scale the full 24 hours over the area under the header, independent of the
                // two-hour rows: on 1300 px with a 100 px header, 12:00:00 (43200 s) maps to 100 +
                // 43200 × 1200 / 86400 = 700.
                float top = cellHeight + pair.first.toSeconds() * (height - cellHeight) / 86400f;
                float bottom = cellHeight + pair.second.toSeconds() * (height - cellHeight) / 86400f;
                // Each bar is half a cell wide and centred in its day column; the first day column
                // starts one cell in, after the time column.
                float left = (i + 1) * cellWidth + cellWidth / 4;
                canvas.drawRect(left, top, left + cellWidth / 2, bottom, paint);
            }
        }
    }
}
