/*
 * Draws a horizontal track with highlighted clip segments and a bitmap thumb, and reports touches
 * to a listener. Progress is kept in units of max, and setProgress and onSizeChanged turn it into
 * the thumb's left edge within the track width, which is the view width minus padding at both
 * ends. onDraw paints the track, then the segments, then the thumb at destRect. Without a thumb
 * bitmap nothing is drawn and no thumb position is kept; release leaves the view in that state.
 * Touches set progress directly and move the thumb while dragging, and the listener receives pixel
 * positions rather than progress.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.timebar.ClipRect;

import java.util.ArrayList;

public class DVRSeekBar extends View {

	private OnSeekBarChangeListener listener;
	private Bitmap thumb;
	private float paddingStart = 0;
	/**
	 * Default for the one-argument constructor; the XML constructor overwrites it from
	 * R.dimen.seekbar_height.
	 */
	private int barHeight = CommonUtils3.dpToPx(getContext(), 3);
	private Rect srcRect;
	private RectF destRect;
	/**
	 * Left edge of the thumb in view pixels; each place that moves the thumb sets it together with
	 * destRect.
	 */
	private float thumbLeft;
	private float thumbTop = 0;
	private float barTop = 0;
	private float progress = 0;
	private float max = 100;
	private float viewHeight = 0;
	private float viewWidth = 0;
	/**
	 * When true the thumb's left edge sits at the progress point; when false the thumb is centred
	 * on it (see setProgress).
	 */
	private boolean isDvr = true;
	private boolean canTouch = true;
	/**
	 * Segments in progress units, not pixels; null or empty draws none.
	 */
	private ArrayList<ClipRect> clipRects;

	public DVRSeekBar(Context context) {
		super(context);
	}

	public DVRSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The thumb bitmap comes from the layout's android:thumb attribute.
		int ResourceID = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "thumb", 0);
		thumb = BitmapFactory.decodeResource(getResources(), ResourceID);
		// paddingStart is still 0 at this point, so the thumb starts at the view's left edge.
		thumbLeft = paddingStart;
		// getAttributeResourceValue gives the default 0 when android:padding is not a resource
		// reference, and then the padding stays 0.
		ResourceID = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "padding",
				0);
		// The padding value is the dimension that the resource ID names.
		if (ResourceID != 0) {
			paddingStart = getResources().getDimensionPixelOffset(ResourceID);
		}
		barHeight = context.getResources().getDimensionPixelOffset(R.dimen.seekbar_height);
	}

	/**
	 * Paints a pill-shaped track barHeight tall: a left half-disc, a rectangle from the centre of
	 * that disc to the centre of the right one, and a right half-disc. Both gradient colours are
	 * the same, so the fill is flat.
	 */
	private void drawBackground(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(new LinearGradient(0, 0, 0, barHeight, getResources()
				.getColor(R.color.color_common_progress_bar_default_bg_n),
				getResources().getColor(
						R.color.color_common_progress_bar_default_bg_n),
				Shader.TileMode.CLAMP));
		RectF rectF = new RectF(paddingStart, barTop, paddingStart + barHeight
				+ 1, barTop + barHeight);
		// Sweeping 180 degrees from 90 gives the left half of the circle inscribed in the square.
		canvas.drawArc(rectF, 90, 180, true, paint);
		float leftRectLeft = (paddingStart + (paddingStart + barHeight)) / 2;
		float rightRectLeft = viewWidth - barHeight / 2 - paddingStart;
		canvas.drawRect(leftRectLeft, barTop, rightRectLeft, barTop
				+ barHeight, paint);
		rectF = new RectF(viewWidth - barHeight - paddingStart, barTop,
				viewWidth - paddingStart, barTop + barHeight);
		canvas.drawArc(rectF, 270, 180, true, paint);
	}

	public void release() {
		if (thumb != null) {
			thumb.recycle();
			thumb = null;
		}
		listener = null;
	}

	/**
	 * Clears the segments and moves progress to 0; the thumb only moves if a bitmap exists.
	 */
	public void reset() {
		clipRects = null;
		setProgress(0);
		invalidate();
	}

	/**
	 * Maps each segment's start and end from progress units to pixels. With max 100, a 400 px
	 * track and 10 px padding, a clip from 25 to 50 spans 110 to 210 px. Each segment is drawn as
	 * a rounded bar like the background, but in the highlight colour and inset half a pixel
	 * vertically except for its right cap.
	 */
	private void drawClipRects(Canvas canvas) {
		if (clipRects != null && clipRects.size() > 0) {
			for (int i = 0; i < clipRects.size(); i++) {
				float left = clipRects.get(i).start * getSeekBarWidth() / max
						+ paddingStart;
				float right = clipRects.get(i).end * getSeekBarWidth() / max
						+ paddingStart;
				RectF rectF = new RectF(left, (float) (barTop + 0.5), left
						+ barHeight, (float) (barTop + barHeight - 0.5));

				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setShader(new LinearGradient(0, 0, 0, barHeight,
						getResources().getColor(
								R.color.color_common_progress_bar_default_bg_h),
						getResources().getColor(
								R.color.color_common_progress_bar_default_bg_h),
						Shader.TileMode.CLAMP));
				canvas.drawArc(rectF, 90, 180, true, paint);
				float leftRectLeft = (left + barHeight + left) / 2 - 1;
				float rightRectLeft = right - barHeight / 2;
				canvas.drawRect(leftRectLeft, (float) (barTop + 0.5),
						rightRectLeft, (float) (barTop + barHeight - 0.5),
						paint);
				rectF = new RectF(right - barHeight, barTop,
						right, barTop + barHeight);
				canvas.drawArc(rectF, 270, 180, true, paint);
			}
		}
	}

	public ArrayList<ClipRect> getClipRects() {
		return clipRects;
	}

	public float getMax() {
		return max;
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * A 320 px view with 10 px padding gives a 300 px track.
	 */
	public float getSeekBarWidth() {
		return viewWidth - 2 * paddingStart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (thumb != null) {
			// Tops are recomputed on every draw to centre the thumb and the bar vertically, and
			// clamp to 0 when either is taller than the view.
			thumbTop = (viewHeight - thumb.getHeight()) / 2 > 0 ? (viewHeight - thumb
					.getHeight()) / 2 : 0;
			barTop = (viewHeight - barHeight) / 2 > 0 ? (viewHeight - barHeight) / 2
					: 0;
			drawBackground(canvas);
			drawClipRects(canvas);
			// srcRect always covers the whole bitmap, so it is built once. destRect is built here
			// only if nothing placed the thumb before the first draw.
			if (srcRect == null) {
				srcRect = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
				destRect = new RectF(thumbLeft, thumbTop, thumbLeft
						+ thumb.getWidth(), thumbTop + thumb.getHeight());
			}
			canvas.drawBitmap(thumb, srcRect, destRect, new Paint());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		viewWidth = w;
		if (thumb == null) {
			return;
		}
		// The thumb keeps its relative position on resize: 100 px on a 200 px track becomes 150 px
		// on a 300 px track. Without a thumb there is nothing to place.
		float left = (int) (thumbLeft
				/ (oldw - paddingStart * 2) * (w - paddingStart * 2));
		destRect = new RectF(left, thumbTop, left + thumb.getWidth(), thumbTop
				+ thumb.getHeight());
		thumbLeft = left;
		setProgress(progress);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With touch disabled the event is still consumed, so it never reaches views behind this
		// one.
		if (canTouch) {
			float left = 0;
			left = event.getX();
			left = left < 0 ? 0 : left;
			left = left > viewWidth ? viewWidth : left;
			// Progress uses the whole view width, not the padded track: x 150 on a 300 px view
			// with max 100 gives 50.
			progress = left / viewWidth * max;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				if (listener != null) {
					// On down the listener gets the touch x clamped to the view, before any thumb
					// clamping.
					listener.onStartTrackingTouch2(this, left, viewHeight);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (thumb != null) {
					// The thumb is kept between paddingStart and the right edge minus the padding
					// and its own width, and the listener receives this clamped x.
					left = left <= paddingStart ? paddingStart : (left > viewWidth
							- paddingStart - thumb.getWidth() ? viewWidth
							- paddingStart - thumb.getWidth() : left);
					destRect = new RectF(left, thumbTop, left + thumb.getWidth(),
							thumbTop + thumb.getHeight());
					thumbLeft = left;
				}
				invalidate();
				if (listener != null) {
					listener.onProgressChanged2(this, left, viewHeight);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (listener != null) {
					listener.onStopTrackingTouch2(this);
				}
				setPressed(false);
				break;
			}
		}
		return true;
	}

	public void setCanTouch(boolean enable) {
		canTouch = enable;
	}

	public void setClipRects(ArrayList<ClipRect> clipRects) {
		this.clipRects = clipRects;
	}

	public void setDVR(boolean dvr) {
		isDvr = dvr;
	}

	/**
	 * A max of 0 or below becomes 1, so the divisions in setProgress, drawClipRects and
	 * onTouchEvent never divide by zero.
	 */
	public void setMax(float max) {
		this.max = max;
		if (this.max <= 0) {
			this.max = 1;
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setProgress(float progress) {
		// Negative values become 0. Values above max are stored as given, but the thumb still
		// stops at the right end.
		progress = progress < 0 ? 0 : progress;
		this.progress = progress;
		if (thumb == null) {
			return;
		}
		// With max 100, a 400 px track and a 20 px thumb, progress 50 puts the left edge at 200 in
		// DVR mode and at 190 otherwise. Progress 100 gives 400, which is clamped to 380.
		float left = (progress / max * getSeekBarWidth());
		if (isDvr || progress == 0) {
		} else {
			left = left - thumb.getWidth() / 2;
			left = left < 0 ? 0 : left;
		}
		left = left > getSeekBarWidth() - thumb.getWidth() ? getSeekBarWidth()
				- thumb.getWidth() : left;
		destRect = new RectF(left, thumbTop, left + thumb.getWidth(), thumbTop
				+ thumb.getHeight());
		thumbLeft = left;
		invalidate();
	}

	/**
	 * Callbacks carry pixel values: the x of the touch or the thumb, and the view height.
	 */
	public interface OnSeekBarChangeListener {
		public abstract void onProgressChanged2(DVRSeekBar seekBar, float px,
				float py);

		public abstract void onStartTrackingTouch2(DVRSeekBar seekBar, float px,
				float py);

		public abstract void onStopTrackingTouch2(DVRSeekBar seekBar);
	}

}
