/*
 * Bundles the parameters of one video download, either HLS (playlist URL plus slice prefix) or
 * RTSP playback, and turns them into a JSON command string. Each constructor builds exactly one of
 * the two inner downloader objects and leaves the other null. Each inner class builds its JSON by
 * concatenating fragments: a top-level className and token, then an object keyed by the same class
 * name that holds the transport settings. Inside that sits an extension object with the device,
 * channel and record fields, and a final triple brace closes all three levels.
 */
package com.lorreno.common.download;

/**
 * 下载参数
 */
public class DownloadParam {

    /**
     * HLS类型的下载器
     */
    private HLSDownloader hlsDownloader = null;

    /**
     * RTSP类型的下载器
     */
    private RTSPDownloader rtspDownloader = null;

    /**
     * @param strToken
     * @param strUrl，标识一个视频地址。实时视频，对应liveUrl;云录像，对应m3uUrl
     * @param strSlicePrefix，分片内容使用的路径前缀
     * @param bEncryption，加密标记
     * @param strPSK，设备密码
     * @param timeout，超时时长
     * @param streamType，
     * @param DeviceID，设备序列号
     * @param nChannelID，通道号
     * @param recorderId，标识一个云录像资源的唯一标识(云录像使用)
     * @param eStorageCode，
     * @param recorderPath，文件存储地址，表示下载的文件路径
     * @param downloaderMode，下载模式
     */
    public DownloadParam(String strToken, String strUrl, String strSlicePrefix,
                         boolean bEncryption, String strPSK, int timeout, int streamType, String DeviceID,
                         int nChannelID, String recorderId, int eStorageCode, String recorderPath, int downloaderMode) {
        // In the HLS form, eStorageCode ends up under the JSON key recordType and downloaderMode
        // under recorderType, while rtspDownloader stays null.
        hlsDownloader = new HLSDownloader(strToken, strUrl, strSlicePrefix, bEncryption, strPSK, timeout,
                streamType, DeviceID, nChannelID, recorderId, eStorageCode, recorderPath, downloaderMode);
    }

    /**
     * @param strToken
     * @param strRtspUrl，RTSP地址
     * @param bEncryption，加密标记
     * @param strPSK，设备密码
     * @param nRtspTimeout，控制Rtsp数据响应超时
     * @param fSpeed，控制倍数
     * @param strUserName，设备用户名
     * @param strPassWord，设备密码
     * @param deviceId，设备序列号
     * @param nChannelID，通道号
     * @param nSteamType，
     * @param bForcedMts，视频流是否转MTS流
     * @param nStartTime，UTC时标，起始时间
     * @param nEndTime，UTC时标，结束时间
     * @param strFilePath，下载的文件所在路径
     * @param eStorageCode，预留字段
     */
    public DownloadParam(String strToken, String strRtspUrl, boolean bEncryption,
                         String strPSK, double nRtspTimeout, float fSpeed, String strUserName, String strPassWord,
                         String deviceId, int nChannelID, int nSteamType, boolean bForcedMts, long nStartTime,
                         long nEndTime, String strFilePath, int eStorageCode) {
        // 地址固定传空字符串，加密标记固定传false
        rtspDownloader = new RTSPDownloader(strToken, "", false, strPSK, nRtspTimeout, fSpeed,
                strUserName, strPassWord, deviceId, nChannelID, nSteamType, bForcedMts, nStartTime, nEndTime,
                strFilePath, eStorageCode);
    }

    /**
     * 创建RTSPDownloader对象
     */
    public class RTSPDownloader {

        /**
         * This is an inner (non-static) class, so each instance needs an enclosing DownloadParam.
         * The constructor's argument order differs from the field order, and offsetTime carries
         * the RTSP response timeout.
         */
        public RTSPDownloader(String token, String url, boolean encryption, String psk, double offsetTime,
                              float speed, String username, String pwd, String deviceId, int channelId, int streamType, boolean isForceMts,
                              long beginTime, long endTime, String filePath, int eStorageCode) {
            //token，使用登录返回的accessToken
            this.token = token;
            //Url,视频数据地址
            this.url = url;
            //isEncrypt,加密标记
            this.isEncrypt = encryption;
            //psk,设备密码
            this.psk = psk;
            //timeout,控制Rtsp数据响应超时
            this.offsetTime = offsetTime;
            //username,设备用户名
            this.username = username;
            //pwd,设备密码
            this.pwd = pwd;
            //speed, 控制倍数
            this.speed = speed;
            //设备序列号
            this.deviceId = deviceId;
            //通道号
            this.channelId = channelId;
            //streamType，
            this.streamType = streamType;
            //forceMts,视频流是否转MTS流
            this.isForceMts = isForceMts;
            //startTime,UTC时标，起始时间
            this.beginTime = beginTime;
            //nEndTime,UTC时标，结束时间
            this.endTime = endTime;
            //strFilePath,下载的文件所在路径
            this.filePath = filePath;

        }

        String token;
        String url;
        boolean isEncrypt;
        String psk;
        /**
         * Serialized under the key timeout; because it is a double, a value of 10 prints as 10.0.
         */
        double offsetTime;
        String username;
        String pwd;
        /**
         * Serialized under the key reqMode; because it is a float, a value of 2 prints as 2.0.
         */
        float speed;
        String deviceId;
        int channelId;
        int streamType;
        boolean isForceMts;
        long beginTime;
        long endTime;
        String filePath;
        /**
         * Not assigned by the constructor, so it keeps the default 0, which toJsonString writes as
         * recordType.
         */
        int recordType;
        /**
         * Not assigned by the constructor; while it is null, it is written as a bare JSON null.
         */
        String fileId;

        /**
         * Builds the command by concatenating fragments in a fixed order. Each fragment ends in a
         * comma except the last, and the objects opened by the RTSPDownload and playbackExtInfo
         * fragments are closed only by the trailing braces on fileIdJson. Adding or reordering
         * fields must therefore keep commas and braces balanced. With token t, deviceId D1 and
         * channel 1, the result reads
         * {"className":"RTSPDownload","token":"t","RTSPDownload":{"rtspUrl":"",...,"playbackExtInfo":{"deviceSN":"D1","channelId":1,...,"fileId":null}}}.
         */
        public String toJsonString() {
            String tokenJson = "\"token\":\"" + this.token + "\",";
            // Opens the RTSPDownload object; every key from rtspUrl through recordType sits inside
            // it.
            String urlJson = "\"" + "RTSPDownload" + "\":" + "{\"" + "rtspUrl" + "\":\"" + this.url + "\",";
            String isEncryptJson = "\"" + "isEncrypt" + "\":" + this.isEncrypt + ",";
            String pskJson = "\"" + "psk" + "\":\"" + this.psk + "\",";
            String timeoutCks = "\"" + "timeout" + "\":" + this.offsetTime + ",";
            String userNameJson = "\"" + "userName" + "\":\"" + this.username + "\",";
            String pwdJson = "\"" + "pwd" + "\":\"" + this.pwd + "\",";
            String reqMode = "\"" + "reqMode" + "\":" + this.speed + ",";
            String filePathJson = "\"" + "filePath" + "\":\"" + this.filePath + "\",";
            String recordTypeJson = "\"" + "recordType" + "\":" + this.recordType + ",";

            // Opens playbackExtInfo inside RTSPDownload; the device, channel, stream and time
            // fields belong to it.
            String playbackExtInfoJson = "\"playbackExtInfo\":" + "{\"" + "deviceSN" + "\":\"" + this.deviceId + "\",";
            String channelJson = "\"" + "channelId" + "\":" + this.channelId + ",";
            String streamTypekson = "\"" + "streamType" + "\":" + this.streamType + ",";
            String forceJson = "\"" + "isForceMts" + "\":" + this.isForceMts + ",";
            // Begin and end times are written as bare longs, exactly as passed in.
            String beginJson = "\"" + "beginTime" + "\":" + this.beginTime + ",";
            //endTime
            String endJson = "\"" + "endTime" + "\":" + this.endTime + ",";
            // The conditional quotes only a non-null fileId; a null one concatenates as the
            // literal null, giving a JSON null. The three braces close playbackExtInfo,
            // RTSPDownload and the outer object.
            String fileIdJson = "\"" + "fileId" + "\":" + (this.fileId == null ? null : "\"" + this.fileId + "\"") + "}}}";

            // className repeats RTSPDownload, matching the key of the nested object.
            String command = "{\"" + "className" + "\":\"" + "RTSPDownload" + "\"," + tokenJson + urlJson + isEncryptJson + pskJson + timeoutCks
                    + userNameJson + pwdJson + reqMode + filePathJson + recordTypeJson + playbackExtInfoJson
                    + channelJson + streamTypekson + forceJson + beginJson + endJson + fileIdJson;

            return command;
        }
    }

    /**
     * 创建HLSDownloader对象
     *
     * @param token
     * @param url，标识一个视频地址
     * @param slicePrefix
     * @param isEncrypt
     * @param psk
     * @param timeout
     * @param streamType
     * @param deviceId
     * @param channelId
     * @param recordId
     * @param eStorageCode
     * @param recorderPath
     * @param recorderType
     */
    public class HLSDownloader {

        /**
         * Also an inner class that needs an enclosing DownloadParam; every argument is stored as
         * is, with recorderPath kept in filePath.
         */
        public HLSDownloader(String token, String url, String slicePrefix, boolean isEncrypt, String psk,
                             int timeout, int streamType, String deviceId, int channelId, String recordId,
                             int eStorageCode, String recorderPath, int recorderType) {
            this.token = token;
            this.url = url;
            this.slicePrefix = slicePrefix;
            this.isEncrypt = isEncrypt;
            this.psk = psk;
            this.timeout = timeout;
            this.streamType = streamType;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.recordId = recordId;
            this.eStorageCode = eStorageCode;
            this.filePath = recorderPath;
            this.recorderType = recorderType;
        }

        String token;
        String url;
        String slicePrefix;
        boolean isEncrypt;
        String psk;
        int timeout;
        /**
         * Written under the JSON key iProtoType rather than streamType.
         */
        int streamType;
        String deviceId;
        int channelId;
        String recordId;
        /**
         * Written as recordType, the last key of m3uExtInfo.
         */
        int eStorageCode;
        String filePath;
        int recorderType;

        /**
         * Uses the same fragment scheme as the RTSP variant. The className is HLSDownload, an
         * HLSDownload object holds m3uUrl through recorderType, and m3uExtInfo follows with
         * deviceSN, channelId, recordId and recordType. A null string field such as recordId
         * becomes the quoted text "null", because concatenating null yields that text inside the
         * surrounding quotes.
         */
        public String toJsonString() {
            String tokenJson = "\"token\":\"" + this.token + "\",";
            String urlJson = "\"" + "HLSDownload" + "\":" + "{\"" + "m3uUrl" + "\":\"" + this.url + "\",";
            String slicePrefixJson = "\"" + "slicePrefix" + "\":\"" + this.slicePrefix + "\",";
            String isEncryptJson = "\"" + "isEncrypt" + "\":" + this.isEncrypt + ",";
            String pskJson = "\"" + "psk" + "\":\"" + this.psk + "\",";
            String timeoutCks = "\"" + "timeout" + "\":" + this.timeout + ",";
            //streamType
            String streamTypeJson = "\"" + "iProtoType" + "\":" + this.streamType + ",";
            //文件路径
            String filePathJson = "\"" + "filePath" + "\":\"" + this.filePath + "\",";
            //recorderType
            String recorderTypeJson = "\"" + "recorderType" + "\":" + this.recorderType + ",";

            // Opens m3uExtInfo inside the HLSDownload object.
            String playbackExtInfoJson = "\"m3uExtInfo\":" + "{\"" + "deviceSN" + "\":\"" + this.deviceId + "\",";
            String channelJson = "\"" + "channelId" + "\":" + this.channelId + ",";
            String recordIdJson = "\"" + "recordId" + "\":\"" + this.recordId + "\",";
            //eStorageCode
            String recordType = "\"" + "recordType" + "\":" + this.eStorageCode + "}}}";

            String command = "{\"" + "className" + "\":\"" + "HLSDownload" + "\"," + tokenJson + urlJson
                    + slicePrefixJson + isEncryptJson + pskJson + timeoutCks
                    + streamTypeJson + filePathJson + recorderTypeJson + playbackExtInfoJson + channelJson
                    + recordIdJson + recordType;

            return command;
        }
    }
}
