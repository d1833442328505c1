/*
 * Plays cloud-stored recordings of one device channel. searchRecords pages through the record
 * provider and appends each page to records. When the search ends with results, it copies them
 * into dayRecords, computes that day's midnight and requests a play URL for currentIndex.
 * requestPlayUrl decrypts the device password and asks for the URL of the record at currentIndex;
 * on a usable answer it builds an encrypted RTSP camera and plays it in window 0. searchRecords
 * must run before any play call, because it loads the device, deviceSn and channel that the URL
 * request reads.
 */
package com.mm.android.direct.door.playback.controller;

import android.content.Context;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.utils.PlayWindowUtils;
import com.mm.Api.RTSPCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.playback2.CloudPageLoader;
import com.mm.android.direct.cloud.playback2.CloudTextHandler;
import com.mm.android.direct.cloud.storage.CloudCallback;
import com.mm.android.direct.door.playback.callback.PlaybackCallback;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordPlaybackController {
    private Context context;
    private CloudCallback searchTask;
    private CloudCallback urlTask;
    /**
     * records gathers every page of the running search; dayRecords is the copy taken when that
     * search finishes, and it is what callers read.
     */
    private ArrayList<RecordInfo> records = new ArrayList<>();
    private ArrayList<RecordInfo> dayRecords = new ArrayList<>();
    private int currentIndex = 0;
    private PlayWindow playWindow;
    private PlaybackCallback listener;
    private String deviceSn;
    private DeviceEntity device;
    private int channel;
    private Date dayDate;
    /**
     * Incremented before each URL request, so the first request sends 1000001.
     */
    private int requestSeq = 1000000;

    public RecordPlaybackController(Context context, PlayWindow playWindow, PlaybackCallback listener) {
        this.context = context;
        this.playWindow = playWindow;
        this.listener = listener;
    }

    /**
     * The key is the Md5Utils key of the serial number, or of the device's cloud-free password
     * when that is non-empty. Encryption is always switched on here, and requestPlayUrl may
     * replace both the flag and the key with those of the camera already in window 0. The serial
     * must match a device in the current account's DeviceDao.
     */
    private RTSPCamera buildCamera(String url, String deviceSnCode, int channelNum) {
        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceSnCode);
        String key = Md5Utils.makeKey(deviceSnCode);
        if (deviceEntity.getCloudFreePwd() != null && !deviceEntity.getCloudFreePwd().isEmpty()) {
            key = Md5Utils.makeKey(deviceEntity.getCloudFreePwd());
        }
        LogHelper.d("blue", "encryptMode: " + deviceEntity.getEncryptMode(), null);
        LogHelper.d("blue", "CloudFreePwd set: " + (deviceEntity.getCloudFreePwd() != null && !deviceEntity.getCloudFreePwd().isEmpty()), null);
        RTSPCamera camera = new RTSPCamera();
        camera.setRtspURL(url);
        camera.setEncrypt(true);
        camera.setPsk(key);
        camera.setSn(deviceSnCode);
        camera.setChannelNum(channelNum);
        return camera;
    }

    private void cancelTask(CloudCallback task) {
        if (task != null) {
            task.cancel();
        }

    }

    /**
     * No isShow flag is passed, so the window's waiting UI is left as it is.
     */
    private void requestCurrentUrl() {
        requestPlayUrl();
    }

    /**
     * time is in seconds and record times are in milliseconds, hence the factor 1000. Before the
     * first start it plays index 0, and after the last end it returns -1 and plays nothing.
     * Otherwise it picks the record that holds the time or, in a gap, the record after the gap.
     * Example: records 10000 to 20000 and 30000 to 40000 ms with time 25 give 25000, which falls
     * in the gap, so index 1. At least one record must be loaded.
     */
    public int seekToTime(long time) {
        if (time * 1000L >= this.records.get(0).getStartTime()) {
            if (time * 1000L > this.records.get(this.records.size() - 1).getEndTime()) {
                return -1;
            } else {
                for(int i = 0; i < this.records.size(); ++i) {
                    if (time * 1000L >= this.records.get(i).getStartTime() && time * 1000L <= this.records.get(i).getEndTime()) {
                        this.currentIndex = i;
                        break;
                    }
                    if (i < this.records.size() - 1) {
                        RecordInfo next = this.records.get(i + 1);
                        if (time * 1000L > this.records.get(i).getEndTime() && time * 1000L < next.getStartTime()) {
                            this.currentIndex = i + 1;
                            break;
                        }
                    }
                }
            }
        } else {
            this.currentIndex = 0;
        }

        this.playNext();
        return 1;
    }

    /**
     * Plays the record at currentIndex without advancing it, so callers move the index first. Once
     * the index is past the list, the listener gets onPlayEnd(0).
     */
    public void playNext() {
        LogHelper.d("blue", "paas onGetDevRecordUrlNext", null);
        if (this.currentIndex < this.records.size()) {
            this.requestPlayUrl(new boolean[0]);
        } else {
            this.listener.onPlayEnd(0);
        }
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * Clears records, resets currentIndex and cancels an unfinished search before starting, so
     * pages from an older search are not mixed in.
     */
    public void searchRecords(final long startTime, final long endTime, final String deviceSn, final int channel) {
        this.deviceSn = deviceSn;
        this.channel = channel;
        // Kept for requestPlayUrl, which reads this entity's user name and encrypted password.
        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
        this.device = deviceDao.getDeviceBySN(deviceSn);
        this.records.clear();
        this.currentIndex = 0;
        this.cancelTask(this.searchTask);
        this.searchTask = new CloudPageLoader<RecordInfo>() {
            @Override
            public int getPageSize() {
                return ProviderLocator.getRecordProvider().getRecordPageSize();
            }

            // Codes 11, 12, 13 and 7 report error -1 and play nothing. Any other code with records
            // collected makes them the day list and starts playback at index 0. With nothing
            // collected, it reports -2.
            @Override
            public void onPageError(int errorCode) {
                LogHelper.d("blue", "searchEnd errorCode = " + errorCode, null);
                if (errorCode != 11 && errorCode != 12 && errorCode != 13 && errorCode != 7) {
                    if (RecordPlaybackController.this.records.size() > 0) {
                        RecordPlaybackController.this.dayRecords.clear();
                        RecordPlaybackController.this.dayRecords.addAll(RecordPlaybackController.this.records);
                        RecordPlaybackController.this.requestCurrentUrl();
                        // records is non-empty here, which updateDayDate needs because it reads
                        // the first day record.
                        RecordPlaybackController.this.updateDayDate();
                    } else {
                        RecordPlaybackController.this.listener.onPlayError(0, -1, -2);
                    }
                } else {
                    RecordPlaybackController.this.listener.onPlayError(0, -1, -1);
                }
            }

            @Override
            public void onListLoaded(List<RecordInfo> list) {
                // Continue the search right after the last record of this page
                CloudQueryParams params = new CloudQueryParams();
                params.setDeviceSn(deviceSn);
                params.setChannel(channel);
                // The next page starts 1000 ms after this page's last end time and reuses the same
                // searchTask, so every page passed in must hold at least one record.
                params.setStartTime(list.get(list.size() - 1).getEndTime() + 1000L);
                params.setEndTime(endTime);
                params.setEventType(RecordInfo.RecordEventType.All.getDescription());
                ProviderLocator.getRecordProvider().queryRecords(params, RecordPlaybackController.this.searchTask);
            }

            @Override
            public void cacheList(List<RecordInfo> list) {
                LogHelper.d("blue", "update list size = " + list.size(), null);
                RecordPlaybackController.this.records.addAll(list);
            }
        };
        CloudQueryParams queryParams = new CloudQueryParams();
        queryParams.setDeviceSn(deviceSn);
        queryParams.setChannel(channel);
        queryParams.setStartTime(startTime);
        queryParams.setEndTime(endTime);
        queryParams.setEventType(RecordInfo.RecordEventType.All.getDescription());
        ProviderLocator.getRecordProvider().queryRecords(queryParams, this.searchTask);
    }

    /**
     * Only a first flag of true prepares window 0 for loading: the render area and progress are
     * shown, and the open, replay, refresh and lock buttons are hidden.
     */
    public void requestPlayUrl(boolean... isShow) {
        if (isShow != null && isShow.length > 0 && isShow[0]) {
            this.playWindow.getWindow(0).showPlayRander();
            this.playWindow.getWindow(0).showWaitProgress();
            this.playWindow.getWindow(0).hideOpenBtn();
            this.playWindow.getWindow(0).hideReplayBtn();
            this.playWindow.getWindow(0).hideRefreshBtn();
            this.playWindow.getWindow(0).hideLockBtn();
        }

        this.cancelTask(this.urlTask);
        this.urlTask = new CloudTextHandler() {
            @Override
            public void onTextLoaded(String url) {
                LogHelper.d("blue", "url = " + url, null);
                // The URL is checked before the camera is added; null or one of these code strings
                // is reported and nothing is played.
                if (url == null || url.equals("-2") || url.equals("-1") || url.equals("12002") || url.equals("10003") || url.equals("400")) {
                    if (RecordPlaybackController.this.listener != null) {
                        RecordPlaybackController.this.listener.onPlayError(0, -1, -1);
                    }
                    return;
                }
                RTSPCamera cloudCamera = RecordPlaybackController.this.buildCamera(url, deviceSn, channel);
                // If window 0 already holds an RTSP camera of the same device, its encryption flag
                // and key take precedence over the ones just built.
                if (RecordPlaybackController.this.playWindow.getCamera(0) != null) {
                    if (RecordPlaybackController.this.playWindow.getCamera(0) instanceof RTSPCamera
                            && deviceSn != null && deviceSn.equals(((RTSPCamera) RecordPlaybackController.this.playWindow.getCamera(0)).getSn())) {
                        RTSPCamera sourceCamera = (RTSPCamera)RecordPlaybackController.this.playWindow.getCamera(0);
                        cloudCamera.setEncrypt(sourceCamera.isEncrypt());
                        cloudCamera.setPsk(sourceCamera.getPsk());
                    }
                }

                RecordPlaybackController.this.playWindow.addCamera(0, cloudCamera);
                RecordPlaybackController.this.playWindow.playAsync(0);
            }
        };
        // currentIndex must lie inside records. playNext checks the upper bound before calling,
        // but setCurrentIndex checks nothing.
        RecordInfo recordInfo = this.records.get(this.currentIndex);
        ++this.requestSeq;
        // The stored password is AES-256 encrypted with the account's key and is decrypted anew
        // for each request.
        String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), this.device.getPassWord());
        // The serial sent comes from the record itself, not from deviceSn, and every request
        // carries a fresh sequence number and the current time in milliseconds.
        PlayWindowUtils.getDevRecordExUrl(recordInfo.getDeviceSnCode(), recordInfo.getFileName(), this.device.getUserName(), password, true, this.requestSeq, false, System.currentTimeMillis(), this.urlTask);
    }

    public void release() {
        if (this.searchTask != null) {
            this.searchTask.cancel();
            this.searchTask = null;
        }

        if (this.urlTask != null) {
            this.urlTask.cancel();
            this.urlTask = null;
        }
    }

    /**
     * Returns the field itself, not a copy, so the next finished search changes the list a caller
     * already holds.
     */
    public ArrayList<RecordInfo> getDayRecords() {
        return this.dayRecords;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public Date getDayDate() {
        return this.dayDate;
    }

    /**
     * Finds local midnight of the first day record's start through the year/month/day Date
     * constructor, which uses the default time zone. Example: a first record at 14:30 gives
     * 00:00:00 of the same day. dayRecords must be non-empty.
     */
    public void updateDayDate() {
        long timeInMillis = this.dayRecords.get(0).getStartTime();
        Date startDate = new Date(timeInMillis);
        this.dayDate = new Date(startDate.getYear(), startDate.getMonth(), startDate.getDate(), 0, 0, 0);
    }
}
