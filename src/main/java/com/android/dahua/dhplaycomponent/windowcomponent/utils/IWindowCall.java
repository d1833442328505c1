/*
 * Callback contract through which window and cell code reports to its host: selection and focus
 * changes, maximize and resume, split-screen changes, per-window playback events and long-press
 * drags. Most callbacks name the window by an int index or ID.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

public interface    IWindowCall
{		
	/** 选中窗口改变 */
	boolean onSelectWinIndexChange(int winIndex, int msgId);
	/** 显示或隐藏某个窗口的焦点单元格 */
	boolean doShowFocusCell( int id );
	/**
	 * Counterpart of doShowFocusCell for the same cell ID.
	 */
	boolean doHideFocusCell( int id );
	
    /** 显示云台字号 上 下 */
	boolean doShowPTZPic( int windID , int id );
	
	/** 最大化单个单元格 */
	boolean doMaxCell( int id );
	/** 恢复为最大化之前 */
	boolean doResumeCell( int id );
	
	/** 设置左上角 toolbar文字 */
	boolean doSetToolbarText( int windID , String strText );
	
	/** 创建和销毁 播放库控件 */
	void notifyPlay( int windID );
	/**
	 * Paired with notifyPlay for the same window ID.
	 */
	void notifyStop( int windID );

	/** cell收到数据用于创建组件 */
	void onReceiveData( int windID,byte[] data, int size);
	/**
	 * Overload carrying only a type code in place of a data buffer and its size.
	 */
	void onReceiveData( int windID,int type);
	
	/** 分屏个数改变为 分屏个数 分屏起始单元格 分屏结束单元格 */
	boolean onSplitNumber( int nNum , int nStartID ,int nEndID , int nReserve );
	
	/** 获取某个窗口的View */
	Object getWinIndexView( int id );
	
	/** 智能信息回调 */
	void onIVSInfo( int windID,       /*  打开窗口   */
					String strPathName,  /*  显示文件名 */
					byte[] pIvsState,    /* 智能状态 */
					long pIvsStateSize ,
					long nStartTime,     /* 开始时间 */
					long nEndTime		 /* 结束时间  */
					);  

	void onPlayerTime( int windID,long lFileTime  ,int nPlayHour );
    /**
     * Reports the time both as text and as a numeric stamp, along with the play time.
     */
    void onPlayerTimeAndStamp( int windID, String strTime , long lStamp ,long lPlayTime );

    void onNetworkDisconnected(int windID);

	void onBadFile(int windID);
	
	void onFileTime(int windID, long aBegin, long aEnd);
	
	void onStreamStartRequest(int windID);
	
	void onStreamPlayed(int windID);
	
	void onPlayFinished(int windID);
	
	void onRecordStop(int windID, int error);
	
	void onFrameLost(int windID);
	
	void onPlayerResult(int windID, int type, int error);
	
	void onResolutionChanged(int windID, int width, int height);
	
	boolean onNomorePage(boolean isLast);
	
	/**
	 * Each of the three long-press callbacks carries the window index and the last touch
	 * coordinates.
	 */
	boolean onLongClickMoveBegin(int nWinIndex , float fLastX , float fLastY);
    boolean onLongClickMoving( int nWinIndex , float fLastX , float fLastY );	
    boolean onLongClickMoveEnd( int winIndex , float fLastX , float fLastY );
    boolean onMoveWindowBegin(int winIndex);
	 boolean doResetCellPosition(int winIndex, int nTag );
	 /**
	  * Passes both the new and the previous page index, together with the window and an operation
	  * type.
	  */
	 boolean doPageChange(int pageIndex, int lastPageIndex, int winIndex, int operateType);
}
