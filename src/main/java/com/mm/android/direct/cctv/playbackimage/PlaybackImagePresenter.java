/*
 * Plays back a channel's stored picture records as a slideshow. A query fills recordFiles, and
 * downloadLoop then downloads each record in turn to a JPEG under savePath. A one-second Timer
 * shows whichever downloaded frame selectedIndex points at. currentIndex is the download position
 * and selectedIndex the display position; both, along with downloadResults, are changed under
 * lockObject. Each download blocks on downloadLock until the SDK callback signals or ten seconds
 * pass. The constructor registers for login events and release2 unregisters, and savePath must be
 * set before playback because download paths are built by appending a file name to it.
 */
package com.mm.android.direct.cctv.playbackimage;

import android.util.Pair;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.cctv.playback.SignalFlag;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.FileUtils;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginListener2;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtils;
import com.mm.params.LabeledValues;
import com.mm.params.TimeoutParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackImagePresenter implements CB_fDownLoadPosCallBack, LoginListener2 {
	private Device device;
	private PlaybackImageView view;
	private int channelIndex;
	private String savePath;
	/**
	 * Index of the next record to download; downloadLoop advances it, and seek or togglePlayback
	 * reset it.
	 */
	private int currentIndex;
	private int recordCount = 0;
	private boolean timerStarted;
	private boolean stopped;
	private boolean seeking;
	private TimerTask timerTask;
	private Timer timer;
	private NET_RECORDFILE_INFO[] recordFiles;
	/**
	 * Index of the next record to show; the timer task advances it only after that record has an
	 * entry in downloadResults.
	 */
	private int selectedIndex;
	/**
	 * Maps a record index to its saved file path, or to the literal string "null" when login,
	 * download start or the ten-second wait failed.
	 */
	private HashMap<Integer, String> downloadResults = new HashMap<Integer, String>();
	private long downloadHandle; 
	/**
	 * True while no downloadLoop is running; the check-and-clear in downloadLoop keeps a second
	 * loop from starting alongside the first.
	 */
	private volatile boolean idle = true;
	private byte[] lockObject = new byte[0]; 
	/**
	 * Set by invoke when the SDK reports a finished download, and reset by downloadRecord after
	 * each wait.
	 */
	private SignalFlag downloadLock = new SignalFlag(false);
	private boolean playing = false;
	private String snapshotFolder = "";
	/**
	 * Names a frame by its record start time as fourteen zero-padded digits (year, month, day,
	 * hour, minute, second) plus ".jpg", so an existing file for the same record is found again
	 * and reused.
	 */
	private String formatFileName(NET_RECORDFILE_INFO record) {
		return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", 
			record.starttime.dwYear, 
			record.starttime.dwMonth, 
			record.starttime.dwDay, 
			record.starttime.dwHour, 
			record.starttime.dwMinute, 
			record.starttime.dwSecond);
	}
	
	public PlaybackImagePresenter() {
		LoginModule.getInstance().addListener(this);
	}
	
	/**
	 * Downloads records from currentIndex up to recordCount, one every 100 ms or so, on the
	 * calling thread. The display timer starts only once five frames are buffered (currentIndex ==
	 * 5), or at once when there are five or fewer records in total. The loop ends when stopped is
	 * set or the last record is done, and idle is restored at the end.
	 */
	private void downloadLoop(Device device, int length) {
		synchronized(this){
			if(!idle){
				return;
			}
			idle = false;
		}
		if(length <= 5){
			startTimer();
		}
		while(true){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized(lockObject){
				if(currentIndex == 5){
					startTimer();
				}
				if(stopped){
					break;
				}
				String fileName = formatFileName(recordFiles[currentIndex]);
				String fullName = savePath + fileName;
				downloadRecord(device, fullName, recordFiles[currentIndex], currentIndex);
				// Releases the login taken inside downloadRecord for this one download.
				LoginManager.instance().release(String.valueOf(device.getId()));
				// After a seek, currentIndex already holds the new target, so it is left as is for
				// the next pass and only the flag is cleared.
				if(!seeking){
					currentIndex++;
				}
				else{
					seeking = false;	
				}
				if(currentIndex >= recordCount){
					break;
				}
			}
			try {
				Thread.yield();
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}	
		idle = true;
	}

	private void setPlaying(boolean playing)
	{
		this.playing = playing;
		if(view != null){
			view.setLoading(this.playing);
		}
	}
	//按时间升序排序
	private void sortRecords(NET_RECORDFILE_INFO[] recordFiles, int recordCount) {
        List<NET_RECORDFILE_INFO> recordFilesList = new ArrayList<NET_RECORDFILE_INFO>();
        for (int i=0; i<recordCount; i++) {
        	recordFilesList.add(recordFiles[i]);
        }
        Collections.sort(recordFilesList,new Comparator<NET_RECORDFILE_INFO>(){
            public int compare(NET_RECORDFILE_INFO s1, NET_RECORDFILE_INFO s2) {
                return TimeUtils.compareTime(s1.starttime, s2.starttime);
            }
        });
        for (int i=0; i<recordCount; i++) {
        	recordFiles[i]= recordFilesList.get(i);
        }
    }
	/**
	 * Logs in, then downloads one record unless its file already exists. It waits up to 10000 ms
	 * for invoke to signal. On success the path is stored under index, unless a seek happened
	 * meanwhile. On timeout the partial file is deleted and "null" is stored, and the SDK download
	 * is stopped either way. It returns false only when login or the download start fails.
	 */
	private boolean downloadRecord(Device device, String saveFileName,
			NET_RECORDFILE_INFO recordFile, int index) {
		LoginHandle loginHandle = LoginModule.getInstance().login(device);
		if(loginHandle == null || 0 == loginHandle.handle){
			downloadResults.put(index, "null");
			return false;
		}
		if(!(new File(saveFileName)).exists()){
			downloadHandle = INetSDK.DownloadByRecordFile(loginHandle.handle, recordFile, saveFileName, this); 
			if(0 == downloadHandle){			
				downloadResults.put(index, "null");
				return false;	
			}
			try {
				synchronized(downloadLock){
					// Checks the flag first so a signal that arrived before the wait is not
					// missed.
					if(!downloadLock.signaled){
						downloadLock.wait(10000);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized(downloadLock){
				// signaled by invoke() once the download has finished
				if(downloadLock.signaled){
					if(!seeking){
						downloadResults.put(index, saveFileName);	
					}
					downloadLock.reset();
				}
				else{
					File file = new File(saveFileName);
					if(file.exists()){
						boolean success = file.delete();
						if(!success){
							
						}
					}
					downloadResults.put(index, "null");	
					downloadLock.reset();
				}
				INetSDK.StopDownload(downloadHandle);
			}
		}
		else{
			downloadResults.put(index, saveFileName);	
		}
		
		return true;
	}

	/**
	 * Returns the last record starting at or before seconds, clamped to the first and last record.
	 * For starts of 100, 110 and 120: 115 gives 1, 110 gives 1, 50 gives 0, 200 gives 2, and no
	 * records gives 0.
	 */
	private int findRecordIndex(int seconds) {
		int result = recordCount > 0 ? recordCount - 1 : 0;
		for(int i = 0; i < recordCount; i++){
			if(TimeUtils.netTimeToEpochSeconds(recordFiles[i].starttime) == seconds){
				result = i;
				break;
			}
			else if(TimeUtils.netTimeToEpochSeconds(recordFiles[i].starttime) > seconds){
				if(i > 0){
					result = i - 1;
				}
				else{
					result = i;
				}
				break;
			}
		}
		return result;
	}
	/**
	 * Runs once a second after startTimer. While playing, it shows the frame at selectedIndex and
	 * moves on, but only when that frame's download has a result; otherwise the same index is
	 * tried on the next tick.
	 */
	private class PlaybackTimerTask extends TimerTask {
		@Override
		public void run() {
			if(!playing){
				return;
			}
			if(selectedIndex >= recordFiles.length){
				return;
			}
			synchronized(lockObject){
				if(downloadResults.containsKey(selectedIndex)){
					showFrame(downloadResults.get(selectedIndex));
					selectedIndex ++;
				}
			}
		}		
	}
	private void showFrame(String fileName) {
		if(view == null){
			return;
		}
		view.showFileName(fileName);
		// The position is read before the end check below, which may reset selectedIndex to 0.
		view.showPosition(selectedIndex, recordFiles[selectedIndex].starttime);

		synchronized(lockObject){
			// On the last frame, playback resets to its initial state: indices go to zero, results
			// are cleared, the timer is cancelled, and stopped ends any download loop.
			if (selectedIndex + 1 >= recordCount) {
				setPlaying(false);
				currentIndex = 0;
				selectedIndex = 0;
				downloadResults.clear();
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				stopped = true;
				seeking = false;
				timerStarted = false;
				view.showEmpty();
			}
		}
	}
	private void publishTimeRanges(){
		ArrayList<Pair<NET_TIME, NET_TIME>> times = new ArrayList<Pair<NET_TIME, NET_TIME>>();
		// Publishes every record's range, including the last.
		for(int i = 0; i < recordCount; i++){
			times.add(new Pair<NET_TIME, NET_TIME>(recordFiles[i].starttime, recordFiles[i].endtime));
		}
		if(view != null){
			view.showTimeRanges(times);
		}
	}
	/**
	 * Does nothing if the timer is already running. Otherwise it tells the view which device and
	 * channel are shown, replaces any old timer, and ticks immediately and then every 1000 ms.
	 */
	private void startTimer() {
		if(timerStarted){
			return;
		}
		if(view != null){
			view.showDevice(device, channelIndex);
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timerTask = new PlaybackTimerTask();
		timer.scheduleAtFixedRate(timerTask, 0, 1000);
		timerStarted = true;	
	}
	/**
	 * Setting stopped makes downloadLoop exit on its next pass; a download already waiting on
	 * downloadLock still finishes or times out first.
	 */
	public void stop() {
		stopped = true;
		timerStarted = false;
		playing = false;
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * Moves both the download and display positions to the record at seconds on a new thread, so
	 * the caller does not wait for a running download; a new loop starts only when none is active.
	 */
	public void seek(int seconds) {
		// With no records, findRecordIndex would have nothing to pick, so a seek is ignored.
		if (recordCount == 0) {
			return;
		}
		seeking = true;
		// Stopping here halts a running loop before it downloads another record at the old
		// position; the worker clears it again once the new indices are set.
		stopped = true;
		final int target = seconds;
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(lockObject){
					currentIndex = findRecordIndex(target);
					selectedIndex = currentIndex;
				}

				stopped = false;
				// If a loop is still running, it picks up the new currentIndex itself, so only an
				// idle state starts a new timer and loop.
				if (timerTask == null || idle) {
					startTimer();
					downloadLoop(device, recordCount);
				}
			}
		}).start();
		setPlaying(true);
	}
	public void setView(final PlaybackImageView view) {
		this.view = view;
		
	}
	// Queries the channel's picture records in the given range and starts downloading them.
	public void startPlayback(Device device, int channelIndex, NET_TIME start, NET_TIME end) {	
		// Replaces the stored password with its decrypted form, using the account provider's
		// encryption key.
		device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), device.getPassWord()));

		this.device = device;
		this.channelIndex = channelIndex;
		
		LoginHandle loginHandle = LoginModule.getInstance().login(device);
		long lPlayHandle = loginHandle.handle;
		if(lPlayHandle == 0){
			if(view != null){
				view.showStatus(3, loginHandle.errorCode);	
			}
			
			return;
		}
		LabeledValues resource = new LabeledValues();
		resource.label = device.getUserName();
		// The right name is "Replay_" plus the channel number counted from one and zero-padded,
		// e.g. channel index 0 gives "Replay_01".
		resource.value = "Replay_" + String.format(Locale.US, "%02d", channelIndex + 1);
		TimeoutParam outTime = new TimeoutParam();
		boolean result =  CommonConfigServer.getInstance().queryRightList(lPlayHandle, resource, outTime);
		if ( outTime.timeoutSec == -7777) {
			view.showStatus(2, 0);
		}
		else if (!result) {
			view.showStatus(7, 0);
		}
		else{
			INetSDK.SetDeviceMode(lPlayHandle, 8, 0);
			INetSDK.SetDeviceMode(lPlayHandle, 6, 1);
			
			// The result array gets one slot per second of the range, e.g. an hour gives 3600
			// slots, and that bounds how many records the query can return.
			int timeSpan = (int) (TimeUtils.netTimeToEpochSeconds(end) - TimeUtils.netTimeToEpochSeconds(start));
			setPlaying(true);
			recordFiles = new NET_RECORDFILE_INFO[timeSpan];
			for(int i = 0; i < timeSpan; i++){
				recordFiles[i] = new NET_RECORDFILE_INFO();
			}
			Integer reult = new Integer(-1);
			// Query timeout is 20000 ms; reult receives the number of records found.
			boolean success = INetSDK.QueryRecordFile(lPlayHandle, channelIndex, 9, start, end, null, recordFiles, reult, 20000, false);
			LoginManager.instance().release(String.valueOf(device.getId()));
			if(success){	
				if(reult.intValue() <= 0){
					recordCount = 0;
					if(view != null){
						view.showStatus(1, 0);				
					}
				}
				else{	
					recordCount = reult;
					publishTimeRanges();
					// Downloads run on the caller's thread, so this call returns only after the
					// loop stops.
					downloadLoop(device, reult.intValue());
				}
			}
			else{
				recordCount = 0;
				if(view != null){
					view.showStatus(2, 0);
				}
			}	
		}
	}
	public void setSnapshotFolder(String snapshotFolder) {
		this.snapshotFolder = snapshotFolder;
		
	}
	@Override
	public void onLogin(String ip, int port, String userId) {
		if (device == null) {
			return;
		}
		// Reacts only to login events for the current device, whose id is compared with userId
		// parsed as an integer.
		if(Integer.valueOf(userId) == device.getId()){
			if (view != null) {
				view.showStatus(5, 0);
			}
		}		
	}

	/**
	 * Same flow as startPlayback but with view null checks on every status. It leaves the password
	 * unchanged and sorts the found records by start time before publishing ranges and
	 * downloading.
	 */
	public void startPlaybackSorted(Device device, int channelIndex,
			NET_TIME start, NET_TIME end) {
		this.device = device;
		this.channelIndex = channelIndex;
		
		LoginHandle loginHandle = LoginModule.getInstance().login(device);
		long lPlayHandle = loginHandle.handle;
		if(lPlayHandle == 0){
			if(view != null){
				view.showStatus(3, loginHandle.errorCode);	
			}
			
			return;
		}
		LabeledValues resource = new LabeledValues();
		resource.label = device.getUserName();
		resource.value = "Replay_" + String.format(Locale.US, "%02d", channelIndex + 1);
		TimeoutParam outTime = new TimeoutParam();
		boolean result =  CommonConfigServer.getInstance().queryRightList(lPlayHandle, resource, outTime);
		if ( outTime.timeoutSec == -7777) {
			if (view != null) {
				view.showStatus(2, 0);
			}
		}
		else if (!result) {
			if (view != null) {
				view.showStatus(7, 0);
			}
		}
		else{
			INetSDK.SetDeviceMode(lPlayHandle, 8, 0);
			INetSDK.SetDeviceMode(lPlayHandle, 6, 1);
			
			int timeSpan = (int) (TimeUtils.netTimeToEpochSeconds(end) - TimeUtils.netTimeToEpochSeconds(start));
			setPlaying(true);
			recordFiles = new NET_RECORDFILE_INFO[timeSpan];
			for(int i = 0; i < timeSpan; i++){
				recordFiles[i] = new NET_RECORDFILE_INFO();
			}
			Integer reult = new Integer(-1);
			boolean success = INetSDK.QueryRecordFile(lPlayHandle, channelIndex, 9, start, end, null, recordFiles, reult, 20000, false);
			LoginManager.instance().release(String.valueOf(device.getId()));
			if(success){	
				if(reult.intValue() <= 0){
					recordCount = 0;
					if(view != null){
						view.showStatus(1, 0);				
					}
				}
				else{	
					recordCount = reult;
					sortRecords(recordFiles, recordCount);
					publishTimeRanges();
					downloadLoop(device, reult.intValue());
				}
			}
			else{
				recordCount = 0;
				if(view != null){
					view.showStatus(2, 0);
				}
			}		
		}	
	}
	/**
	 * Download paths are built as savePath + file name, so the path is expected to end with a
	 * separator.
	 */
	public void setSavePath(String string) {
		this.savePath = string;
		if(!(new File(savePath).exists())) {
			CommonUtils3.ensureDirectory((File) null, savePath);
		}
	}

	public boolean saveSnapshot() {
		boolean success= false;
		String relativePath = "/snapshot/"+ snapshotFolder;
		// This local savePath names the external snapshot folder and shadows the field, which
		// still holds the download folder used as the copy source.
		String savePath = StorageUtils.getExternalStoragePath()+relativePath;
		File saveDir = new File(savePath);
		if(!saveDir.exists() && !saveDir.mkdirs()){	
			return false;
		}
		// The frame shown last sits one before selectedIndex, with a floor of 0.
		String fileName = formatFileName(recordFiles[Math.max(selectedIndex - 1, 0)]);
		String path = this.savePath + fileName;
		final File srcfile = new File(path);
		if(!srcfile.exists()){
			return false;
		}
		String desSavePath = savePath + fileName;
		final File desfile = new File(desSavePath);
		try {
			success = (FileUtils.copyFile(srcfile, desfile) > 0 ? true : false);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		// The sound plays whether or not the copy worked; the view is told only on success.
		MusicTool.getInstance().play(0, 0);													
		if(success && view != null){
			view.showSnapshotResult(success, desSavePath);
		}
		
		return success;
		
	}
	/**
	 * Flips playing, which pauses or resumes the timer's frame display. A fresh download loop from
	 * record 0 is started only when no timer task exists, such as after stop or the end of
	 * playback.
	 */
	public void togglePlayback() {
		if (recordCount == 0) {
			return;
		}
		setPlaying(!playing);
		if (timerTask == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized(lockObject){
						currentIndex = 0;
						selectedIndex = 0;
					}
					stopped = false;
					downloadLoop(device, recordCount);
				}
			}).start();
		}	
	}
	public void release2() {
		LoginModule.getInstance().removeListener(this);
	}
	@Override
	public void invoke(long index, int downloadSize, int downloadState) {
		if(downloadState == -1){
			synchronized(downloadLock){
				downloadLock.signal();
				downloadLock.notify();
			}
		}						
	}

}
