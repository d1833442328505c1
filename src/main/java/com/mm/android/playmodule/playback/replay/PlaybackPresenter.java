/*
 * Plays back a device's recorded files as a slideshow of downloaded images. A start method logs
 * in, checks the channel's replay right, queries records for a time range and then downloads them
 * one by one in array order on the calling thread. A Timer task shows one downloaded file per
 * second, advancing playIndex behind the download loop's downloadIndex. The two indexes, the file
 * map and the stopped, seeking and playing flags are shared between those threads, with index
 * changes made under lock. Each download blocks on downloadFlag until the SDK callback marks it
 * finished or ten seconds pass.
 */
package com.mm.android.playmodule.playback.replay;


import com.mm.android.playmodule.R;
import android.util.Pair;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.session.ProviderLocator;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginListener2;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.playback.RecordFileQuery;
import com.lorvirio.db.Device;
import com.velvara.mobile.utility.feedback.FeedbackPlayer;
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

public class PlaybackPresenter
        implements CB_fDownLoadPosCallBack, LoginListener2
{
	private PlaybackView view;
	/**
	 * Set by invoke when a download ends; downloadRecord waits on it and reads it under its own
	 * monitor.
	 */
	private BooleanFlag downloadFlag = new BooleanFlag(false);
	private long downloadHandle;
	private String downloadDir;
	private String snapshotFolder = "";
	private NET_RECORDFILE_INFO[] records;
	/**
	 * Maps a record index to its local file path, or to the string "null" when that download
	 * failed; the timer task plays only indexes present here.
	 */
	private HashMap<Integer, String> downloadedFiles = new HashMap<>();
	/**
	 * Index of the next record to fetch; seekTo and togglePlay overwrite it under lock.
	 */
	private int downloadIndex;
	private int playIndex;
	private TimerTask progressTask;
	private Timer progressTimer;
	/**
	 * Keeps startTimer from creating a second timer; stop and end of playback clear it.
	 */
	private boolean timerRunning;
	/**
	 * When true the download loop exits at its next check.
	 */
	private boolean stopped;
	private boolean playing = false;
	/**
	 * False while a downloadAll loop runs, so a second call returns at once instead of starting a
	 * parallel loop.
	 */
	private boolean ready = true;
	/**
	 * Set by seekTo so the running loop neither maps the file in progress nor advances
	 * downloadIndex past the seek target.
	 */
	private boolean seeking;
	private int channel;
	private int recordCount = 0;
	private Device device;
	/**
	 * Monitor for index changes shared by the download loop, seekTo, togglePlay and onFileReady.
	 */
	private byte[] lock = new byte[0];
        String snapshotPath;
        FeedbackPlayer mediaSaver;

	public PlaybackPresenter()
	{
		LoginModule.getInstance().addListener(this);
		mediaSaver = new FeedbackPlayer(ProviderLocator.getAppProvider().getAppContext(), false, R.raw.capture);
	}

	/**
	 * Builds the local name from the record's start time, zero-padded in
	 * year-month-day-hour-minute-second order; downloadAll builds the same name inline, which is
	 * how saveSnapshot finds the downloaded file.
	 */
	private String buildFileName(NET_RECORDFILE_INFO record)
	{
		return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", new Object[]{Long.valueOf(record.starttime.dwYear), Long.valueOf(record.starttime.dwMonth), Long.valueOf(record.starttime.dwDay), Long.valueOf(record.starttime.dwHour), Long.valueOf(record.starttime.dwMinute), Long.valueOf(record.starttime.dwSecond)});
	}

	// Downloads the records one by one; the play timer starts once a few are ready.
	private void downloadAll(Device device, int count) {
		// ready is set back to true only after the loop exits.
		if (this.ready) {
			this.ready = false;
			// With five or fewer records the loop exits once downloadIndex reaches recordCount,
			// before the index-5 check can match, so the timer starts here instead.
			if (count <= 5) {
				this.startTimer();
			}

			while (true) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				synchronized (this.lock) {
					// Playback starts once records 0 to 4 are fetched; startTimer does nothing if
					// a timer already runs.
					if (this.downloadIndex == 5) {
						this.startTimer();
					}

					// Checked after the sleep, under lock, so stop, seekTo or the end of playback
					// end the loop before another download begins.
					if (this.stopped) {
						break;
					}

					String fileName = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", new Object[]{Long.valueOf(this.records[this.downloadIndex].starttime.dwYear), Long.valueOf(this.records[this.downloadIndex].starttime.dwMonth), Long.valueOf(this.records[this.downloadIndex].starttime.dwDay), Long.valueOf(this.records[this.downloadIndex].starttime.dwHour), Long.valueOf(this.records[this.downloadIndex].starttime.dwMinute), Long.valueOf(this.records[this.downloadIndex].starttime.dwSecond)});
					// Blocks up to ten seconds while holding lock, so a seek's index update waits
					// until this download is done.
					this.downloadRecord(device, this.downloadDir + fileName, this.records[this.downloadIndex], this.downloadIndex);
					LoginManager.instance().release(String.valueOf(device.getId()));
					// During a seek the index is not advanced, because seekTo's thread replaces it
					// once lock is free; if that thread clears stopped before the next check, this
					// same loop goes on from the seek target.
					if (!this.seeking) {
						++this.downloadIndex;
					} else {
						this.seeking = false;
					}

					if (this.downloadIndex >= this.recordCount) {
						break;
					}
				}

				try {
					Thread.yield();
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			this.ready = true;
		}
	}

	private void setPlaying(boolean playing)
	{
		this.playing = playing;
		if(this.view != null)
			this.view.onPlayingChanged(this.playing);
	}

	private void sortRecords(final NET_RECORDFILE_INFO[] records, int length)
	{
		List sortedList = new ArrayList();
		for(int i=0;i<length;++i){
			sortedList.add(records[i]);
		}
		Collections.sort(sortedList, new Comparator() {
			public int compareStartTimes(NET_RECORDFILE_INFO o1, NET_RECORDFILE_INFO o2) {
				return TimeUtils.compareTime(o1.starttime, o2.starttime);
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareStartTimes((NET_RECORDFILE_INFO) o1, (NET_RECORDFILE_INFO) o2);
			}
		});

		for(int i=0;i<length;++i){
			records[i] = (NET_RECORDFILE_INFO) sortedList.get(i);
		}
	}

	/**
	 * Logs in again for each record; returns false when login or the start of the download fails,
	 * and true otherwise, including after a timeout.
	 */
	private boolean downloadRecord(Device device, String fileName, NET_RECORDFILE_INFO record, int index)
	{
		boolean result = false;
		LoginHandle loginHandle = LoginModule.getInstance().login(device);
		if(loginHandle == null)
			return result;
                long handle = loginHandle.handle;
		if(0L == handle)
			return result;
		// A file already on disk is reused without downloading, as the else branch shows.
		if(!new File(fileName).exists())
		{
			// Passes this presenter as the progress callback, so invoke is what ends the wait
			// below.
			this.downloadHandle = INetSDK.DownloadByRecordFile(handle, record, fileName, this);
			if(0L == this.downloadHandle)
			{
				this.downloadedFiles.put(Integer.valueOf(index), "null");
				return result;
			}
			try
			{
				synchronized (this.downloadFlag)
				{
					// Waits until invoke notifies or 10000 ms pass; the flag value, not the reason
					// for waking, decides success below.
					this.downloadFlag.wait(10000L);
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			synchronized (this.downloadFlag)
			{
				// True means the download finished; the flag is reset so the next record starts
				// from false.
				if(this.downloadFlag.value)
				{
					// During a seek the finished file is left unmapped, since the index is about
					// to be replaced.
					if(!this.seeking)
						this.downloadedFiles.put(Integer.valueOf(index), fileName);
					this.downloadFlag.setFalse();
				}
				else
				{
					// Timeout: any partial file is removed and the index is marked "null".
					File file = new File(fileName);
					if((file.exists()) && (!file.delete())){
					}
					this.downloadedFiles.put(Integer.valueOf(index), "null");
				}
				// The SDK download is stopped in both outcomes.
				INetSDK.StopDownload(this.downloadHandle);
			}
		}
		else
			this.downloadedFiles.put(Integer.valueOf(index), fileName);
		result = true;
		return result;
	}

	/**
	 * Returns the last record starting at or before the timestamp; earlier than all gives 0 and
	 * later than all gives the last record.
	 */
	private int findRecordIndex(int timestamp)
	{
		// Example with starts at 100, 200 and 300: timestamp 250 stops at index 2 and gives 1, 50
		// gives 0, and 400 runs past the end so the check below gives 2; no records gives 0.
		int result = 0;
		int i=0;
		while(i<this.recordCount){
			long seconds = TimeUtils.netTimeToEpochSeconds(this.records[i].starttime);
			if(seconds == timestamp){
				result = i;
				break;
			}

			if(seconds <= timestamp) {
				++i;
				continue;
			}

			if(i>0)
				result = i-1;
			else
				result = i;
			break;
		}
		if(i == this.recordCount && i > 0)
			result = i-1;
		return result;
	}

	/**
	 * Runs on the timer thread and does nothing without a view.
	 */
	private void onFileReady(String fileName) {
		if(this.view != null) {
			this.view.showCurrentFile(fileName);
			this.view.onPlayTimeChanged(this.playIndex, this.records[this.playIndex].starttime);
			synchronized (this.lock) {
				// After the last record is shown, playback resets: indexes to 0, the file map
				// cleared, the timer cancelled, and stopped set so the download loop ends.
				if (this.playIndex + 1 >= this.recordCount) {
					this.setPlaying(false);
					this.downloadIndex = 0;
					this.playIndex = 0;
					this.downloadedFiles.clear();
					if (this.progressTask != null) {
						this.progressTask.cancel();
						this.progressTask = null;
					}

					if (this.progressTimer != null) {
						this.progressTimer.cancel();
						this.progressTimer = null;
					}

					this.stopped = true;
					this.seeking = false;
					this.timerRunning = false;
                    this.view.onPlaybackFinished();
				}
			}
		}
	}

	/**
	 * Builds start/end pairs for the timeline, one per record.
	 */
	private void publishTimeSegments() {
		ArrayList segments = new ArrayList();

		for(int i = 0; i < this.recordCount; ++i) {
			Pair pair = new Pair(this.records[i].starttime, this.records[i].endtime);
			segments.add(pair);
		}

        if(this.view != null) {
            this.view.showTimeSegments(segments);
        }
	}

	private void startTimer() {
		// Announces the replay to the view, then replaces any old timer with a new one.
		if(!this.timerRunning) {
			if(this.view != null) {
				this.view.onReplayStarting(this.device, this.channel);
			}

			if(this.progressTask != null) {
				this.progressTask.cancel();
				this.progressTask = null;
			}

			if(this.progressTimer != null) {
				this.progressTimer.cancel();
				this.progressTimer = null;
			}

			this.progressTimer = new Timer();
			this.progressTask = new ProgressTask();
			// The first tick runs at once, then one each second, each showing at most one file.
			this.progressTimer.scheduleAtFixedRate(this.progressTask, 0L, 1000L);
			this.timerRunning = true;
		}
	}

	/**
	 * Keeps the indexes and the file map; because progressTask becomes null, a later togglePlay
	 * restarts from index 0.
	 */
	public void stop()
	{
		this.stopped = true;
		this.timerRunning = false;
		this.playing = false;
		if(this.progressTask != null) {
			this.progressTask.cancel();
			this.progressTask = null;
		}

		if(this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer = null;
		}

	}

	public void seekTo(int timestamp)
	{
		// With no records a seek does nothing.
		if(this.recordCount == 0 ) return;
                // Setting stopped first lets a running loop end at its next check unless the
                // thread below clears it again first.
                this.seeking = true;
                this.stopped = true;
                final int target = timestamp;
                (new Thread(new Runnable() {
                        public void run() {
                                // Waits for lock, so any download in progress finishes before the
                                // indexes move.
                                synchronized (PlaybackPresenter.this.lock)
                                {
                                        PlaybackPresenter.this.downloadIndex = PlaybackPresenter.this.findRecordIndex(target);
                                        PlaybackPresenter.this.playIndex = PlaybackPresenter.this.downloadIndex;
                                }
                                PlaybackPresenter.this.stopped = false;
                                // A new loop starts only when there is no timer or no loop
                                // running; otherwise the running loop carries on from the new
                                // downloadIndex.
                                if((PlaybackPresenter.this.progressTask == null) || (PlaybackPresenter.this.ready)) {
                                        PlaybackPresenter.this.startTimer();
                                        PlaybackPresenter.this.downloadAll(PlaybackPresenter.this.device, PlaybackPresenter.this.recordCount);
                                }
                        }
                })).start();
                // The playing state changes on the caller's thread at once, before the seek thread
                // runs.
                this.setPlaying(true);
	}

	public void setView(PlaybackView  view)
	{
		this.view = view;
	}

	public void startHighIdDevicePlayback(Device device, int   ch, NET_TIME  st, NET_TIME  et)
	{
                // Decrypts the stored password in place on the passed Device before logging in.
                device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(),device.getPassWord()));
		this.device = device;
		this.channel = ch;
		LoginHandle loginHandle = LoginModule.getInstance().login(device);
                long handle = loginHandle.handle;
		if(0L == handle) {
			if(this.view != null) {
				this.view.onError(3, loginHandle.errorCode);
			}

		} else {
			LabeledValues value = new LabeledValues();
			value.label = device.getUserName();
			value.value = "Replay_" + String.format(Locale.US, "%02d", Integer.valueOf(ch+1));
			TimeoutParam timeout = new TimeoutParam();
			// The right checked is "Replay_" plus the one-based channel in two digits, e.g. ch 0
			// gives Replay_01.
			boolean ok = CommonConfigServer.getInstance().queryRightList(handle, value, timeout);
			if(timeout.timeoutSec == -7777) {
				this.view.onError(2, 0);
			} else if(!ok) {
				this.view.onError(7, 0);
			} else {
				INetSDK.SetDeviceMode(handle, 8, 0);
				INetSDK.SetDeviceMode(handle, 6, 1);
				long startSec = TimeUtils.netTimeToEpochSeconds(st);
				long endSec = TimeUtils.netTimeToEpochSeconds(et);
				// Allocates one record slot per second of the range, e.g. a one-hour range gives
				// 3600 slots for the SDK to fill.
				int queryCount = (int)(endSec - startSec);
				this.setPlaying(true);
				this.records = new NET_RECORDFILE_INFO[queryCount];
				for(int i=0;i<queryCount;++i){
					this.records[i] = new NET_RECORDFILE_INFO();
				}
				Integer CountIn = new Integer(-1);
				// The record count is read back from CountIn; records are used in the order
				// returned, not sorted.
				boolean queryOk = INetSDK.QueryRecordFile(handle, ch, 9, st, et, null, this.records, CountIn, 20000, false);
				LoginManager.instance().release(String.valueOf(device.getId()));
				if(queryOk) {
					if(CountIn.intValue() > 0) {
						this.recordCount = CountIn;
						this.publishTimeSegments();
						// Runs on the caller's thread and returns only when all records are
						// fetched or playback stops.
						this.downloadAll(device, CountIn.intValue());
					} else {
						this.recordCount = 0;
						if(this.view != null) {
							this.view.onError(1, 0);
						}
					}
				} else {
					this.recordCount = 0;
					if(this.view != null) {
						this.view.onError(2, 0);
					}
				}
			}
		}
	}

	public void setSnapshotFolder(String folder)
	{
		this.snapshotFolder = folder;
	}

        @Override
        public void onLogin(String handleStr, int errorCode, String id)
        {
                // Reports an error for the current device's login event; id is parsed with
                // Integer.valueOf, so a non-numeric id throws NumberFormatException.
                if ((this.device != null) && (Integer.valueOf(id).intValue() == this.device.getId()) && (this.view != null))
                {
                        this.view.onError(5, 0);
                }
        }

	/**
	 * Like startHighIdDevicePlayback, but queries through RecordFileQuery and sorts the results by start time.
	 */
	public void startDevicePlayback(Device dev, int   channel, NET_TIME st, NET_TIME et)
	{
		this.device = dev;
		this.channel = channel;
		LoginHandle loginHandle = LoginModule.getInstance().login(dev);
                long handle = loginHandle.handle;
		if (0L == handle){
			if(this.view != null)
				this.view.onError(3, loginHandle.errorCode);
		}else{
                        LabeledValues value = new LabeledValues();
                        value.label = dev.getUserName();
                        value.value = "Replay_" + String.format(Locale.US, "%02d", Integer.valueOf(channel+1));
                        TimeoutParam timeout = new TimeoutParam();
                        boolean ok = CommonConfigServer.getInstance().queryRightList(handle, value, timeout);
                        if(timeout.timeoutSec == -7777)
                        {
                                if(this.view != null)
                                {
                                        this.view.onError(2, 0);
                                }
                        }
                        else if (!ok)
                        {
                                if(this.view != null)
                                {
                                        this.view.onError(7, 0);
                                }
                        }
                        else
                        {
                                INetSDK.SetDeviceMode(handle, 8, 0);
                                INetSDK.SetDeviceMode(handle, 6, 1);
                                setPlaying(true);
                                ArrayList<NET_RECORDFILE_INFO> recordList = new ArrayList<>();
                                // Fills recordList, which is then copied into the records array.
                                boolean queryOk = RecordFileQuery.getInstance().queryRecordFiles(recordList, loginHandle.handle, channel, st, et, -1, 9);
                                LoginManager.instance().release(String.valueOf(dev.getId()));
                                if (queryOk){
                                        int count = recordList.size();
                                        if (count > 0) {
                                                this.records = new NET_RECORDFILE_INFO[count];
                                                for (int i=0;i<count;++i)
                                                {
                                                        this.records[i] = recordList.get(i);
                                                }
                                                this.recordCount = count;
                                                // Sorting puts records in start-time order, which
                                                // findRecordIndex's scan and the timeline rely on.
                                                sortRecords(this.records, this.recordCount);
                                                publishTimeSegments();
                                                // Blocks like the other start method until downloads
                                                // end or playback stops.
                                                downloadAll(dev, count);
                                        } else {
						this.recordCount = 0;
						if(this.view != null){
                                                        this.view.onError(1, 0);
                                                }

					} 
                                }
				else {
                                        this.recordCount = 0;
                                        if(this.view != null)
					{
                                                this.view.onError(2, 0);
                                        }

				} 

			} 
		} 
	}

	public void setDownloadDir(String dir)
	{
            // File names are appended straight to this path, so it must end with a separator.
            this.downloadDir = dir;
            File f = new File(dir);
            if(!f.exists()) {
                FileUtils.createDirectories(null, dir);
            }

	}

	public boolean saveSnapshot()
	{
            boolean result = false;
            // The file name is appended straight to this path, so snapshotFolder must end with a
            // separator for the copy to land inside it.
            String path = StorageUtils.getExternalStorageDir() + "/snapshot/" + this.snapshotFolder;
            File file = new File(path);
            // mkdir creates only the last directory level.
            if(file.exists() || file.mkdir()) {
                int index = this.playIndex - 1;
                // The file shown last sits one before playIndex, with a floor of 0.
                if(!this.downloadedFiles.containsKey(Integer.valueOf(index))) {
                    index = this.playIndex - 1;
                    if (index < 0) {
                        index = 0;
                    }
                }

                String fileName = this.buildFileName(records[index]);
                String fileFullName = this.downloadDir + fileName;
                File recordFile = new File(fileFullName);
                // Only a file already downloaded for that record can be saved; a copy of more than
                // 0 bytes counts as success.
                if(recordFile.exists()) {
                    String destFullName = path + fileName;
                    File dest = new File(destFullName);
                    try {
                        long bytes = FileUtils.copyFile(recordFile, dest);
                        if(bytes > 0L)
                            result = true;
                        else
                            result = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = false;
                    }
                    // The path is stored and the capture sound played whenever the source exists,
                    // whatever the copy result.
                    snapshotPath = destFullName;
                    mediaSaver.play(false);
                }
            }
            return result;
	}

        public String getSnapshotPath()
        {
            return snapshotPath;
        }

	/**
	 * Flipping playing pauses or resumes the timer task without stopping downloads.
	 */
	public void togglePlay()
	{
		if(this.recordCount != 0) {
			this.setPlaying(!this.playing);
			// With no timer, as after stop or the end of playback, downloading restarts from index
			// 0 on a new thread.
			if(this.progressTask == null) {
				(new Thread(new Runnable() {
					public void run() {
						synchronized(PlaybackPresenter.this.lock) {
							PlaybackPresenter.this.downloadIndex = 0;
							PlaybackPresenter.this.playIndex = 0;
						}

                                                PlaybackPresenter.this.stopped = false;
                                                PlaybackPresenter.this.downloadAll(PlaybackPresenter.this.device, PlaybackPresenter.this.recordCount);
					}
				})).start();
			}

		}
	}

	/**
	 * Unregisters the login listener and frees the capture sound player.
	 */
	public void release()
	{
                LoginModule.getInstance().removeListener(this);
                mediaSaver.release();
	}

	// A total size of -1 marks the end of a download; wake the waiting downloader.
	@Override
	public void invoke(long lLoginID, int progress, int totalSize)
	{
		if(totalSize == -1) {
			synchronized(this.downloadFlag) {
				this.downloadFlag.setTrue();
				// Wakes the downloadRecord thread waiting on this monitor.
				this.downloadFlag.notify();
			}
		}

	}

	/**
	 * Runs on the Timer thread; a tick where the current file is not yet in the map does nothing
	 * and the next tick tries again.
	 */
	private class ProgressTask extends
			TimerTask {
		private ProgressTask() {
		}

		@Override
		public void run() {
			if(PlaybackPresenter.this.playing
                                && PlaybackPresenter.this.playIndex < PlaybackPresenter.this.records.length
                                && PlaybackPresenter.this.downloadedFiles.containsKey(Integer.valueOf(PlaybackPresenter.this.playIndex))
                        ) {
				String fileName = PlaybackPresenter.this.downloadedFiles.get(Integer.valueOf(PlaybackPresenter.this.playIndex));
				PlaybackPresenter.this.onFileReady(fileName);
				// Advanced only after the file is shown, so the file last shown sits at playIndex
				// minus one.
				++PlaybackPresenter.this.playIndex;
			}
		}
	}
}
