package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The snapshot animation of the play screens: the picture just taken appears over the play window
 * it came from and shrinks into the thumbnail view in the corner, which then keeps showing it.
 */
public class ImageAnimUtils {
    private static WeakReference<ImageView> lastTarget;

    /**
     * Shows the image file in target and animates it from the window rectangle (x, y, width,
     * height, in the parent's coordinates) to target's own place. Nothing happens when the file
     * cannot be read.
     */
    public static void flyImageToCorner(Context context, String path, ImageView target,
                                        float x, float y, float width, float height) {
        if (target == null || path == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        cancelAnimations();
        target.setImageBitmap(bitmap);
        target.setVisibility(View.VISIBLE);
        target.setAlpha(1f);
        lastTarget = new WeakReference<>(target);

        int tw = Math.max(target.getWidth(), 1);
        int th = Math.max(target.getHeight(), 1);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(width > 0 ? width / tw : 1f, 1f, height > 0 ? height / th : 1f, 1f));
        set.addAnimation(new TranslateAnimation(x - target.getX(), 0f, y - target.getY(), 0f));
        set.addAnimation(new AlphaAnimation(0.3f, 1f));
        set.setDuration(500);
        target.startAnimation(set);
    }

    public static void playSnapshotAnimation(Context context, String path, ImageView target,
                                             float x, float y, float width, float height) {
        flyImageToCorner(context, path, target, x, y, width, height);
    }

    public static void showSnapshotAnim(Context context, String path, ImageView target,
                                        float x, float y, float width, float height) {
        flyImageToCorner(context, path, target, x, y, width, height);
    }

    /** Stops a running snapshot animation; the thumbnail stays fully visible. */
    public static void cancelAnimations() {
        ImageView target = lastTarget == null ? null : lastTarget.get();
        if (target != null) {
            Animation a = target.getAnimation();
            if (a != null) {
                a.cancel();
            }
            target.clearAnimation();
            target.setAlpha(1f);
        }
    }

    /** Stops the animation and forgets the thumbnail (when the play screen goes away). */
    public static void release() {
        cancelAnimations();
        lastTarget = null;
    }
}
