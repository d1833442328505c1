/*
 * Turns gesture-detector tap callbacks into zoom and tap actions on a PhotoViewAttacher, which
 * setAttacher can swap or clear. A double tap cycles the zoom level around the tap point. A
 * confirmed single tap is reported as a fraction of the displayed photo or, failing that, as raw
 * view coordinates. With no attacher, both callbacks do nothing.
 */
package com.mm.android.direct.commonmodule.widget.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Double-tap and single-tap handling for a PhotoViewAttacher.
 */

public class PhotoTapListener implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher attacher;

    public PhotoTapListener(PhotoViewAttacher attacher) {
        setAttacher(attacher);
    }

    public void setAttacher(PhotoViewAttacher attacherNew) {
        this.attacher = attacherNew;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        boolean handled = true;
        if (attacher == null)
            return false;

        try {
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // A scale below medium goes to medium, a scale from medium up to below maximum goes to
            // maximum, and a scale at or above maximum goes back to minimum. For example, with
            // levels 1, 1.75 and 3, a scale of 2 jumps to 3.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignored
        }

        // The double tap counts as handled even when the exception above was swallowed.
        return handled;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean handled = false;
        if (attacher != null) {
            ImageView imageView = attacher.getImageView();
            if (attacher.getOnPhotoTapListener() != null) {
                RectF displayRect = attacher.getDisplayRect();
                if (null != displayRect) {
                    final float x = e.getX(), y = e.getY();
                    // Check to see if the user tapped on the photo
                    if (displayRect.contains(x, y)) {

                        // These are fractions of the displayed image, 0 at the left or top edge
                        // and 1 at the right or bottom. A rect starting at left 100 with width 400
                        // and a tap at x 300 give 0.5.
                        float xResult = (x - displayRect.left) / displayRect.width();
                        float yResult = (y - displayRect.top) / displayRect.height();

                        attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                        return true;
                    }
                }
            }
            // Reached when there is no photo listener, no display rect, or the tap fell outside
            // the photo; this path returns false even when the view listener runs.
            if (attacher.getOnViewTapListener() != null) {
                attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
            }
        }
        return handled;
    }
}
