package com.mm.uc;

import android.view.MotionEvent;

/**
 * Tracks a two-finger pinch on a cell window and reports begin, the step of scale since the last
 * report, and the end (type 2 when spread wider than it began, else 0).
 */
public class CellWindowZoomDeal {
	static final int NONE = 0;
	static final int ZOOM = 2;

	private final ICellWinow mListener;
	private int mode = NONE;
	private float zoomStartdis;
	private float zoomEnddis;
	private float currentScale = 1;

	public CellWindowZoomDeal(ICellWinow listener) {
		mListener = listener;
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** True while the event belongs to a pinch (the cell then filters it from other gestures). */
	public boolean dealZoomMode(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() > 1) {
				mode = ZOOM;
				zoomStartdis = spacing(event);
				zoomEnddis = zoomStartdis;
				currentScale = 1;
				mListener.onZoomBegin();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mode == ZOOM) {
				mListener.onZoomEnd(zoomEnddis > zoomStartdis ? ZOOM : NONE);
				mode = NONE;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM && event.getPointerCount() > 1 && zoomStartdis > 0) {
				zoomEnddis = spacing(event);
				float dis = zoomEnddis / zoomStartdis;
				mListener.onDoingZoom(dis / currentScale);
				currentScale = dis;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
