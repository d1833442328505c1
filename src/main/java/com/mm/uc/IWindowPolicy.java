package com.mm.uc;

/**
 * Switches of the window set: toolbar placement and how windows are swapped while dragged.
 */
public interface IWindowPolicy {
	void initWindowPolicy(PlayWindow win);

	boolean isToolbarOnTop();

	boolean isShowSwapWindowColor();

	boolean isWindowSwapInMoving();

	void setWindowSwapInMoving(boolean flag);
}
