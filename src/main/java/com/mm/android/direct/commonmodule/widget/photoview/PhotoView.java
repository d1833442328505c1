/*
 * Shows a picture the user can zoom; a PhotoViewAttacher created in the constructor does the zoom
 * and refits it whenever a new drawable is set.
 */
package com.mm.android.direct.commonmodule.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms (pinch, drag, double tap) through its PhotoViewAttacher.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    /** The attacher doing the zoom (a PhotoViewAttacher). */
    public Object getIPhotoViewImplementation() {
        return attacher;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        attacher.setOnDoubleTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's own constructor can set a drawable from layout attributes before attacher is
        // assigned, so that first call finds it null.
        if (attacher != null) {
            attacher.update();
        }
    }
}
