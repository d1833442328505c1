package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * An image button that shows its word (its contentDescription) on a dark band at its bottom, over
 * its image, so that buttons whose art alone doesn't tell them apart can be read. The code keeps
 * treating it as the ImageView (or ImageButton) it was: image, selection and visibility are its
 * own, and the word shows and hides with it; a disabled button shows its word dimmed on the same band.
 */
public class WordImageButton extends ImageButton {
    private static final float WORD_SP = 10f;
    private static final float SMALLEST_SP = 7f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();

    public WordImageButton(Context context) {
        this(context, null);
    }

    public WordImageButton(Context context, AttributeSet attrs) {
        // no default style: the layout gives the background, as it did to the plain ImageView
        super(context, attrs, 0);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0x99000000);
        // ImageButton's constructor makes every button focusable after reading the layout; a
        // layout's android:focusable="false" (a list row's button, so the row takes the tap) stays
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.focusable});
        if (a.hasValue(0)) {
            setFocusable(a.getBoolean(0, true));
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence word = getContentDescription();
        if (TextUtils.isEmpty(word) || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        textPaint.setTextSize(sp(WORD_SP));
        int wanted = (int) Math.ceil(textPaint.measureText(word.toString()) + sp(4));
        int width = Math.max(getMeasuredWidth(), wanted);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (TextUtils.isEmpty(word) || getWidth() == 0) {
            return;
        }
        String[] lines = linesFor(word.toString());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float bottom = getHeight();
        float top = bottom - lineHeight * lines.length - sp(2);
        textPaint.setAlpha(isEnabled() ? 255 : 140);
        canvas.drawRect(0, top, getWidth(), bottom, bandPaint);
        float y = top + sp(1) - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, getWidth() / 2f, y, textPaint);
            y += lineHeight;
        }
    }

    /** The word on one line at the size that fits the width, or on two when one would be too small. */
    private String[] linesFor(String word) {
        float room = getWidth() - sp(2);
        String[] lines = new String[]{word};
        float size = fit(lines, room);
        int space = word.lastIndexOf(' ', word.length() / 2 + 1);
        if (space < 0) {
            space = word.indexOf(' ');
        }
        if (size < sp(SMALLEST_SP) && space > 0) {
            lines = new String[]{word.substring(0, space), word.substring(space + 1)};
            size = fit(lines, room);
        }
        textPaint.setTextSize(Math.max(size, sp(6)));
        return lines;
    }

    private float fit(String[] lines, float room) {
        textPaint.setTextSize(sp(WORD_SP));
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, textPaint.measureText(line));
        }
        return widest <= room ? sp(WORD_SP) : sp(WORD_SP) * room / widest;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
