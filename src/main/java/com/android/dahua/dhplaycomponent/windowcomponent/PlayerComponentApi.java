package com.android.dahua.dhplaycomponent.windowcomponent;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.IWindowCall;
import com.velvara.log.Logger2;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;

/**
 * Thin facade over PlayWindowManager; most calls look the player up by window index on each call.
 */
public class PlayerComponentApi {
	
	PlayWindowManager mManager;

	public PlayerComponentApi(PlayWindowManager manager) {
		this.mManager = manager;
	}

	/**
	* Obtain the remaining capacity of the memory card in bytes
	*/
	@SuppressWarnings("deprecation")
	private static long SDCardLeft() {
		// Free space is block size times available blocks; for example 4096-byte blocks with 1000
		// free gives 4,096,000 bytes.
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		// Both factors are widened to long before multiplying, so large cards do not overflow an
		// int.
		return blockSize * blocks;
	}
	
	/**
	 * Set the associated secondary stream information for the window
	 */
	public void addBrotherCamera(int winIndex, String connectParamsJson) {
		mManager.addBrotherCamera(winIndex, connectParamsJson);
	}

	/**
	 *  Add window to manager
	 */
	public void addCamera(int winIndex, LCOpenSDK_PlayWindow playWindow, String connectParamsJson) {
		mManager.createPlayer(winIndex, playWindow, connectParamsJson);
	}

	/**
	 * Clear all windows
	 */
	public void clearCameras() {
		mManager.destroyAllPlayer();
	}

	/**
	 * Turn off the audio of all windows
	 */
	public void closeAllAudio() {
		mManager.closeAllAudio();
	}

	/**
	 * Destroy the object (does nothing)
	 */
	public void destroyObject() {
	}

	/**
	 * Finish fish-eye staring
	 */
	public void disableFishEye(int winIndex) {
		// Fish-eye mode is cleared on the manager only when a player exists for the window.
		if (!(mManager.getPlayer(winIndex) == null)) {
			mManager.getPlayer(winIndex).disableFishEye();
			// Set window fish-eye mode execution status
			mManager.setFishEyeMode(winIndex, false);
		}
	}

	/**
	 *  Fish-eye panorama processing
	 */
	public void doingFishEye(int winIndex, float x, float y) {
		if (!(mManager.getPlayer(winIndex) == null)) {
			mManager.getPlayer(winIndex).doingFishEye(x, y);
		}
	}
	
	/**
	 * Enable fish-eye
	 */
	public boolean enableFishEye(int winIndex) {
		boolean ret = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			ret = mManager.getPlayer(winIndex).enableFishEye();
			// The manager records fish-eye mode only when the player reports success, so a failed
			// enable leaves the flag off.
			if (ret) {// Set window fish-eye mode execution status
				mManager.setFishEyeMode(winIndex, true);
			}
		}
		return ret;
	}

	/**
	 * Fish-eye viewpoint calibration recovery operation
	 */
	public boolean endFisEye(int winIndex) {
		boolean ret = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			ret = mManager.getPlayer(winIndex).endFisEye();
		}
		return ret;
	}

	/**
	 * Fish check point position
	 */
	public boolean fishEyeCheckPointPosition(int winIndex, int iX, int iY, int iRadius) {
		boolean ret = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			ret = mManager.getPlayer(winIndex).fishEyeCheckPointPosition(iX, iY, iRadius);
		}
		return ret;
	}

	/**
	 * Fish-eye drag picture
	 */
	public boolean fishEyeDragPic(int winIndex, int iBeginX, int iBeginY, int iEndX, int iEndY, int[][] outParam) {
		boolean ret = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			ret = mManager.getPlayer(winIndex).fishEyeDragPic(iBeginX, iBeginY, iEndX, iEndY, outParam);
		}
		return ret;
	}

	/**
	 * Fish-eye zoom in or out
	 */
	public boolean fishEyeExtend(int winIndex, int iX, int iY, int iState, int[][] outParam) {
		boolean ret = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			ret = mManager.getPlayer(winIndex).fishEyeExtend(iX, iY, iState, outParam);
		}
		return ret;
	}
	
	/**
	 * Fisheye get opt info
	 */
	public boolean fishEyeGetOptInfo(int winIndex, int iX, int iY, int iState, int iStep, int[][] optInfo, int[][] optResult) {
		boolean ret = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			ret = mManager.getPlayer(winIndex).fishEyeGetOptInfo(iX, iY, iState, iStep, optInfo, optResult);
		}
		return ret;
	}
	
	/**
	 * Fisheye move
	 */
	public boolean fishEyeMove(int winIndex, int iX, int iY, int iState, int[][] outParam) {
		boolean ret = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			ret = mManager.getPlayer(winIndex).fishEyeMove(iX, iY, iState, outParam);
		}
		return ret;
	}

	/**
	 * Fisheye rotate
	 */
	public boolean fishEyeRotate(int winIndex, int iX, int iY, int[][] outParam) {
		boolean ret = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			ret = mManager.getPlayer(winIndex).fishEyeRotate(iX, iY, outParam);
		}
		return ret;
	}

	/**
	 * Fisheye set opt info
	 */
	public boolean fishEyeSetOptInfo(int winIndex, int optType, int optValue) {
		boolean ret = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			ret = mManager.getPlayer(winIndex).fishEyeSetOptInfo(optType, optValue);
		}
		return ret;
	}

	/**
	 * Obtain the playback time of the specified window in playback mode (always 0)
	 */
	public long getCurTime(int winIndex) {
		return 0;
	}

	/**
	 * Get the playback handle and login handle
	 */
	public boolean getPlayAndLoginHandle(int winIndex, long[] playHandle, long[] loginHandle) {
		// Returns false without touching the output arrays when the window has no player.
		if(mManager.getPlayer(winIndex) == null)
			return false;
		mManager.getPlayer(winIndex).getPlayAndLoginHandle(playHandle, loginHandle);
		return true;
	}

	/**
	 * Obtain playback speed
	 */
	public float getPlaySpeed(int winIndex) {
		// Unlike the guarded getters, this one dereferences the player directly, so the window
		// must already have a player.
		return mManager.getPlayer(winIndex).getPlaySpeed();
	}

	/**
	 * Get player status
	 */
	public int getPlayerStatus(int winIndex) {
		// -1 marks a window with no player, kept apart from any status the player reports.
		if (mManager.getPlayer(winIndex) == null)
			return -1;
		return mManager.getPlayer(winIndex).getPlayerStatus();
	}

	/**
	 * Get the current zoom ratio of the window
	 */
	public float getScale(int winIndex) {
		// A missing player reports a scale of 1, the unzoomed ratio.
		if (mManager.getPlayer(winIndex) == null)
			return 1;
		return mManager.getPlayer(winIndex).getScale();
	}

	/**
	 * Obtain the translation distance X of the window image in the two-dimensional space
	 */
	public float getTranslateX(int winIndex) {
		return mManager.getPlayer(winIndex).getTranslateX();
	}

	/**
	 * Obtain the translation distance Y of the window image in the two-dimensional space
	 */
	public float getTranslateY(int winIndex) {
		return mManager.getPlayer(winIndex).getTranslateY();
	}

	/**
	 * Determine if the specified window exists
	 */
	public boolean isCameraExist(int winIndex) {
		return mManager.isPlayerExist(winIndex);
	}

	/**
	 * Whether the operation needs to be canceled (exit thread)
	 */
	public boolean isOptHandleOK(int winIndex, String sHandle) {
		if (mManager.getPlayer(winIndex) == null)
			return false;
		return mManager.getPlayer(winIndex).isOptHandleOK(sHandle);
	}

	/**
	 * Determine if the specified window is in recording state
	 */
	public boolean isRecording(int winIndex) {
		return mManager.getPlayer(winIndex).isRecording();
	}

	/**
	 * Whether the stream of the window has been played
	 */
	public boolean isStreamPlayed(int winIndex) {
		if (mManager.getPlayer(winIndex) == null)
			return false;
		return mManager.getPlayer(winIndex).isStreamPlayed();
	}

	/**
	 * Page turn function
	 */
	public void onChangePage(int startIndex, int newPageIndex, int splitCount) {
		mManager.onChangePage(startIndex, newPageIndex, splitCount);
	}

	/**
	 * Split function
	 */
	public void onChangeSplit(int startIndex, int playType, int newSplitCount, int newSelectWnd) {
		mManager.onChangeSplit(startIndex, playType, newSplitCount, newSelectWnd);
	}

	/**
	 * Listen to the electronic zoom begins
	 */
	public void onEZoomBegin(int winIndex) {
		if (mManager.getPlayer(winIndex) == null)
			return;
		mManager.getPlayer(winIndex).doEZoomBegin();
	}
	
	/**
	 * Listen to the end of the electronic zoom
	 */
	public void onEZoomEnd(int winIndex) {
		if(mManager.getPlayer(winIndex) != null)
			mManager.getPlayer(winIndex).doEZoomEnd();
	}
	
	/**
	 * Listen to the electronic zoom in progress
	 */
	public void onEZooming(int winIndex, float scale) {
		if (mManager.getPlayer(winIndex) == null)
			return;
		mManager.getPlayer(winIndex).doEZooming(scale);
	}
	
	/**
	 * Maximum window function
	 */
	public void onMaxWindow(int maxWndIndex, int playType, int splitCount) {
		mManager.onMaxWindow(maxWndIndex, playType, splitCount);
	}
	
	/**
	 * Restoring window function
	 */
	public void onResumeWindow(int newPlayType, int newSplitCount, int newSelectWnd) {
		mManager.onResumeWindow(newPlayType, newSplitCount, newSelectWnd);
	}

	public void onSurfaceViewChange(int index, Object obj, int iType, int iNum) {
		Logger2.debug("26499", "onSurfaceViewChange index:" + index);
	}

	public void onSurfaceViewCreate(int index, Object obj) {
		Logger2.debug("26499", "onSurfaceViewCreate index:" + index);
	}

	/**
	 * Monitor the start of the pan
	 */
	public boolean onTranslateBegin(int winIndex) {
		Logger2.debug("26499", "onTranslateBegin index:" + winIndex);
		boolean ret = false;
		// The player is fetched once and reused for the null check and the call.
		LCOpenSDK_PlayWindow window = mManager.getPlayer(winIndex);
		if (null == window) {
			return ret;
		}
		ret = window.doTranslateBegin();
		return ret;
	}

	/**
	 * Listen for the end of the translation
	 */
	public boolean onTranslateEnd(int winIndex) {
		// No null check here, so the window must have a player before the pan ends.
		return mManager.getPlayer(winIndex).doTranslateEnd();
	}

	/**
	 * Listen in the process of pan
	 */
	public void onTranslating(int winIndex, float tx, float ty) {
		mManager.getPlayer(winIndex).doTranslating(tx, ty);
	}

	/**
	 * Pause single window playback
	 */
	public void pause(int winIndex) {
		mManager.getPlayer(winIndex).pause();
	}

	/**
	 * Same call as pause; nothing in this method makes it asynchronous.
	 */
	public void pauseAsync(int winIndex) {
		mManager.getPlayer(winIndex).pause();
	}

	/**
	 * Pause all on-page streams asynchronously
	 */
	public void pauseCurPageAsync() {
		mManager.pauseCurPageAsync();
	}

	/**
	 * Start single window playback
	 */
	public int play(int winIndex) {
		// The main stream is started first; the secondary stream is played only when its connect
		// info is non-empty.
		if (!(mManager.getPlayer(winIndex) == null)) {
			mManager.startPlay(mManager.getPlayer(winIndex), mManager.getPlayInfo(winIndex));
			// Sub-stream is played after the calibration
			if (!TextUtils.isEmpty(mManager.getBrotherPlayInfo(winIndex))) {
				mManager.getPlayer(winIndex).playBrotherWithJsonString(winIndex, mManager.getBrotherPlayInfo(winIndex));
			}
			// Clearing close-by-user marks this start as requested, not as a user close.
			mManager.setCloseByUser(winIndex, false);
		}
		// Always returns 0, whether or not a player exists.
		return 0;
	}

	/**
	 * Asynchronous playback, while calibrating sub-streams and window synchronization
	 */
	public void playAsync(int winIndex) {
		if (!(mManager.getPlayer(winIndex) == null)) {
			mManager.startPlay(mManager.getPlayer(winIndex), mManager.getPlayInfo(winIndex));
			// Sub-stream is played after the calibration
			if (!TextUtils.isEmpty(mManager.getBrotherPlayInfo(winIndex))) {
				mManager.getPlayer(winIndex).playBrotherWithJsonString(winIndex, mManager.getBrotherPlayInfo(winIndex));
			}
			// Only the async variant notifies the listener that a stream start was requested;
			// getListener must be non-null here.
			mManager.getListener().onStreamStartRequest(winIndex);
			mManager.setCloseByUser(winIndex, false);
		}
	}

	/**
	 * Turn on single window audio
	 */
	public int playAudio(int winIndex) {
		return mManager.getPlayer(winIndex).playAudio();
	}

	/**
	 * Start the window continuous frame
	 */
	public void playContinuousFrame(int winIndex) {
		if (mManager.getPlayer(winIndex) == null)
			return;
		mManager.getPlayer(winIndex).playContinuousFrame();
	}

	/**
	 * Start the current page stream asynchronously
	 */
	public void playCurPageAsync() {
		mManager.playCurPageAsync();
	}

	/**
	 * Play a single frame
	 */
	public void playNextFrame(int winIndex) {
		if (mManager.getPlayer(winIndex) == null)
			return;
		mManager.getPlayer(winIndex).playNextFrame();
	}

	/**
	 * Delete the window
	 */
	public void removeCamera(int index) {
		mManager.destroyPlayer(index);
	}

	/**
	 * Single window resume playing
	 */
	public int resume(int winIndex) {
		// Always returns 0; the result of resume is not reported.
		mManager.getPlayer(winIndex).resume();
		return 0;
	}

	public void resumeAsync(int winIndex) {
		mManager.getPlayer(winIndex).resume();
	}

	/**
	 * Resume all on-page streams asynchronously
	 */
	public void resumeCurPageAsync() {
		mManager.resumeCurPageAsync();
	}

	/**
	 * window scaling
	 */
	public void scale(int winIndex, int scaleState) {
		if (mManager.getPlayer(winIndex) == null)
			return;
		mManager.getPlayer(winIndex).doScale(scaleState);
	}

	/**
	 * Single window seek
	 */
	public int seek(int winIndex, long newTime) {
		mManager.getPlayer(winIndex).seek(newTime);
		// Always returns 0 regardless of the seek outcome.
		return 0;
	}

	public void seekAsync(int winIndex, long newTime) {
		// Unlike seek, this goes through the manager rather than the player directly.
		mManager.seekByTime(winIndex, newTime);
	}

	/**
	 * Set whether to enable the close-by-user function
	 */
	public void setCloseUserFunction(boolean openCloseUser) {
		mManager.setOpenCloseUserFunction(openCloseUser);
	}

	/**
	 * Set the decoding engine
	 */
	public void setDecodeEngine(int winIndex, int type) {
		if (mManager.getPlayer(winIndex) == null)
			return;
		mManager.getPlayer(winIndex).setDecodeEngine(type);
	}

	/**
	 * Set the current window player key
	 */
	public void setEncryptKey(int winIndex, String key) {
		if (mManager.getPlayer(winIndex) == null)
			return;
		mManager.getPlayer(winIndex).setKey(key);
	}

	/**
	 * Set the current window identity
	 */
	public void setIdentity(int winIndex) {
		if (mManager.getPlayer(winIndex) == null)
			return;
		mManager.getPlayer(winIndex).setIdentity();
	}

	/**
	 * Set network play timeout
	 */
	public void setNetworkParameter(int timeout) {
		mManager.setNetWaitTime(timeout);
	}

	/**
	 * Set the current window playback speed
	 */
	public void setPlaySpeed(int winIndex, float playSpeed) {
		mManager.getPlayer(winIndex).setPlaySpeed(playSpeed);
	}

	/**
	 * Set the real-time policy
	 */
	public long setRealPlayPolicy(int winIndex, int playPolicy, int reserveNum, int ts) {
		if (mManager.getPlayer(winIndex) == null)
			return -1;
		return mManager.getPlayer(winIndex).setRealPlayPolicy(playPolicy, reserveNum, ts);
	}

	/**
	 * Set the current window image processing mode
	 */
	public void setSEnhanceMode(int winIndex, int enanceMode) {
		if (mManager.getPlayer(winIndex) == null)
			return;
		mManager.getPlayer(winIndex).setSEnhanceMode(enanceMode);
	}

	/**
	 * Set the playback window listening
	 */
	public void setWindowListener(IWindowCall listener) {
		mManager.setListener(listener);
	}

	/**
	 * Single window still capture
	 */
	public int snapShot(int winIndex, String fileName) {
		return mManager.getPlayer(winIndex).snapShot(fileName);
	}

	public boolean startFishEye(int winIndex, float x, float y) {
		boolean ret = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			ret = mManager.getPlayer(winIndex).startFishEye(x, y);
		}
		return ret;
	}

	/**
	 * Start single window recording
	 */
	public int startRecord(int winIndex, String fileName, int reserveMins) {
		// Free space is measured at the moment recording starts and handed to the player with the
		// reserve minutes.
		long availbleMem = SDCardLeft();
		return mManager.getPlayer(winIndex).startRecord(fileName, reserveMins, availbleMem);
	}

	/**
	 * Stop single window playback
	 */
	public int stop(int winIndex) {
		// The player is fetched once so the null check and stopPlay use the same instance.
		LCOpenSDK_PlayWindow player = mManager.getPlayer(winIndex);
		if (null != player) {
			mManager.stopPlay(winIndex, player);
			// Marks the window as closed by the user after stopping.
			mManager.setCloseByUser(winIndex, true);
		}
		return 0;
	}

	public void stopAsync(int winIndex) {
		LCOpenSDK_PlayWindow player = mManager.getPlayer(winIndex);
		if (null != player) {
			mManager.stopPlay(winIndex, player);
			mManager.setCloseByUser(winIndex, true);
		}
	}

	/**
	 * Turn off single window audio
	 */
	public int stopAudio(int winIndex) {
		// -1 is returned when the window has no player; otherwise the player's own result.
		int result = -1;
		LCOpenSDK_PlayWindow player = mManager.getPlayer(winIndex);
		if (null != player) {
			result = player.stopAudio();
		}
		return result;
	}

	/**
	 * Asynchronously stop streams on the current page
	 */
	public void stopCurPageAsync() {
		mManager.stopCurPageAsync();
	}

	/**
	 * Stop single window recording
	 */
	public int stopRecord(int winIndex) {
		return mManager.getPlayer(winIndex).stopRecord();
	}

	/**
	 * Choose to turn the main and sub-stream
	 */
	public boolean switcherPlayer(int winIndex, boolean isMain, boolean isReopen) {
		boolean isSuccess = false;
		if (!(mManager.getPlayer(winIndex) == null)) {
			isSuccess = mManager.getPlayer(winIndex).switcherPlayer(isMain, isReopen);
			// The manager's secondary-stream state is switched only after the player reports a
			// successful switch.
			if (isSuccess)
				mManager.switchPlayBrother(winIndex);
		}
		return isSuccess;
	}

	/**
	 * Translate
	 */
	public void translate(int winIndex, float tx, float ty) {
		mManager.getPlayer(winIndex).doTranslate(tx, ty);
	}
}
