package com.lorreno.opensdk;

import com.lorreno.opensdk.media.IPlayerListener;

/**
 * 播放事件回调监听，所有回调默认不做处理
 */
public class LCOpenSDK_EventListener implements IPlayerListener {
	/**
	 * 滑动方向
	 */
	public enum Direction {
		/**
		 * Passed to the slip and long-press callbacks to say which way the gesture went.
		 */
		Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down
	}

	/**
	 * 缩放类型
	 */
	public enum ZoomType {
		/**
		 * Passed to onZoomEnd to tell zoom-in from zoom-out.
		 */
		ZOOM_IN, ZOOM_OUT
	}

	/**
	 * onStreamCallback(数据流回调)
	 */
	@Override
	public void onStreamCallback(int windowID, byte[] buffer, int length) {
	}

	/**
	 * IVS信息回调
	 */
	@Override
	public void onIVSInfo(int windowID, String info, byte[] buffer, long stamp, long frameNo, long channel) {
	}

	/**
	 * 网络断开回调
	 * @param userID
	 */
	@Override
	public void onNetworkDisconnected(int userID) {
	}

	/**
	 * 播放结果回调
	 * @param windowID 窗口id
	 * @param info     结果描述
	 * @param stamp    结果类型
	 */
	@Override
	public void onPlayerResult(int windowID, final String info, final int stamp) {
	}

	/**
	 * 播放时间回调
     * @param windowID 窗口id
	 * @param stamp    时间
	 */
	@Override
	public void onPlayerTime(int windowID, long stamp) {
	}

	/**
	 * 播放时间回调(与onPlayerTime()区别在于，包含开始和结束时间)
	 * @param windowID 窗口id
	 * @param timeObj  时间
	 * @param startObj 开始时间
	 * @param stopObj  结束时间
	 */
	@Override
	public void onPlayerTimeAndStamp(int windowID, String timeObj, long startObj, long stopObj) {

	}

	/**
	 * 播放画面单击回调
	 * @param windowID          窗口id
	 * @param clickX            点击的x坐标
	 * @param clickY            点击的y坐标
	 */
	public void onControlClick(int windowID, float clickX, float clickY) {
	}

	/**
	 * 缩放开始回调
	 * @param windowID          窗口id
	 */
	public void onZoomBegin(int windowID) {
	}
	/**
	 * 长按结束回调
	 * @param windowID          窗口id
	 */
	public void onWindowLongPressEnd(int windowID) {

	}

	/**
	 * 缩放结束回调
	 * @param windowID       	窗口ID
	 * @param zoomType       	缩放类型
	 */
	public void onZoomEnd(int windowID, ZoomType zoomType) {
	}

	/**
	 * 文件损坏回调
	 * @param windowID 		窗口ID
	 */
	@Override
	public void onBadFile(int windowID) {

	}

	/**
	 * 文件时间回调
	 */
	@Override
	public void onFileTime(int windowID,long fileTime,long frameTime) {

	}

	/**
	 * 开始播放回调
	 */
	@Override
	public void onPlayBegan(int windowID) {
	}

	/**
	 * Like every callback in this class, an empty default, so a subclass overrides only the events
	 * it uses.
	 */
	@Override
	public void onPlayFinished(int windowID) {
	}

	@Override
	public void onReceiveData(int windowID, int nSize) {

	}

	/**
	 * 缩放大小改变
	 * @param windowID      窗口id
	 * @param zoomSize      缩放大小
	 */
	public void onZooming(int windowID, float zoomSize) {
	}

	/**
	 * 播放画面双击事件回调
	 * @param windowID         窗口id
	 * @param x                双击x坐标
	 * @param y                双击y坐标
	 */
	public void onWindowDBClick(int windowID, float x, float y) {
	}

	/**
	 * 播放画面长按开始事件回调
	 * @param windowID       窗口id
	 * @param x              长按下x坐标
	 * @param y              长按下y坐标
	 */
	public void onWindowLongPressBegin(int windowID, LCOpenSDK_EventListener.Direction direction, float x, float y) {
	}
	
	/**
	 * 在播放窗口中滑动开始回调函数
	 * @param windowID     窗口Id
	 * @return boolean    默认返回true
	 */
	public boolean onSlipBegin(int windowID, LCOpenSDK_EventListener.Direction direction, float x, float y) {
		// This is the only callback here with a result. An override can return a value that
		// depends on direction and position.
		return true;
	}

	/**
	 * 在播放窗口中滑动中回调函数
	 * @param windowID       窗口Id
	 */
	public void onSlipping(int windowID, LCOpenSDK_EventListener.Direction direction, float startX, float startY, float currentX, float currentY) {
	}

	/**
	 * 在播放窗口中滑动结束回调函数
	 * @param windowID       窗口Id
	 */
	public void onSlipEnd(int windowID, LCOpenSDK_EventListener.Direction direction, float sx, float sy) {
	}

	/**
	 * 分辨率改变
	 * @param windowID          窗口ID
	 * @param width             宽度
	 * @param height            高度
	 */
	@Override
	public void onResolutionChanged(int windowID, int width, int height) {
	}

	/**
	 * 帧丢失
	 * @param windowID          窗口ID
	 */
	@Override
	public void onFrameLost(int windowID) {

	}

	/**
	 * 录像停止
     * @param windowID          窗口ID
     * @param type              类型
	 */
	@Override
	public void onRecordStop(int windowID, int type) {
	}
}
