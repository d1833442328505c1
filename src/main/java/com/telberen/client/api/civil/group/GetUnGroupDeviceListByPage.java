package com.telberen.client.api.civil.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获得没有分配分组的设备信息对象
 */
public class GetUnGroupDeviceListByPage extends CivilApiRequest {
    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // A parse failure is only printed, leaving data null; check it before reading
                // devices.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * 设备对象集合
         */
        public List<DevicesElement> devices = new ArrayList<DevicesElement>();

        /**
         * Device entry for devices not in any group. Unlike the other device lists, it has no
         * deviceUsername, devicePassword or ownerId fields, so those keys in the reply are not
         * read. Primitive fields read as 0 or false when absent.
         */
        public static class DevicesElement {
            /**
             * @param deviceId 设备id
             */
            public String deviceId;
            /**
             * @param deviceModel 型号 设备IPC: IPC 设备NVR: NVR 设备DVR: DVR
             */
            public String deviceModel;
            /**
             * @param name 设备名，仅自己添加设备时有效，授权时为owner对设备定义的名称(与channelName相同)
             */
            public String name;
            /**
             * @param ability 设备功能字串(能力)(不含通道个数)
             */
            public String ability;
            /**
             * @param status 设备状态 -1, -99:已删除 0:未激活 1:激活
             */
            public int status;
            /**
             * @param deviceCatalog 设备大类 IPC,NVR,GATEWAY,DVR,WIFI,PIR
             */
            public String deviceCatalog;
            /**
             * @param dms 内网地址
             */
            public String dms;
            /**
             * @param baseline 基线版本
             */
            public String baseline;
            /**
             * @param version 当前版本
             */
            public String version;
            /**
             * @param encryptMode 加密开关
             */
            public int encryptMode;
            /**
             * @param logoUrl logo路径，自己上传时有效
             */
            public String logoUrl;
            /**
             * @param canBeUpgrade 是否需要升级
             */
            public boolean canBeUpgrade;
            /**
             * @param shareState 分享状态0：不可以分 享 1：可以分享 2：部分授权
             */
            public int shareState;
            /**
             * @param panoUrl 全景数据
             */
            public String panoUrl;
            /**
             * @param paasFlag 是否paas设备
             */
            public int paasFlag;
            /**
             * @param ownerUsername 所属者名（创建者）
             */
            public String ownerUsername;
            /**
             * @param ownerNickname 所属者昵称
             */
            public String ownerNickname;
            /**
             * @param ownerUserIcon 所属者头像
             */
            public String ownerUserIcon;
            /**
             * @param online 设备是否在线
             */
            public boolean online;
            /**
             * @param beSharedFrom 能否从好友端分享别人的设备（安全专属呼叫记录可分享）
             */
            public boolean beSharedFrom;
            /**
             * @param beSharedTo 是否从中转传输数据如果是，每个通道也这个字段
             */
            public boolean beSharedTo;
            /**
             * @param beShareToState 是否可以分享对象，0...可以分享给所有直接好友，1...可以分享的普通好友，2...可以分右的QQ好友
             */
            public int beShareToState;
            /**
             * @param channels 通道
             */
            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

            /**
             * channelId is an int here, while SetGroupDevices expects a string, so convert it when
             * adding these channels to a group.
             */
            public static class ChannelsElement {
                /**
                 * @param channelId 通道ID
                 */
                public int channelId;
                /**
                 * @param channelName 通道名称: 如果是分享的，则为owner定义的名称
                 */
                public String channelName;
                /**
                 * @param channelAbility 通道能力
                 */
                public String channelAbility;
                /**
                 * @param channelPicUrl 通道缩略图
                 */
                public String channelPicUrl;
                /**
                 * @param channelOnline 通道是否在线
                 */
                public boolean channelOnline;
                /**
                 * @param shareTime 分右时间，当设备是分享来的时同时有效
                 */
                public long shareTime;
                /**
                 * @param publicToken 通道视频转发token
                 */
                public String publicToken;
                /**
                 * @param alarmStatus 报警状态 1 开启， 0 关闭
                 */
                public int alarmStatus;
                /**
                 * @param csStatus Cover状态 1 开启， 0 关闭
                 */
                public int csStatus;
                /**
                 * @param sdcardState sdcard状态 1 有， 0 无
                 */
                public int sdcardState;
                /**
                 * @param functions 通道能力
                 */
                public String functions;
                /**
                 * @param channelBeSharedTo 通道是否被分享出去了
                 */
                public boolean channelBeSharedTo;
                /**
                 * @param publicExpire 通道视频转发过期时间，仅在转发统计时生效
                 */
                public long publicExpire;
                /**
                 * @param remindStatus 提醒状态101: 版本升级
                 */
                public int remindStatus;
                /**
                 * @param channelBeShareToState 通线的分享给直接好友为0，分享给普通好友为1的为0，分享给QQ好友为1 的同一逻辑
                 */
                public int channelBeShareToState;
                /**
                 * @param contentEncrypt contentEncrypt加密规则
                 */
                public ContentEncrypt contentEncrypt = new ContentEncrypt();

                /**
                 * Encryption values are strings; compare them as text, and expect null when a key
                 * is absent.
                 */
                public static class ContentEncrypt {
                    /**
                     * @param encryptMode 是否开启加密 0 表示不开启，1 表示只加密视频数据，2 表示把数据和指令都开启加密
                     */
                    public String encryptMode;
                    /**
                     * @param ruleVersion 版本
                     */
                    public String ruleVersion;
                    /**
                     * @param keyMode 密钥加密方式,0根据数据库的固定秘钥加密，1：根据用户口令加密
                     */
                    public String keyMode;
                }
            }
        }
    }

    /**
     * 查询条件
     */
    public RequestData data = new RequestData();

    /**
     * Both filters are strings. Gson leaves out a null value, so an unset need or type is not
     * sent.
     */
    public static class RequestData {
        /**
         * 需要返回的属性，决定返回的数据结构
         * */
        public String need;
        /**
         * 获取设备类型，例如NVR，IPC，逗号分隔
         * */
        public String type;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The body holds only need and type, and each is present only when non-null.
        return buildCivilApi("civil.group.GetUnGroupDeviceListByPage", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
