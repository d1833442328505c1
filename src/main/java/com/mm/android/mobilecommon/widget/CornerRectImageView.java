/*
 * Draws the ImageView's drawable clipped to a circle or a rounded rectangle, with a stroked border
 * on top. A shape type of 0 falls back to ordinary ImageView drawing. Otherwise onDraw turns the
 * drawable into a bitmap and draws the mask shape into an offscreen layer. It then stretches the
 * bitmap to the view size and composites it with SRC_IN, so only pixels inside the shape remain,
 * and finally draws the fill and the border. Width and height are cached in onSizeChanged, and the
 * setters change the fields the next draw reads.
 */
package com.mm.android.mobilecommon.widget;


import com.mm.android.mobilecommon.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CornerRectImageView extends AppCompatImageView{

    /**
     * 给图片设置一个内边框，并按指定形状裁剪显示
     * 自定义属性的用法和一般自定义view一样
     *
     */
    private int borderWidth;//内边框宽度
    private int borderColor;//内边框颜色
    private int radius;//图角半径
    private int shapeType;//形状，0为普通矩形，1为圆形，2为圆角矩形
    private int pressAlpha;//按下时阴影透明度
    private int pressColor;//按下时阴影颜色
    /**
     * Stay 0 until the first onSizeChanged; the drawing helpers read these alongside
     * getWidth()/getHeight().
     */
    private int width, height;//控件宽和高

    private Paint paint;//画笔

    /**
     * ARGB_8888 keeps an alpha channel, so the transparent area outside the mask survives
     * compositing.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;//主流图片像素格式

    public CornerRectImageView(Context context){
        super(context);
        initAttributes(context, null);
    }

    public CornerRectImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CornerRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rasterized into a new
     * bitmap. Returns null if allocation runs out of memory, and onDraw then skips the image.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                return bitmapDrawable.getBitmap();
            } else {
                if (drawable instanceof ColorDrawable) {
                    // One pixel is enough for a single colour, because drawMaskedBitmap stretches
                    // it to the full view size.
                    bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
                } else {
                    // Other drawables with no intrinsic size report -1; the view size is used for
                    // them instead.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth(), drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight(), bitmapConfig);
                }
                Canvas canvas = new Canvas(bitmap);
                // The bounds must match the bitmap, or the drawable would render at its old bounds
                // and leave part of the bitmap empty.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Without attrs the view becomes a rounded rectangle with radius 16 px and a 6 px, mostly
     * opaque white border; any XML attribute present overrides its default.
     */
    private void initAttributes(Context context, AttributeSet attrs){
        //各自定义属性默认值
        borderWidth = 6;
        borderColor = 0xDDFFFFFF;
        pressAlpha = 0x42;
        pressColor = 0x42000000;
        radius = 16;
        shapeType = 2;
        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerRectImageView);
            //自定义属性赋值
            borderColor = a.getColor(R.styleable.CornerRectImageView_ml_border_color, borderColor);
            // Dimension attributes are converted to whole pixels here.
            borderWidth = a.getDimensionPixelOffset(R.styleable.CornerRectImageView_ml_border_width, borderWidth);
            pressAlpha = a.getInteger(R.styleable.CornerRectImageView_ml_press_alpha, pressAlpha);
            pressColor = a.getColor(R.styleable.CornerRectImageView_ml_press_color, pressColor);
            radius = a.getDimensionPixelOffset(R.styleable.CornerRectImageView_ml_radius, radius);
            shapeType = a.getInteger(R.styleable.CornerRectImageView_ml_shape_type, shapeType);

            // The TypedArray must be recycled once every value has been read.
            a.recycle();
        }

        //初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);//设置是否抗锯齿
        paint.setStyle(Paint.Style.FILL);//设置画笔风格为填充
        paint.setColor(pressColor);//设置画笔颜色
        // This must follow setColor, because setColor also sets alpha from pressColor (0x42).
        // Alpha 0 makes the fill invisible.
        paint.setAlpha(0);//初始透明度为0
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        //设置可点击
        this.setClickable(true);
        //设置开启绘图缓存
        this.setDrawingCacheEnabled(true);
        //确保onDraw被执行
        this.setWillNotDraw(false);
    }

    //画内阴影
    private void drawFill(Canvas canvas) {
        // The shape is inset 1 px like the mask; shape types other than 1 and 2 draw nothing.
        if (shapeType == 1)//圆
            canvas.drawCircle(width / 2, height / 2, width / 2 - 1, paint);
        else if (shapeType == 2)//圆角矩形
            canvas.drawRoundRect(new RectF(1, 1, width - 1, height - 1), radius + 1, radius + 1, paint);
    }


    //先画个区域，然后把底部bitmap图片以遮罩模式画在画布上
    private void drawMaskedBitmap(Canvas canvas, Bitmap bitmap) {
        Paint maskedPaint = new Paint();
        maskedPaint.setColor(0xFFFFFFFF);//底板白色
        maskedPaint.setAntiAlias(true);//抗锯齿
        // SRC_IN keeps the bitmap's pixels only where the mask already drew opaque pixels.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);//遮罩模式

        //保存画布状态
        if (android.os.Build.VERSION.SDK_INT >= 21)
            canvas.saveLayer(0, 0, width, height, null);
        else
            canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        // The circle's radius comes from the width alone, so a 200x100 view gets radius 99, which
        // runs past the top and bottom.
        if (shapeType == 1) //画个底框作为遮罩形状
            canvas.drawCircle(width / 2, height / 2, width / 2 - 1, maskedPaint);
        else if (shapeType == 2)
            canvas.drawRoundRect(new RectF(1, 1, getWidth() - 1, getHeight() - 1), radius + 1, radius + 1, maskedPaint);

        //设置xfermode模式为遮罩，这样就可以把底部图片按指定部分显示出来了
        maskedPaint.setXfermode(xfermode);

        //缩放到图片到View大小
        float ratioX = (float) getWidth() / (float) bitmap.getWidth();
        float ratioY = (float) getHeight() / (float) bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(ratioX, ratioY);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        //把底部bitmap画在画布上
        canvas.drawBitmap(scaledBitmap, 0, 0, maskedPaint);

        // Restoring the layer composites the masked image onto the view's canvas.
        canvas.restore();//恢复画布层状态

        // If the scale is exactly 1:1, createBitmap may return the source bitmap itself, which is
        // then not recycled so the drawable's own bitmap stays valid.
        if (scaledBitmap != bitmap && !scaledBitmap.isRecycled())
            scaledBitmap.recycle();
    }

    //画外边框
    private void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            Paint paintBorder = new Paint();//初始化画笔
            paintBorder.setStrokeWidth(borderWidth);//设置画笔线条宽度
            paintBorder.setStyle(Paint.Style.STROKE);//设置风格为描边
            paintBorder.setColor(borderColor);//设置颜色
            paintBorder.setAntiAlias(true);//设置抗锯齿
            if (shapeType == 1) //画圆
                canvas.drawCircle(width / 2, height / 2, (width - borderWidth) / 2, paintBorder);
            else if (shapeType == 2)//画圆角矩形
                canvas.drawRoundRect(new RectF(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2), radius, radius, paintBorder);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shape 0 skips the mask, fill and border entirely.
        if (shapeType == 0)//普通矩形，按一般画法
            super.onDraw(canvas);
        else {
            Drawable drawable = this.getDrawable();
            // A zero-sized view is skipped, since drawableToBitmap may fall back to the view size
            // for the bitmap.
            if (drawable != null && this.getWidth() != 0 && this.getHeight() != 0){
                Bitmap bitmap = drawableToBitmap(drawable);
                if (bitmap != null)
                    drawMaskedBitmap(canvas, bitmap);

                // The fill and border are drawn even when the bitmap could not be made.
                drawFill(canvas);//画内阴影，盖在图片上
                drawBorder(canvas);//画外边框
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * Returns false without calling super, so touches go back to the parent and the view's own
     * click handling does not run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Description:设置颜色
     *
     * @param  borderColor 边框颜色
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        this.invalidate();
    }
    /**
     * Description:设置边框宽度
     *
     * @param  borderWidth 边框宽度
     */
    public void setBorderWidth(int borderWidth) {
        // The press setters do not invalidate, so their change only shows on the next redraw.
        this.borderWidth = borderWidth;
        this.invalidate();
    }
    /**
     * Description:设置透明度
     *
     * @param  pressAlpha 按下时阴影透明度
     */
    public void setPressAlpha(int pressAlpha) {
        this.pressAlpha = pressAlpha;
    }
    /**
     * Description:设置颜色
     *
     * @param  pressColor 按下时阴影颜色
     */
    public void setPressColor(int pressColor) {
        this.pressColor = pressColor;
    }

    /**
     * Description:设置弧度
     *
     * @param  radius 圆角半径
     */
    public void setRadius(int radius) {
        this.radius = radius;
        this.invalidate();
    }

    /**
     * Description:设置形状
     *
     * @param  shapeType 形状类型
     */
    public void setShapeType(int shapeType) {
        // Only 1 and 2 produce a mask; 0 switches back to plain ImageView drawing on the next
        // draw.
        this.shapeType = shapeType;
        this.invalidate();
    }
}
