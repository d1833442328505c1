/*
 * Collects the settings through chained setters that each return this, then build draws them all
 * in one call. build fills a size by size bitmap with gapColor, asks the layout manager for one
 * rectangle per picture and draws each picture scaled into its rectangle. The result goes to the
 * image view and to the listener (when set) and is also returned.
 */
package com.mm.android.mobilecommon.widget.combinebitmap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

import com.mm.android.mobilecommon.widget.combinebitmap.layout.CombineLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.CombineListener;

/**
 * Settings of one combined picture (up to four pictures in a square, e.g. a favourite group's
 * channel snapshots); build draws it, shows it in the image view and tells the listener.
 */
public class Builder {
    private final Context context;
    private CombineLayoutManager layoutManager = new CombineLayoutManager();
    private int size = 180;
    private int gap = 0;
    private int gapColor = 0;
    private Bitmap[] bitmaps = new Bitmap[0];
    private int groupId;
    private ImageView imageView;
    private CombineListener listener;

    public Builder(Context context) {
        this.context = context;
    }

    public Builder setLayoutManager(CombineLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public Builder setSize(int size) {
        this.size = size;
        return this;
    }

    public Builder setGap(int gap) {
        this.gap = gap;
        return this;
    }

    public Builder setGapColor(int gapColor) {
        this.gapColor = gapColor;
        return this;
    }

    public Builder setBitmaps(Bitmap... bitmaps) {
        this.bitmaps = bitmaps == null ? new Bitmap[0] : bitmaps;
        return this;
    }

    public Builder setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public Builder setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public Builder setListener(CombineListener listener) {
        this.listener = listener;
        return this;
    }

    public Bitmap build() {
        // Pictures after the fourth are ignored; with no pictures the result is a square filled
        // only with gapColor.
        int count = Math.min(bitmaps.length, 4);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The whole square is filled first, so whatever the cells do not cover, the gaps and the
        // edges, shows this colour.
        canvas.drawColor(gapColor);
        Rect[] cells = layoutManager.layout(size, gap, count);
        for (int i = 0; i < count; i++) {
            // A null picture is skipped and its cell keeps the fill colour.
            if (bitmaps[i] != null && cells[i] != null) {
                // A null source rectangle draws the whole picture, scaled to fit the cell.
                canvas.drawBitmap(bitmaps[i], null, cells[i], null);
            }
        }
        if (imageView != null) {
            imageView.setImageBitmap(result);
        }
        if (listener != null) {
            listener.onComplete(groupId, result);
        }
        return result;
    }
}
