package com.mm.uc;

/**
 * The default policy: the toolbar where the window resources put it, windows swapped at the end of
 * a drag, no swap colour.
 */
public class WindowPolicy implements IWindowPolicy {
	private PlayWindow mPlayWin;
	private boolean isWindowSwapInMoving = false;

	@Override
	public void initWindowPolicy(PlayWindow win) {
		mPlayWin = win;
	}

	@Override
	public boolean isToolbarOnTop() {
		return mPlayWin == null || mPlayWin.getCusResource().getToolbarPosFlag();
	}

	@Override
	public boolean isShowSwapWindowColor() {
		return false;
	}

	@Override
	public boolean isWindowSwapInMoving() {
		return isWindowSwapInMoving;
	}

	@Override
	public void setWindowSwapInMoving(boolean flag) {
		isWindowSwapInMoving = flag;
	}
}
