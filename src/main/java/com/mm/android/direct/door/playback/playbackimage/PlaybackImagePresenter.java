/*
 * Plays a device's recordings as a slideshow of still images. startPlayback logs in, checks the
 * channel's replay right and queries the record files for a time range. downloadAll then fetches
 * the files one at a time on the calling thread into imageDir and writes each outcome into
 * downloadResults. A Timer runs PlayTimerTask every second; it shows the entry for playIndex once
 * that entry exists and then advances, so the display waits whenever it catches up with the
 * downloads. downloadIndex, playIndex and downloadResults are shared under lock by the download
 * thread, the timer and the seek and toggle threads, while syncFlag carries each download's
 * completion from the SDK callback to the waiting download.
 */
package com.mm.android.direct.door.playback.playbackimage;

import android.util.Pair;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.FileUtils;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.direct.door.playback.SyncFlag;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.login.LoginStatusListener;
import com.lorvirio.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtils;
import com.mm.params.LabeledValues;
import com.mm.params.TimeoutParam;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackImagePresenter implements CB_fDownLoadPosCallBack, LoginStatusListener {
    private PlaybackImageView view;
    private Device device;
    private String imageDir;
    private int channel;
    private NET_RECORDFILE_INFO[] recordFiles;
    /**
     * Set by the download callback and cleared by downloadFile after each finished file;
     * downloadFile also waits on this object.
     */
    private SyncFlag syncFlag = new SyncFlag(false);
    private boolean playing = false;
    private int downloadIndex;
    private int playIndex;
    /**
     * True while no downloadAll loop runs. A loop clears it on entry and sets it again on exit, so
     * a second concurrent call returns without work.
     */
    private volatile boolean downloading = true;
    /**
     * Monitor for downloadIndex, playIndex and downloadResults.
     */
    private byte[] lock = new byte[0];
    private Timer timer;
    private TimerTask timerTask;
    private long downloadHandle;
    /**
     * Set by stop, by seek and at the end of playback; the download loop checks it once per file
     * and leaves when it is set.
     */
    private boolean stopped;
    private boolean timerStarted;
    /**
     * Set by seek, so that the loop neither advances downloadIndex nor records the file that was
     * downloading when the seek came.
     */
    private boolean seeking;
    private String subDir = "";
    /**
     * Number of filled entries in recordFiles; the array itself is sized by the seconds in the
     * queried range.
     */
    private int recordCount = 0;
    /**
     * Maps a record index to its local image path. A failed or timed-out download stores the text
     * "null", which the timer still passes to the view, so playback moves past that index.
     */
    private HashMap<Integer, String> downloadResults = new HashMap();

    /**
     * Registers for login events; release removes the registration.
     */
    public PlaybackImagePresenter() {
        LoginModule.getInstance().addListener(this);
    }

    /**
     * The name is the record's start time as a four-digit year followed by two-digit month, day,
     * hour, minute and second, zero-padded with ASCII digits. The same name is used to find a
     * cached image and to pick the snapshot source.
     */
    private String buildFileName(NET_RECORDFILE_INFO item) {
        return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", item.starttime.dwYear, item.starttime.dwMonth, item.starttime.dwDay, item.starttime.dwHour, item.starttime.dwMinute, item.starttime.dwSecond);
    }

    /**
     * Downloads records from downloadIndex up to recordCount on the calling thread, with about 200
     * ms of sleep between files. With five files or fewer, the timer starts at once, because five
     * files end at index 4 and the loop leaves before downloadIndex can equal 5. With more files,
     * the display starts after five downloads.
     */
    private void downloadAll(Device item, int count) {
        boolean claimed;
        synchronized(this) {
            claimed = this.downloading;
            this.downloading = false;
        }
        if (claimed) {
            if (count <= 5) {
                this.startTimer();
            }

            while(true) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                synchronized(this.lock) {
                    // Start showing images once a few have been downloaded
                    if (this.downloadIndex == 5) {
                        this.startTimer();
                    }

                    if (this.stopped) {
                        break;
                    }

                    String fileName = this.buildFileName(this.recordFiles[this.downloadIndex]);
                    this.downloadFile(item, this.imageDir + fileName, this.recordFiles[this.downloadIndex], this.downloadIndex);
                    // The login taken by downloadFile is released after every file, whatever the
                    // outcome.
                    LoginManager.instance().release(String.valueOf(item.getId()));
                    // During a seek, the index is left for the seek thread to set, and the flag is
                    // cleared so the next file counts normally.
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

            // Releases the claim so that a later seek or togglePlay can start a new loop.
            this.downloading = true;
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (this.view != null) {
            this.view.setPlaying(this.playing);
        }

    }

    /**
     * Logs in, then either reuses an image already at localFilePath or downloads the record there,
     * waiting up to 10 seconds for the callback. Each call stores the path or "null" for index,
     * except when a download finishes during a seek. It returns true whenever a login handle was
     * obtained and the download did not fail to start, timeouts included.
     */
    private boolean downloadFile(Device item, String localFilePath, NET_RECORDFILE_INFO fileInfo, int index) {
        boolean result = false;
        LoginHandle handle = LoginModule.getInstance().login(item);
        if (handle != null) {
            long loginHandle = handle.handle;
            if (loginHandle != 0L) {
                File file = new File(localFilePath);
                if (!file.exists()) {
                    this.downloadHandle = INetSDK.DownloadByRecordFile(loginHandle, fileInfo, localFilePath, this);
                    if (0L == this.downloadHandle) {
                        downloadResults.put(index, "null");
                        return result;
                    }

                    // Wait until the download callback reports completion or the timeout passes
                    try {
                        synchronized(this.syncFlag) {
                            // The flag is checked first because the callback may already have
                            // fired; a wait started after that would run the full 10 seconds.
                            if (!this.syncFlag.enabled) {
                                this.syncFlag.wait(10000L);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized(this.syncFlag) {
                        if (syncFlag.enabled) {
                            if (!this.seeking) {
                                downloadResults.put(index, localFilePath);
                            }
                            // One flag object serves every file, so it is reset for the next
                            // download.
                            syncFlag.disable();
                        } else {
                            // The partial file is deleted on timeout so that a later attempt does
                            // not take it for a cached image.
                            File file2 = new File(localFilePath);
                            if(file2.exists() && !file2.delete()) {
                            }
                            downloadResults.put(index, "null");
                        }
                        INetSDK.StopDownload(this.downloadHandle);
                    }
                } else {
                    // An image already on disk counts as downloaded, and no request is made.
                    downloadResults.put(index, localFilePath);
                }

                result = true;
            }
        }
        if (!result) {
            downloadResults.put(index, "null");
        }
        return result;
    }

    /**
     * Returns the record starting at seconds, else the one just before the first later start.
     * Before the first record it returns 0, past the last start the last record. Example: starts
     * 100, 200, 300 with seconds 250 give index 1.
     */
    private int findRecordIndex(int seconds) {
        for(int i = 0; i < this.recordCount; ++i) {
            long startTime = TimeUtils.netTimeToEpochSeconds(this.recordFiles[i].starttime);
            if (startTime == (long)seconds) {
                return i;
            }

            if (startTime > (long)seconds) {
                if (i > 0) {
                    --i;
                }

                return i;
            }
        }

        return this.recordCount > 0 ? this.recordCount - 1 : 0;
    }

    /**
     * Called from PlayTimerTask while it holds lock, so the nested synchronized re-enters the same
     * monitor. After the last record is shown, it returns everything to the start state: playing
     * off, both indices 0, results cleared, timer cancelled, stopped set and the view reset.
     * Example: with recordCount 3, showing index 2 ends playback.
     */
    private void onFileReady(String filePath) {
        if (this.view != null) {
            this.view.showImage(filePath);
            this.view.showTime(playIndex, this.recordFiles[playIndex].starttime);
            synchronized(lock) {
                if(playIndex + 1 >= recordCount) {
                    setPlaying(false);
                    downloadIndex = 0;
                    playIndex = 0;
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

                    view.reset();
                }
            }

        }
    }

    private void notifyRecordRanges() {
        ArrayList<Pair<NET_TIME, NET_TIME>> ranges = new ArrayList();

        // Every record gives one range: count 3 yields three pairs.
        for(int i = 0; i < this.recordCount; ++i) {
            ranges.add(new Pair(this.recordFiles[i].starttime, this.recordFiles[i].endtime));
        }

        if (this.view != null) {
            this.view.showRecordRanges(ranges);
        }

    }

    /**
     * Does nothing while a timer runs. Otherwise it shows the device, replaces any earlier timer
     * and runs PlayTimerTask at once and then every 1000 ms, so images advance at most one per
     * second.
     */
    private void startTimer() {
        if (!this.timerStarted) {
            if (this.view != null) {
                this.view.showDevice(this.device, this.channel);
            }

            if (this.timerTask != null) {
                this.timerTask.cancel();
                this.timerTask = null;
            }

            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }

            this.timer = new Timer();
            this.timerTask = new PlayTimerTask();
            this.timer.scheduleAtFixedRate(this.timerTask, 0L, 1000L);
            this.timerStarted = true;
        }

    }

    /**
     * Makes the download loop leave at its next check and cancels the timer, but keeps the indices
     * and downloadResults. A later togglePlay restarts from index 0 because timerTask is null.
     */
    public void stop() {
        this.stopped = true;
        this.timerStarted = false;
        this.playing = false;
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }

    /**
     * stopped is set around the index change so the download loop breaks out; the change runs on a
     * new thread, so the caller does not wait for a running download, and a new loop starts only
     * when none is running.
     */
    public void seek(int seconds) {
        if (this.recordCount != 0) {
            this.seeking = true;
            this.stopped = true;
            final int target = seconds;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized(PlaybackImagePresenter.this.lock) {
                        // Display and download both resume from the record that findRecordIndex
                        // picks.
                        PlaybackImagePresenter.this.downloadIndex = PlaybackImagePresenter.this.findRecordIndex(target);
                        PlaybackImagePresenter.this.playIndex = PlaybackImagePresenter.this.downloadIndex;
                    }

                    PlaybackImagePresenter.this.stopped = false;
                    // downloadAll returns at once if a loop still holds the claim, and startTimer
                    // does nothing while a timer runs.
                    if (PlaybackImagePresenter.this.timerTask == null || PlaybackImagePresenter.this.downloading) {
                        PlaybackImagePresenter.this.startTimer();
                        PlaybackImagePresenter.this.downloadAll(PlaybackImagePresenter.this.device, PlaybackImagePresenter.this.recordCount);
                    }
                }
            })).start();

            // Playback is switched on right away, before the worker thread has moved the indices.
            this.setPlaying(true);
        }

    }

    public void setView(PlaybackImageView view) {
        this.view = view;
    }

    /**
     * Decrypts the password in place on the given Device, then runs the same steps as
     * startPlaybackNoDecrypt, and returns only after the download loop ends. The view gets error 3
     * with the login error code when login fails. It gets error 2 when the rights query reports
     * timeoutSec -7777 or the file query fails, error 7 without the replay right, and error 1 when
     * no file is found.
     */
    public void startPlayback(Device device, int channel, NET_TIME startTime, NET_TIME endTime) {
        this.device = device;
        device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), device.getPassWord()));
        this.channel = channel;
        LoginHandle loginHandle = LoginModule.getInstance().login(device);
        long handle = loginHandle.handle;
        if (handle == 0L) {
            if (this.view != null) {
                this.view.onError(3, loginHandle.errorCode);
            }

        } else {
            boolean hasRight;
            LabeledValues formatParam = new LabeledValues();
            formatParam.label = device.getUserName();
            // The right name uses the one-based channel in two digits, so channel 0 asks for
            // Replay_01.
            formatParam.value = "Replay_" + String.format(Locale.US, "%02d", channel +1);
            TimeoutParam timeoutParam = new TimeoutParam();
            hasRight = CommonConfigServer.getInstance().queryRightList(handle, formatParam, timeoutParam);
            if (timeoutParam.timeoutSec == -7777) {
                this.view.onError(2, 0);
            } else {
                if (hasRight) {
                    INetSDK.SetDeviceMode(handle, 8, 0);
                    INetSDK.SetDeviceMode(handle, 6, 1);
                    // recordFiles gets one slot per second of the range as room for the results;
                    // for example, one hour gives 3600 slots.
                    int totalSeconds = (int)(TimeUtils.netTimeToEpochSeconds(endTime) - TimeUtils.netTimeToEpochSeconds(startTime));
                    this.setPlaying(true);
                    this.recordFiles = new NET_RECORDFILE_INFO[totalSeconds];

                    for(int i = 0; i < totalSeconds; ++i) {
                        this.recordFiles[i] = new NET_RECORDFILE_INFO();
                    }

                    // After the query, the code reads actualCount as the number of filled entries.
                    Integer actualCount = new Integer(-1);
                    hasRight = INetSDK.QueryRecordFile(handle, channel, 9, startTime, endTime, null, this.recordFiles, actualCount, 20000, false);
                    // The login is released after the query; downloadFile logs in again for each
                    // file.
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    if (hasRight) {
                        if (actualCount > 0) {
                            this.recordCount = actualCount.intValue();
                            this.notifyRecordRanges();
                            this.downloadAll(device, this.recordCount);
                        } else {
                            this.recordCount = 0;
                            if (this.view != null) {
                                this.view.onError(1, 0);
                            }
                        }
                    } else {
                        this.recordCount = 0;
                        if (this.view != null) {
                            this.view.onError(2, 0);
                        }
                    }
                } else {
                    this.view.onError(7, 0);
                }
            }
        }
    }

    public void setSubDir(String subDir) {
        this.subDir = subDir;
    }

    /**
     * Every login event for this device is reported as error 5, whatever its state. deviceId must
     * be a decimal integer string, or Integer.valueOf throws.
     */
    @Override
    public void onLogin(String key, int state, String deviceId) {
        if (this.device != null && Integer.valueOf(deviceId).intValue() == this.device.getId() && this.view != null) {
            this.view.onError(5, 0);
        }

    }

    /**
     * Runs the same steps as startPlayback but uses the stored password as it is and leaves the
     * Device unchanged.
     */
    public void startPlaybackNoDecrypt(Device device, int channel, NET_TIME startTime, NET_TIME endTime) {
        this.device = device;
        this.channel = channel;
        LoginHandle loginHandle = LoginModule.getInstance().login(device);
        long handle = loginHandle.handle;
        if (handle == 0L) {
            if (this.view != null) {
                this.view.onError(3, loginHandle.errorCode);
            }

        } else {
            boolean hasRight;
            LabeledValues formatParam = new LabeledValues();
            formatParam.label = device.getUserName();
            formatParam.value = "Replay_" + String.format(Locale.US, "%02d", channel +1);
            TimeoutParam timeoutParam = new TimeoutParam();
            hasRight = CommonConfigServer.getInstance().queryRightList(handle, formatParam, timeoutParam);
            if (timeoutParam.timeoutSec == -7777) {
                this.view.onError(2, 0);
            } else {
                if (hasRight) {
                    INetSDK.SetDeviceMode(handle, 8, 0);
                    INetSDK.SetDeviceMode(handle, 6, 1);
                    int totalSeconds = (int)(TimeUtils.netTimeToEpochSeconds(endTime) - TimeUtils.netTimeToEpochSeconds(startTime));
                    this.setPlaying(true);
                    this.recordFiles = new NET_RECORDFILE_INFO[totalSeconds];

                    for(int i = 0; i < totalSeconds; ++i) {
                        this.recordFiles[i] = new NET_RECORDFILE_INFO();
                    }

                    Integer actualCount = new Integer(-1);
                    hasRight = INetSDK.QueryRecordFile(handle, channel, 9, startTime, endTime, null, this.recordFiles, actualCount, 20000, false);
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    if (hasRight) {
                        if (actualCount > 0) {
                            this.recordCount = actualCount.intValue();
                            this.notifyRecordRanges();
                            this.downloadAll(device, this.recordCount);
                        } else {
                            this.recordCount = 0;
                            if (this.view != null) {
                                this.view.onError(1, 0);
                            }
                        }
                    } else {
                        this.recordCount = 0;
                        if (this.view != null) {
                            this.view.onError(2, 0);
                        }
                    }
                } else {
                    this.view.onError(7, 0);
                }
            }
        }
    }

    /**
     * Image paths are imageDir followed directly by the file name, so the value must end with a
     * separator. A missing directory is created.
     */
    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
        File file = new File(imageDir);
        if (!file.exists()) {
            CommonUtils3.ensureDirectory((File)null, imageDir);
        }

    }

    /**
     * Copies the image shown last, one before playIndex (floor 0), into the snapshot folder and
     * plays a sound on copy.
     * Returns true only if a non-empty copy was made.
     */
    public boolean saveSnapshot() {
        boolean saved = false;
        // The file name is appended directly, so a non-empty subDir must end with a separator.
        String saveDir = StorageUtils.getExternalStoragePath() + "/snapshot/door/" + this.subDir;
        File dir = new File(saveDir);
        if (dir.exists() || dir.mkdirs()) {
            // The timer has already advanced playIndex past the image on screen, hence the minus
            // one.
            String sourceName = this.buildFileName(this.recordFiles[Math.max(this.playIndex - 1, 0)]);
            String sourcePath = this.imageDir + sourceName;
            File sourceFile = new File(sourcePath);
            if (sourceFile.exists()) {
                String savePath = saveDir + sourceName;
                File saveFile = new File(savePath);

                try {
                    long size = FileUtils.copyFile(sourceFile, saveFile);
                    if (size > 0L) {
                        saved = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = false;
                }
                // The sound plays whenever the source file exists, even if the copy failed.
                MusicTool.getInstance().play(0, 0);
            }
        }
        return saved;
    }

    /**
     * The timer checks playing before each step, so pausing stops the display while downloads
     * continue. When no timer exists, after stop or the end of playback, a new thread restarts
     * from index 0 without clearing downloadResults.
     */
    public void togglePlay() {
        if (this.recordCount != 0) {
            this.setPlaying(!this.playing);
            if (this.timerTask == null) {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized(PlaybackImagePresenter.this.lock) {
                            PlaybackImagePresenter.this.downloadIndex = 0;
                            PlaybackImagePresenter.this.playIndex = 0;
                        }

                        PlaybackImagePresenter.this.stopped = false;
                        PlaybackImagePresenter.this.downloadAll(PlaybackImagePresenter.this.device, PlaybackImagePresenter.this.recordCount);
                    }
                })).start();
            }

        }
    }

    public void release() {
        LoginModule.getInstance().removeListener(this);
    }

    @Override
    public void invoke(long playHandle, int totalSize, int downloadedSize) {
        // -1 marks the end of the download
        if (downloadedSize == -1) {
            // enable followed by notify wakes downloadFile; if it is not waiting yet, its check
            // before the wait sees the flag already set.
            synchronized(this.syncFlag) {
                this.syncFlag.enable();
                this.syncFlag.notify();
            }
        }
    }

    /**
     * On each tick, under lock, it shows the entry for playIndex and advances when playing and
     * that entry exists; otherwise the tick does nothing and the display waits for the downloader.
     * The bound is the capacity of recordFiles, and onFileReady ends playback at recordCount.
     */
    private class PlayTimerTask extends TimerTask {
        private PlayTimerTask() {
        }

        @Override
        public void run() {
            synchronized(PlaybackImagePresenter.this.lock) {
                if (PlaybackImagePresenter.this.playing && PlaybackImagePresenter.this.playIndex < PlaybackImagePresenter.this.recordFiles.length && PlaybackImagePresenter.this.downloadResults.containsKey(PlaybackImagePresenter.this.playIndex)) {
                    PlaybackImagePresenter.this.onFileReady(PlaybackImagePresenter.this.downloadResults.get(PlaybackImagePresenter.this.playIndex));
                    ++PlaybackImagePresenter.this.playIndex;
                }
            }

        }
    }
}
