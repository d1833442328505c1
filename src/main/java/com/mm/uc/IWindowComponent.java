package com.mm.uc;

import com.mm.Api.Camera;
import com.mm.Api.Time;

import java.util.Map;

/**
 * Controller for the paged grid of player windows; most methods take a window index, some a
 * position, and the two are converted with getWinPosition and getWinIndex.
 */
public interface IWindowComponent
{
	/**
	 * 身份识别，生命周期内不能更改
	 * 
	 * @param identity 
	 */
	void setIdentity(int identity);
	
	/**
	 * Index of the currently selected window.
	 */
	int getSelectedWindowIndex();
	
	/**
	 * 由于播放还未返回成功时，点击画面暂停，需要屏蔽该对应的暂停请求。
 	 * 又当连接失败的时候，点击画面恢复播放，重连同样需要屏蔽。
 	 * 所以用暂时保存的playerStatus进行判断：表示播放已经返回了成功才可以切换状态
	 * 
	 * @param winIndex 窗口编号
	 * @return 是否可以切换状态
	 */
	boolean isStreamPlayed(int winIndex);
	
	/**
	 * Raw player state of the window, for callers that need more than isStreamPlayed.
	 */
	int getPlayerStatus(int winIndex);
	
	/**
	 * 初始化窗口
	 * 
	 * @param splitMode		分屏模式
	 * @param currentPage	当前页
	 * @param identity 视频通道ID,用来设置电子放大和视频放大
	 */
	void init(int splitMode, int currentPage, int identity);

	/**
	 * Freezes or unfreezes the window layout.
	 */
	void setFreezeMode(boolean freeze);
	
	/**
	 * 添加某窗口关心的事件
	 * 
	 * @param win 窗口位置
	 * @param what 被关心的事件
	 * @param value 值
	 * @return 注册是否成功
	 */
	boolean addFlag(int win, Object what, Object value);

    /**
     * 获取某窗口的关心的事件的值
     *
     * @param win 窗口位置
     * @param what 被关心的事件
     * @return 被关心事件的值
     */
	Object getFlag(int win, Object what);

    /**
     * 播放时打开音频
     * 弹开全语音对讲：关闭所有音频，打开对讲音频，再在play时打开正常音频；
     * 关闭全语音对讲：关闭所有音频，不在play成功后打开音频;
     * 关闭其中一路语音对讲：关闭所有音频，判断语音对讲路数是否为空，不为空打开其他语音对讲源，为空则打开视频源
     * 关闭其中一路视频：打开视频源
     *
     */
    void playAudio(int winIndex);

	/**
	 * 播放视频,Player的策略仅仅当为实时图像时才有效
	 * 
	 * @param win 窗口位置
	 * @return 返回播放成功的索引,0代表播放失败
	 */
	int play(int win);
	
	/**
	 * 异步播放视频
	 * 
	 * @param win 窗口位置
	 */
	void playAsync(int win);

    /**
     * 停止音频
     * 1. 当前仅打开了语音对讲，没有打开视频源和其他语音对讲源
     * 2. 关闭语音对讲源后判断是否是最后一路音频源
     *
     * @param win 窗口位置
     * @return 返回播放成功的索引,0代表播放失败
     */
    int stopAudio(int win);
	
	/**
	 * 暂停视频播放，仅当Player端没有使用此窗口时生效
	 * 
	 * @param window 窗口位置
	 * @return 返回播放成功的索引,0代表播放失败
	 */
	int pause(int window);
	
	/**
	 * 异步暂停视频播放
	 * 
	 * @param window 窗口位置
	 */
	void pauseAsync(int window);

	/**
	 * 暂停当前页的所有视频播放
	 */
	void pauseCurPageAsync();
	
	/**
	 * 播放当前页没有在使用的视频
	 */
	void playCurPageAsync();
		
	/**
	 * 恢复某窗口,仅当暂停时，而它的视频流又于播放，有效
	 * 
	 * @return 返回播放成功的索引,0代表播放失败
	 */
	int resume(int win);
	
	/**
	 * 异步恢复视频播放
	 * 
	 * @param window 窗口位置
	 */
	void resumeAsync(int window);

	/**
	 * 恢复当前页的所有视频播放
	 */
	void resumeCurPageAsync();
		
	/**
	 * 停止视频播放
	 * 
	 * @param win 窗口位置
	 * @return 返回播放成功的索引,0代表播放失败
	 */
	int stop(int win);
	
	/**
	 * 异步停止视频播放
	 * 
	 * @param window 窗口位置
	 */
	void stopAsync(int window);

	/**
	 * 停止当前页的所有视频播放
	 */
	void stopCurPageAsync();
	/**
	 * 移动视频
	 * 
	 * @param win 窗口位置
	 * @param offsetX x移动量
	 * @param offsetY y移动量
	 */
	void translate(int win, float offsetX, float offsetY);
	
	/**
	 * Current horizontal offset of the window's video after translate.
	 */
	float getTranslateX(int curWin);
	
	/**
	 * Current vertical offset of the window's video after translate.
	 */
	float getTranslateY(int curWin);

	/**
	 * 停止录像
	 * 
	 * @param win 窗口位置
	 */
	int stopRecord(int win);

	/**
	 * 开始录像
	 * 
	 * @param win 窗口位置
	 * @param recordFile 录像文件路径
	 */
	int startRecord(int win,String recordFile, int type);

	/**
	 * 电子放大(区域放大)和恢复
	 * 
	 * @param win 窗口位置
	 * @param scale 放大倍数
     */
	void scale(int win, int scale);
	
	/**
	 * Current electronic zoom factor of the window.
	 */
	float getScale(int curWin);

	/**
	 * 窗口是否已最大化
	 * 
	 * @return 窗口是否已最大化
	 */
	boolean isWindowMaximized();

	/**
	 * 恢复窗口大小
	 * 
	 * @param win 窗口位置
	 */
	void resumeWindow(int win);

	/**
	 * 最大化窗口
	 * 
	 * @param win 窗口位置
	 */
	void maximizeWindow(int win);

	/**
	 * 手动选择播放某个窗口
	 * 
	 * @param win 窗口位置
	 * @return 改变是否成功
	 */
	boolean setCellSelected(int win);

	/**
	 * Passes a direction event for the window on to its PTZ handling.
	 */
	void notifyPTZEvent(int win, IWindowListener.Direction direction);	
	
	/**
	 * 关闭所有语音
	 */
	void closeAllAudio();

	/**
	 * * 开启电子放大
	 * 
	 * @param win 窗口位置
	 */
	void enableEZoom(int win);

	/**
	 * 禁用电子放大(关闭电子放大)
	 * 
	 * @param win 窗口位置
	 */
	void disableEZoom(int win);
	
	/**
	 * 开启PTZ视频放大
	 * 
	 * @param win 窗口位置
	 */
	void enablePTZ(int win);
	
	/**
	 * 禁用PTZ视频放大
	 * 
	 * @param win 窗口位置
	 */
	void disablePTZ(int win);
	
	/**
	 * 是否处于录像状态
	 * @param win 窗口位置
	 * @return true处于录像状态 false否
	 */
	boolean isRecording(int win);

	/**
	 * 设置窗口的个数和布局的模式
	 * 
	 * @param num 窗口的个数
	 * @return 设置是否成功
	 */
	boolean setSplitMode(int num);
	
	/**
	 * 总页数
	 * 
	 * @return 返回窗口的页数
	 */
	int getPageCount();
	
	/**
	 * 获取当前页面
	 * 
	 * @return 当前页
	 */
	int getCurrentPage();
	
	/**
	 * 切换到某页面
	 * 
	 * @param index 页数
	 */
	void switchToPage(int index);
	
	/**
	 * 设置播放策略，在开始播放前调用此方法设置策略，在播放过程中调用此方法不会生效
	 * <p>
	 * 先清空，再添加，默认使用上一次设置的策略
	 * 
	 * @param type 策略类型
	 * @param value 策略值
	 */
	void addStrategy(int type, int value, int param);
	
	/**
	 * 清除所有设置
	 */
	void cleanStrategy();
	
	/**
	 * Sets a network parameter applied when playing.
	 */
	void setNetworkParameter(int param);
	
	/**
	 * 获取摄像机当前播放时间。若当前是暂停状态，则可获取暂停时间点。 
	 * 
	 * @param index 窗口位置
	 * @return 摄像机当前播放时间
	 */
	long getCurTime(int index);

	/**
	 * 设置监听
	 * 
	 * @param listener 实现了OnWindowListener接口的类
	 */
	void setWindowListener(IWindowListener listener);

	/**
	 * Number of cells on one page.
	 */
	int getPageCellNumber();

	/**
	 * 单个播放窗口快照
	 * 
	 * @param index 窗口号 
	 * @param path 快照保存路径
	 * @return	返回快照情况 
	 */
	int snapShot(int index, String path);
	
	/**
	 * 设置播放速度
	 * 
	 * @param winid  目标窗口id
	 * @param speedradio 播放速度倍数
	 */
	void setPlaySpeed(int winid, float speedradio);

	/**
	 * 获取播放速度倍数
	 * 
	 * @param winid 目标窗口id
	 * @return 播放速度倍数
	 */
	float getPlaySpeed(int winid);
	
	/**
	 * 获取UI控制模式
	 * 
	 * @param winid 目标窗口id
	 * @return UI控制模式
	 */
	int getUIControlMode(int winid);

	/**
	 * Sets the UI control mode read back by getUIControlMode.
	 */
	void setUIControlMode(int winid, int mode);

	void hidePlayRander(int winid);

	void showPlayRander(int winid);
	
	/**
	 * Current split number as set by setSplitMode.
	 */
	public int getSplitNumber();
	
	/**
	 * Converts a window index to its on-screen position.
	 */
	public int getWinPosition(int winIndex);
	
	/**
	 * Converts an on-screen position back to a window index.
	 */
	public int getWinIndex(int position);
	
	/**
	 * Removes all cells; insertCellWindow and removeCellWindow add or drop one.
	 */
	public void clearCellWindow();
	public void insertCellWindow(int cellIndex);
	public void removeCellWindow(int cellIndex);
	
	/**
	 * iwindow接口
	 * @param pos
	 */
	IWindow getWindow(int pos);
	
	/**
	 * 设置toolbar工具栏的名称，由左至右调用
	 * @param winIndex
	 * @param name
	 */
	void setToolbarText(int winIndex, String name);
	
	/**
	 * 消除toolbar工具栏的名称，由左至右调用
	 * @param winIndex
	 */
	void cleanToolbarText(int winIndex);
	
	/**
	 * 给toolbar中的第几个按钮赋值闪烁功能
	 * @param winIndex
	 * @param index
	 */
	boolean startToolbarBtnFlash(int winIndex, int index, FlashMode mode);
	
	/**
	 * 关闭toolbar按钮上的闪烁功能
	 * @param winIndex
	 * @param index
	 */
	boolean stopToolbarBtnFlash(int winIndex, int index, FlashMode mode);
	
	/**
	 * Visibility of one toolbar button, addressed by window and button index.
	 */
	void setToolbarImageVisible(int winIndex, int btnIndex, int visible);
	void showToolbarImage(int winIndex, int btnIndex, String imagePath);
	void setToolbarImage(String imagePath, int curIdx);
	
	/**
	 * Normal is steady, Shining flashes; used by the toolbar flash start and stop methods.
	 */
	public static enum FlashMode
	{
		Normal,
		Shining
	};

	Camera getCamera(int winIndex);

	Map<Integer, Camera> getAllCameras();

	void setCameras(Map<Integer, Camera> cameras);
	
	/**
	 * Links an extra camera to a player index, separate from its main camera.
	 */
	boolean addBrotherCamera(int playerIdx, int cameraIdx, Camera camera);

	Camera getBrotherCamera(int playerIdx);

	void removeBrotherCamera(int playerIdx);

	void addCamera(int playerIdx, Camera camera);

	void removeCamera(int playerIdx);

	void clearCameras();

	/**
	 * Switches the player at index; flag selects the direction of the switch.
	 */
	boolean switchPlayer(int index, boolean flag);

	/**
	 * Seeks playback of the window to the given time; seekAsync does the same without waiting.
	 */
	int seek(int win, Time time);

	void seekAsync(int win, Time time);
}
