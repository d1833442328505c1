/*
 * Displays one bitmap and lets the user pan it with one finger and pinch-zoom it with two, with
 * step zooms through zoomIn and zoomOut. The geometry lives in three rects. mBaseRect is the
 * unzoomed placement that resetState computes from the view size and ScaleType. mLastRect is the
 * snapshot taken when a gesture or step starts, and mCurrentRect is what onDraw paints, stretching
 * the bitmap from srcRect into it. Moves and pinches are computed from mLastRect, so each
 * touch-down snapshots it first. scale tracks the committed zoom against mBaseRect and is clamped
 * to [1, maxScale] when a pinch ends. A one-finger release with little horizontal travel is
 * reported as a click.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GestureImageView extends View {
    
    public enum ScaleType{
    	/**
    	 * Keeps the bitmap's aspect ratio, centered in the view.
    	 */
    	center,
    	/**
    	 * Stretches the bitmap over the whole view.
    	 */
    	full
    };
	
    /**
     * Finger distance on the latest pinch move; divided by startSpacing to give the pinch factor.
     */
    private float				currentSpacing;
    /**
     * Last pinch factor that scaleAndClamp accepted during the current pinch, multiplied into
     * scale when the pinch ends; 1 if no move was accepted.
     */
    private float				pendingScale;
    private ScaleType			scaleType		= ScaleType.center;
    private Context context;
    
	public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.clearShadowLayer();
        paint.setFilterBitmap(true);
        // Provisional size until onSizeChanged supplies the measured one; 250 is the fallback
        // default.
        viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
        viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
    }
    
    private OnGestureClickListener	clickListener;
    
    public void setOnGestureClickListener(OnGestureClickListener listener) {
    	clickListener = listener;
    }

    private float startSpacing;

    /**
     * Euclidean distance between the first two pointers; callers must have at least two pointers
     * down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Places the bitmap at its own aspect ratio in the largest centered rect that fits the view.
     * xyScale is height per width, and rw is the height the bitmap would take at full view width.
     * Example: a 200x100 bitmap in a 400x400 view gives xyScale 0.5 and rw 200, which fits, so the
     * rect is (0, 100, 400, 300).
     */
    private RectF fitRect(int bmpWidth, int bmpHeight, int viewWidth, int viewHeight) {
        RectF rect = new RectF();
        float xyScale = (float) bmpHeight / bmpWidth;
        float rw = xyScale * viewWidth;
        
        // Too tall at full width, so fit the height and center horizontally. Example: a 100x200
        // bitmap in 400x400 gives realWidth 200 and the rect (100, 0, 300, 400).
        if (viewHeight < rw) {
			float realWidth = viewHeight / xyScale;
			// The cast applies before the division, so the offset is truncated and then halved
			// with integer division.
			int left = (int) (viewWidth - realWidth) / 2;
			int right = (int) (realWidth + viewWidth) / 2;
			rect.set(left, 0, right, viewHeight);
		} else {
			int top = (int) (viewHeight - rw) / 2;
			int bottom = (int) (rw + viewHeight) / 2;
			rect.set(0, top, viewWidth, bottom);
		}

        return rect;
    }

    /**
     * Pans by moving the gesture-start rect mLastRect by the finger offset since touch-down. Each
     * axis is checked on its own. A move that would pull an edge inside mBaseRect and uncover part
     * of the base area is dropped, and that axis keeps mCurrentRect's position. An unzoomed image
     * therefore cannot move, while a zoomed one slides only as long as it still covers the base
     * area.
     */
    private void translateImage(float deltaX, float deltaY) {
        float left = mLastRect.left + deltaX;
        float right = mLastRect.right + deltaX;
        float top = mLastRect.top + deltaY;
        float bottom = mLastRect.bottom + deltaY;

        if (mBaseRect.left < left || mBaseRect.right > right) {
            left = mCurrentRect.left;
            right = mCurrentRect.right;
        }

        if (mBaseRect.top < top || mBaseRect.bottom > bottom) {
            top = mCurrentRect.top;
            bottom = mCurrentRect.bottom;
        }

        mCurrentRect = new RectF(left, top, right, bottom);

        invalidate();
    }

    /**
     * Scales mLastRect by deltaScale about (midX, midY): each edge becomes edge * deltaScale + mid
     * * (1 - deltaScale), so the pivot stays fixed. If the result lies strictly inside mBaseRect
     * on an axis, nothing changes and false is returned. Otherwise an edge left inside the base is
     * shifted back out, the rect is clamped to cover mBaseRect, and it becomes mCurrentRect.
     * Example: base (0, 0, 100, 100) doubled about (25, 50) gives left -25 and right 175.
     */
    private boolean scaleAndClamp(float deltaScale, float midX, float midY) {
        float left;
        float top;
        float right;
        float bottom;
        boolean notChanged; // whether the scale is changed. When image size is
                            // at minimum, return false

        /** Make scale effect **/
        left = mLastRect.left * deltaScale + midX * (1 - deltaScale);
        top = mLastRect.top * deltaScale + midY * (1 - deltaScale);
        right = mLastRect.right * deltaScale + midX * (1 - deltaScale);
        bottom = mLastRect.bottom * deltaScale + midY * (1 - deltaScale);

        /** not scaled **/
        if (mBaseRect.left < left && mBaseRect.right > right) {
            return false;
        }

        /** adjust offset **/
        float reservedWidth;
        float reservedHeight;
        float delta;

        delta = 0.0f;

        // Left edge inside the base while the right still overhangs: delta is negative and shifts
        // the rect left until its left edge meets the base's. The next branch is the mirror case.
        if (mBaseRect.left < left && mBaseRect.right < right) {
            reservedWidth = mBaseRect.left - left;
            delta += reservedWidth;
        } else if (mBaseRect.right > right && mBaseRect.left > left) {
            reservedWidth = mBaseRect.right - right;
            delta += reservedWidth;
        }
        left += delta;
        // Final clamp: the rect must span at least mBaseRect, so the left edge is at most the
        // base's and the right edge at least the base's.
        left = (left > mBaseRect.left) ? mBaseRect.left : left;
        right += delta;
        right = (right < mBaseRect.right) ? mBaseRect.right : right;

        delta = 0.0f;
        // Same test vertically; returning here still leaves the fields untouched because only
        // locals have changed so far.
        if (mBaseRect.top < top && mBaseRect.bottom > bottom) {
            return false;
        }else if (mBaseRect.top < top && mBaseRect.bottom < bottom) {
            reservedHeight = mBaseRect.top - top;
            delta += reservedHeight;
        } else if (mBaseRect.bottom > bottom && mBaseRect.top > top) {
            reservedHeight = mBaseRect.bottom - bottom;
            delta += reservedHeight;
        }
        top += delta;
        top = (top > mBaseRect.top) ? mBaseRect.top : top;
        bottom += delta;
        bottom = (bottom < mBaseRect.bottom) ? mBaseRect.bottom : bottom;

        mCurrentRect = new RectF(left, top, right, bottom);
        invalidate();

        notChanged = true;
        return notChanged;
    }
    
    /**
     * Pivot for pinch zoom: the midpoint of the first two pointers, captured once at pinch start.
     */
    private void updateMidPoint(MotionEvent event) {
        midX = (event.getX(0) + event.getX(1));
        midY = (event.getY(0) + event.getY(1));
        midX /= 2;
        midY /= 2;
    }

    /** image rect when original size **/
    private RectF mBaseRect;

	private float downX, downY;
    private float midX, midY;
    private float deltaX = 0, deltaY = 0;
    private float scale = 1f;
    /** save-point **/
    private RectF mLastRect;

    /** current display rect **/
    private RectF mCurrentRect;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    
    /**
     * NONE, DRAG or ZOOM; chosen on touch-down from the pointer count and cleared on any pointer
     * release.
     */
    private int touchMode = NONE;

    /**
     * Recomputes the base placement and discards all zoom and pan. It needs current viewWidth and
     * viewHeight, which is why it runs from onSizeChanged; without a bitmap it falls back to the
     * full view.
     */
    private void resetState() {
			if (bitmap != null) {
				srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				if (scaleType == ScaleType.center) {
					mCurrentRect = fitRect(bitmap.getWidth(), bitmap.getHeight(),
							viewWidth, viewHeight);
				} else {
					mCurrentRect = new RectF(0, 0, viewWidth, viewHeight);
				}
			} else {
				srcRect = new Rect(0, 0, viewWidth, viewHeight);
				mCurrentRect = new RectF(0, 0, viewWidth, viewHeight);
			}
        mBaseRect = new RectF(mCurrentRect.left, mCurrentRect.top, mCurrentRect.right, mCurrentRect.bottom);
        mLastRect = new RectF(mCurrentRect.left, mCurrentRect.top, mCurrentRect.right, mCurrentRect.bottom);
        downX = 0;
		downY = 0;
		midX = 0;
		midY = 0;
		deltaX = 0;
		deltaY = 0;
		startSpacing = 0;
		currentSpacing = 0;
		pendingScale = 0;
		scale = 1f;
		touchMode = NONE;
        invalidate();
    }

    /**
     * Upper bound for scale; setMaxScale accepts only values above 1.
     */
    private int maxScale = 8;
    
    /**
     * Sets the maximum zoom factor; values of 1 or below are ignored.
     * 
     * @param max
     *            the maximum zoom factor
     */
    public void setMaxScale(int max) {
		if (max > 1) {
			maxScale = max;
		}
	}

    /**
     * Halves the image about the base center. If the halved rect would lie strictly inside the
     * base on an axis, scaleAndClamp refuses, and the view snaps back to the base rect with scale
     * 1.
     */
    public void zoomOut() {
        float s1 = 0.5f;
        float midx = (mBaseRect.left + mBaseRect.right) / 2.0f;
        float midy = (mBaseRect.top + mBaseRect.bottom) / 2.0f;
        if (scaleAndClamp(s1, midx, midy)) {
			scale = scale * s1;
			mLastRect = new RectF(mCurrentRect.left, mCurrentRect.top, 
					mCurrentRect.right, mCurrentRect.bottom);
		} else {
			scale = 1;
	         mCurrentRect = new RectF(mBaseRect.left, mBaseRect.top,
	        		 mBaseRect.right, mBaseRect.bottom);
	         mLastRect = new RectF(mBaseRect.left, mBaseRect.top,
	        		 mBaseRect.right, mBaseRect.bottom);
	         invalidate();
		}
    }

    /**
     * Doubles the image about the base center, after first raising scale to at least 1. Example
     * with maxScale 8: scale 4 doubles to 8, scale 8 stays, and scale 6 would reach 12, so it
     * jumps straight to 8.
     */
    public void zoomIn() {
    	if (scale < 1) {
    		scale = 1;
		}
        float s1 = 2f;
        float midx = (mBaseRect.left + mBaseRect.right) / 2.0f;
        float midy = (mBaseRect.top + mBaseRect.bottom) / 2.0f;
        if (scale >= maxScale){
        	scale = maxScale;
		}else if (scale * s1 > maxScale){
			scale = maxScale;
			float left = mBaseRect.left * scale + midx * (1 - scale);
			float top = mBaseRect.top * scale + midy * (1 - scale);
			float right = mBaseRect.right * scale + midx * (1 - scale);
			float bottom = mBaseRect.bottom * scale + midy * (1 - scale);
			mCurrentRect = new RectF(left, top, right, bottom);
			mLastRect = new RectF(left, top, right, bottom);
			invalidate();
		}else{
			// scale and the snapshot change only when scaleAndClamp applied the zoom.
			if (scaleAndClamp(s1, midx, midy)) {
				scale = scale * s1;
				mLastRect = new RectF(mCurrentRect.left, mCurrentRect.top, mCurrentRect.right, mCurrentRect.bottom);
			}
		}
    }

    private Bitmap bitmap;
    private Rect srcRect;
    private Paint paint;
    private int viewWidth, viewHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
        	// Fills the target rect with the paint's color beneath the bitmap, then stretches the
        	// whole bitmap (srcRect) into it.
        	canvas.drawRect(mCurrentRect, paint);
            canvas.drawBitmap(bitmap, srcRect, mCurrentRect, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// The base placement depends on the view size, so a size change resets any zoom and pan.
    	viewWidth = w;
    	viewHeight = h;
    	resetState();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
		boolean detected = false;
		// With no bitmap, returning false leaves touches unhandled.
		if (this.bitmap == null) {
			return detected;
		}
		// Offset of the first pointer from the touch-down point, computed for every event; used
		// for dragging and for the click test on release.
		deltaX = event.getX() - downX;
		deltaY = event.getY() - downY;
    			
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            	detected = true;
            	if (scale < 1) {
            		scale = 1;
    			}
                // One pointer means drag; a further finger turns the gesture into a pinch.
                if (event.getPointerCount() <= 1) {
                    touchMode = DRAG;
                } else {
                    touchMode = ZOOM;
                }
                if (touchMode == DRAG) {
                    downX = event.getX();
                    downY = event.getY();

                } else if (touchMode == ZOOM) {
                	startSpacing = spacing(event);
                	// Neutral factor until the first accepted pinch move.
                	pendingScale = 1;
                    updateMidPoint(event);
                }
                /** Save points **/
                mLastRect = new RectF(mCurrentRect.left, mCurrentRect.top, mCurrentRect.right, mCurrentRect.bottom);
                break;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (touchMode == ZOOM) {
                	scale = scale * pendingScale;
                	if (scale > maxScale) {
                		scale = maxScale;
					}else if (scale < 1) {
						scale = 1;
					}
                }else if (touchMode == DRAG) {
                	// a release without horizontal movement counts as a click
                	if (Math.abs(deltaX) < 10) {
            			if (clickListener != null) {
            				clickListener.onClick(this);
            			}
            		}
                }
                
                /** Save points **/
                mLastRect = new RectF(mCurrentRect.left, mCurrentRect.top, mCurrentRect.right, mCurrentRect.bottom);
                // Any release ends the gesture; a finger still down does nothing until a new
                // touch-down.
                touchMode = NONE;
                break;
                
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    translateImage(deltaX, deltaY);
                } else if (touchMode == ZOOM) {
                	currentSpacing = spacing(event);
                    // The factor is relative to the pinch start and applied to mLastRect, so moves
                    // do not compound. Fingers spreading from 100 px to 150 px give 1.5 however
                    // many moves came between.
                    float s = currentSpacing / startSpacing;
                    // Enlarging is tried only while the result stays below maxScale; shrinking is
                    // always tried, and scaleAndClamp rejects it below base size.
                    if (scale * s < maxScale || s < 1) {
                        if (scaleAndClamp(s, midX, midY)) {
                        	pendingScale = s;
                        }
					}
                }
                break;
        }
        detected = true;
        
		return detected;
    }

    /**
     * Geometry resets only for the first bitmap or for one of a different size. A same-size or
     * null replacement keeps the current zoom and pan and just redraws.
     */
    public void setBitmap(Bitmap bm) {
        if (this.bitmap == null) {
            this.bitmap = bm;
            resetState();

        } else if (bm != null&&(bm.getWidth() != this.bitmap.getWidth() || bm.getHeight() != this.bitmap.getHeight())) {
            this.bitmap = bm;
            resetState();
        } else {
            this.bitmap = bm;
            invalidate();
        }
    }

    public void setScaleType(ScaleType type) {
    	this.scaleType = type;
    	resetState();
    }
    
    public void setImageResource(int res) {
        // Geometry resets only when no bitmap was set; otherwise the current zoom and pan are
        // kept.
        if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), res);
			resetState();
		}
    	bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        invalidate();
    }
    
    public interface OnGestureClickListener {
    	void onClick(View v);
    }
}
