/*
 * Runs a record search for one channel as a BaseDeviceTask and hands the outcome to a
 * RecordQueryCallback. doTask first checks the user's replay right for the channel. It then
 * searches records through RecordFileQuery and falls back to the other stream type when the first
 * finds nothing. Last it reads the device's frame-encryption setting and, if that is on, fetches a
 * decrypt key and attaches a key callback. onPostExecute passes the returned code, records, stream
 * type, key and attach handle to the callback unless release has been called.
 */
package com.mm.buss.commonmodule.playback;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_MEDIA_ENCRYPT_INFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.logic.utility.PlaybackTypeHelper;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RecordFileQueryTask extends BaseDeviceTask {

    private NET_TIME startTime, endTime;
    private int streamType;
    private int recordType;
    private List<NET_RECORDFILE_INFO> records;
    private int channel;
    private RecordQueryCallback callback;
    public ChannelInfo channelInfo;
    /**
     * Holds the stream type chosen by queryRecordFilesByStream; doTask replaces it at the start of
     * a mixed search, and notifyResult reads it back.
     */
    private StreamTypeHolder streamTypeHolder;

    // 是否支持帧加密
    private boolean encryptEnabled;
    // 解密秘钥
    private String decryptKey;
    /**
     * Stays -1 until checkFrameEncrypt calls AttachVK; it is passed to the callback either way.
     */
    private long attachHandle;
    private CB_fAttachVK attachCallback;

    /**
     * @param channel      通道号
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param recordType   录像类型(-1:全部,其他与结构体NET_RECORDFILE_INFO一致)
     * @param callback     回调
     */
    public RecordFileQueryTask(int channel, Device loginDevice, ChannelInfo channelInfo, NET_TIME startTime, NET_TIME endTime, int recordType, RecordQueryCallback callback, boolean encryptEnabled, CB_fAttachVK attachCallback) {
        this.channel = channel;
        mLoginDevice = loginDevice;
        this.channelInfo = channelInfo;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
        this.callback = callback;
        this.records = new ArrayList<>();
        this.encryptEnabled = encryptEnabled;
        this.decryptKey = "";
        this.attachHandle = -1;
        this.attachCallback = attachCallback;
        // Seeded from the device's playback type so notifyResult has a value even if doTask
        // returns before replacing it.
        this.streamTypeHolder = new StreamTypeHolder(mLoginDevice.getPlaybackType());
    }

    /**
     * Returns 0x00007B0A to mean doTask may go on, or else an SDK error code. A failed GetConfig
     * whose error is 80000015 in hex also yields 0x00007B0A, with no key. When frame encryption is
     * on and GetVK succeeds, decryptKey and attachHandle are set; if GetVK fails, its error is
     * returned.
     */
    private int checkFrameEncrypt(long loginHandle) {
        int result = 0x00007B0A;
        NET_MEDIA_ENCRYPT_INFO encryptInfo = new NET_MEDIA_ENCRYPT_INFO();
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask, before call GetConfig...", null);
        boolean bRet = INetSDK.GetConfig(loginHandle, 9, -1, encryptInfo, 5000, null);
        LogHelper.d("pbopt", "BasePreviewPresenter, after call GetConfig...", null);
        if (!bRet) {
            int lastError = INetSDK.GetLastError();
            String netErrorDescriptionEHex = Integer.toHexString(lastError);
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetConfig return error:" + netErrorDescriptionEHex, null);
            // 此处兼容错误码
            if (!netErrorDescriptionEHex.equals("80000015")) {
                return lastError;
            }
        } else {
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetConfig output: " + encryptInfo.toString(), null);
            // 帧加密是否开启
            if (encryptInfo.bKeyFrameEncryptEnable) {
                LogHelper.d("pbopt", "QueryRecordFileByTypeTask, frame encrypt ENABLE", null);
                // 获取秘钥
                NET_IN_GET_VKINFO inGetVKInfo = new NET_IN_GET_VKINFO();
                inGetVKInfo.nChannelID = channelInfo.getNumber();
                NET_OUT_GET_VKINFO outGetVKInfo = new NET_OUT_GET_VKINFO();
                if (INetSDK.GetVK(loginHandle, inGetVKInfo, outGetVKInfo, 5000)) {
                    decryptKey = BitMaskUtils.buildDecryptKey(outGetVKInfo.stuVKInfo.szVKID, outGetVKInfo.stuVKInfo.szVK);
                    // 注册解密秘钥回调
                    NET_IN_ATTACH_VK inAttachVKInfo = new NET_IN_ATTACH_VK();
                    inAttachVKInfo.nChannelID = channelInfo.getNumber();
                    inAttachVKInfo.cbAttachVK = attachCallback;
                    attachHandle = INetSDK.AttachVK(loginHandle, inAttachVKInfo, new NET_OUT_ATTACH_VK(), 5000);
                    result = 0x00007B0A;
                } else {
                    result = INetSDK.GetLastError();
                    LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetVK failed:" + Integer.toHexString(result), null);
                }
            } else {
                LogHelper.d("pbopt", "QueryRecordFileByTypeTask, frame encrypt DISABLE", null);
            }
        }
        return result;
    }

    /**
     * After this, notifyResult does nothing, and attachCallback is no longer held by the task.
     */
    public void release() {
        this.callback = null;
        this.attachCallback = null;
    }

    protected void notifyResult(Integer integer) {
        if (callback != null) {
            // A mixed search may have switched streams inside queryRecordFilesByStream, so the
            // stream to play comes from the holder, not from the value set in doTask.
            if (recordType == 3) {//录像类型为混合录像
                streamType = streamTypeHolder.getPlaybackStreamType();
            }
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask.onPostExecute, stream type to play:" + streamType, null);
            callback.onRecordQueryReady(integer, channel, mLoginDevice, channelInfo, records, streamType, recordType,
                    encryptEnabled, decryptKey, attachHandle);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // 回放权限
        String replyRight = "Replay_" + String.format(Locale.US, "%02d", (channelInfo.getNumber() + 1));
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, check right:" + replyRight + ", current user:"
                + mLoginDevice.getUserName(), null);
        int ret = CommonConfigServer.getInstance().queryUserRight(handle.handle, replyRight);
        // A queryUserRight result of 0 maps to 0x8000017B, and 2 is returned as-is; any other
        // value lets the search go on.
        if (0 == ret) {
            return 0x8000017B;
        } else if (2 == ret) {
            return ret;
        }
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, wow！！！，" + mLoginDevice.getUserName()
                + " got the repaly right!", null);
        streamType = mLoginDevice.getPlaybackType();

        if (recordType == 3) { //录像类型为混合录像
            streamTypeHolder = new StreamTypeHolder(streamType);
            if (!RecordFileQuery.getInstance().queryRecordFilesByStream(records, handle.handle, channelInfo.getNumber(), 
                    startTime, endTime, streamTypeHolder)) {
                return INetSDK.GetLastError();
            }
            if (records.size() == 0) {
                return 0x80000018;
            }
        } else {
            // Device modes are set before the search. Mode 6 takes the playback stream type and is
            // switched to the other stream for the fallback.
            INetSDK.SetDeviceMode(handle.handle, 8, 0);
            INetSDK.SetDeviceMode(handle.handle, 6, mLoginDevice.getPlaybackType());
            // recordType is passed as the local filter and 0 as the device record type.
            // queryRecordFiles empties the list whenever it returns false, so the fallback never
            // mixes files from both streams.
            if (!RecordFileQuery.getInstance().queryRecordFiles(records, handle.handle, channelInfo.getNumber(), startTime,
                    endTime, recordType, 0) || records.size() == 0) {
                int otherType = PlaybackTypeHelper.getOtherStreamType(mLoginDevice.getPlaybackType());
                INetSDK.SetDeviceMode(handle.handle, 6, otherType);
                if (!RecordFileQuery.getInstance().queryRecordFiles(records, handle.handle, channelInfo.getNumber(), startTime,
                        endTime, recordType, 0)) {
                    return INetSDK.GetLastError();
                }
                if (records.size() == 0) {
                    return 0x80000018;
                }
                // Set only when the fallback found files; otherwise streamType stays the device's
                // playback type.
                streamType = otherType;
            }
        }
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, last mPlaybackStreamType: " + streamType + ", records count: "
                + records.size(), null);
        // 获取帧加密解密秘钥
        int  retEncrypt=checkFrameEncrypt(handle.handle);
        if (0x00007B0A == retEncrypt) {
            if (records.size() > 0) {
                // Sorts by start time, ascending, with TimeUtils.compareTime, because the list
                // holds files in the order the device returned them.
                Collections.sort(records, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByStartTime(((NET_RECORDFILE_INFO) lhs), (NET_RECORDFILE_INFO) rhs);
                    }

                    public int compareByStartTime(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                        return TimeUtils.compareTime(lhs.starttime, rhs.starttime);
                    }
                });
            }
            return 0;
        }
        return retEncrypt;
    }

    @Override
    protected void onPostExecute(Integer o) {
         notifyResult(o);
    }

    /**
     * Receives the result code with everything the task collected; records may be non-empty even
     * when the result is not 0.
     */
    public interface RecordQueryCallback {
        void onRecordQueryReady(int result, int channel, Device loginDevice, ChannelInfo channelInfo,
                                List<NET_RECORDFILE_INFO> records, int streamType, int recordType,
                                boolean encryptEnabled, String decryptKey, long attachHandle);
    }
}
