/*
 * Draws a QR-scanner overlay: a translucent mask around a scan rectangle, corner brackets on its
 * edges and a scan line animated inside it. Style values come from defaults, then XML attributes,
 * then setters. The rectangle is built only once the view has a size, in onSizeChanged, and every
 * draw method relies on it. Each onDraw paints the mask, corners and line, then moves the line and
 * posts a delayed redraw of the rectangle, so drawing repeats by itself. scaleRect maps the
 * rectangle into another image's coordinates.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.dhqrscanner.util.DisplayUtil;

/**
 * 二维码扫描样板界面
 */
public class ScannerStyleView extends View {

    // 扫描框
    private Rect scanRect;
    // 扫描线在扫描框中的水平左右空间（如果是个网格的样式需要）
    private float scanLineInset;
    // 扫描线Y坐标
    private float scanLineY;
    // 画笔
    private Paint paint;
    // 字体画笔
    private TextPaint textPaint;
    // 遮罩颜色
    private int maskColor;
    // 框角颜色
    private int cornerColor;
    // 框角粗细
    private int cornerStrokeSize;
    /**
     * Half the corner stroke width; corners are offset by it and the scan line is kept inside it,
     * so the line never overlaps the corner strokes.
     */
    private float strokeHalf;
    // 框角长度
    private int cornerLength;
    // 扫描条
    private Drawable scanLineDrawable;
    /**
     * Bitmap form of scanLineDrawable; while it is null the scan line is drawn as a solid
     * scanLineColor bar of scanLineStrokeSize height.
     */
    private Bitmap scanLineBitmap;
    // 扫描条颜色
    private int scanLineColor;
    // 扫描条粗细
    private int scanLineStrokeSize;
    // 扫描条移动时间
    private int scanTime;
    // 扫描条每帧移动距离
    private float scanLineSpeed;
    // 是否到边后反向移动
    private boolean scanLineNeedReverse = true;
    // 是否网格扫描效果
    private boolean gridScanLineMode = false;

    // 扫描框上边距
    private int scanRectMarginTop;
    // 扫描框高度
    private int scanRectHeight;
    // 扫描框宽度
    private int scanRectWidth;
    /**
     * When true the vertical position is computed from the view height, and scanRectMarginTop is
     * overwritten.
     */
    private boolean scanRectInCenter = true;
    // 是否动画
    private boolean animating = true;

    // 刷屏间隔
    private int frameDelay;

    /**
     * With no attributes only the defaults apply; frameDelay and strokeHalf are derived here just
     * as init derives them.
     */
    public ScannerStyleView(Context context) {
        super(context);
        initDefaults(context);
        // Milliseconds between frames, chosen so that one pass of scanRectHeight pixels at
        // scanLineSpeed pixels per frame lasts about scanTime; e.g. 2000 * 6 / 500 = 24 ms for a
        // speed of 6 pixels.
        frameDelay = (int) (scanTime * 1.0F * scanLineSpeed / scanRectHeight);
        strokeHalf = cornerStrokeSize / 2f;
    }

    public ScannerStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScannerStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The rectangle is always centred horizontally; e.g. a 1080-wide view with a 500-wide rect
     * gives left = 290. Rebuilding it also resets the scan line to the top.
     */
    private void updateScanRect() {
        int parentL = (getWidth() - scanRectWidth) / 2;
        if (scanRectInCenter) {
            scanRectMarginTop = (getHeight() - scanRectHeight) / 2;
        }
        scanRect = new Rect(parentL, scanRectMarginTop, scanRectWidth + parentL, scanRectMarginTop + scanRectHeight);
        // 框横线顶部+框线一半宽度+0.5像素(滚动线显示在框的中轴线上面)
        scanLineY = scanRect.top + strokeHalf + 0.5f;
    }

    /**
     * Called once per attribute present in the XML; any attribute left out keeps its initDefaults
     * value, because each current field value is passed as the fallback.
     */
    private void applyAttribute(int attr, TypedArray array) {
        if (attr == R.styleable.ScannerStyleView_dhscanner_scanRectWidth) {
            scanRectWidth = array.getDimensionPixelSize(attr, scanRectWidth);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_scanRectHeight) {
            scanRectHeight = array.getDimensionPixelSize(attr, scanRectHeight);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_scanRectMarginTop) {
            scanRectMarginTop = array.getDimensionPixelSize(attr, scanRectMarginTop);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_scanRectInCenter) {
            scanRectInCenter = array.getBoolean(attr, scanRectInCenter);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_cornerColor) {
            cornerColor = array.getColor(attr, cornerColor);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_cornerStrokeSize) {
            cornerStrokeSize = array.getDimensionPixelSize(attr, cornerStrokeSize);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_cornerLineLength) {
            cornerLength = array.getDimensionPixelSize(attr, cornerLength);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_scanMaskColor) {
            maskColor = array.getColor(attr, maskColor);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_scanLineColor) {
            scanLineColor = array.getColor(attr, scanLineColor);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_scanLineStrokeSize) {
            scanLineStrokeSize = array.getDimensionPixelSize(attr, scanLineStrokeSize);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_scanLineMoveTime) {
            scanTime = array.getInteger(attr, scanTime);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_scanLineDrawable) {
            // Read with no fallback, so only an explicitly set drawable replaces the current one.
            scanLineDrawable = array.getDrawable(attr);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_scanLineNeedReverse) {
            scanLineNeedReverse = array.getBoolean(attr, scanLineNeedReverse);
        } else if (attr == R.styleable.ScannerStyleView_dhscanner_scanLineIsGrid) {
            gridScanLineMode = array.getBoolean(attr, gridScanLineMode);
        }

        // This runs after every attribute, so the bitmap is taken from whatever drawable has been
        // read so far; a drawable that is not a BitmapDrawable is rendered into a bitmap.
        if (scanLineDrawable != null) {
            scanLineBitmap = toBitmap(scanLineDrawable);
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at its intrinsic
     * size, or, when it has none, at the scan rect width by the scan line stroke, each at least 1
     * pixel.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, scanRectWidth);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, scanLineStrokeSize);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private void initDefaults(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);


        maskColor = Color.parseColor("#33FFFFFF");
        cornerColor = Color.parseColor("#0000FF");
        scanLineColor = Color.parseColor("#0000FF");

        cornerStrokeSize = DisplayUtil.dialogDip2px(context, 3.0F);
        cornerLength = DisplayUtil.dialogDip2px(context, 20.0F);
        scanLineStrokeSize = DisplayUtil.dialogDip2px(context, 1.0F);

        scanLineSpeed = DisplayUtil.dialogDip2px(context, 2.0F);
        scanRectMarginTop = DisplayUtil.dialogDip2px(context, 150.0F);

        // These sizes and the scan time are raw numbers, not converted from dp like the values
        // above.
        scanRectHeight = 500;
        scanRectWidth = 500;
        scanTime = 2000;
    }

    /**
     * Paints four bands (above, left, right, below) that together cover everything outside
     * scanRect; the +1 on the right and bottom edges keeps the rectangle's last row and column
     * unmasked. A mask colour of 0 skips the mask entirely.
     */
    private void drawMaskLayer(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (maskColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskColor);

            // 带透明度的扫面框
            canvas.drawRect(0, 0, width, scanRect.top, paint);
            canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom + 1, paint);
            canvas.drawRect(scanRect.right + 1, scanRect.top, width, scanRect.bottom + 1, paint);
            canvas.drawRect(0, scanRect.bottom + 1, width, height, paint);
        }
    }

    /**
     * Moves the line one step and schedules the next frame. Grid mode always wraps to the top
     * after passing the bottom. Otherwise the line's height (bitmap height or stroke size) is
     * counted, and the line either bounces by flipping the sign of scanLineSpeed or wraps back to
     * the top.
     */
    private void updateScanLine() {
        if (gridScanLineMode) {
            scanLineY += scanLineSpeed;
            if (scanLineY > scanRect.bottom - strokeHalf) {
                scanLineY = scanRect.top + strokeHalf + 0.5f;
            }

        } else {
            scanLineY += scanLineSpeed;
            int height = scanLineStrokeSize;
            if (scanLineBitmap != null) {
                height = scanLineBitmap.getHeight();
            }
            if (scanLineNeedReverse) {
                if (scanLineY + height > scanRect.bottom - strokeHalf || scanLineY < (scanRect.top + strokeHalf)) {
                    // 倒转方向
                    scanLineSpeed = -scanLineSpeed;
                }
            } else {
                if (scanLineY + height > scanRect.bottom - strokeHalf) {
                    scanLineY = scanRect.top + strokeHalf + 0.5f;
                }
            }
        }
        // Only the scan rectangle is invalidated, after frameDelay milliseconds; this call is what
        // keeps onDraw running frame after frame.
        postInvalidateDelayed(frameDelay, scanRect.left, scanRect.top, scanRect.right, scanRect.bottom);
    }

    /**
     * Each corner is two lines centred on the rectangle's edges. The horizontal arm starts
     * strokeHalf outside the edge so it covers the end of the vertical arm; e.g. a stroke of 3
     * gives strokeHalf 1.5 and a top-left arm from left - 1.5. A stroke of 0 draws nothing.
     */
    private void drawCorners(Canvas canvas) {
        if (strokeHalf > 0) {
            // 框角画笔
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(cornerColor);
            paint.setStrokeWidth(cornerStrokeSize);

            // 左上
            canvas.drawLine(scanRect.left - strokeHalf, scanRect.top, scanRect.left - strokeHalf + cornerLength, scanRect.top, paint);
            canvas.drawLine(scanRect.left, scanRect.top - strokeHalf, scanRect.left, scanRect.top - strokeHalf + cornerLength, paint);

            // 右上
            canvas.drawLine(scanRect.right + strokeHalf, scanRect.top, scanRect.right + strokeHalf - cornerLength, scanRect.top, paint);
            canvas.drawLine(scanRect.right, scanRect.top - strokeHalf, scanRect.right, scanRect.top - strokeHalf + cornerLength, paint);

            // 左下
            canvas.drawLine(scanRect.left - strokeHalf, scanRect.bottom, scanRect.left - strokeHalf + cornerLength, scanRect.bottom, paint);
            canvas.drawLine(scanRect.left, scanRect.bottom + strokeHalf, scanRect.left, scanRect.bottom + strokeHalf - cornerLength, paint);

            // 右下
            canvas.drawLine(scanRect.right + strokeHalf, scanRect.bottom, scanRect.right + strokeHalf - cornerLength, scanRect.bottom, paint);
            canvas.drawLine(scanRect.right, scanRect.bottom + strokeHalf, scanRect.right, scanRect.bottom + strokeHalf - cornerLength, paint);
        }
    }

    private void drawScanLine(Canvas canvas) {
        if (scanLineBitmap != null) {
            // In grid mode the target grows from the top of the rect down to scanLineY, showing
            // the bottom slice of the bitmap of the same height, so the grid appears to slide down
            // with its lower edge at the line.
            if (gridScanLineMode) {
                RectF targetRect = new RectF(scanRect.left + strokeHalf + scanLineInset, scanRect.top + strokeHalf + 0.5f, scanRect.right - strokeHalf - scanLineInset, scanLineY);
                Rect sourceRect = new Rect(0, (int) (scanLineBitmap.getHeight() - targetRect.height()), scanLineBitmap.getWidth(), scanLineBitmap.getHeight());
                // When the bitmap is shorter than the target, the whole bitmap is used and the
                // target's top moves down so it is not stretched; e.g. a 300-pixel bitmap with a
                // 400-pixel target draws rows 0 to 300 into the last 300 pixels.
                if (sourceRect.top < 0) {
                    sourceRect.top = 0;
                    targetRect.top = targetRect.bottom - sourceRect.height();
                }
                canvas.drawBitmap(scanLineBitmap, sourceRect, targetRect, paint);

            } else {
                // The bitmap keeps its own height but is stretched across the width inside the
                // corner strokes.
                RectF targetRect = new RectF(scanRect.left + strokeHalf + scanLineInset, scanLineY, scanRect.right - strokeHalf - scanLineInset, scanLineY + scanLineBitmap.getHeight());
                canvas.drawBitmap(scanLineBitmap, null, targetRect, paint);
            }

        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(scanLineColor);
            canvas.drawRect(scanRect.left + strokeHalf + scanLineInset, scanLineY, scanRect.right - strokeHalf - scanLineInset, scanLineY + scanLineStrokeSize, paint);
        }
    }

    /**
     * Scales scanRect into image coordinates with axes crossed: the horizontal factor is the
     * point's y over the view width and the vertical factor its x over the view height. For
     * example, a 1080x1920 view and an image point (1920, 1080) give a factor of 1 on both axes.
     * The screenRect argument is not used.
     */
    public Rect scaleRect(Point screenRect, Point imageRect) {
        Rect rect = new Rect(scanRect);
        float widthScale = imageRect.y * 1.0F / getWidth();
        float heightScale = imageRect.x * 1.0F / getHeight();
        rect.left = (int) (rect.left * widthScale);
        rect.right = (int) (rect.right * widthScale);
        rect.top = (int) (rect.top * heightScale);
        rect.bottom = (int) (rect.bottom * heightScale);
        return rect;
    }

    /**
     * Defaults are set first, and frameDelay and strokeHalf are derived only after every attribute
     * is read, so they use the final values. The TypedArray is recycled last.
     */
    public void init(Context context, AttributeSet attrs) {
        initDefaults(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScannerStyleView);
        int count = array.getIndexCount();
        for (int i = 0; i < count; ++i) {
            applyAttribute(array.getIndex(i), array);
        }

        frameDelay = (int) (scanTime * 1.0F * scanLineSpeed / scanRectHeight);
        strokeHalf = cornerStrokeSize / 2f;
        array.recycle();
    }

    public int getCornerColor() {
        return cornerColor;
    }

    public int getCornerStrokeSize() {
        return cornerStrokeSize;
    }

    public int getCornerlength() {
        return cornerLength;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public Drawable getScanLineDrawable() {
        return scanLineDrawable;
    }

    public int getScanLineStrokeSize() {
        return scanLineStrokeSize;
    }

    public int getScanRectHeight() {
        return scanRectHeight;
    }

    public int getScanRectMarginTop() {
        return scanRectMarginTop;
    }

    public int getScanRectWidth() {
        return scanRectWidth;
    }

    public int getScanTime() {
        return scanTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn in this order so the corners and line lie on top of the mask; updateScanLine runs
        // last so the position just drawn is shown before the line moves.
        drawMaskLayer(canvas);
        drawCorners(canvas);
        drawScanLine(canvas);
        updateScanLine();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout is the first point where the view size is known, so the rectangle and line
        // position are built here.
        updateScanRect();
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
    }

    public void setCornerStrokeSize(int cornerStrokeSize) {
        this.cornerStrokeSize = cornerStrokeSize;
    }

    public void setCornerlength(int length) {
        this.cornerLength = length;
    }

    public void setGridScanLineMode(boolean gridScanLineMode) {
        this.gridScanLineMode = gridScanLineMode;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public void setScanLineDrawable(Drawable scanLineDrawable) {
        this.scanLineDrawable = scanLineDrawable;
        // A null drawable clears the bitmap, so drawing falls back to the solid colour line.
        this.scanLineBitmap = scanLineDrawable != null ? toBitmap(scanLineDrawable) : null;
    }

    public void setScanLineNeedReverse(boolean scanLineNeedReverse) {
        this.scanLineNeedReverse = scanLineNeedReverse;
    }

    public void setScanLineStrokeSize(int scanLineStrokeSize) {
        this.scanLineStrokeSize = scanLineStrokeSize;
    }

    public void setScanRectCenter(boolean scanRectCenter) {
        this.scanRectInCenter = scanRectCenter;
    }

    public void setScanRectHeight(int scanRectHeight) {
        this.scanRectHeight = scanRectHeight;
        // Before the first layout there is no rectangle yet; onSizeChanged will build it with the
        // new value.
        if (scanRect != null) {
            updateScanRect();
            invalidate();
        }
    }

    public void setScanRectMarginTop(int scanRectMarginTop) {
        // Takes effect only at the next rectangle rebuild, and only when the rectangle is not
        // centred.
        this.scanRectMarginTop = scanRectMarginTop;
    }

    public void setScanRectWidth(int scanRectWidth) {
        this.scanRectWidth = scanRectWidth;
        if (scanRect != null) {
            updateScanRect();
            invalidate();
        }
    }

    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
        // The absolute value is used because scanLineSpeed turns negative while a bouncing line
        // moves up, which would otherwise give a negative delay.
        frameDelay = (int) (scanTime * 1.0F * Math.abs(scanLineSpeed) / scanRectHeight);
    }
}
