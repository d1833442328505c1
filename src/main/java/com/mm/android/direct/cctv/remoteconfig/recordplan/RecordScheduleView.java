/*
 * Draws a weekly recording-schedule grid: a left column of hour labels, a top row of day labels,
 * and one column per day split into three sub-columns for regular, motion and alarm recording.
 * onDraw paints in a fixed order (time column, day header, corner, grid lines, then plan bars), so
 * each layer covers the one before it. Every painter derives cell size from the shared viewWidth,
 * viewHeight, dayCount and rowCount fields, which the constructor, onSizeChanged and
 * setTimeInterval keep current. setTimes supplies both the day labels and the per-day slot lists,
 * keyed by the same strings, and triggers a redraw.
 */
package com.mm.android.direct.cctv.remoteconfig.recordplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;
import com.mm.android.devicemodule.devicemanager_base.entity.DevicePair;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 录像计划表格视图
 */
public class RecordScheduleView extends View {

    /**
     * Starting width in pixels, replaced by the measured size in onSizeChanged; each column width
     * is this divided by dayCount + 1.
     */
    private int viewWidth; // 当前整个view的宽度
    private int viewHeight; // 当前整个view的高度

    private int cornerColor = Color.rgb(101, 117, 135);       // 左上角背景颜色
    private int backgroundColor = Color.rgb(184, 199, 217);   // 背景颜色
    private int regularSlotColor = Color.rgb(64, 187, 113); // 常规录像时间段颜色
    private int motionSlotColor = Color.rgb(255, 140, 21);    // 动态监测录像时间段颜色
    private int alarmSlotColor = Color.rgb(234, 80, 80);     // 报警录像时间段颜色
    private int gridColor = Color.rgb(177, 177, 148);         // 表格显示时间分割线颜色
    private int highlightColor = Color.rgb(255, 255, 255);  // 表格显示时间分割线高光颜色
    private int headerTextColor = Color.rgb(255, 255, 255); // 顶部文字颜色
    private int headerColor = Color.rgb(67, 82, 100);         // 顶部背景颜色
    private int timeTextColor = Color.rgb(82, 82, 70);        // 左列时间文字颜色
    private int timeColumnColor = Color.rgb(155, 173, 194);   // 左列背景颜色

    /**
     * Hours per row; rowCount is recomputed from it as 24 / timeInterval, so 2 gives 12 rows.
     */
    private int timeInterval = 2; // 默认时间分割单位 2:2小时/格 1:1小时/格
    private int rowCount = 0;   // 共多少行

    /**
     * Number of day columns, taken from the week string array; the grid adds one more column on
     * the left for the time labels.
     */
    private int dayCount = 0; // view中 共有多少天

    private int headerTextSize = 0;

    private int timeTextSize = 0;    // 左列的时间的文字大小

    /**
     * Column labels in display order; each entry is also the key used to look up that column's
     * slots in recordPlans, so setTimes replaces both together.
     */
    private String[] dayLabels = new String[] {
            " ", " ", " "," "," "," "," " };

    /**
     * Maps a day label to its slot lists; it stays null until setTimes is called, and
     * drawRecordPlans draws no bars while it is null.
     */
    private Map<String, List<DayRecordSlots>> recordPlans = null;

    public RecordScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // layout_width is read as a raw integer attribute with 250 as the default; these values
        // only serve until onSizeChanged reports the measured size.
        viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                                               "layout_width",250);
        viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                                                "layout_height",250);
        this.setBackgroundColor(backgroundColor);
        // The number of day columns follows the length of the week array, not the number of labels
        // later passed to setTimes.
        dayCount = context.getResources().getStringArray(R.array.week).length;
        rowCount = 24 / timeInterval;
    }

    /**
     * Turns a row index into the hour that row starts at; with timeInterval 2, index 3 gives
     * "06:00".
     */
    private String formatTime(int timeIndex) {
        return String.format(Locale.US, "%02d:00", timeIndex * timeInterval);
    }

    /**
     * 描述：根据UI设计 画出一个 7x12 的小格子， 左侧多出一列，顶部多出一行
     */
    private void drawGrid(Canvas canvas) {

        Paint paintDay = new Paint();
        paintDay.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintDay.setAntiAlias(true);
        paintDay.setColor(gridColor);
        paintDay.setStrokeWidth(1);
        paintDay.setStyle(Paint.Style.STROKE);

        // With width 800 and 7 days, each column is 800 / 8 = 100 px; the divisor counts the extra
        // time-label column, and rows likewise count the header row.
        float cellWidth = viewWidth / ((float) dayCount + 1); // 每列的宽度
        float cellHeight = viewHeight / ((float) rowCount + 1); // 每行的高度

        Paint paintDayLowDeep = new Paint();
        paintDayLowDeep.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintDayLowDeep.setAntiAlias(true);
        paintDayLowDeep.setColor(Color.rgb(105, 128, 158));
        paintDayLowDeep.setStrokeWidth(1);
        paintDayLowDeep.setStyle(Paint.Style.STROKE);

        Paint paintTimeLowDeep = new Paint();
        paintTimeLowDeep.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintTimeLowDeep.setAntiAlias(true);
        paintTimeLowDeep.setColor(Color.rgb(105, 128, 158));
        paintTimeLowDeep.setStrokeWidth(1);
        paintTimeLowDeep.setStyle(Paint.Style.STROKE);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(backgroundColor);

        // 画日期之间的竖线
        float day_3_1 = cellWidth / 3;
        float day_3_2 = cellWidth / 3 * 2;
        // Each day column is cut into thirds at day_3_1 and day_3_2 (about 33 and 67 px into a 100
        // px column), matching the three bar positions in drawRecordPlans.
        for (int i = 1; i <= dayCount; i++) {
            // 以flagX 值为基准画分割 日期的竖线
            float flagX = i * cellWidth;
            // The stretch inside the header row uses the darker paint; the body from cellHeight
            // down uses the grid color.
            canvas.drawLine(flagX, 0, flagX, cellHeight, paintDayLowDeep);
            canvas.drawLine(flagX, cellHeight, flagX, viewHeight, paintDay);
            canvas.drawLine(day_3_1 + flagX, cellHeight, day_3_1 + flagX, viewHeight, paintDay);
            canvas.drawLine(day_3_2 + flagX, cellHeight, day_3_2 + flagX, viewHeight, paintDay);

            // 用背景色填充每天的第一小列
            canvas.drawRect(flagX, cellHeight, flagX + (day_3_1),
                            viewHeight, p);
        }

        // 画每个时间段的横线
        for (int i = 1; i <= rowCount; i++) {
            float flagY = i * cellHeight;
            // The segment inside the time column uses its own paint, and the segment across the
            // day columns uses the grid paint.
            canvas.drawLine(0, flagY, cellWidth, flagY, paintTimeLowDeep);
            canvas.drawLine(cellWidth, flagY, viewWidth, flagY, paintDay);
        }

        // 画分割线 高光线
        paintDay.setColor(highlightColor);
        paintDayLowDeep.setColor(Color.rgb(113,113,108));
        paintTimeLowDeep.setColor(Color.rgb(182,182,176));

        // 画日期之间的竖线
        for (int i = 1; i <= dayCount; i++) {
            // 以flagX 值为基准画分割 日期的竖线
            float flagX = 1 + i * cellWidth;
            canvas.drawLine(flagX, 0, flagX, cellHeight, paintDayLowDeep);
            canvas.drawLine(flagX, cellHeight, flagX, viewHeight, paintDay);
            canvas.drawLine(day_3_1 + flagX, cellHeight, day_3_1 + flagX, viewHeight, paintDay);
            canvas.drawLine(day_3_2 + flagX, cellHeight, day_3_2 + flagX, viewHeight, paintDay);
        }

        // 画每个时间段的横线
        for (int i = 1; i <= rowCount; i++) {
            float flagY = 1 + i * cellHeight;
            canvas.drawLine(0, flagY, cellWidth, flagY, paintTimeLowDeep);
            canvas.drawLine(cellWidth, flagY, viewWidth, flagY, paintDay);
        }
    }

    /**
     * 画天的文字
     */
    private void drawDayHeader(Canvas canvas) {
        float cellWidth = viewWidth / ((float) dayCount + 1); // 每列的宽度
        float cellHeight = viewHeight / ((float) rowCount + 1); // 每行的高度

         /* 画 日期的顶部 背景  */
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(headerColor);
        // Covers the full header row, including the top-left cell that drawCorner repaints later.
        canvas.drawRect(0, 0, viewWidth, cellHeight, paint);

        // Text size is a third of the row height, e.g. (int) (50 / 3) = 16 px for 50 px rows.
        headerTextSize = (int) (cellHeight / 3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(headerTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(headerTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();

        // 画星期的 文字坐标
        float baseline_day = (fm.bottom - fm.top + cellHeight) / 2;
        // The baseline computed above centers the text's full font height, top to bottom, within
        // the header row.
        for (int i = 0; i < dayCount && i < dayLabels.length; i++) {
            // Centre x of column i + 1 is the mean of its two edges; with 100 px columns, day 0 is
            // drawn at (100 + 200) >> 1 = 150.
            int dayCoordinateX = (int) ((i + 1) * cellWidth + (i + 2) * cellWidth) >> 1;
            // Days beyond the entries in dayLabels are left without a header.
            canvas.drawText(dayLabels[i], dayCoordinateX, baseline_day, paint);
        }
    }

    /**
     * 画左边的时间列
     */
    private void drawTimeColumn(Canvas canvas) {
        float cellWidth = viewWidth / ((float) dayCount + 1); // 每列的宽度
        float cellHeight = viewHeight / ((float) rowCount + 1); // 每行的高度

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(timeColumnColor);

        // Fills the whole left column, including the header corner, which drawCorner repaints
        // afterwards.
        canvas.drawRect(0, 0, cellWidth, viewHeight, p);

        timeTextSize = (int) (cellHeight / 3);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(timeTextColor);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(timeTextSize);
        Paint.FontMetrics fm = p.getFontMetrics();
        // 画时间间隔的文字
        int timex = (int) cellWidth >> 1;
        // An offset of two thirds of the font height pushes each label below its row line instead
        // of straddling it.
        float flag_20_y = ((fm.bottom - fm.top) / 3) * 2;
        // Runs rowCount + 1 times, putting label i just below the line at y = (i + 1) *
        // cellHeight; with 50 px rows, "00:00" sits under the line at 50 px.
        for (int i = 0; i <= rowCount; i++) {
            int timey = (int) (cellHeight + i * cellHeight);
            canvas.drawText(formatTime(i), timex, timey + flag_20_y, p);
        }
    }

    /**
     * 画左上角的 背景
     */
    private void drawCorner(Canvas canvas) {
        float cellWidth = viewWidth / ((float) dayCount + 1); // 每列的宽度
        float cellHeight = viewHeight / ((float) rowCount + 1); // 每行的高度

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(cornerColor);
        // Drawn after the time column and the day header, so this color wins in the top-left cell.
        canvas.drawRect(0, 0, cellWidth, cellHeight, p);
    }

    /**
     * 描述：绘制录制计划
     */
    private void drawRecordPlans(Canvas canvas) {
        if (recordPlans != null) {
            float cellWidth = viewWidth / ((float) dayCount + 1); // 每列的宽度 ，上面布局中所有的文字都用到
            float cellHeight = viewHeight / ((float) rowCount + 1); // 每行的高度，上面布局中所有的文字都用到

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);

            float day_3_1 = cellWidth / 3;
            float day_3_2 = cellWidth / 3 * 2;
            // Columns follow dayLabels order, so column i shows the slots stored under
            // dayLabels[i].
            for (int i = 0; i < dayLabels.length; i++) {
                if (dayLabels[i] != null) {
                    List<DayRecordSlots> daySlots = recordPlans.get(dayLabels[i]);
                    // Each list entry holds up to three ranges: first, second and third go to the
                    // regular, motion and alarm sub-columns from left to right, and null ranges
                    // are skipped.
                    for (DayRecordSlots slots : daySlots) {
                        if (slots.first != null) {
                            DevicePair m1 = slots.first;
                            TimeOfDay m1Begin = m1.first;
                            TimeOfDay m1End = m1.second;
                            // Seconds are scaled over the body height below the header: with
                            // viewHeight 650 and cellHeight 50, 43200 s maps to 43200 * 600 /
                            // 86400 + 50 = 350.
                            float m1_top = m1Begin.toSeconds() * (viewHeight - cellHeight) / (24 * 3600) + cellHeight;
                            float m1_bottom = m1End.toSeconds() * (viewHeight - cellHeight) / (24 * 3600) + cellHeight;
                            // The 0.5 px inset and a width of one third minus 0.5 keep the bar off
                            // the divider lines on both sides.
                            float m1Left = (0.5f + (i + 1) * cellWidth);
                            p.setColor(regularSlotColor);
                            canvas.drawRect(m1Left, m1_top, m1Left + day_3_1 - 0.5f, m1_bottom, p);
                        }
                        if (slots.second != null) {
                            DevicePair m2 = slots.second;
                            TimeOfDay m2Begin = m2.first;
                            TimeOfDay m2End = m2.second;
                            float m2_top = m2Begin.toSeconds() * (viewHeight - cellHeight) / (24 * 3600) + cellHeight;
                            float m2_bottom = m2End.toSeconds() * (viewHeight - cellHeight) / (24 * 3600) + cellHeight;
                            // The motion bar starts one third of the way into the day column.
                            float m2Left = (0.5f + ((i + 1) * cellWidth + day_3_1));
                            p.setColor(motionSlotColor);
                            canvas.drawRect(m2Left, m2_top, m2Left + day_3_1 - 0.5f, m2_bottom, p);
                        }
                        if (slots.third != null) {
                            DevicePair m3 = slots.third;
                            TimeOfDay m3Begin = m3.first;
                            TimeOfDay m3End = m3.second;
                            float m3_top = m3Begin.toSeconds() * (viewHeight - cellHeight) / (24 * 3600) + cellHeight;
                            float m3_bottom = m3End.toSeconds() * (viewHeight - cellHeight) / (24 * 3600) + cellHeight;
                            // The alarm bar starts two thirds of the way into the day column.
                            float m3Left = (0.5f + ((i + 1) * cellWidth + day_3_2));
                            p.setColor(alarmSlotColor);
                            canvas.drawRect(m3Left, m3_top, m3Left + day_3_1 - 0.5f, m3_bottom, p);
                        }
                    }
                }

            }
        }
    }

    /**
     * Plan bars are drawn last so they cover the grid lines, and the grid is drawn after the
     * backgrounds so its lines stay visible on them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 画时间
        drawTimeColumn(canvas);
        // 画日期
        drawDayHeader(canvas);
        // 画左上角背景
        drawCorner(canvas);
        // 画表格
        drawGrid(canvas);
        // 画录制计划
        drawRecordPlans(canvas);
    }

    /**
     * Replaces the constructor's attribute values with the measured size; every painter reads
     * these fields on the next draw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * 描述：设置时间间隔
     */
    public void setTimeInterval(int timeInterval) {
        // Zero and negative values are ignored, which also keeps the division below from dividing
        // by zero; the division is integer, so 5 gives 4 rows.
        if (timeInterval > 0) {
            this.timeInterval = timeInterval;
            rowCount = 24 / this.timeInterval;
            invalidate();// 刷新绘制
        }
    }

    /**
     * 描述：设置列表时间
     *
     * @param times key 日期标签 value 录制的时间记录
     */
    public void setTimes(Map<String, List<DayRecordSlots>> times) {
        // A null or empty map leaves the previous labels and plans in place.
        if (times != null && !times.isEmpty()) {
            String[] temp = new String[times.size()];
            Set<Entry<String, List<DayRecordSlots>>> entrySet = times.entrySet();
            int i = 0;
            // Keys are copied in the map's iteration order, so a LinkedHashMap keeps insertion
            // order while a HashMap gives no fixed column order.
            for (Entry<String, List<DayRecordSlots>> entry : entrySet) {
                temp[i++] = entry.getKey();
            }
            dayLabels = temp;
            // The map itself is kept rather than copied, so later changes to it show on the next
            // redraw.
            recordPlans = times;
            invalidate();// 刷新绘制
        }
    }
}
