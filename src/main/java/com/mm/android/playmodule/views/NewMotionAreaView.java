/*
 * Draws a selectable cell grid like MotionAreaView, with colours read from styled attributes and a
 * listener that receives the row-major byte matrix after each commit. onTouchEvent routes touches
 * according to the dragging flag. With dragging on, a move updates a preview rectangle and lifting
 * the finger commits the box between the start and end cells. With dragging off, every move
 * commits at once from the touch-down cell to the current cell, and no preview is drawn. A
 * listener must be set before the first commit, because endTouch calls it directly. In mode 2 a
 * pinch resizes this view and its parent.
 */
package com.mm.android.playmodule.views;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NewMotionAreaView extends View {

    /**
     * Grid size used until setGridSize; cells are built from it in the constructor.
     */
    private int rows = 18;
    private int columns = 22;

    /**
     * Replaced by the XML layout size in the constructor and by the measured size in
     * onSizeChanged.
     */
    private int viewWidth = 250;
    private int viewHeight = 250;

    /**
     * Set from the first non-zero size in onSizeChanged. It is both the floor for a pinch and the
     * base for the five-times cap.
     */
    private int minWidth = 0;
    private int minHeight = 0;

    private float startX;
    private float startY;

    private int mode = 0;

    private RectF selectRect;
    private RectF unselectRect;

    /**
     * Zero means no pinch is in progress; updateTouch tests it before scaling.
     */
    private float initialSpan;
    private float currentSpan;

    private int selectedColor;

    private int dragSelectedColor;

    private int divideLineColor;

    private int initialWidth;
    private int initialHeight;

    /**
     * Decides both whether the drag preview is drawn and how onTouchEvent routes moves and
     * releases.
     */
    private boolean dragging;

    /**
     * Row-major: the cell at row r and column c is at index r*columns+c.
     */
    private List<GridCell> cells = new ArrayList<>();

    private OnMotionAreaChangedListener listener;

    public NewMotionAreaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads three colours from the MotionAreaView styleable, each with a default, then recycles
     * the TypedArray. Building the grid here from the XML size means cells exist before layout, so
     * later size changes only move them.
     */
    public NewMotionAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MotionAreaView);
        selectedColor = typedArray.getColor(R.styleable.MotionAreaView_selected_color, Color.rgb(255, 0, 0));
        dragSelectedColor = typedArray.getColor(R.styleable.MotionAreaView_dragging_selected_color, Color.rgb(0, 161, 233));
        divideLineColor = typedArray.getColor(R.styleable.MotionAreaView_divide_line_color, Color.rgb(255, 255, 255));
        typedArray.recycle();

        if (attrs != null) {
            viewWidth = attrs.getAttributeIntValue(
                    "http://schemas.android.com/apk/res/android", "layout_width", 250);
            viewHeight = attrs.getAttributeIntValue(
                    "http://schemas.android.com/apk/res/android", "layout_height", 250);
        }

        buildGrid();
    }

    /**
     * Distance between pointers 0 and 1; pointers at (0,0) and (30,40) give 50. With only one
     * pointer the exception is caught and 0 is returned.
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
     * Returns the first cell whose rectangle contains the point, with left and top edges
     * inclusive, or null if none does.
     */
    private GridCell cellAt(float x, float y) {
        for (GridCell cell : cells) {
            if (cell.rect.contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Both passes use divideLineColor, so each boundary, including the far edges, is drawn as two
     * adjacent one-pixel lines.
     */
    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(divideLineColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        float cellWidth = (float) viewWidth / (float) columns;
        float cellHeight = (float) viewHeight / (float) rows;
        for (int column = 1; column <= columns; ++column) {
            float ps = column * cellWidth;
            canvas.drawLine(ps, 0, ps, viewHeight, paint);
        }
        for (int row = 1; row <= rows; ++row) {
            float ps = row * cellHeight;
            canvas.drawLine(0, ps, viewWidth, ps, paint);
        }

        paint.setColor(divideLineColor);
        for (int column = 1; column <= columns; ++column) {
            float ps = column * cellWidth;
            canvas.drawLine(ps + 1, 0, ps + 1, viewHeight, paint);
        }
        for (int row = 1; row <= rows; ++row) {
            float ps = row * cellHeight;
            canvas.drawLine(0, ps + 1, viewWidth, ps + 1, paint);
        }
        paint.setAlpha(220);
    }

    /**
     * Selected cells use selectedColor's own alpha. setColor resets alpha, so after one unselected
     * cell sets alpha 0, the next selected cell is still opaque.
     */
    private void drawCells(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        for (GridCell cell : cells) {
            if (cell.selected) {
                paint.setColor(selectedColor);
                canvas.drawRect(cell.rect, paint);
            } else {
                paint.setColor(selectedColor);
                paint.setAlpha(0);
                canvas.drawRect(cell.rect, paint);
            }
        }
        // The preview appears only in dragging mode and uses dragSelectedColor in both mode 0 and
        // mode 1.
        if (dragging) {
            if (selectRect != null) {
                paint.setColor(dragSelectedColor);
                canvas.drawRect(selectRect, paint);
            }

            if (unselectRect != null) {
                paint.setColor(dragSelectedColor);
                canvas.drawRect(unselectRect, paint);
            }
        }
    }

    /**
     * Clamps with > rather than >=, so a start point exactly on the right or bottom edge stays on
     * it. Unlike MotionAreaView, starting a pinch leaves scrolling as it is.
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
        if (startX > viewWidth)
            startX = viewWidth - 1;
        if (startY < 0)
            startY = 1;
        if (startY > viewHeight)
            startY = viewHeight - 1;
        switch (mode) {
            case 2:
                initialSpan = 0;
                currentSpan = 0;
                // A pinch is armed only when at least two pointers are down.
                if (event.getPointerCount() > 1) {
                    initialWidth = viewWidth;
                    initialHeight = viewHeight;
                    initialSpan = pointerDistance(event);
                }
                break;
            default:
                break;
        }
    }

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
                GridCell cell = new GridCell(rect, false);
                cells.add(cell);
            }
        }
        selectRect = null;
        unselectRect = null;
        invalidate();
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
            case 1:
                // Sorts the corners so the preview is well-formed whichever way the finger moves.
                // For example, start (100,80) and current (40,120) give the rectangle
                // (40,80,100,120).
                float left = startX;
                float top = startY;
                float right;
                float bottom;
                if (curveX < startX) {
                    right = startX;
                    left = curveX;
                } else {
                    right = curveX;
                    left = startX;
                }

                if (curveY < startY) {
                    bottom = startY;
                    top = curveY;
                } else {
                    bottom = curveY;
                    top = startY;
                }
                selectRect = new RectF(left, top, right, bottom);
                break;
            case 2:
                if (initialSpan != 0 && event.getPointerCount() > 1) {
                    currentSpan = pointerDistance(event);
                    // Example: a size of 500x400 with the span going from 200 to 300 gives fact
                    // 1.5 and a size of 750x600.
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
                    // The parent is resized too and is cast to FrameLayout.
                    setLayoutParams(new FrameLayout.LayoutParams(width, height));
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
     * Keeps every selected flag and only rewrites coordinates. This relies on exactly rows*columns
     * entries in row-major order.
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
     * Commits the bounding box of the start cell and the current cell. A drag from cell (0,0) to
     * cell (2,3) affects 12 cells. The listener gets a fresh matrix in every mode, including mode
     * 2.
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
                // Selection only accumulates; cells outside the box keep their state.
                GridCell cell1 = cellAt(startX, startY);
                GridCell cell2 = cellAt(curveX, curveY);
                float x1 = Math.min(cell1.rect.left, cell2.rect.left);
                float y1 = Math.min(cell1.rect.top, cell2.rect.top);
                float x2 = Math.max(cell1.rect.right, cell2.rect.right);
                float y2 = Math.max(cell1.rect.bottom, cell2.rect.bottom);
                RectF curveRect = new RectF(x1, y1, x2, y2);
                for (GridCell cell : cells) {
                    if (curveRect.contains(cell.rect)) {
                        cell.selected = true;
                    }
                }
                invalidate();
                break;
            }
            case 1: {
                GridCell cell1 = cellAt(startX, startY);
                GridCell cell2 = cellAt(curveX, curveY);
                float x1 = Math.min(cell1.rect.left, cell2.rect.left);
                float y1 = Math.min(cell1.rect.top, cell2.rect.top);
                float x2 = Math.max(cell1.rect.right, cell2.rect.right);
                float y2 = Math.max(cell1.rect.bottom, cell2.rect.bottom);
                RectF curveRect = new RectF(x1, y1, x2, y2);
                for (GridCell cell : cells) {
                    if (curveRect.contains(cell.rect)) {
                        cell.selected = false;
                    }
                }
                invalidate();
                break;
            }
            default:
                break;
        }
        listener.onAreasChanged(getAreas());
    }

    /**
     * Flips every cell and redraws. The listener is not notified.
     */
    public void invertSelection() {
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                cells.get(row * columns + column).selected = !cells.get(row * columns + column).selected;
            }
        }
        invalidate();
    }

    /**
     * The first argument becomes rows and the second columns. buildGrid discards all selections.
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

    /**
     * Unselects all cells and drops any preview. The listener is not notified.
     */
    public void clearSelection() {
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                cells.get(row * columns + column).selected = false;
            }
        }
        selectRect = null;
        unselectRect = null;
        invalidate();
    }

    /**
     * Element [row][column] is 1 for a selected cell and 0 otherwise.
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

    /**
     * Zero sizes are skipped so that minWidth and minHeight record the first real size.
     */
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
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                beginTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Without dragging, each move goes straight to endTouch, so the selection and the
                // listener update while the finger moves.
                if (dragging) {
                    updateTouch(event);
                } else {
                    endTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without dragging, the release adds nothing, because the last move already
                // committed.
                if (dragging)
                    endTouch(event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Overwrites each covered cell in both directions, so a zero entry clears a cell. Cells
     * outside the matrix keep their state.
     */
    public void setAreas(byte[][] areas) {
        int index = 0;
        for (int row = 0; row < areas.length; row++) {
            for (int column = 0; column < areas[row].length; column++) {
                index = row * columns + column;
                cells.get(index).selected = areas[row][column] != 0;
            }
        }
        invalidate();
    }

    /**
     * Takes effect from the next touch event and redraw.
     */
    public void setDraggingAnimation(boolean dragging) {
        this.dragging = dragging;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMotionAreaChangedListener(OnMotionAreaChangedListener listener) {
        this.listener = listener;
    }

    /**
     * rect is rewritten in place by relayoutCells; selected is what getAreas reports.
     */
    private class GridCell {
        private RectF rect;
        private boolean selected = false;

        private GridCell(RectF rect, boolean selected) {
            this.rect = rect;
            this.selected = selected;
        }
    }

    /**
     * Receives a new rows-by-columns matrix after each commit in endTouch.
     */
    public interface OnMotionAreaChangedListener {
        void onAreasChanged(byte[][] areas);
    }
}
