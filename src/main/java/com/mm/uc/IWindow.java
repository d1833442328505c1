/*
 * Per-cell window operations: access to the display surface and toolbar; showing and hiding the
 * render view, the help back, the open, refresh, replay and lock buttons and the wait progress;
 * visibility queries; and playing or stopping video.
 */
package com.mm.uc;

import android.view.SurfaceView;
import android.widget.RelativeLayout;

public interface IWindow
{
	int getViewType();
	
	void setViewType(int viewType);
	
	SurfaceView getDispalyView();
	
	CellWindowBar getToolBar();
	
	void setToolBar(RelativeLayout toolBar);
	
	void showPlayRander();
	
	void hidePlayRander();
	
	void showHelpBack();
	
	void hideHelpBack();
	
	void showOpenBtn();
	
	void hideOpenBtn();
	
	void showRefreshBtn();
	
	void hideRefreshBtn();
	
	boolean isReplayShow();
	
	void showReplayBtn();
	
	void hideReplayBtn();
	
	void showLockBtn();
	
	boolean isLockShow();
	
	void hideLockBtn();
	
	void showWaitProgress();
	
	void hideWaitProgress();
	
	boolean isWaitProgressVisibility();
	
	void playVideo();
	
	void stopVideo();
}
