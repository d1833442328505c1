/*
 * Draws a rows-by-columns grid of cells over the view and lets the user mark cells by touch,
 * exposing the marks as a row-major byte matrix. Touch events pass from onTouchEvent to
 * beginTouch, updateTouch and endTouch, which act according to mode. In mode 0 a drag selects
 * cells, in mode 1 a drag clears them, and in mode 2 a two-finger pinch resizes this view, its
 * parent and the play window together. The cells list holds rows*columns entries in row-major
 * order and is rebuilt only by buildGrid; onSizeChanged just moves the existing rectangles.
 * setPlayView must be called before a pinch in mode 2, because updateTouch resizes playWindow
 * directly.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;


import java.util.ArrayList;
import java.util.List;

public class MotionAreaView extends View {
    private int backgroundColor = Color.rgb(255, 255, 255);
    private int selectedColor = Color.rgb(250, 80, 60);
    private int selectRectColor = Color.rgb(250, 80, 60);
    private int unselectRectColor = Color.rgb(177, 177, 148);
    private int gridLineColor = Color.rgb(177, 177, 148);
    private int dividerColor = Color.rgb(255, 255, 255);
    /**
     * Applied to the grid lines, the selected fill and the drag rectangles, on the 0-255 alpha
     * scale, so these draw translucently.
     */
    private int alpha = 48;

    private int rows = 0;
    private int columns = 0;

    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Set from the first non-zero size that onSizeChanged reports. A pinch never shrinks the view
     * below this size and ignores moves that would grow it past five times this size.
     */
    private int minWidth = 0;
    private int minHeight = 0;

    /**
     * Touch-down point, clamped inside the view. It is the fixed corner of the drag rectangle and
     * the first point looked up in cellAt on release.
     */
    private float startX;
    private float startY;

    /**
     * 0 selects by drag, 1 unselects by drag, 2 resizes by pinch. For any other value a touch only
     * clears the drag rectangles.
     */
    private int mode = 0;

    private RectF selectRect;
    private RectF unselectRect;

    /**
     * Finger distance at pointer-down in mode 2. Zero means no pinch has started, and updateTouch
     * and endTouch both test for that.
     */
    private float initialSpan;
    private float currentSpan;
    /**
     * View size at the start of the pinch. The scale factor is applied to these values, not to the
     * current size, so the result depends only on the total change in finger spread since the
     * pinch began.
     */
    private int initialWidth;
    private int initialHeight;

    /**
     * Row-major: the cell at row r and column c is at index r*columns+c. For example, with 22
     * columns, row 2 and column 3 is index 47.
     */
    private List<AreaCell> cells = new ArrayList<AreaCell>();

    private CustomScrollView vScrollView;
    private CustomHScrollView hScrollView;

    /** The play window the area is drawn over (the play component's or the direct screens' one). */
    private View playWindow;

    /**
     * Reads layout_width and layout_height as raw ints and uses 250 when an attribute gives no
     * int. The grid is fixed at 22 columns by 18 rows. Cells are first built when onSizeChanged
     * calls relayoutCells, finds the list empty and falls through to buildGrid.
     */
    public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        viewWidth = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "layout_width", 250);
        viewHeight = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "layout_height", 250);
        columns = 22;
        rows = 18;
    }

    /**
     * Euclidean distance between pointers 0 and 1; pointers at (0,0) and (30,40) give 50. With
     * only one pointer, getX(1) throws IllegalArgumentException, which is caught, and 0 is
     * returned; callers treat 0 as no pinch.
     */
    private float pointerDistance(MotionEvent event) {
        float distance = 0;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return distance;
    }

    /**
     * Linear scan that returns the first matching cell. RectF.contains includes the left and top
     * edges and excludes the right and bottom ones, so a point on a shared border belongs to the
     * cell to its right or below it. Returns null when no cell contains the point.
     */
    private AreaCell cellAt(float x, float y) {
        for (AreaCell cell : cells) {
            if (cell.rect.contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Splits the current size evenly, so 250 px across 22 columns gives cells about 11.36 px wide.
     * Every new cell starts unselected, so each call discards the previous selection.
     */
    private void buildGrid() {
        cells.clear();
        float cellWidth = viewWidth / (float) columns;
        float cellHeight = viewHeight / (float) rows;
        float left = 0;
        float right = 0;
        float top = 0;
        float bottom = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                left = column * cellWidth;
                right = left + cellWidth;
                top = row * cellHeight;
                bottom = top + cellHeight;
                RectF rect = new RectF(left, top, right, bottom);
                AreaCell cell = new AreaCell(rect, false);
                cells.add(cell);
            }
        }
        selectRect = null;
        unselectRect = null;
        invalidate();
    }

    /**
     * Draws a line at every cell boundary, including the far right and bottom edges, in the grid
     * colour at the shared alpha. It then repeats the lines one pixel to the right and below in
     * the divider colour.
     */
    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(gridLineColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(alpha);
        float cellWidth = viewWidth / (float) columns;
        float cellHeight = viewHeight / (float) rows;
        for (int column = 1; column <= columns; ++column) {
            float ps = column * cellWidth;
            canvas.drawLine(ps, 0, ps, viewHeight, paint);
        }
        for (int row = 1; row <= rows; ++row) {
            float ps = row * cellHeight;
            canvas.drawLine(0, ps, viewWidth, ps, paint);
        }
        // setColor replaces the alpha set above with the colour's own, which is opaque for
        // Color.rgb, so the divider pass draws at full opacity.
        paint.setColor(dividerColor);
        for (int column = 1; column <= columns; ++column) {
            float ps = column * cellWidth;
            canvas.drawLine(ps + 1, 0, ps + 1, viewHeight, paint);
        }
        for (int row = 1; row <= rows; ++row) {
            float ps = row * cellHeight;
            canvas.drawLine(0, ps + 1, viewWidth, ps + 1, paint);
        }
    }

    /**
     * Keeps every cell's selected flag and only rewrites its coordinates for the new size. This
     * depends on the list holding exactly rows*columns entries in row-major order.
     */
    private void relayoutCells() {
        if (cells.isEmpty()) {
            buildGrid();
        } else {
            float cellWidth = viewWidth / (float) columns;
            float cellHeight = viewHeight / (float) rows;
            float left = 0;
            float right = 0;
            float top = 0;
            float bottom = 0;
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    left = column * cellWidth;
                    top = row * cellHeight;
                    int index = row * columns + column;
                    RectF rect = cells.get(index).rect;
                    rect.left = left;
                    rect.top = top;
                    rect.right = left + cellWidth;
                    rect.bottom = top + cellHeight;
                }
            }
            invalidate();
        }
    }

    /**
     * setColor resets alpha each time, so alpha is set again after every colour change. Unselected
     * cells get alpha 0 and draw nothing visible, and the drag rectangles are painted over the
     * cells.
     */
    private void drawCells(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        for (AreaCell cell : cells) {
            if (cell.selected) {
                paint.setColor(selectedColor);
                paint.setAlpha(alpha);
                canvas.drawRect(cell.rect, paint);
            } else {
                paint.setColor(backgroundColor);
                paint.setAlpha(0);
                canvas.drawRect(cell.rect, paint);
            }
        }
        if (selectRect != null) {
            paint.setColor(selectRectColor);
            paint.setAlpha(alpha);
            canvas.drawRect(selectRect, paint);
        }
        if (unselectRect != null) {
            paint.setColor(unselectRectColor);
            paint.setAlpha(alpha);
            canvas.drawRect(unselectRect, paint);
        }
    }

    /**
     * Also runs on ACTION_POINTER_DOWN, so a second finger restarts the gesture from that event;
     * getX() there still reads pointer 0. The start point is clamped to between 1 and size-1.
     */
    private void beginTouch(MotionEvent event) {
        initialSpan = 0;
        currentSpan = 0;
        selectRect = null;
        unselectRect = null;
        startX = event.getX();
        startY = event.getY();
        if (startX < 0)
            startX = 1;
        if (startX >= viewWidth)
            startX = viewWidth - 1;
        if (startY < 0)
            startY = 1;
        if (startY >= viewHeight)
            startY = viewHeight - 1;
        switch (mode) {
        case 2:
            initialSpan = 0;
            currentSpan = 0;
            // A pinch is armed only when at least two pointers are down. Both scroll views get
            // setScrollEnable(false) for the rest of the gesture, and endTouch re-enables them.
            if (event.getPointerCount() > 1) {
                initialWidth = viewWidth;
                initialHeight = viewHeight;
                initialSpan = pointerDistance(event);
                if (vScrollView != null) {
                    vScrollView.setScrollEnable(false);
                }
                if (hScrollView != null) {
                    hScrollView.setScrollEnable(false);
                }
            }
            break;
        default:
            break;
        }
    }

    private void updateTouch(MotionEvent event) {
        float curveX = event.getX();
        float curveY = event.getY();
        if (curveX < 0)
            curveX = 1;
        if (curveX > viewWidth)
            curveX = viewWidth - 1;
        if (curveY < 0)
            curveY = 1;
        if (curveY > viewHeight)
            curveY = viewHeight - 1;
        switch (mode) {
        case 0:
            // The rectangle keeps the raw start and current corners, so it is unsorted when the
            // finger moves left or up from the start point.
            selectRect = new RectF(startX, startY, curveX, curveY);
            invalidate();
            break;
        case 1:
            unselectRect = new RectF(startX, startY, curveX, curveY);
            invalidate();
            break;
        case 2:
            if (initialSpan != 0 && event.getPointerCount() > 1) {
                if (vScrollView != null) {
                    vScrollView.setScrollEnable(false);
                }
                if (hScrollView != null) {
                    hScrollView.setScrollEnable(false);
                }
                currentSpan = pointerDistance(event);
                // Example: the pinch starts at 500x400 with a span of 200 and moves to a span of
                // 300, so fact is 1.5 and the new size is 750x600.
                float fact = currentSpan / initialSpan;
                int width = (int) (initialWidth * fact);
                int height = (int) (initialHeight * fact);
                if (width < minWidth)
                    width = minWidth;
                if (height < minHeight)
                    height = minHeight;
                // 5 times
                if (width > minWidth * 5 || height > minHeight * 5) {
                    return;
                }
                // All three views get the same size so the grid stays over the play window. The
                // parent is cast to FrameLayout and is expected to be one.
                setLayoutParams(new FrameLayout.LayoutParams(width, height));
                playWindow.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                ((FrameLayout) getParent()).setLayoutParams(new FrameLayout.LayoutParams(width,
                        height));
            }
            break;
        default:
            break;
        }
        invalidate();
    }

    /**
     * Each clamped corner is mapped to its cell, and the bounding box of those two cells is
     * applied. Partly covered cells therefore count: a drag from cell (0,0) to cell (2,3) affects
     * 3 rows by 4 columns, or 12 cells.
     */
    private void endTouch(MotionEvent event) {
        selectRect = null;
        unselectRect = null;
        float curveX = event.getX();
        float curveY = event.getY();
        if (curveX < 0)
            curveX = 1;
        if (curveX >= viewWidth)
            curveX = viewWidth - 1;
        if (curveY < 0)
            curveY = 1;
        if (curveY >= viewHeight)
            curveY = viewHeight - 1;
        switch (mode) {
        case 0: {
            // cellAt needs both points inside the grid, which the clamping provides. Selection
            // only accumulates; cells outside the box keep their state.
            AreaCell cell1 = cellAt(startX, startY);
            AreaCell cell2 = cellAt(curveX, curveY);
            float x1 = Math.min(cell1.rect.left, cell2.rect.left);
            float y1 = Math.min(cell1.rect.top, cell2.rect.top);
            float x2 = Math.max(cell1.rect.right, cell2.rect.right);
            float y2 = Math.max(cell1.rect.bottom, cell2.rect.bottom);
            RectF curveRect = new RectF(x1, y1, x2, y2);
            for (AreaCell cell : cells) {
                // contains(RectF) tests full containment. The box edges come from the same cell
                // rectangles, so the edge comparisons match exactly.
                if (curveRect.contains(cell.rect)) {
                    cell.selected = true;
                }
            }
            invalidate();
            break;
        }
        case 1: {
            AreaCell cell1 = cellAt(startX, startY);
            AreaCell cell2 = cellAt(curveX, curveY);
            float x1 = Math.min(cell1.rect.left, cell2.rect.left);
            float y1 = Math.min(cell1.rect.top, cell2.rect.top);
            float x2 = Math.max(cell1.rect.right, cell2.rect.right);
            float y2 = Math.max(cell1.rect.bottom, cell2.rect.bottom);
            RectF curveRect = new RectF(x1, y1, x2, y2);
            for (AreaCell cell : cells) {
                if (curveRect.contains(cell.rect)) {
                    cell.selected = false;
                }
            }
            invalidate();
            break;
        }
        // Scrolling is turned back on only if beginTouch actually started a pinch.
        case 2:
            if (initialSpan != 0) {
                if (vScrollView != null) {
                    vScrollView.setScrollEnable(true);
                }
                if (hScrollView != null) {
                    hScrollView.setScrollEnable(true);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * The first argument becomes rows and the second columns. Rebuilding the grid clears every
     * selection.
     */
    public void setGridSize(int pw, int ph) {
        rows = pw;
        columns = ph;
        startX = 0;
        startY = 0;
        selectRect = null;
        unselectRect = null;
        buildGrid();
    }

    public void setScrollViews(CustomScrollView vs, CustomHScrollView hs) {
        vScrollView = vs;
        hScrollView = hs;
    }

    /**
     * Element [row][column] is 1 for a selected cell and 0 otherwise, read through the row-major
     * index.
     */
    public byte[][] getAreas() {
        byte[][] areas = new byte[rows][columns];
        for (int i = 0; i < areas.length; i++) {
            for (int j = 0; j < areas[i].length; j++) {
                int index = i * columns + j;
                if (cells.get(index).selected) {
                    areas[i][j] = 1;
                } else {
                    areas[i][j] = 0;
                }
            }
        }
        return areas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        drawCells(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        if (width == 0 || height == 0)
            return;
        if (minWidth == 0 || minHeight == 0) {
            minWidth = width;
            minHeight = height;
        }
        viewWidth = width;
        viewHeight = height;
        relayoutCells();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index from the action, so a secondary finger's down event
        // matches ACTION_POINTER_DOWN. ACTION_POINTER_UP and ACTION_CANCEL fall to default, so a
        // drag rectangle stays until the next down.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            beginTouch(event);
            break;
        case MotionEvent.ACTION_MOVE:
            updateTouch(event);
            break;
        case MotionEvent.ACTION_UP:
            endTouch(event);
            break;
        default:
            break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    // Each entry is one row; bit n marks column n as selected.
    public void setAreas(long[] signArea) {
        int index = 0;
        for (int row = 0; row < signArea.length; row++) {
            long line = signArea[row];
            for (int column = 0; column < columns; column++) {
                if ((line & (1L << column)) != 0) {
                    index = row * columns + column;
                    cells.get(index).selected = true;
                }
            }
        }
    }

    /**
     * Non-zero entries select a cell and zero entries leave it as it was. The inner length can
     * differ per row, but indexing still uses the view's columns. No redraw is requested.
     */
    public void setAreas(byte[][] areas) {
        int index = 0;
        for (int row = 0; row < areas.length; row++) {
            for (int column = 0; column < areas[row].length; column++) {
                if (areas[row][column] != 0) {
                    index = row * columns + column;
                    cells.get(index).selected = true;
                }
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlayView(View view) {
        playWindow = view;
    }
}
