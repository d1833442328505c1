/*
 * Draws a weekly recording-schedule grid: a left column of hour labels, a top row of day names,
 * and a body where each day column is split into three equal bands for regular, motion and alarm
 * recording. Each draw helper recomputes the cell size from viewWidth, viewHeight and the column
 * and row counts. So onSizeChanged and setTimeInterval only update those fields, and the next
 * onDraw rescales everything. setTimes supplies a map from day name to slots; its keys become both
 * the header names and the lookup keys drawRecords uses, and onDraw paints the layers in a fixed
 * order so later ones cover earlier ones.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecordScheduleView extends View {
    private int viewWidth;// 控件宽度
    private int viewHeight;// 控件高度
    private int cornerColor = Color.rgb(101, 117, 135);// 左上角格子的背景色
    private int backgroundColor = Color.rgb(184, 199, 217);// 时间栏的背景色
    private int regularRecordColor = Color.rgb(64, 187, 113); // 定时录像颜色
    private int motionRecordColor = Color.rgb(255, 140, 21); // 动检录像颜色
    private int alarmRecordColor = Color.rgb(234, 80, 80); // 报警录像颜色
    private int gridColor = Color.rgb(177, 177, 148);// 网格线颜色
    private int gridLineColor = Color.rgb(255, 255, 255);
    private int headerTextColor = Color.rgb(255, 255, 255);// 网头文字颜色
    private int headerBackgroundColor = Color.rgb(67, 82, 100);// 网头文字背景色
    private int labelTextColor = Color.rgb(255, 255, 255); // 时间文字颜色
    private int labelBackgroundColor = Color.rgb(155, 173, 194); // 时间文字背景色
    /**
     * Hours per grid row; rowCount is derived as 24 / timeInterval, so the default of 2 gives 12
     * rows.
     */
    private int timeInterval = 2;// 时间间隔：1,2小时显示一次
    private int rowCount = 0;// 网格行数
    private int columnCount = 0;// 网格列数
    /**
     * Recomputed on every draw as a third of the cell height, as is labelTextSize.
     */
    private int headerTextSize = 0;
    private int labelTextSize = 0;
    /**
     * Seven blank placeholders give the header entries before setTimes; afterwards this holds the
     * map's keys, which drawRecords also uses to look up slots.
     */
    private String[] dayNames = {" ", " ", " ", " ", " ", " ", " "}; // 网头具体内容
    /**
     * Null until setTimes gets a non-empty map; drawRecords draws nothing while it is null.
     */
    private Map<String, List<RecordPlanSlot>> recordTimes = null; // 录像时间段

    public RecordScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 宽高正常情况下是不会取到默认值的。
        viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
        viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
        setBackgroundColor(backgroundColor);
        // One day column per entry of the week string array; setTimes does not change this count.
        columnCount = context.getResources().getStringArray(R.array.week).length;
        // Integer division; the extra header row is added only when the cell height is computed.
        rowCount = 24 / timeInterval;
    }

    /**
     * Turns a row index into its start hour, e.g. n = 3 with timeInterval 2 gives "06:00";
     * Locale.US keeps the digits ASCII.
     */
    private String formatHourLabel(int n){
        return String.format(Locale.US, "%02d:00", n * timeInterval);
    }

    private void drawGrid(Canvas canvas){
        Paint cellPaint = new Paint();
        cellPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setAntiAlias(true);
        cellPaint.setColor(gridColor); //底部格子边框色
        cellPaint.setStrokeWidth(1);
        cellPaint.setStyle(Paint.Style.STROKE);
        // One extra column and row hold the time labels and the header, e.g. 800 px wide with 7
        // days gives 100 px cells.
        float cellWidth = (float)viewWidth / (columnCount + 1);
        float cellHeight = (float)viewHeight / (rowCount + 1);

        // 画网格的边框
        Paint lineSplitPaint = new Paint();
        lineSplitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        lineSplitPaint.setAntiAlias(true);
        lineSplitPaint.setColor(Color.rgb(105, 128, 158)); //底部格子边框色
        lineSplitPaint.setStrokeWidth(1);
        lineSplitPaint.setStyle(Paint.Style.STROKE);

        Paint hourPaint = new Paint();
        hourPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        hourPaint.setAntiAlias(true);
        hourPaint.setColor(Color.rgb(105, 128, 158)); //底部格子边框色
        hourPaint.setStrokeWidth(1);
        hourPaint.setStyle(Paint.Style.STROKE);

        Paint dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setColor(backgroundColor); // 录像区域背景色


        // Boundaries of the three bands inside a day column, matching the x offsets drawRecords
        // uses for regular, motion and alarm bars.
        float halfCellWidth1 = cellWidth / 3.0f;
        float halfCellWidth2 = cellWidth / 3.0f * 2.0f;
        for (int i = 1; i <= columnCount; ++i) {
            float cellX = i * cellWidth;
            // 第一列
            canvas.drawLine(cellX, 0, cellX, cellHeight, lineSplitPaint);
            canvas.drawLine(cellX, cellHeight, cellX, viewHeight, cellPaint);
            // 第二列
            canvas.drawLine(cellX + halfCellWidth1, cellHeight, cellX + halfCellWidth1, viewHeight, cellPaint);
            // 第三列
            canvas.drawLine(cellX + halfCellWidth2, cellHeight, cellX + halfCellWidth2, viewHeight, cellPaint);
            // Fills the first band of each day column with the time-bar color; it is drawn after
            // this column's vertical lines, so it paints over whatever of them falls inside the
            // band, while the row lines and the offset pass below come later and stay visible.
            canvas.drawRect(cellX, cellHeight, cellX + halfCellWidth1, viewHeight, dayPaint);
        }

        for (int i = 1; i <= rowCount; ++i) {
            float cellY = i * cellHeight;
            canvas.drawLine(0, cellY, cellWidth, cellY, hourPaint);
            canvas.drawLine(cellWidth, cellY, viewWidth, cellY, cellPaint);
        }

        // Second pass redraws every line one pixel right or down in lighter colors, pairing each
        // line with a highlight next to it.
        cellPaint.setColor(gridLineColor); //底部格子边框色
        lineSplitPaint.setColor(Color.rgb(113, 113, 108)); //底部格子边框色
        hourPaint.setColor(Color.rgb(182, 182, 176)); //底部格子边框色

        for (int i = 1; i <= columnCount; i++) {
            float cellX = 1 + i * cellWidth;
            // 第一列
            canvas.drawLine(cellX, 0, cellX, cellHeight, lineSplitPaint);
            canvas.drawLine(cellX, cellHeight, cellX, viewHeight, cellPaint);
            // 第二列
            canvas.drawLine(cellX + halfCellWidth1, cellHeight, cellX + halfCellWidth1, viewHeight, cellPaint);
            // 第三列
            canvas.drawLine(cellX + halfCellWidth2, cellHeight, cellX + halfCellWidth2, viewHeight, cellPaint);
        }

        for (int i = 1; i <= rowCount; i++) {
            float cellY = 1 + i * cellHeight;
            canvas.drawLine(0, cellY, cellWidth, cellY, hourPaint);
            canvas.drawLine(cellWidth, cellY, viewWidth, cellY, cellPaint);
        }
    }

    private void drawDayHeader(Canvas canvas){
        float cellWidth = (float)viewWidth / (columnCount + 1);
        float cellHeight = (float)viewHeight / (rowCount + 1);
        /*
         * 画网头的背景
         */
        Paint headerBgPaint = new Paint();
        headerBgPaint.setAntiAlias(true);
        headerBgPaint.setStyle(Paint.Style.FILL);
        headerBgPaint.setColor(headerBackgroundColor);
        canvas.drawRect(0, 0, viewWidth, cellHeight, headerBgPaint);

        /*
         * 画网头内容
         */
        headerTextSize = (int) (cellHeight / 3);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(headerTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(headerTextSize);
        // bottom minus top is the full font height because top is negative, so the baseline lands
        // half a font height below the middle of the header row.
        float baseline = (cellHeight + (textPaint.getFontMetrics().bottom- textPaint.getFontMetrics().top))/2;
        for (int i = 0; i < columnCount && i < dayNames.length; i++) {
            // A column's left and right edges are summed here and halved by the shift, giving its
            // center; day i sits in grid column i + 1, so 100 px cells put day 0 at (100 + 200) >>
            // 1 = 150.
            int cellX = (int)((i + 1) * cellWidth + (i + 2) * cellWidth);
            // Columns beyond the entries in dayNames are left without a header.
            canvas.drawText(dayNames[i], cellX >> 1, baseline, textPaint);
        }
    }

    private void drawTimeLabels(Canvas canvas){
        float cellWidth = (float)viewWidth / (columnCount + 1);
        float cellHeight = (float)viewHeight / (rowCount + 1);
        /*
         * 画Label背景
         */
        Paint labelBgPaint = new Paint();
        labelBgPaint.setAntiAlias(true);
        labelBgPaint.setStyle(Paint.Style.FILL);
        labelBgPaint.setColor(labelBackgroundColor);
        // Covers the full height of the first column, including the header row, which drawCorner
        // later paints over.
        canvas.drawRect(0, 0, cellWidth, viewHeight, labelBgPaint);

        /*
         * 画Label内容
         */
        labelTextSize = (int)(cellHeight / 3);
        Paint textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(labelTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(labelTextSize);

        // A third of the font height; the baseline is two of these below each row line, so each
        // label hangs just under the line it names.
        float h = (textPaint.getFontMetrics().bottom- textPaint.getFontMetrics().top)/3;
        float baseline = 2 * h;

        // Runs rowCount + 1 times, one label per row boundary from 0 up to rowCount * timeInterval
        // hours; i = 0 sits on the header's bottom edge.
        for (int i = 0; i <= rowCount; i++) {
            int cellY = (int)(i * cellHeight + cellHeight);
            canvas.drawText(formatHourLabel(i), ((int)cellWidth) >> 1, cellY + baseline, textPaint);
        }
    }

    private void drawCorner(Canvas canvas){
        float cellWidth = (float)viewWidth / (columnCount + 1);
        float cellHeight = (float)viewHeight / (rowCount + 1);

        Paint cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(cornerColor);
        // Both the label column and the header backgrounds cover this cell, and it is drawn after
        // both, so the corner color wins.
        canvas.drawRect(0, 0, cellWidth, cellHeight, cornerPaint);
    }

    private void drawRecords(Canvas canvas){
        if (recordTimes == null){
            return;
        }
        float cellWidth = (float)viewWidth / (columnCount + 1);
        float cellHeight = (float)viewHeight / (rowCount + 1);
        Paint recordPaint = new Paint();
        recordPaint.setAntiAlias(true);
        recordPaint.setStyle(Paint.Style.FILL);
        float cellWidthTemp = cellWidth / 3f;
        float cellWidthTemp2 = cellWidth / 3f * 2f;
        // Iterates the day names, not columnCount; name i is drawn in grid column i + 1, the same
        // column its header uses.
        for (int i = 0; i < dayNames.length; i++){
            String day = dayNames[i];
            if ( day != null ) {
                // setTimes assigns dayNames and recordTimes together, so each name here is a key
                // of this map.
                List<RecordPlanSlot> list = recordTimes.get(day);
                for (RecordPlanSlot recordPlanSlot : list){
                    if (recordPlanSlot.regularRecord != null){
                        TimeOfDay start = recordPlanSlot.regularRecord.first;
                        TimeOfDay end = recordPlanSlot.regularRecord.second;
                        // Maps seconds of the day linearly onto the area below the header: with
                        // viewHeight 650 and 12 rows, cellHeight is 50, so 12:00 (43200 s) lands
                        // at 43200 * 600 / 86400 + 50 = 350.
                        float startPointY = start.toSeconds() * (viewHeight - cellHeight) / 86400f + cellHeight;
                        float stopPointY = end.toSeconds()   * (viewHeight - cellHeight) / 86400f + cellHeight;
                        // Regular bars take the first third of the column; with the 0.5 start
                        // offset and the 0.5 subtracted in drawRect, the bar spans from the column
                        // edge plus 0.5 to the first band boundary.
                        float startPointX = 0.5f + (i + 1) * cellWidth;
                        float stopPointX = startPointX + cellWidth / 3f;
                        recordPaint.setColor(regularRecordColor);
                        canvas.drawRect(startPointX, startPointY, stopPointX - 0.5f, stopPointY, recordPaint);
                    }
                    if (recordPlanSlot.motionRecord != null){
                        TimeOfDay start = recordPlanSlot.motionRecord.first;
                        TimeOfDay end = recordPlanSlot.motionRecord.second;
                        float startPointY2 = start.toSeconds() * (viewHeight - cellHeight) / 86400f + cellHeight;
                        float stopPointY2 = end.toSeconds()   * (viewHeight - cellHeight) / 86400f + cellHeight;
                        // Motion bars are shifted one third into the column, with the same inset.
                        float startPointX2 = 0.5f + ((i + 1) * cellWidth + cellWidthTemp);
                        float stopPointX2 = startPointX2 + cellWidth / 3f;
                        recordPaint.setColor(motionRecordColor);
                        canvas.drawRect(startPointX2, startPointY2, stopPointX2 - 0.5f, stopPointY2, recordPaint);
                    }
                    if (recordPlanSlot.alarmRecord != null){
                        TimeOfDay start = recordPlanSlot.alarmRecord.first;
                        TimeOfDay end = recordPlanSlot.alarmRecord.second;
                        float startPointY3 = start.toSeconds() * (viewHeight - cellHeight) / 86400f + cellHeight;
                        float stopPointY3 = end.toSeconds() * (viewHeight - cellHeight) / 86400f + cellHeight;
                        // Alarm bars take the last third of the column.
                        float startPointX3 = 0.5f + ((i + 1) * cellWidth + cellWidthTemp2);
                        float stopPointX3 = startPointX3 + cellWidth / 3f;
                        recordPaint.setColor(alarmRecordColor);
                        canvas.drawRect(startPointX3, startPointY3, stopPointX3 - 0.5f, stopPointY3, recordPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each step paints over the previous ones: the corner covers where the label and header
        // backgrounds overlap, the grid goes over those fills, and the record bars come last on
        // top.
        drawTimeLabels(canvas);
        drawDayHeader(canvas);
        drawCorner(canvas);
        drawGrid(canvas);
        drawRecords(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Replaces the attribute-based sizes with the measured ones; no cell size is cached, so
        // the next draw rescales the whole grid.
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void setTimeInterval(int timeInterval){
        // Zero or negative values are ignored, so 24 / timeInterval cannot divide by zero; values
        // that do not divide 24 round down, e.g. 5 gives 4 rows.
        if (timeInterval > 0){
            this.timeInterval = timeInterval;
            this.rowCount = 24 / this.timeInterval;
            invalidate();
        }
    }

    public void setTimes(Map<String, List<RecordPlanSlot>> times){
        // A null or empty map is ignored and the previous names and slots stay on screen.
        if (times != null && !times.isEmpty()){
            // Header names follow the map's own iteration order; columnCount stays as set in the
            // constructor, so drawDayHeader shows at most that many names.
            String[] dayTemp = new String[times.size()];
            int i = 0;
            for (Map.Entry<String, List<RecordPlanSlot>> entry : times.entrySet()){
                dayTemp[i] = entry.getKey();
                i++;
            }
            dayNames = dayTemp;
            recordTimes = times;
            invalidate();
        }
    }
}
