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
 *获取分组下的设备列表（包括子分组）对象
 */
public class GetGroupDeviceList extends CivilApiRequest {
    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // Gson maps the whole reply into ResponseData; on JsonParseException the error is
                // printed and data stays null, so check for null first.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 数据对象
     */
    public static class ResponseData {
        /**
         * 分组集合
         */
        public List<GroupsElement> groups = new ArrayList<GroupsElement>();
        /**
         * 设备对象集合
         */
        public List<DevicesElement> devices = new ArrayList<DevicesElement>();

        /**
         * One group entry; groupId and ts are primitive longs, so a key missing from the reply
         * reads as 0 instead of null.
         */
        public static class GroupsElement {
            /**
             * @param groupId 分组id
             */
            public long groupId;
            /**
             * @param groupName 分组名称
             */
            public String groupName;
            /**
             * @param cover 封面
             */
            public String cover;
            /**
             * @param ts 修改时间
             */
            public long ts;
        }

        /**
         * One device entry. Primitive fields such as status, online and shareState default to 0 or
         * false when the reply omits them, so a missing value cannot be told apart from an
         * explicit 0 or false. String fields stay null when absent.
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
             * @param deviceUsername 设备登录名
             */
            public String deviceUsername;
            /**
             * @param devicePassword 设备独立密码，仅在非授权情况下有效
             */
            public String devicePassword;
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
             * @param ownerId 所属者ID
             */
            public String ownerId;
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
             * One channel of a device. channelId is an int here, while SetGroupDevices sends
             * channelId as a string, so convert it when passing a channel back to that request.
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
                 * Encryption settings kept as strings, so compare against "0", "1" or "2" and not
                 * integers; each field is null if the reply omits it.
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
     * 需要查询的分组Id
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * @param groupId 分组id
         */
        public long groupId;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Only groupId is sent; it is always written, so leaving it unset asks for group 0.
        return buildCivilApi("civil.group.GetGroupDeviceList", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
