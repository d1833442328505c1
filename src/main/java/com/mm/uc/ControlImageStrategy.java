/*
 * Turns a cell window's playback state into one action on a CellWindow: either showing one of its
 * buttons or a wait progress, or starting or stopping its video. The constructor used fixes
 * mStrategyType and fills one per-state table, control-image or surface. showPlayViewImage maps an
 * int state to a show method, and that method uses mStrategyType to read the matching table entry
 * and hand it to doImageAction or doSurfaceAction. Under the toolbar strategy no table is filled
 * and every show method does nothing.
 */
package com.mm.uc;

import android.util.Log;

public class ControlImageStrategy 
{
	/**
	 * Values of mStrategyType; they choose which per-state table the show methods read.
	 */
	static final int Control_Image_Strategy = 0;
	static final int Surface_Image_Strategy = 1;
	static final int Toolbar_Image_Strategy = 2;
	
	/**
	 * Playback states understood by showPlayViewImage; any other int does nothing there.
	 */
	static final int state_empty   = 0;
	static final int state_prePlay = 1;
	static final int state_playing = 2;
	static final int state_stop    = 3;
	static final int state_pause   = 4;
	static final int state_error   = 5;
	
	enum ControlImageType
	{
		ControlImage_hide,
		Open_Image,
		wait,
		replay_Image,
		reflash_Image,
		lock_Image,
	};
	
	enum SurfaceType
	{
		Surface_show,
		Surface_hide
	};
	
	enum ToolbarBtnType
	{
		Speed,
		Talk,
		Recording,
		Zoom
	};
	
	int mStrategyType;
	/**
	 * Control-image action per state, read only under Control_Image_Strategy.
	 */
	ControlImageType mCEmpty;
	ControlImageType mCPrePlay;
	ControlImageType mCPlaying;
	ControlImageType mCStop;
	ControlImageType mCPause;
	ControlImageType mCError;
	
	/**
	 * Surface action per state, read only under Surface_Image_Strategy.
	 */
	SurfaceType mSEmpty;
	SurfaceType mSPrePlay;
	SurfaceType mSPlaying;
	SurfaceType mSStop;
	SurfaceType mSPause;
	SurfaceType mSError;
	
	/**
	 * Preset tables: 0 fills only the control-image fields, 1 fills only the surface fields.
	 * mStrategyType is set to the surface strategy for 1; otherwise it keeps its default of 0.
	 */
	ControlImageStrategy(int strategyType)
	{
		if(strategyType == 0)
		{
			mCEmpty = ControlImageType.Open_Image;
			mCPrePlay = ControlImageType.wait;
			mCPlaying = ControlImageType.ControlImage_hide;
			mCStop = ControlImageType.ControlImage_hide;
			mCPause = ControlImageType.ControlImage_hide;
			mCError = ControlImageType.replay_Image;
		}
		else if(strategyType == 1)
		{
			// With type 1 the C fields stay null, and the show methods dispatch to
			// doSurfaceAction with the surface table.
			mStrategyType = Surface_Image_Strategy;
			mSEmpty = SurfaceType.Surface_hide;
			mSPrePlay = SurfaceType.Surface_show;
			mSPlaying = SurfaceType.Surface_show;
			mSStop = SurfaceType.Surface_hide;
			mSPause = SurfaceType.Surface_show;
			mSError = SurfaceType.Surface_show;
		}
		else
		{
			Log.d("apptest", "control image stategy happen error");
		}
	}
	
	/**
	 * Fills only the control table; the surface fields stay null but are never read because
	 * mStrategyType is Control_Image_Strategy.
	 */
	public ControlImageStrategy(ControlImageType cEmpty, ControlImageType cPrePlay, ControlImageType cPlaying,ControlImageType cStop,
									ControlImageType cPause, ControlImageType cError)
	{
		mStrategyType = Control_Image_Strategy;
		this.mCEmpty = cEmpty;
		this.mCPrePlay = cPrePlay;
		this.mCPlaying = cPlaying;
		this.mCStop = cStop;
		this.mCPause = cPause;
		this.mCError = cError;
	}
	
	/**
	 * Fills only the surface table; the control fields stay null and are never read under
	 * Surface_Image_Strategy.
	 */
	public ControlImageStrategy(SurfaceType sEmpty, SurfaceType sPrePlay, SurfaceType sPlaying,SurfaceType sStop,
									SurfaceType sPause, SurfaceType sError)
	{
		mStrategyType = Surface_Image_Strategy;
		this.mSEmpty = sEmpty;
		this.mSPrePlay = sPrePlay;
		this.mSPlaying = sPlaying;
		this.mSStop = sStop;
		this.mSPause = sPause;
		this.mSError = sError;
	}
	/**
	 * Neither argument is stored and both tables stay null; with Toolbar_Image_Strategy every show
	 * method falls to its default branch, so showPlayViewImage has no effect.
	 */
	public ControlImageStrategy(ToolbarBtnType type, IWindowComponent.FlashMode mode)
	{
		mStrategyType = Toolbar_Image_Strategy;
	}
	
	/**
	 * Maps one control-image choice to a single CellWindow call. A null choice, as with the
	 * package constructor given a type other than 0 or 1, matches no branch and is only logged.
	 */
	void doImageAction(CellWindow win, ControlImageType cit)
	{
		if(cit == ControlImageType.ControlImage_hide)
		{
			win.hideAllBtn();
		}
		else if(cit == ControlImageType.Open_Image)
		{
			win.showOpenBtn();
		}
		else if(cit == ControlImageType.reflash_Image)
		{
			win.showRefreshBtn();
		}
		else if(cit == ControlImageType.replay_Image)
		{
			win.showReplayBtn();
		}
		else if(cit == ControlImageType.lock_Image)
		{
			win.showLockBtn();
		}
		else if(cit == ControlImageType.wait)
		{
			win.showWaitProgress();
		}
		else
		{
			Log.d("apptest", "doImageAction happen error");
		}
	}
	
	/**
	 * Hide stops the window's video and show plays it; a null value matches neither branch and
	 * does nothing.
	 */
	void doSurfaceAction(CellWindow win, SurfaceType st)
	{
		if(st == SurfaceType.Surface_hide)
		{
			win.stopVideo();
		}
		else if(st == SurfaceType.Surface_show)
		{
			win.playVideo();
		}
	}
	
	void doToolbarAction(CellWindow win, ToolbarBtnType btn)
	{
		//TODO  当toolbar上的按钮支持状态操作与背景文件改变后需要实现此种策略
	}
	
	int getStategyType()
	{
		return mStrategyType;
	}
	
	/**
	 * Entry point. With the preset type 0, state_prePlay leads to mCPrePlay = wait and
	 * win.showWaitProgress(); with type 1 it leads to mSPrePlay = Surface_show and
	 * win.playVideo().
	 */
	void showPlayViewImage(CellWindow win, int state)
	{
		switch(state)
		{
		  case state_empty:
			  showEmptyImage(win);
			  break;
		  case state_prePlay:
			  showPrePlayImage(win);
			  break;
		  case state_playing:
			  showPlayingImage(win);
			  break;
		  case state_stop:
			  showStopImage(win);
			  break;
		  case state_pause:
			  showPauseImage(win);
			  break;
		  case state_error:
			  showErrorImage(win);
			  break;
		  default:
			  break;
		}		
	}
	
	/**
	 * The six show methods share one pattern: read the field for their state from the active table
	 * and apply it, doing nothing for any other strategy type.
	 */
	void showEmptyImage(CellWindow win)
	{
		switch(mStrategyType)
		{
		case Control_Image_Strategy:
			  doImageAction(win, mCEmpty);
			  break;
		  case Surface_Image_Strategy:
			  doSurfaceAction(win, mSEmpty);
			  break;
		  default:
			  break;
		}
	}
	
	void showPrePlayImage(CellWindow win)
	{
		switch(mStrategyType)
		{
		case Control_Image_Strategy:
			doImageAction(win, mCPrePlay);
			break;
		case Surface_Image_Strategy:
			doSurfaceAction(win, mSPrePlay);
			break;
		default:
			break;
		}
	}
	
	void showPlayingImage(CellWindow win)
	{
		switch(mStrategyType)
		{
		case Control_Image_Strategy:
			doImageAction(win, mCPlaying);
			break;
		case Surface_Image_Strategy:
			doSurfaceAction(win, mSPlaying);
			break;
		default:
			break;
		}
	}
	
	void showStopImage(CellWindow win)
	{
		switch(mStrategyType)
		{
		case Control_Image_Strategy:
			doImageAction(win, mCStop);
			break;
		case Surface_Image_Strategy:
			doSurfaceAction(win, mSStop);
			break;
		default:
			break;
		}
	}
	
	void showPauseImage(CellWindow win)
	{
		switch(mStrategyType)
		{
		case Control_Image_Strategy:
			doImageAction(win, mCPause);
			break;
		case Surface_Image_Strategy:
			doSurfaceAction(win, mSPause);
			break;
		default:
			break;
		}
	}
	
	void showErrorImage(CellWindow win)
	{
		switch(mStrategyType)
		{
		case Control_Image_Strategy:
			doImageAction(win, mCError);
			break;
		case Surface_Image_Strategy:
			doSurfaceAction(win, mSError);
			break;
		default:
			break;
		}
	}
}
