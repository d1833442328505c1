package com.mm.uc;

/**
 * Callbacks from the window grid to the host; methods returning boolean return true when the host
 * has handled the event, which stops the grid's own default handling.
 */
public interface IWindowListener
{
    public static enum Direction
    {
        Up,
        Down,
        Left,
        Right,
        Left_up,
        Left_down,
        Right_up,
        Right_down,
        /**
         * Used when a gesture matches none of the eight directions.
         */
        Unkown_Value
    }

	/**
	 * Identifies which overlay button was pressed in onControlClick.
	 */
	public static enum ControlType
	{
		Control_Open,
		Control_Reflash,
		Control_Replay,
		Control_Help,
		Control_Lock
	}
	
	/**
	 * Direction of a finished PTZ zoom, given to onPTZZoomEnd.
	 */
	public static enum ZoomType
	{
		ZOOM_IN,
		ZOOM_OUT
	}
	
	/**
	 * Event kinds for onEvent.
	 */
	public static enum EventType
	{
		Event_Remove_All_Camera,
	}
    /*********************窗口操作监听接口********************/

    /**
     * 当前选中窗口位置改变
     *
     * @param lastWinIndex
     * @param curWinIndex
     */
    void onSelectWinIndexChange(int lastWinIndex, int curWinIndex);

    /**
     * 创建Surface的监听
     * @param win
     * @param index
     */
	void onSurfaceCreated(CellWindow win, int index);
    /**
     * 切换分屏的监听
     * 
     * @param splitNumber 新分屏模式
     * @param winNumber 新分屏中窗口总数集合 
     */
    void onSplitNumber(int splitNumber, int winNumber, int CurPageNumber, int CurPage);
    
    /**
     * 同步/异步交换窗口
     * 
     * @param sWinIndex 交换源窗口索引
     * @param eWinIndex 交换目标窗口索引
     */
    void onSwapCell(int sWinIndex, int eWinIndex);
    
    /**
     * 选中窗口
     * 
     * @param winIndex 窗口索引 
     */
    void onWindowSelected(int winIndex);
    
    /**
     * 取消选中窗口
     * 
     * @param winIndex 窗口索引 
     */
    void onWindowUnSelected(int winIndex);
    

    /**
     * 双击窗口, 如果需要双击其他控件或者toolbar的事件，
     * 则必须把操作对象的INDEX通过监听回调方法传进来
     * 并且修改CellWindow内部类的DoubleTapListener接口的实现
     * position用于记录是有效鼠标操作
     *  若position = mSeting.getBackTime(), 则为回放的画面
     *  若为 -1,则不做处理
     *  否则 为电子放大的position
     * 
     * @param winIndex用于记录具体是那个窗口的INDEX
     * 
     * @return 是否处理该事件，处理则不让底层处理窗口的状态变化
     */
    boolean onWindowDBClick(int winIndex, int position);
	
    /**
     * 鼠标长按开始监听,如果要实现更多的定制效果需要把监听的参数透传过来
     * 包括：坐标值，方向信息，手势等，用做更多的其他用途
     * 
     * @param winIndex  窗口索引
     * @param dir 方向
     * @return 是否处理该事件，处理则不让底层处理窗口的状态变化
     */
    boolean onWindowLongPressBegin(int winIndex, Direction dir);
    
    /**
     * 鼠标长按中监听中监听
     * 
     * @param winIndex  窗口索引
     * @param dir 方向
     * @return 是否处理该事件，处理则不让底层处理窗口的状态变化
     */
    boolean onWindowLongPressing(int winIndex, Direction dir);
    
    /**
     * 鼠标长按结束/弹起监听，须判断曾否开始按下拖拽
     * 否则双击时结束事件也被触发
     * 
     * @param winIndex  窗口索引
     * @param dir 方向
     * @return 是否处理该事件，处理则不让底层处理窗口的状态变化
     */
    boolean onWindowLongPressEnd(int winIndex, Direction dir);
    
    /**
     * 长按监听
     * 
     * @param winIndex 窗口索引
     */
    boolean onWindowLongPressed(int winIndex);
    
    /**
     * 滑动开始
     */
    void onSlippingBegin(Direction dir);
    
    /**
     * 滑动结束
     */
    void onSlippingEnd(Direction dir);

    /*********************图像操作监听接口********************/

    /**
     * 开始电子放大
     * 
     * @param winIndex 窗口索引
     */
    void onEZoomBegin(int winIndex);

    /**
     * 电子放大
     * 
     * @param winIndex 窗口索引
     * @param scale 放大倍数
     */
    void onEZooming(int winIndex, float scale);

    /**
     * 电子放大结束
     * 
     * @param winIndex 窗口索引
     */
    void onEZoomEnd(int winIndex);

    /**
     * 视频放大开始操作
     * 
     * @param win 窗口位置
     */
    void onPTZZoomBegin(int win);
    
    /**
     * 视频放大中操作
     * 
     * @param win 窗口位置
     * @param scale 当前视频放大的倍数
     */
    void onPTZZooming(int win, float scale);
    
    /**
     * 视频放大结束操作---是否存在结束且未开启的情况
     * @param win
     * @param type
     */
    void onPTZZoomEnd(int win, ZoomType type);
    
    /**
     * 移动事件开始
     * 
     * @param winIndex 窗口索引
     */
    void onMoveWindowBegin(int winIndex); 
    
    /**
     * 移动事件进行中
     * 
     * @param winIndex 窗口索引
     * @param offsetX 在X轴的偏移像素点
     * @param offsetY 在Y轴的偏移像素点
     */
    void onMovingWindow(int winIndex, float offsetX, float offsetY); 
    
    /**
     * 移动事件结束
     * 
     * @param winIndex 窗口索引
     * @param baseWinHeight 窗口高度
     * @param baseWinWidth 窗口宽度
     * 
     * @return 是否是有效的移动事件
     */
    boolean onMoveWindowEnd(int winIndex, float baseWinHeight, float baseWinWidth); 

    /**
     * 回复窗口尺寸
     * 
     * @param winIndex 窗口索引
     * @param baseWinHeight 基本窗口高度
     * @param baseWinWidth 基本窗口宽度
     */
    void onResumeWindowSize(int winIndex, int baseWinHeight, int baseWinWidth); 

    /**
     * 放大窗口尺寸
     * 
     * @param winIndex 窗口索引
     * @param baseWinHeight 基本窗口高度
     * @param baseWinWidth 基本窗口宽度
     */
    void onMaximineWindowSize(int winIndex, int baseWinHeight, int baseWinWidth); 
    
    /**
     * 移动事件开始，判断能否移动窗口
     * 
     * @param winIndex 窗口索引
     * @return 是否允许移动窗口
     */
    boolean onTranslateBegin(int winIndex); 
    
    /**
     * 电子时录像等进度条移动
     * 
     * @param winIndex 窗口索引
     * @param offsetX 在X轴的偏移像素点
     * @param offsetY 在Y轴的偏移像素点
     */
    void onTranslate(int winIndex, float offsetX, float offsetY); 
    
    /**
     * 移动事件结束，判断能否移动窗口
     * 
     * @param winIndex 窗口索引
     * @return 是否允许移动窗口
     */
    boolean onTranslateEnd(int winIndex);
    
    /**
     * @param dir
     * @return true代表使用外部的CLOUD处理方法，使用者需要自己实现对应的云台处理方法
     * 		    false代表使用内部的云台处理方法，例如拖拽移动视图之类的
     */
    boolean onDirectionEvent(Direction dir);
    
    /*********************窗口控制按钮监听接口********************/
    /**
     * 控制按钮监听
     * 
     * @param winIndex 窗口索引
     * @param type 控制按钮种类
     */
    void onControlClick(int winIndex, ControlType type);
      
    /**
     * 当surface状态发生变化时触发，时机：配置文件和屏幕旋转
     * 
     * @param win 窗口
     * @param pos 窗口位置
     */
	void onSurfaceChanged(CellWindow win, int pos);

	/**
	 * 通讯事件驱动
	 * 
	 * @param type 事件类型
	 * @param deviceId 设备标识
	 * @param value 值
	 * @return 是否处理
	 */
	boolean onEvent(EventType type, String deviceId, String value);
	
	/**
	 * Called after a page switch, with the total page count and the old and new pages.
	 */
	void onPageChange(int allPage, int lastPage, int curPage);
	
	/**
	 * Called when paging runs past the first or last page; yes marks that no further page exists.
	 */
	void onNoMorePage(boolean yes);
}
