/*
 * Keeps the state of one play window as plain fields: flags for playing, paused, recording,
 * talking, audio, fisheye, PTZ and positioning, the main and secondary Camera parameters, the
 * recorded time range, progress and a timestamp base, plus a string-keyed table of extra
 * attributes. Most flags are public and also have a getter and setter that read and write the same
 * field, so direct access and accessors see the same state. No field is validated or tied to
 * another; callers keep them consistent.
 */
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Internal window and channel association bean
 */
public class WindowChannelInfo implements Serializable {
	/**
	 * Serialization also writes both Camera fields and the attribute table, so it fails with
	 * NotSerializableException if a held Camera or attribute value is not serializable.
	 */
	private static final long serialVersionUID = 1L;
	/** Win index */
	public int winIndex;
	/** Whether playing */
	public boolean isPlaying;
	/** Whether played */
	public boolean isPlayed;
	/** Whether paused */
	public boolean isPause;
	/** Whether recording */
	public boolean isRecording;
	/** Whether talking */
	public boolean isTalking;
	/** Real-time parameters */
	public Camera cameraParam;
	/** Playback parameters */
	/** Start time */
	private long recordStartTime = -1;
	/**
	 * End of the recorded range; like the start it begins at -1 rather than 0, so an unset bound
	 * differs from a time of 0.
	 */
	private long recordEndTime = -1;
	/** Current progress */
	private long currentProgress;
	/** Whether audio is open */
	public boolean isOpenAudio;
	/** Stream child information */
	public Camera brotherCameraParam;
	/** Whether the child stream open voice is valid */
	public boolean isNeedOpenAudio;
	/** Whether to close manually */
	public boolean isCloseByUser;
	/** MP4 download needs to generate the external PTS timestamp */
	private long mp4StartTime = -1;
	/** Resume flag */
	public boolean isResumeFlag;
	/** Whether it is the first usage (just after initialization) */
	private boolean isFirstPlayResult = true;
	/** Whether it is a TS stream */
	private boolean isTsFlow = false;
	private int baseStamp = 0;

	/** Whether to open a fisheye */
	public boolean isOpenFishEye;

	/** Whether opens PTZ */
	public boolean isOpenPtz;
	
	/** Whether positioning is available */
	public boolean isOpenSitPosition;

	/** Extended attribute collection */
	private Hashtable<String, Object> extandAttributeTable = null;

	public int getBaseStamp() {
		return baseStamp;
	}

	public Camera getBrotherCameraParam() {
		return brotherCameraParam;
	}

	public Camera getCameraParam() {
		return cameraParam;
	}
	
	public long getCurrentProgress() {
		return currentProgress;
	}

	/**
	 * Get extended attribute values
	 * 
	 * @param key
	 */
	public Object getExtandAttributeValue(String key) {
		// Checking the table first makes a missing table or key return null; since the setter
		// never stores null, a null result always means absent. Once the table exists, a null key
		// throws NullPointerException, as Hashtable rejects null keys.
		if (extandAttributeTable != null && extandAttributeTable.containsKey(key)) {
			return extandAttributeTable.get(key);
		}
		return null;
	}
	
	public long getMp4StartTime() {
		return mp4StartTime;
	}
	
	public long getRecordEndTime() {
		return recordEndTime;
	}
	
	public long getRecordStartTime() {
		return recordStartTime;
	}
	
	public int getWinIndex() {
		return winIndex;
	}
	
	public boolean isCloseByUser() {
		return isCloseByUser;
	}
	
	/**
	 * True from construction until setFirstPlayResult(false) is called, unlike the boolean flags,
	 * which start false.
	 */
	public boolean isFirstPlayResult() {
		return isFirstPlayResult;
	}
	
	public boolean isNeedOpenAudio() {
		return isNeedOpenAudio;
	}
	
	public boolean isOpenAudio() {
		return isOpenAudio;
	}

	public boolean isOpenFishEye() {
		return isOpenFishEye;
	}

	public boolean isOpenPtz() {
		return isOpenPtz;
	}

	public boolean isOpenSitPosition() {
		return isOpenSitPosition;
	}

	public boolean isPause() {
		return isPause;
	}

	public boolean isPlayed() {
		return isPlayed;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public boolean isResumeFlag() {
		return isResumeFlag;
	}

	public boolean isTalking() {
		return isTalking;
	}

	public boolean isTsFlow() {
		return isTsFlow;
	}

	/**
	 * Returns the removed value, or null when nothing was stored or no table exists yet; this is
	 * the only way to clear an entry, since setting null does not.
	 */
	public Object removeExtandAttributeValue(String key) {
		if (extandAttributeTable == null)
			return null;
		return extandAttributeTable.remove(key);
	}

	public void setBaseStamp(int baseStamp) {
		this.baseStamp = baseStamp;
	}

	public void setBrotherCameraParam(Camera brotherCameraParam) {
		this.brotherCameraParam = brotherCameraParam;
	}

	public void setCameraParam(Camera cameraParam) {
		this.cameraParam = cameraParam;
	}

	public void setCloseByUser(boolean isCloseByUser) {
		this.isCloseByUser = isCloseByUser;
	}
	
	public void setCurrentProgress(long currentProgress) {
		this.currentProgress = currentProgress;
	}

	/**
	 * The table is created on first use, even when the value is then dropped.
	 */
	public void setExtandAttributeValue(String key, Object value) {
		if (extandAttributeTable == null) {
			extandAttributeTable = new Hashtable<String, Object>();
		}
		// Hashtable cannot hold null values, so a null value is ignored here and any earlier value
		// for the key stays in place.
		if (value == null) {
			return;
		}
		extandAttributeTable.put(key, value);
	}

	public void setFirstPlayResult(boolean isFirstPlayResult) {
		this.isFirstPlayResult = isFirstPlayResult;
	}
	
	public void setMp4StartTime(long mp4StartTime) {
		this.mp4StartTime = mp4StartTime;
	}

	public void setNeedOpenAudio(boolean isNeedOpenAudio) {
		this.isNeedOpenAudio = isNeedOpenAudio;
	}

	public void setOpenAudio(boolean isOpenAudio) {
		this.isOpenAudio = isOpenAudio;
	}

	public void setOpenFishEye(boolean isOpenFishEye) {
		this.isOpenFishEye = isOpenFishEye;
	}

	public void setOpenPtz(boolean isOpenPtz) {
		this.isOpenPtz = isOpenPtz;
	}

	public void setOpenSitPosition(boolean isOpenSitPosition) {
		this.isOpenSitPosition = isOpenSitPosition;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
	
	public void setPlayed(boolean isPlayed) {
		this.isPlayed = isPlayed;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public void setRecordEndTime(long recordEndTime) {
		this.recordEndTime = recordEndTime;
	}

	public void setRecordStartTime(long recordStartTime) {
		this.recordStartTime = recordStartTime;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public void setResumeFlag(boolean isResumeFlag) {
		this.isResumeFlag = isResumeFlag;
	}

	public void setTalking(boolean isTalking) {
		this.isTalking = isTalking;
	}

	public void setTsFlow(boolean isTsFlow) {
		this.isTsFlow = isTsFlow;
	}

	public void setWinIndex(int winIndex) {
		this.winIndex = winIndex;
	}
}
