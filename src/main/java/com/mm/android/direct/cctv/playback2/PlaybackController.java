/*
 * Drives cloud playback of one device channel in one window of a PlayWindow. searchRecords pages
 * record queries into recordList. When the loader's onPageError reports a code other than the four
 * listed, the records are copied into filteredRecordList, the play URL of the record at
 * currentIndex is requested, and the day start is derived. Each URL reply becomes an RTSP camera
 * played asynchronously in windowIndex, while seekToTime and playNext pick which record plays
 * next. searchRecords must run first, because it sets the device entity, serial, channel and
 * window that URL requests read.
 */
package com.mm.android.direct.cctv.playback2;

import android.content.Context;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.utils.PlayWindowUtils;
import com.mm.Api.RTSPCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.playback3.TimeSyncListener;
import com.mm.android.direct.cloud.playback2.CloudPageLoader;
import com.mm.android.direct.cloud.playback2.CloudTextHandler;
import com.mm.android.direct.cloud.storage.CloudCallback;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaybackController {

    private TimeSyncListener playbackListener;

    private CloudCallback searchCallback;

    private CloudCallback urlCallback;

    private int windowIndex;

    /**
     * Pages collected by the running search, cleared on each new search and indexed by
     * currentIndex.
     */
    private ArrayList<RecordInfo> recordList = new ArrayList();

    /**
     * Copy of recordList taken once the search ends with records; getRecordList returns this list,
     * not the live one.
     */
    private ArrayList<RecordInfo> filteredRecordList = new ArrayList();

    private int currentIndex = 0;

    private Context context;

    private PlayWindow playWindow;

    private String deviceSn;

    private int channel;

    private DeviceEntity deviceEntity;

    private Date date;

    /**
     * Incremented before each URL request, so the first request sends 1000001.
     */
    private int sequenceNo = 1000000;


    public PlaybackController(Context context, PlayWindow playWindow, TimeSyncListener playbackListener) {
        this.context = context;
        this.playWindow = playWindow;
        this.playbackListener = playbackListener;
    }

    private RTSPCamera createCamera(String rtspURL,String sn,int channel){

        // Looks the device up again by serial, so a stored record for that serial is expected.
        DeviceEntity deviceBySN = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);

        String psk;

        String defaultPwd = Md5Utils.makeKey(sn);

        // A non-empty cloud-free password replaces the serial as the key source; otherwise the PSK
        // is the MD5 key of the serial.
        if (deviceBySN.getCloudFreePwd() != null && !"".equals(deviceBySN.getCloudFreePwd())) {

            defaultPwd = Md5Utils.makeKey(deviceBySN.getCloudFreePwd());
        }
        psk = defaultPwd;

        LogHelper.d("blue","encryptMode: "+deviceBySN.getEncryptMode(),null);

        // Logs only whether the password is set, not its value.
        LogHelper.d("blue","CloudFreePwd set: "+(deviceBySN.getCloudFreePwd() != null && !"".equals(deviceBySN.getCloudFreePwd())),null);

        RTSPCamera camera = new RTSPCamera();
        camera.setRtspURL(rtspURL);
        // Encryption is always on here; queryRecordUrl may copy the flag and PSK from the window's
        // existing camera afterwards.
        camera.setEncrypt(true);
        camera.setPsk(psk);
        camera.setSn(sn);
        camera.setChannelNum(channel);
        return camera;
    }

    private void stopSearch(CloudCallback callback) {
        if (callback != null) {
            callback.cancel();
        }
    }

    private void playRecord(){
        queryRecordUrl();
    }

    /**
     * seekTime is multiplied by 1000 before comparison with record times. Example: records
     * 1000000–2000000 and 3000000–4000000 with seekTime 2500 give 2500000, which falls in the gap,
     * so currentIndex becomes 1. A time before the first start plays index 0, and a time after the
     * last end returns -1 without playing.
     */
    public int seekToTime(long seekTime) {
        // Reads get(0) and the last element first, so recordList must be non-empty.
        if (seekTime * 1000 >= recordList.get(0).getStartTime()) {
            if (seekTime * 1000 > recordList.get(recordList.size() - 1).getEndTime()) {
                //超出范围
                return -1;
            } else {
                for (int i = 0; i < recordList.size(); i++) {
                    if (seekTime * 1000 >= recordList.get(i).getStartTime() && seekTime * 1000 <=
                            recordList.get(i).getEndTime()) {
                        currentIndex = i;
                        break;
                    } else if (i < recordList.size() - 1) {
                        RecordInfo nextInfo = recordList.get(i + 1);
                        if (seekTime * 1000 > recordList.get(i).getEndTime()
                                && seekTime * 1000 < nextInfo.getStartTime()) {
                            //时间落点在两段录像文件之间
                            currentIndex = i + 1;
                            break;
                        }
                    }
                }
            }
        } else {
            currentIndex = 0;
        }
        playNext();
        return 1;
    }

    /**
     * Does not advance currentIndex itself; callers move it with setCurrentIndex before calling.
     * An index past the end reports the window as finished.
     */
    public void playNext() {
        LogHelper.d("blue","paas onGetDevRecordUrlNext",null);
        if (currentIndex < recordList.size()) {
            queryRecordUrl();
        } else {
           playbackListener.onCloudPlayFinished(windowIndex);
        }
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void searchRecords(long startTime, final long endTime, final String sn, final int channel, int windowIndex) {
        this.windowIndex = windowIndex;
        deviceSn = sn;
        this.channel = channel;
        // Stored here because queryRecordUrl reads its user name and encrypted password for every
        // URL request.
        deviceEntity = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSn);

        recordList.clear();
        currentIndex = 0;

        // Cancels any earlier search callback before replacing it.
        stopSearch(searchCallback);

        searchCallback = new CloudPageLoader<RecordInfo>() {

            @Override
            public int getPageSize() {
                return ProviderLocator.getRecordProvider().getPageSize();
            }

            @Override
            public void onPageError(int errorCode) {
                LogHelper.d("blue","searchEnd errorCode = "+ errorCode,null);
                // These four codes report failure as (-1, -1) even when pages were already cached.
                // Any other code ends paging: with records, playback starts at index 0, and with
                // none, (-1, -2) is reported.
                if (errorCode == 11 || errorCode == 12 || errorCode == 13 || errorCode == 7) {
                    playbackListener.onSearchResult(PlaybackController.this.windowIndex,-1,-1);
                }else {
                    if (recordList.size() > 0) {
                        filteredRecordList.clear();
                        filteredRecordList.addAll(recordList);
                        playRecord();
                        // Runs after playRecord; both only need filteredRecordList, which is
                        // already filled.
                        computeDate();
                    } else {
                        playbackListener.onSearchResult(PlaybackController.this.windowIndex,-1,-2);
                    }

                }
            }

            @Override
            public void onListLoaded(List<RecordInfo> list) {
                // 从上一页最后一条录像之后继续查询
                CloudQueryParams queryParams = new CloudQueryParams();
                queryParams.setDeviceSn(sn);
                queryParams.setChannel(channel);
                // The next page starts 1000 after the last record's end, so that record is not
                // returned again.
                queryParams.setStartTime(list.get(list.size() - 1).getEndTime() + 1000);
                queryParams.setEndTime(endTime);

                queryParams.setEventType(RecordInfo.RecordEventType.All.getDescription());

                // Reuses the same callback, so every page is appended by cacheList and paging
                // continues until onPageError.
                ProviderLocator.getRecordProvider().queryRecords(queryParams, searchCallback);

            }

            @Override
            public void cacheList(List<RecordInfo> list) {
                LogHelper.d("blue","update list size = "+list.size(),null);
                recordList.addAll(list);
            }

        };

        CloudQueryParams queryParams = new CloudQueryParams();
        queryParams.setDeviceSn(deviceSn);
        queryParams.setChannel(channel);
        queryParams.setStartTime(startTime);
        queryParams.setEndTime(endTime);

        queryParams.setEventType(RecordInfo.RecordEventType.All.getDescription());

        ProviderLocator.getRecordProvider().queryRecords(queryParams, searchCallback);

    }

    public void queryRecordUrl(boolean... isSeek) {
        // isSeek is varargs; only an explicit true first value resets the window to its loading
        // state.
        if (isSeek != null && isSeek.length > 0) {
            if (isSeek[0]) {
                playWindow.getWindow(windowIndex).showPlayRander();
                playWindow.getWindow(windowIndex).showWaitProgress();
                playWindow.getWindow(windowIndex).hideOpenBtn();
                playWindow.getWindow(windowIndex).hideReplayBtn();
                playWindow.getWindow(windowIndex).hideRefreshBtn();
                playWindow.getWindow(windowIndex).hideLockBtn();
            }
        }
        // Cancels the earlier URL request before a new callback replaces it.
        stopSearch(urlCallback);
        //查询录像文件的播放地址
        urlCallback = new CloudTextHandler() {

            @Override
            public void onTextLoaded(String resultStr) {
                String url = resultStr;
                LogHelper.d("blue","url = "+url,null);
                // A null reply or any of these listed strings reports (-1, -1) and starts no
                // playback.
                if (url == null || url.equals("-2") || url.equals("-1")
                        || url.equals("12002") || url.equals("10003") || url.equals("400")) {
                    if (playbackListener != null) {
                        playbackListener.onSearchResult(windowIndex, -1, -1);
                    }
                    return;
                }
                RTSPCamera camera = createCamera(url,deviceSn, channel);
                // When the window already holds an RTSPCamera of the same device, its encrypt flag
                // and PSK take the place of the newly derived ones.
                if (playWindow.getCamera(windowIndex) != null && playWindow.getCamera(windowIndex) instanceof RTSPCamera
                        && deviceSn != null && deviceSn.equals(((RTSPCamera) playWindow.getCamera(windowIndex)).getSn())) {
                    RTSPCamera oldCamera = (RTSPCamera)playWindow.getCamera(windowIndex);
                    camera.setEncrypt(oldCamera.isEncrypt());
                    camera.setPsk(oldCamera.getPsk());
                }
                playWindow.addCamera(windowIndex, camera);
                // The URL has been checked above, so play starts only with a usable URL.
                playWindow.playAsync(windowIndex);



            }
        };

        // currentIndex must be a valid index into recordList here.
        RecordInfo info = recordList.get(currentIndex);

        sequenceNo++;
        // The device password is stored encrypted and is decrypted with the account's AES key for
        // each request.
        String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getAesKey(),deviceEntity.getPassWord());

        PlayWindowUtils.getDevRecordExUrl(info.getDeviceSnCode(), info.getFileName(), deviceEntity.getUserName(), pwd, true, sequenceNo, false, System.currentTimeMillis(), urlCallback);

    }

    public ArrayList<RecordInfo> getRecordList() {
        return filteredRecordList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Date getDate() {
        return date;
    }

    public void computeDate() {
        // Reads the first filtered record, so the list must be non-empty; onPageError only calls
        // this after filling it.
        long startTime = filteredRecordList.get(0).getStartTime();

        Date startDate = new Date(startTime);

        // Keeps year, month and day and zeroes the time, giving local midnight of the first
        // record's day. For example, a start at 14:30 gives 00:00:00 of that same day.
        date = new Date(startDate.getYear(), startDate.getMonth(), startDate.getDate(), 0, 0, 0);
    }

}
