/*
 * Slides a FrameLayout child to a target position with a TranslateAnimation, measuring the offset
 * from the view's current leftMargin and topMargin. moveWindow keeps the moved position:
 * MoveListener.onAnimationEnd writes the new left margin and can then detach the view.
 * moveWindowWithBack flags its listener so nothing is written, and the view snaps back.
 * moveWindowWithListener lets the caller supply the listener and duration. Each method casts the
 * view's params to FrameLayout.LayoutParams, so the view must sit in a FrameLayout.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/***********************************************************************
 * CommonAnimation.java带动画的移动
 **********************************************************************/

public class CommonAnimation {

	/** 带平移动画 */
	public void moveWindow(FrameLayout frameView, float desX, float desY,
			boolean detachFalg) {

		// Offsets are relative to the current margins: with leftMargin 100 and desX 300, the view
		// slides 200 pixels right.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameView
				.getLayoutParams();
		// 1.创建动画对象
		TranslateAnimation animation = new TranslateAnimation(0, desX
				- layoutParams.leftMargin, 0, desY - layoutParams.topMargin);
		// 2.设置动画
		animation.setDuration(500);// 设置动画持续时间
		// Fill-after keeps the view drawn at the end position until onAnimationEnd clears the
		// animation and moves the real margin.
		animation.setFillAfter(true);
		// 设置动画事件监听
		MoveListener moveListener = new MoveListener(frameView, desX, desY,
				detachFalg);
		animation.setAnimationListener(moveListener);
		// 3.开始动画
		frameView.startAnimation(animation);
	}

	/**
	 * Applies the end position of the animation it listens to; mBackToPostion skips that step, and
	 * mDetach removes the view from its parent afterwards.
	 */
	public class MoveListener implements Animation.AnimationListener {

		FrameLayout mView;
		int mDesX;
		int mDesY;
		boolean mDetach = false;
		boolean mBackToPostion = false;

		public MoveListener(FrameLayout view, float desX, float desY,
				boolean flag) {
			mView = view;
			mDesX = (int) desX;
			mDesY = (int) desY;
			mDetach = flag;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 清楚动画
			if (!mBackToPostion) {
				// This cast needs the view's params to be FrameLayout.LayoutParams, matching the
				// callers' cast of the same params.
				FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) mView.getLayoutParams();
				// Only the left margin is taken from the target; the top margin keeps its old
				// value.
				rp.leftMargin = mDesX;
				// Clearing the filled animation before applying the new params stops the
				// translation from being drawn on top of the moved margin.
				mView.clearAnimation();
				mView.setLayoutParams(rp);
			}
			// Removal happens whether or not the position was written, and a view with no parent
			// is left alone.
			ViewGroup relativeLayout = (ViewGroup) mView.getParent();
			/** 需要时从父布局移除 */
			if (mDetach) {
				if (relativeLayout != null) {
					relativeLayout.removeView(mView);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		public void setBackFlag(boolean flag) {
			mBackToPostion = flag;
		}
	}

	public void moveWindowWithListener(FrameLayout frameView, float desX,
			float desY, Animation.AnimationListener moveListener, long lTime) {

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameView
				.getLayoutParams();
		// 1.创建动画对象
		TranslateAnimation animation = new TranslateAnimation(0, desX
				- layoutParams.leftMargin, 0, desY - layoutParams.topMargin);
		// 2.设置动画
		animation.setDuration(lTime);// 设置动画持续时间
		// Without fill-after, the view is drawn at its old margins once the animation ends, unless
		// the supplied listener moves it.
		animation.setFillAfter(false);
		animation.setAnimationListener(moveListener);
		// 3.开始动画
		frameView.startAnimation(animation);
	}

	/** 带平移动画 */
	public void moveWindowWithBack(FrameLayout frameView, float desX, float desY) {

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameView
				.getLayoutParams();
		// 1.创建动画对象
		TranslateAnimation animation = new TranslateAnimation(0, desX
				- layoutParams.leftMargin, 0, desY - layoutParams.topMargin);
		// 2.设置动画
		animation.setDuration(500);// 设置动画持续时间
		animation.setFillAfter(false);
		// 设置动画事件监听
		MoveListener moveListener = new MoveListener(frameView, desX, desY,
				false);
		// With the back flag set the listener writes no margin, and with fill-after off the view
		// returns to its start.
		moveListener.setBackFlag(true);
		animation.setAnimationListener(moveListener);
		// 3.开始动画
		frameView.startAnimation(animation);
	}
}
