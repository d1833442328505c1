/*
 * Draws an overlay for a video cell from a WinCoordinateInfo: rectangles for sub-windows, then
 * open polylines for fish-eye regions on top. setCoordinateData stores the data and schedules a
 * redraw. onDraw draws nothing until data is set. Only ids with an entry in the color map are
 * drawn, each in its own color, and the selected child gets a wider stroke.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;

import java.util.Map;

public class CellWidowFishEyeCoordiater extends View {
    private WinCoordinateInfo mWinCoordinateInfo;

    public CellWidowFishEyeCoordiater(Context context) {
        super(context);
    }

    public void reInit() {
    }

    public void setCoordinateData(WinCoordinateInfo winCoordinateInfo) {
        mWinCoordinateInfo = winCoordinateInfo;
        requestLayout();
        invalidate();
    }

    private Paint createPaint(int childId, int color){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The selected child is stroked 3 pixels wide and every other id 2 pixels, so the active
        // region stands out.
        paint.setStrokeWidth(mWinCoordinateInfo.getChildID() == childId?3:2);
        paint.setColor(color);
        return paint;
    }

    private void onDrawFishEyeCoordinate(Canvas canvas, Map<Integer, Integer> colorIdMap, Map<Integer, int[][]> fishEyeMap) {
        // Ids are tried only from 0 to the map's size minus one, so fish-eye keys must run
        // contiguously from zero to all be drawn.
        for(int i = 0; i < fishEyeMap.size(); ++i) {
            if (colorIdMap.containsKey(i) && fishEyeMap.containsKey(i)){
                // A region is drawn when it is the selected child, or for every id while the main
                // window is selected.
                if (mWinCoordinateInfo.getChildID() == i || mWinCoordinateInfo.isSelectMainWindow()) {
                    int[][] fishEyes = fishEyeMap.get(i);
                    int lineCount = 0;
                    int lastX = -1, lastY = -1;
                    Path mPath = new Path();
                    // Columns 3 and 4 of the main window's row hold its width and height; half of
                    // each is the jump threshold used below.
                    int mainWidth = mWinCoordinateInfo.getSubWinCoordinateMap()[mWinCoordinateInfo.getMainWinID()][3];
                    int mainHeight = mWinCoordinateInfo.getSubWinCoordinateMap()[mWinCoordinateInfo.getMainWinID()][4];
                    for (int line = 0; line < fishEyes.length; line++) {
                        // Points with a zero x or y are skipped without ending the current line.
                        if (fishEyes[line][0] == 0 || fishEyes[line][1] == 0) {
                            continue;
                        }
                        // A new subpath starts on the first point or after a jump of at least half
                        // the main size; with mainWidth 800, going from x 100 to x 600 moves 500
                        // >= 400, so the pen lifts instead of drawing a line.
                        if (lineCount == 0||Math.abs(fishEyes[line][0]-lastX)>=mainWidth/2||Math.abs(fishEyes[line][1]-lastY)>=mainHeight/2) {
                            mPath.moveTo(fishEyes[line][0], fishEyes[line][1]);
                            lineCount++;
                        } else {
                            mPath.lineTo(fishEyes[line][0], fishEyes[line][1]);
                        }
                        lastX = fishEyes[line][0];
                        lastY = fishEyes[line][1];
                    }
                    canvas.drawPath(mPath,createPaint(i,colorIdMap.get(i)));
                }
            }
        }
    }

    private void onDrawWinCoordinateMap(Canvas canvas, Map<Integer, Integer> colorIdMap, int[][] coordinateMap) {
        for(int i = 0; i < coordinateMap.length; ++i) {
            if (colorIdMap.containsKey(i)) {
                // With the main window selected, both its rectangle and the selected child's are
                // drawn; otherwise only the child's.
                if (mWinCoordinateInfo.isSelectMainWindow() ? mWinCoordinateInfo.getMainWinID() == i
                        || mWinCoordinateInfo.getChildID() == i
                        : mWinCoordinateInfo.getChildID() == i) {
                    int[] winCoord = coordinateMap[i];
                    // Columns 1 to 4 of a row hold left, top, width and height, so right and
                    // bottom are left+width and top+height.
                    canvas.drawRect(winCoord[1], winCoord[2]
                            , winCoord[1] + winCoord[3], winCoord[2] + winCoord[4]
                            , createPaint(i,colorIdMap.get(i)));
                }
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mWinCoordinateInfo !=null){
            Map<Integer, Integer> colorIdMap =mWinCoordinateInfo.getColorIDMap();
            int[][] coordinateMap = mWinCoordinateInfo.getSubWinCoordinateMap();
            Map<Integer, int[][]> fishEyeMap = mWinCoordinateInfo.getFishEyeCoordinate();
            onDrawWinCoordinateMap(canvas,colorIdMap,coordinateMap);
            onDrawFishEyeCoordinate(canvas,colorIdMap,fishEyeMap);
        }
    }
}
