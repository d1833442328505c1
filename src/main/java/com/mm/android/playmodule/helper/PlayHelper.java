/*
 * Builds what the play module needs to start work: Bundles that open playback around a pushed
 * alarm, PlaySnapshot objects holding a camera list and a per-window info table for live preview,
 * device, cloud and file playback, and talker objects for two-way audio. Where the code checks it,
 * an id of 1000000 or more marks a cloud device or channel, read from DeviceDao or ChannelDao
 * (opened with a username from the account provider) after subtracting 1000000; lower ids go to
 * ChannelManager and DeviceDbManager. Each camera or talker is HTTP, RTSP or direct-login, chosen
 * from the device platform, type and ability strings. The window info keys written by the build
 * methods are read back by toWindowInfo, whose WindowInfo then feeds the talker, channel, device,
 * shared and online queries. Every member is static and the class holds no fields.
 */
package com.mm.android.playmodule.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.playmodule.talker.DHHttpTalker;
import com.mm.android.playmodule.talker.DHHttpTalkerParam;
import com.mm.android.playmodule.talker.DirectTalker;
import com.mm.android.playmodule.talker.DirectTalkerParam;
import com.mm.android.playmodule.talker.RTSPExtInfo;
import com.mm.android.playmodule.talker.RTSPTalker;
import com.mm.android.playmodule.talker.RTSPTalkerParam;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.FlagCache;
import com.lorvirio.db.Messages;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class PlayHelper {

    /**
     * Reads the pre-play setting and maps it to the number of seconds the alarm clip runs past the
     * alarm time. A setting of 1 gives 30, 2 gives 60, 3 gives 120 and 4 gives 300, while 0 or any
     * other value keeps 15. Both push bundle builders add this value to the alarm time to get the
     * clip's end.
     */
    public static int getPlaybackOffset() {
        int offsetTime = 15;
        int prePlayTime = ProviderLocator.getDMSSLocalDataProvider().getPrePlayTime();
        switch (prePlayTime) {
            case 1:
                offsetTime = 30;   //默认是15s前 扩大成30
                break;
            case 2:
                offsetTime = 60;   //默认是15s前 扩大成60
                break;
            case 3:
                offsetTime = 120;   //默认是15s前 扩大成120
                break;
            case 4:
                offsetTime = 300;   //默认是15s前 扩大成300
                break;
        }
        return offsetTime;
    }

    /**
     * Turns a "::"-separated alarm string into the Bundle that opens playback of that alarm.
     * Fields are read by position: 0 device name, 1 device id, 2 channel number, 3 alarm kind, 4
     * time as "yyyy-MM-dd HH:mm:ss"; any further fields are ignored. The channel list comes from
     * ChannelManager for ids below 1000000, otherwise from the cloud channels of the device whose
     * id is the given one minus 1000000, and the channel number is then used as an index into that
     * list.
     */
    public static Bundle buildPushEventBundle(Context context, int[] arrChnNs, String alarmInfo) {
        String[] split = alarmInfo.split("::");
        String deviceName = split[0];
        String deviceId = split[1];
        String chnNum = split[2];
        String time = split[4];
        ChannelInfo channel;
        int channelId;
        String channelName = null;
        int int_deviceId = Integer.parseInt(deviceId);
        List<ChannelInfo> channellist = new ArrayList<>();
        // Device id 1000005 reads cloud device 5, then every cloud channel carrying its serial,
        // converted to ChannelInfo so both paths fill the same list type.
        if (int_deviceId < 1000000) {
            channellist = ChannelManager.getInstance().getNormalChannels(int_deviceId);
        } else {
            DeviceEntity device_temp = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(int_deviceId - 1000000);
            List<ChannelEntity> cloudChannellist = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device_temp.getSN());
            for (ChannelEntity channelEntity : cloudChannellist) {
                channellist.add(channelEntity.toChannel());
            }
        }

        // For "AlarmLocal" alarms a channel number past the end of the list is clamped to the last
        // index; with 4 channels and number 6 it becomes 3. Other alarm kinds are used unclamped.
        if (split[3].equals("AlarmLocal") && channellist.size() - 1 < Integer.valueOf(chnNum)) {
            chnNum = (channellist.size() - 1) + "";
        }
        // A non-empty channel array from the caller overrides the number from the string, even
        // after clamping; only its first element is used.
        if (arrChnNs != null && arrChnNs.length > 0) {
            chnNum = String.valueOf(arrChnNs[0]);
        }

        // The number is a list index, not a channel id; the id and name come from the entry found
        // there, and a null entry leaves id -1 and no name.
        channel = channellist.get(Integer.parseInt(chnNum));
        if (channel != null) {
            channelId = channel.getId();
            channelName = channel.getName();
        } else {
            channelId = -1;
        }

        Bundle container = new Bundle();
        container.putInt("channelId", channelId);

        try {
            container.putInt("channelNum", Integer.parseInt(chnNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.putString("channelName", channelName);
        container.putString("deviceName", deviceName);
        // isPushEvent marks the bundle as built from a push string; buildAlarmBoxPushBundle sets
        // isAlarmBoxPushEvent instead, so receivers can tell the two sources apart.
        container.putBoolean("isPushEvent", true);

        // The time is parsed with Locale.US in the default time zone; on a parse error date stays
        // null and the bundle carries no time fields and no playbackType.
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = formatter2.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int offsetSeconds = getPlaybackOffset();
        if (date != null) {
            // The clip starts a fixed 15 seconds before the alarm and ends getPlaybackOffset()
            // seconds after it: an alarm at 10:00:00 with an offset of 60 gives 09:59:45 to
            // 10:01:00.
            Date date1 = TimeUtils.add(date, Calendar.SECOND, -15);
            Date date2 = TimeUtils.add(date, Calendar.SECOND, offsetSeconds);

            Calendar start = TimeUtils.toCalendar(date1);
            Calendar end = TimeUtils.toCalendar(date2);
            // Year, month and day are taken from the start only, so the end is stored as a time of
            // day on the start's date; month adds 1 because Calendar months count from 0.
            int year = start.get(Calendar.YEAR);
            int month = start.get(Calendar.MONTH) + 1;
            int day = start.get(Calendar.DAY_OF_MONTH);
            int startHour = start.get(Calendar.HOUR_OF_DAY);
            int startMin = start.get(Calendar.MINUTE);
            int startSec = start.get(Calendar.SECOND);
            int endHour = end.get(Calendar.HOUR_OF_DAY);
            int endMin = end.get(Calendar.MINUTE);
            int endSec = end.get(Calendar.SECOND);
            container.putInt("year", year);
            container.putInt("month", month);
            container.putInt("day", day);
            container.putInt("startHour", startHour);
            container.putInt("startMinute", startMin);
            container.putInt("startSecond", startSec);
            container.putInt("endHour", endHour);
            container.putInt("endMinute", endMin);
            container.putInt("endSecond", endSec);
            container.putInt("playbackType", -1);
        }
        return container;
    }

    /**
     * Writes the playback keys into the given bundle itself and returns that same bundle, reading
     * the alarm message stored as a Serializable under "Message" and the channel id under
     * "ChannelID". The channel is looked up only through ChannelManager; when none is found the
     * bundle comes back with nothing added. The clip window is computed exactly as in
     * buildPushEventBundle.
     */
    public static Bundle buildAlarmBoxPushBundle(Bundle bundle) {
        Messages message = (Messages) bundle.getSerializable("Message");
        String deviceName = message.getDeviceName();
        String time = message.getAlarmTime();
        int channelId = bundle.getInt("ChannelID");
        ChannelInfo channel = ChannelManager.getInstance().getChannelById(channelId);
        if (channel != null) {
            // Unlike buildPushEventBundle, playbackType -1 is put as soon as the channel is found,
            // even when the alarm time later fails to parse.
            bundle.putInt("playbackType", -1);
            bundle.putInt("channelId", channelId);
            bundle.putInt("channelNum", channel.getNum());
            bundle.putString("channelName", channel.getName());
            bundle.putString("deviceName", deviceName);
            bundle.putBoolean("isAlarmBoxPushEvent", true);
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = null;
            try {
                date = formatter2.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int offsetSeconds = getPlaybackOffset();
            if (date != null) {
                Date date1 = TimeUtils.add(date, Calendar.SECOND, -15);
                Date date2 = TimeUtils.add(date, Calendar.SECOND, offsetSeconds);

                Calendar start = TimeUtils.toCalendar(date1);
                Calendar end = TimeUtils.toCalendar(date2);
                int year = start.get(Calendar.YEAR);
                int month = start.get(Calendar.MONTH) + 1;
                int day = start.get(Calendar.DAY_OF_MONTH);
                int startHour = start.get(Calendar.HOUR_OF_DAY);
                int startMin = start.get(Calendar.MINUTE);
                int startSec = start.get(Calendar.SECOND);
                int endHour = end.get(Calendar.HOUR_OF_DAY);
                int endMin = end.get(Calendar.MINUTE);
                int endSec = end.get(Calendar.SECOND);
                bundle.putInt("year", year);
                bundle.putInt("month", month);
                bundle.putInt("day", day);
                bundle.putInt("startHour", startHour);
                bundle.putInt("startMinute", startMin);
                bundle.putInt("startSecond", startSec);
                bundle.putInt("endHour", endHour);
                bundle.putInt("endMinute", endMin);
                bundle.putInt("endSecond", endSec);
            }
        }
        return bundle;
    }

    /**
     * Maps a window count to a split layout: 1, 4, 9 and 16 map to their own modes, and any other
     * count, such as 6 or 0, falls back to four.
     */
    public static SpliteMode toSpliteMode(int windowNum) {
        SpliteMode spliteMode = SpliteMode.four;
        switch (windowNum) {
            case 1:
                spliteMode = SpliteMode.one;
                break;
            case 4:
                spliteMode = SpliteMode.four;
                break;
            case 9:
                spliteMode = SpliteMode.nine;
                break;
            case 16:
                spliteMode = SpliteMode.sixteen;
                break;
            default:
                break;
        }

        return spliteMode;
    }

    /**
     * Builds the live preview snapshot for channels laid out from a start position onward: one
     * camera per resolved channel and one info table per window, keyed by the window index the
     * controller returns for each position. Returns null for a null or empty list. deviceCache,
     * keyed by serial for cloud devices and by device id for local ones, means each device is read
     * and its password decrypted once per call, however many of its channels are played.
     */
    public static PlaySnapshot buildPreviewPlayParams(Context context, int position, PlayController playController, List<Integer> channelIds) {
        if (channelIds == null || (channelIds != null && channelIds.size() == 0)) {
            return null;
        }

        PlaySnapshot previewPlaySnapshot = new PlaySnapshot();
        List<Camera> cameras = new ArrayList<Camera>();
        HashMap<Integer, Hashtable<String, Object>> windowInfoMap = new HashMap<Integer, Hashtable<String, Object>>();
        HashMap<String, Device> deviceCache = new HashMap<String, Device>();
        // Collects each distinct device id played in this call; after the loop every one is passed
        // once to releaseSession.
        List<String> sessionIdlist = new ArrayList<String>();
        for (int channelId : channelIds) {
            // These flags reset for every channel; local channels always leave them false, and
            // only cloud devices with platform 2 can set them.
            boolean bSupportRTSVCommand = false;
            boolean bCanReuseRtsv = false;
            boolean bCanOptTalk = false;
            String deviceIdString = "0";
            String deviceSn = "0";
            // The window index comes from the current position, which advances only after a
            // channel has written its info table.
            int nWindowIndex = playController.getWindowIndexByPosition(position);
            if (channelId >= 1000000) // 如果是云设备的通道
            {
                DeviceEntity cloudDevice_temp = null;
                ChannelInfo channel = null;
                Device deviceInfo = null;

                // Cloud channel ids carry the same 1000000 offset as device ids, so 1000012 reads
                // cloud channel 12.
                ChannelEntity channelEntity = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                if (channelEntity != null) {
                    deviceInfo = deviceCache.get(channelEntity.getDeviceSN());
                    channel = channelEntity.toChannel();
                    if (deviceInfo != null) {
                        cloudDevice_temp = deviceInfo.getCloudDevice();
                    } else {
                        cloudDevice_temp = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
                        // The stored cloud password is decrypted with the account's decrypt key
                        // before it reaches any camera parameter; the resulting Device is cached
                        // by serial so later channels of the same device skip both the lookup and
                        // the decryption.
                        String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getDecryptKey(), cloudDevice_temp.getPassWord());

                        deviceInfo = cloudDevice_temp.toDevice();
                        deviceInfo.setPassWord(pwd);

                        deviceCache.put(cloudDevice_temp.getSN(), deviceInfo);
                    }

                    // The window's device id is put back into the cloud range, so cloud device 5
                    // is recorded as 1000005 and later checks against 1000000 still treat it as
                    // cloud.
                    deviceIdString = String.valueOf(cloudDevice_temp.getId() + 1000000);
                    deviceSn = cloudDevice_temp.getSN();

                    // Platform 2 devices play through HTTP when they report an RTSV ability and
                    // through RTSP otherwise; cloud devices on any other platform log in directly
                    // over p2p.
                    if (cloudDevice_temp.getDevPlatform() == 2) {
                        bSupportRTSVCommand = supportsRtsv(cloudDevice_temp);
                        bCanOptTalk = PlayHelper.supportsTalk(cloudDevice_temp);
                        // Sharing the preview link with talk needs both an RTSV and a TSV ability.
                        bCanReuseRtsv = (bSupportRTSVCommand && bCanOptTalk) ? true : false;
                        // The pre-shared key is the MD5 of the device serial unless the device has
                        // a non-empty cloud-free password, whose MD5 is used instead;
                        // buildPlaybackParams and createTalker derive it the same way.
                        String psk = Md5Utils.md5(channelEntity.getDeviceSN());
                        String cloudFreePwd = cloudDevice_temp.getCloudFreePwd();
                        if (cloudFreePwd != null && !"".equals(cloudFreePwd)) {
                            psk = Md5Utils.md5(cloudFreePwd);
                        }

                        if (bSupportRTSVCommand) {
                            HttpRTCameraParam cp = new HttpRTCameraParam();
                            cp.setUserName(cloudDevice_temp.getUserName());
                            cp.setPwd(deviceInfo.getPassWord());
                            cp.setPsk(psk);
                            cp.setEncrypt(true);

                            // If the controller already holds a working handle for this window and
                            // key, the camera joins it as a sub link; otherwise it opens the main
                            // link when the link can be reused for talk, or an unshared link.
                            // createWindowTalker picks among the same three modes for its talker.
                            if (playController.isOptHandleOK(nWindowIndex, buildHandleKey(cloudDevice_temp.getSN(), channelEntity.getNum()))) {
                                cp.setSharedLinkMode(ShareOptLinkMode.subLink.ordinal());
                            } else {
                                ShareOptLinkMode mode = bCanReuseRtsv ? ShareOptLinkMode.mainLink : ShareOptLinkMode.noShared;
                                cp.setSharedLinkMode(mode.ordinal());
                            }
                            // The key is serial plus channel number, for example "SN1+3";
                            // createWindowTalker rebuilds it from WindowInfo, whose index
                            // toWindowInfo fills from this same channel id, so both sides produce
                            // the same key.
                            cp.setHandleKey(PlayHelper.buildHandleKey(cloudDevice_temp.getSN(), channelEntity.getNum()));
                            cp.setIsAuth(0);
                            cp.setTls(false);

                            HttpExtInfo camera = new HttpExtInfo();
                            camera.setDeviceSN(cloudDevice_temp.getSN());
                            camera.setChannelId(channelEntity.getNum());
                            // Cloud preview types are compared with StreamSwitcher.mainStream
                            // directly: a match requests stream 1, anything else stream 0.
                            camera.setStreamType(cloudDevice_temp.getPreviewType() == StreamSwitcher.mainStream ? 1 : 0);
                            camera.setUseRep(false);
                            camera.setIsForceMts(false);
                            cp.setHttpExtInfo(camera);

                            cameras.add(new HttpRTCamera(cp));
                        } else {
                            RTSPRTCameraParam cp = new RTSPRTCameraParam();
                            cp.setEncrypt(true);
                            cp.setPwd(deviceInfo.getPassWord());
                            cp.setUserName(cloudDevice_temp.getUserName());
                            cp.setPsk(psk);

                            RtspExtInfo camera = new RtspExtInfo();
                            camera.setChannelId(channelEntity.getNum());
                            camera.setDeviceSN(channelEntity.getDeviceSN());
                            camera.setForceMts(false);
                            camera.setOpt(true);
                            camera.setStreamType(cloudDevice_temp.getPreviewType() == StreamSwitcher.mainStream ? 1 : 0);
                            camera.setUseRep(false);
                            cp.setRtspExtInfo(camera);

                            cameras.add(new RTSPRTCamera(cp));
                        }
                    } else {
                        // Direct cloud login sends no IP address; the device is reached by serial
                        // with the p2p device type.
                        DirectRTCameraParam camera = new DirectRTCameraParam();
                        camera.setChannelId(channelEntity.getNum());
                        LoginExtInfo loginExtInfo = new LoginExtInfo();
                        loginExtInfo.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        loginExtInfo.setIP("");
                        // An empty port string keeps the default port and a stored 0 also falls
                        // back to it; any other number is used as is, while a non-numeric string
                        // throws NumberFormatException.
                        int nPort = LoginModule.defaultPort;
                        String strPort = cloudDevice_temp.getPort();
                        if (!TextUtils.isEmpty(strPort)) {
                            nPort = Integer.parseInt(strPort);
                            nPort = nPort == 0 ? LoginModule.defaultPort : nPort;
                        }
                        int iLoginType = LoginModule.defaultLoginType;
                        if (deviceInfo.getType() == 1)    //本地
                        {
                            iLoginType = LoginModule.localLoginType;
                        } else {
                            iLoginType = LoginModule.defaultLoginType;
                        }
                        loginExtInfo.setLoginType(iLoginType);
                        loginExtInfo.setPort(nPort);
                        loginExtInfo.setDeviceSN(cloudDevice_temp.getSN());
                        loginExtInfo.setUserName(cloudDevice_temp.getUserName());
                        loginExtInfo.setPwd(deviceInfo.getPassWord());
                        camera.setLoginExtInfo(loginExtInfo);
                        int nStreamType = cloudDevice_temp.getPreviewType() == StreamSwitcher.mainStream ? 1 : 0;
                        camera.setStreamType(nStreamType);
                        cameras.add(new DirectRTCamera(camera));
                    }
                }
                // These keys are the ones toWindowInfo reads back: device_id, channel_id,
                // device_sn, can_reuse, can_opt_talk, deviceInfo and channelInfo.
                Hashtable<String, Object> hashInfo = new Hashtable<String, Object>();
                hashInfo.put("channel_id", channelId);
                hashInfo.put("device_id", deviceIdString);
                hashInfo.put("device_sn", deviceSn);
                hashInfo.put("can_reuse", bCanReuseRtsv);
                hashInfo.put("can_opt_talk", bCanOptTalk);
                hashInfo.put("deviceInfo", deviceInfo);
                hashInfo.put("channelInfo", channel);
                windowInfoMap.put(nWindowIndex, hashInfo);

                // Position moves to the next window only for channels that get this far.
                position++;
                if (!sessionIdlist.contains(deviceIdString)) //控制sessionid不重复
                {
                    sessionIdlist.add(deviceIdString);
                }
            } else {
                // Local channels come from ChannelManager; a missing channel is only logged, and
                // its device is then fetched by channel id without using the cache.
                ChannelInfo channel = ChannelManager.getInstance().getChannelById(channelId);
                String deviceId = "";
                if (channel != null) {
                    deviceId = String.valueOf(channel.getDeviceId());
                } else {
                    LogHelper.i("playdev", "play channel is null", null);
                }

                // The cache key is the channel's device id as a string; with no channel the key is
                // empty and the fetched device is not stored.
                Device deviceInfo = deviceCache.get(deviceId);
                if (deviceInfo == null) {
                    deviceInfo = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
                    if (!TextUtils.isEmpty(deviceId)) {
                        deviceCache.put(deviceId, deviceInfo);
                    }
                }

                if (deviceInfo == null) {
                    LogHelper.i("playdev", "play device is null", null);
                    // A channel without a device is skipped before position advances, so the next
                    // channel takes over this window index.
                    continue;
                }
                DirectRTCameraParam camera = new DirectRTCameraParam();
                LoginExtInfo loginExtInfo = new LoginExtInfo();
                int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port = LoginModule.defaultPort;
                String strPort = deviceInfo.getPort();
                String ip = "";
                String deviceSN = "";

                if (!TextUtils.isEmpty(strPort)) {
                    port = Integer.parseInt(strPort);
                    port = port == 0 ? LoginModule.defaultPort : port;
                }

                // IP devices log in by address with their numeric id sent as the serial and the ip
                // device type; all others send the device's ip field as the serial, no address,
                // and the p2p device type.
                if (deviceInfo != null && LoginModule.getInstance().isIpDevice(deviceInfo)) {
                    deviceSN = String.valueOf(deviceInfo.getId());
                    ip = deviceInfo.getIp();
                    deviceType = LoginModule.LoginDevType.ip.ordinal();
                } else {
                    deviceSN = deviceInfo.getIp();
                }
                int iLoginType = LoginModule.defaultLoginType;
                if (deviceInfo.getType() == 1)    //本地
                {
                    iLoginType = LoginModule.localLoginType;
                } else {
                    iLoginType = LoginModule.defaultLoginType;
                }
                loginExtInfo.setLoginType(iLoginType);
                loginExtInfo.setDeviceType(deviceType);
                loginExtInfo.setIP(ip);
                loginExtInfo.setDeviceSN(deviceSN);
                loginExtInfo.setPort(port);
                loginExtInfo.setUserName(deviceInfo.getUserName());
                loginExtInfo.setPwd(deviceInfo.getPassWord());
                // TCP relay is turned on when FlagCache has the device id enabled.
                loginExtInfo.setIsTcpRelay(deviceInfo == null ? false : FlagCache.getInstance().isEnabled(String.valueOf(deviceInfo.getId())));
                camera.setLoginExtInfo(loginExtInfo);
                if (channel != null) {
                    // Negative channel numbers address multi-lens devices: channel type 4 uses
                    // stream type 5 and a base channel of (-num - 1) * 4, others stream type 8 and
                    // (-num - 1) * 16. Channel -2 thus starts at 4 on a four-lens device and at 16
                    // otherwise.
                    if (channel.getNum() < 0) {//多目设备
                        if (channel.getType() == 4) {//四目
                            camera.setStreamType(5);
                            camera.setChannelId((-channel.getNum() - 1) * 4);
                        } else {
                            camera.setStreamType(8);
                            camera.setChannelId((-channel.getNum() - 1) * 16);
                        }
                    } else { //主副码流
                        // Local preview types are shifted by 2 before the comparison, unlike the
                        // cloud branch; a match requests stream 1, otherwise 0.
                        int nStreamType = (deviceInfo.getPreviewType()) + 2 == StreamSwitcher.mainStream ? 1 : 0;
                        camera.setStreamType(nStreamType);
                        camera.setChannelId(channel.getNum());
                    }
                } else {
                    // Without a channel record the camera opens channel 0 of the device.
                    int nStreamType = (deviceInfo.getPreviewType()) + 2 == StreamSwitcher.mainStream ? 1 : 0;
                    camera.setStreamType(nStreamType);
                    camera.setChannelId(0);
                }
                cameras.add(new DirectRTCamera(camera));
                // For local devices the window's serial entry holds the device's ip field, the
                // same value sent as serial for non-IP logins.
                deviceIdString = String.valueOf(deviceInfo.getId());
                deviceSn = deviceInfo.getIp();
                Hashtable<String, Object> hashInfo = new Hashtable<String, Object>();
                hashInfo.put("channel_id", channelId);
                hashInfo.put("device_id", deviceIdString);
                hashInfo.put("device_sn", deviceSn);
                hashInfo.put("can_reuse", bCanReuseRtsv);
                hashInfo.put("can_opt_talk", bCanOptTalk);
                hashInfo.put("deviceInfo", deviceInfo);
                hashInfo.put("channelInfo", channel);
                windowInfoMap.put(nWindowIndex, hashInfo);

                position++;
                if (!sessionIdlist.contains(deviceIdString)) //控制sessionid不重复
                {
                    sessionIdlist.add(deviceIdString);
                }
            }
        }

        // Sessions are released only after every camera has been built, once for each distinct
        // device.
        releaseSessions(sessionIdlist);
        previewPlaySnapshot.setCameras(cameras);
        previewPlaySnapshot.setWindowInfoMap(windowInfoMap);

        return previewPlaySnapshot;
    }

    /**
     * Builds the device playback snapshot for a time range or a named recording. Unlike preview,
     * window info is keyed directly by position, and the reuse and talk flags are always false.
     * The caller's psk reaches only direct cameras; HTTP and RTSP cameras get the key derived from
     * the serial or cloud-free password. The recordType argument appears only in the log line, and
     * every direct camera gets record type 0.
     */
    public static PlaySnapshot buildPlaybackParams(Context context, int position, List<Integer> channelIds, int start, int end, String fileName, int recordType, int mode, String psk, int offsetTime) {

        // The caller's key is logged only as asterisks, or as nothing when it is empty.
        LogHelper.i("pbopt", "PlayHelper.getPBPlayParmsByChannelId, " + String.format("winIndex:%d, startTime:%d, endTime:%d, fileName:%s, recordType:%d, streamType:%d, vk:%s", position, start, end, fileName, recordType, mode, TextUtils.isEmpty(psk) ? "" : "******"), null);
        if (channelIds == null || (channelIds != null && channelIds.size() == 0)) {
            return null;
        }

        PlaySnapshot previewPlaySnapshot = new PlaySnapshot();
        List<Camera> cameras = new ArrayList<Camera>();
        HashMap<Integer, Hashtable<String, Object>> windowInfoMap = new HashMap<Integer, Hashtable<String, Object>>();
        for (int channelId : channelIds) {
            DeviceEntity cloudDevice = null;
            Device dHIpDevice_temp = null;
            ChannelInfo tmpChl = null;
            String deviceIdString = "0";
            String deviceSn = "0";

            if (channelId >= 1000000) // 如果是云设备的通道
            {
                ChannelEntity channelEntity = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                if (channelEntity != null) {
                    cloudDevice = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
                    dHIpDevice_temp = cloudDevice.toDevice();
                    tmpChl = channelEntity.toChannel();

                    String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getDecryptKey(), cloudDevice.getPassWord());
                    dHIpDevice_temp.setPassWord(pwd);
                    String psk_t = Md5Utils.md5(channelEntity.getDeviceSN());
                    String cloudFreePwd = cloudDevice.getCloudFreePwd();
                    if (cloudFreePwd != null && !"".equals(cloudFreePwd)) {
                        psk_t = Md5Utils.md5(cloudFreePwd);
                    }

                    // Cloud devices whose type is 5, 8 or 9 and that report PBSV1 play back over
                    // HTTP, those types without PBSV1 over RTSP, and every other cloud device
                    // through a direct p2p login.
                    if (PlayHelper.isLocalDeviceType(cloudDevice) && supportsPlayback(cloudDevice)) {

                        HttpPBCameraParam cp = new HttpPBCameraParam();
                        cp.setHttpURL("");
                        cp.setEncrypt(true);
                        cp.setPsk(psk_t);
                        // offsetTime and speed 1 are passed only to HTTP and RTSP cameras; direct
                        // cameras receive just the start and end.
                        cp.setOffsetTime(offsetTime);
                        cp.setSpeed(1);
                        cp.setPwd(pwd);
                        cp.setUserName(cloudDevice.getUserName());
                        cp.setSharedLinkMode(ShareOptLinkMode.noShared.ordinal());
                        cp.setHandleKey(PlayHelper.buildHandleKey(cloudDevice.getSN(), channelEntity.getNum()));
                        cp.setIsAuth(0);
                        cp.setTls(false);

                        HttpExtInfo camera = new HttpExtInfo();
                        camera.setDeviceSN(cloudDevice.getSN());
                        camera.setChannelId(channelEntity.getNum());
                        camera.setStreamType(mode);
                        camera.setIsForceMts(false);
                        camera.setUseRep(false);
                        // A file name selects that recording by id and the time range is not sent;
                        // without one, start and end bound the playback. Direct cameras always get
                        // the range and never the file id.
                        if (TextUtils.isEmpty(fileName)) {
                            camera.setBeginTime(start);
                            camera.setEndTime(end);
                        } else {
                            camera.setFileId(fileName);
                        }
                        cp.setHttpExtInfo(camera);

                        cameras.add(new HttpPBCamera(cp));
                    } else if (PlayHelper.isLocalDeviceType(cloudDevice)) {
                        RTSPPBCameraParam cp = new RTSPPBCameraParam();
                        cp.setEncrypt(true);
                        cp.setRtspURL("");
                        cp.setOffsetTime(offsetTime);
                        cp.setSpeed(1);
                        cp.setPwd(pwd);
                        cp.setUserName(cloudDevice.getUserName());
                        cp.setPsk(psk_t);

                        RtspExtInfo camera = new RtspExtInfo();
                        camera.setChannelId(channelEntity.getNum());
                        camera.setDeviceSN(channelEntity.getDeviceSN());
                        camera.setForceMts(false);
                        camera.setOpt(true);
                        camera.setStreamType(mode);
                        camera.setUseRep(false);
                        if (TextUtils.isEmpty(fileName)) {
                            camera.setBeginTime(start);
                            camera.setEndTime(end);
                        } else {
                            camera.setFileId(fileName);
                        }
                        cp.setRtspExtInfo(camera);

                        cameras.add(new RTSPPBCamera(cp));

                    } else {
                        DirectPBCameraParam camera = new DirectPBCameraParam();
                        camera.setChannelId(channelEntity.getNum());
                        LoginExtInfo loginExtInfo = new LoginExtInfo();
                        loginExtInfo.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        int nPort = LoginModule.defaultPort;
                        String strPort = cloudDevice.getPort();
                        if (!TextUtils.isEmpty(strPort)) {
                            nPort = Integer.parseInt(strPort);
                            nPort = nPort == 0 ? LoginModule.defaultPort : nPort;
                        }
                        int iLoginType = LoginModule.defaultLoginType;
                        if (dHIpDevice_temp.getType() == 1)    //本地
                        {
                            iLoginType = LoginModule.localLoginType;
                        } else {
                            iLoginType = LoginModule.defaultLoginType;
                        }
                        loginExtInfo.setLoginType(iLoginType);
                        loginExtInfo.setPort(nPort);
                        loginExtInfo.setIP("");
                        loginExtInfo.setDeviceSN(cloudDevice.getSN());
                        loginExtInfo.setUserName(cloudDevice.getUserName());
                        loginExtInfo.setPwd(pwd);
                        camera.setLoginExtInfo(loginExtInfo);
                        camera.setStreamType(mode);
                        camera.setStartTime(start);
                        camera.setEndTime(end);
                        camera.setRecordType(0);
                        if (!TextUtils.isEmpty(psk)) {
                            camera.setEncrypt(true);
                            camera.setPsk(psk);
                        }
                        cameras.add(new DirectPBCamera(camera));
                    }
                    // As in preview, the cloud device id is put back into the cloud range for the
                    // window table.
                    deviceIdString = String.valueOf(cloudDevice.getId() + 1000000);
                    deviceSn = cloudDevice.getSN();
                }
                Hashtable<String, Object> hashInfo = new Hashtable<String, Object>();
                hashInfo.put("channel_id", channelId);
                hashInfo.put("device_id", deviceIdString);
                hashInfo.put("device_sn", deviceSn);
                hashInfo.put("can_reuse", false);
                hashInfo.put("can_opt_talk", false);
                hashInfo.put("deviceInfo", dHIpDevice_temp);
                hashInfo.put("channelInfo", tmpChl);
                // The playback table is keyed by the running position rather than by a controller
                // window index.
                windowInfoMap.put(position, hashInfo);

                position++;
            } else {

                Device deviceInfo = null;
                ChannelInfo channel = ChannelManager.getInstance().getChannelById(channelId);
                deviceInfo = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
                // A local channel whose device is missing is skipped without advancing position,
                // so the next channel takes this slot.
                if (deviceInfo == null) {
                    continue;
                }

                DirectPBCameraParam camera = new DirectPBCameraParam();
                // With no channel record the camera plays channel 0; negative multi-lens numbers
                // are passed on unchanged here, unlike in preview.
                if (channel == null) {
                    camera.setChannelId(0);
                } else {
                    camera.setChannelId(channel.getNum());
                }
                LoginExtInfo loginExtInfo = new LoginExtInfo();
                int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port = LoginModule.defaultPort;
                String strPort = deviceInfo.getPort();
                String ip = "";
                String deviceSN = "";

                if (!TextUtils.isEmpty(strPort)) {
                    port = Integer.parseInt(strPort);
                    port = port == 0 ? LoginModule.defaultPort : port;
                }

                if (deviceInfo != null && LoginModule.getInstance().isIpDevice(deviceInfo)) {
                    deviceSN = String.valueOf(deviceInfo.getId());
                    ip = deviceInfo.getIp();
                    deviceType = LoginModule.LoginDevType.ip.ordinal();
                } else {
                    deviceSN = deviceInfo.getIp();
                }
                int iLoginType = LoginModule.defaultLoginType;
                if (deviceInfo.getType() == 1)    //本地
                {
                    iLoginType = LoginModule.localLoginType;
                } else {
                    iLoginType = LoginModule.defaultLoginType;
                }
                loginExtInfo.setLoginType(iLoginType);
                loginExtInfo.setDeviceType(deviceType);
                loginExtInfo.setIP(ip);
                loginExtInfo.setDeviceSN(deviceSN);
                loginExtInfo.setPort(port);
                loginExtInfo.setUserName(deviceInfo.getUserName());
                loginExtInfo.setPwd(deviceInfo.getPassWord());
                camera.setLoginExtInfo(loginExtInfo);
                camera.setStreamType(mode);
                camera.setStartTime(start);
                camera.setEndTime(end);
                camera.setRecordType(0);
                if (!TextUtils.isEmpty(psk)) {
                    camera.setEncrypt(true);
                    camera.setPsk(psk);
                }

                cameras.add(new DirectPBCamera(camera));
                deviceIdString = String.valueOf(deviceInfo.getId());
                deviceSn = deviceInfo.getIp();
                Hashtable<String, Object> hashInfo = new Hashtable<String, Object>();
                hashInfo.put("channel_id", channelId);
                hashInfo.put("device_id", deviceIdString);
                hashInfo.put("device_sn", deviceSn);
                hashInfo.put("can_reuse", false);
                hashInfo.put("can_opt_talk", false);
                hashInfo.put("deviceInfo", deviceInfo);
                hashInfo.put("channelInfo", channel);
                windowInfoMap.put(position, hashInfo);

                position++;
            }
        }
        previewPlaySnapshot.setCameras(cameras);
        previewPlaySnapshot.setWindowInfoMap(windowInfoMap);

        return previewPlaySnapshot;
    }

    /**
     * Builds one cloud-storage playback camera from a record and sets no window table. The channel
     * index string is parsed as an int, so a non-numeric index throws NumberFormatException.
     * Playback is encrypted with the given key and starts at time 0 with the given speed.
     */
    public static PlaySnapshot buildCloudPlaybackParams(RecordInfo recordInfo, String psk, int nSpeed) {
        PlaySnapshot previewPlaySnapshot = new PlaySnapshot();
        List<Camera> cameras = new ArrayList<Camera>();
        CloudPBCameraParam cameraParam = new CloudPBCameraParam();
        cameraParam.setEncrypt(true);
        cameraParam.setIProtoType(PlayConstants.MAX_WINDOW_COUNT);
        cameraParam.setStartTime(0);
        cameraParam.setTimeout(50);
        cameraParam.setPsk(psk);
        cameraParam.setSpeed(nSpeed);

        M3uExtInfo m3uExtInfo = new M3uExtInfo();
        m3uExtInfo.setChannelId(Integer.parseInt(recordInfo.getChannelIndex()));
        m3uExtInfo.setDeviceSN(recordInfo.getDeviceSnCode());
        m3uExtInfo.setRecordId(String.valueOf(recordInfo.getId()));
        m3uExtInfo.setRecordType(recordInfo.getRecordEventType());
        m3uExtInfo.setRegion(recordInfo.region);
        m3uExtInfo.setRecordPath(recordInfo.getCloudUrl());
        cameraParam.setM3uExtInfo(m3uExtInfo);
        cameras.add(new CloudPBCamera(cameraParam));
        previewPlaySnapshot.setCameras(cameras);
        return previewPlaySnapshot;
    }

    /**
     * Wraps a local file in one unencrypted file camera with no window table; toWindowInfo later
     * gives such a window the file camera type but no index or serial.
     */
    public static PlaySnapshot buildFilePlaybackParams(String filePath, int fileType) {
        PlaySnapshot previewPlaySnapshot = new PlaySnapshot();
        List<Camera> cameras = new ArrayList<Camera>();
        FileCameraParam fileCamera = new FileCameraParam();
        fileCamera.setFilePath(filePath);
        fileCamera.setFileType(fileType);
        fileCamera.setEncrypt(false);
        fileCamera.setPsk("");

        cameras.add(new FileCamera(fileCamera));
        previewPlaySnapshot.setCameras(cameras);

        return previewPlaySnapshot;
    }

    /**
     * Creates a talker for a channel without a playing window. For ids of 1000000 or more, the id
     * minus 1000000 is looked up through the data source, and a missing record returns null.
     * Platform 2 devices get an RTSPTalker on channel 0 with the derived pre-shared key; other
     * cloud devices are converted to a Device with a decrypted password and, like local devices,
     * get a DirectTalker built from the same login fields as the preview's direct cameras.
     */
    public static BaseTalker createTalker(int channelId, TalkMode talkMode, TalkType talkType, PlayDataSource playDataSource) {
        DirectTalkerParam dTalkerParam = null;
        Device device = null;
        if (channelId >= 1000000) // 如果是云设备的通道
        {
            DeviceEntity cloudDevice = playDataSource.getDeviceById2(channelId - 1000000);
            if (cloudDevice == null) {
                return null;
            }
            if (cloudDevice.getDevPlatform() == 2) {
                RTSPTalkerParam rTSPHttpTalkerParam = new RTSPTalkerParam();
                rTSPHttpTalkerParam.setEncrypt(true);

                String psk = Md5Utils.md5(cloudDevice.getSN());
                String cloudFreePwd = cloudDevice.getCloudFreePwd();

                if (cloudFreePwd != null && !"".equals(cloudFreePwd)) {
                    psk = Md5Utils.md5(cloudFreePwd);
                }
                rTSPHttpTalkerParam.setPsk(psk);

                RTSPExtInfo talkerInfo = new RTSPExtInfo();
                talkerInfo.setChannelId(0);
                talkerInfo.setForceMts(false);
                talkerInfo.setDeviceSN(cloudDevice.getSN());
                talkerInfo.setDeviceType(talkMode.name());
                // The subtype is 0 for devices with at most one channel and 5 otherwise.
                talkerInfo.setSubtype(cloudDevice == null || cloudDevice.getChannelCount() <= 1 ? 0 : 5);
                talkerInfo.setTalkType(talkType.name());
                rTSPHttpTalkerParam.setRtspExtInfo(talkerInfo);

                String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getDecryptKey(), cloudDevice.getPassWord());
                rTSPHttpTalkerParam.setPwd(pwd);
                rTSPHttpTalkerParam.setUserName(cloudDevice.getUserName());
                return new RTSPTalker(rTSPHttpTalkerParam);
            } else {
                // The converted Device gets the decrypted password, so the direct login below uses
                // the same credential the cloud preview cameras use.
                device = cloudDevice.toDevice();
                String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getDecryptKey(), device.getPassWord());
                device.setPassWord(pwd);
            }
        } else {
            device = playDataSource.getLocalDevice(channelId);
        }
        dTalkerParam = new DirectTalkerParam();

        // Talking with a channel is on only for TalkMode.channel; the channel id stays 0 and the
        // talker does not decide its own parameters.
        dTalkerParam.setTalkWithChannel(talkMode.equals(TalkMode.channel));
        dTalkerParam.setAutoDecideParam(false);
        dTalkerParam.setChannelId(0);
        com.mm.android.playmodule.talker.LoginExtInfo loginExtInfo = new com.mm.android.playmodule.talker.LoginExtInfo();
        int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
        int port = LoginModule.defaultPort;
        // Same port rule as the preview: an empty string or 0 keeps the default port.
        String strPort = device.getPort();
        String ip = "";
        String deviceSN = "";

        if (!TextUtils.isEmpty(strPort)) {
            port = Integer.parseInt(strPort);
            port = port == 0 ? LoginModule.defaultPort : port;
        }

        if (LoginModule.getInstance().isIpDevice(device)) {
            deviceSN = String.valueOf(device.getId());
            ip = device.getIp();
            deviceType = LoginModule.LoginDevType.ip.ordinal();
        } else {
            deviceSN = device.getIp();
        }
        int iLoginType = LoginModule.defaultLoginType;
        if (device.getType() == 1)    //本地
        {
            iLoginType = LoginModule.localLoginType;
        } else {
            iLoginType = LoginModule.defaultLoginType;
        }
        loginExtInfo.setLoginType(iLoginType);
        loginExtInfo.setDeviceType(deviceType);
        loginExtInfo.setIP(ip);
        loginExtInfo.setDeviceSN(deviceSN);
        loginExtInfo.setPort(port);
        loginExtInfo.setPwd(device.getPassWord());
        loginExtInfo.setUserName(device.getUserName());
        loginExtInfo.setIsTcpRelay(device == null ? false : FlagCache.getInstance().isEnabled(String.valueOf(device.getId())));
        dTalkerParam.setLoginExtInfo(loginExtInfo);

        BaseTalker baseTalker = new DirectTalker(dTalkerParam);
        return baseTalker;
    }

    /**
     * Creates a talker for a window that is already playing, reusing the credentials held in its
     * camera. RTSP and HTTP live cameras give a DHHttpTalker when the device record has platform 2
     * and the window allows talk, and an RTSPTalker otherwise; direct live cameras give a
     * DirectTalker on the camera's login handle and channel. Any other camera, including every
     * playback camera, yields null.
     */
    public static BaseTalker createWindowTalker(Context context, WindowInfo windowInfo, TalkMode talkMode, TalkType talkType, boolean isSubLink) {
        BaseTalker baseTalker = null;
        Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
        if (cameraParam instanceof RTSPRTCamera || cameraParam instanceof HttpRTCamera) {
            // The device record is used only for the platform check and the channel-count subtype;
            // a missing record gives subtype 0 and the RTSP talker.
            DeviceEntity tempCloudDevice = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(windowInfo.getDeviceSn());

            int channelNum = 0;
            String deviceSn = "";
            String userName = "";
            String pwd = "";
            String psk = "";
            if (cameraParam instanceof RTSPRTCamera) {
                channelNum = ((RTSPRTCamera) cameraParam).getCameraParam().getRtspExtInfo().getChannelId();
                deviceSn = ((RTSPRTCamera) cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN();
                userName = ((RTSPRTCamera) cameraParam).getCameraParam().getUserName();
                pwd = ((RTSPRTCamera) cameraParam).getCameraParam().getPwd();
                psk = ((RTSPRTCamera) cameraParam).getCameraParam().getPsk();
            } else {
                channelNum = ((HttpRTCamera) cameraParam).getCameraParam().getHttpExtInfo().getChannelId();
                deviceSn = ((HttpRTCamera) cameraParam).getCameraParam().getHttpExtInfo().getDeviceSN();
                userName = ((HttpRTCamera) cameraParam).getCameraParam().getUserName();
                pwd = ((HttpRTCamera) cameraParam).getCameraParam().getPwd();
                psk = ((HttpRTCamera) cameraParam).getCameraParam().getPsk();
            }

            RTSPExtInfo talkerInfo = new RTSPExtInfo();
            // Device mode talks on channel 0; channel mode uses the channel number the camera
            // plays.
            talkerInfo.setChannelId(talkMode == TalkMode.device ? 0 : channelNum);
            talkerInfo.setForceMts(false);
            talkerInfo.setSubtype(tempCloudDevice == null || tempCloudDevice.getChannelCount() <= 1 ? 0 : 5);
            talkerInfo.setDeviceSN(deviceSn);
            talkerInfo.setDeviceType(talkMode.name());
            talkerInfo.setTalkType(talkType.name());
            if (tempCloudDevice != null && tempCloudDevice.getDevPlatform() == 2 && windowInfo.isCanOptTalk()) {
                DHHttpTalkerParam camera = new DHHttpTalkerParam();
                camera.setUserName(userName);
                camera.setPwd(pwd);
                camera.setPsk(psk);
                camera.setEncrypt(true);

                // isSubLink comes from the caller; otherwise the can_reuse flag saved when the
                // preview was built picks mainLink or noShared, the same choice the camera made
                // when it was not a sub link.
                if (isSubLink) {
                    camera.setSharedLinkMode(ShareOptLinkMode.subLink.ordinal());
                } else {
                    ShareOptLinkMode shareLinkMode = (windowInfo.isCanReuse() ? ShareOptLinkMode.mainLink : ShareOptLinkMode.noShared);
                    camera.setSharedLinkMode(shareLinkMode.ordinal());
                }
                camera.setHandleKey(buildHandleKey(windowInfo.getDeviceSn(), windowInfo.getWinIndex()));
                camera.setIsAuth(0);
                camera.setTls(false);
                camera.setHttpExtInfo(talkerInfo);
                baseTalker = new DHHttpTalker(camera);
            } else {
                RTSPTalkerParam camera = new RTSPTalkerParam();
                camera.setEncrypt(true);
                camera.setPsk(psk);
                camera.setPwd(pwd);
                camera.setUserName(userName);
                camera.setRtspExtInfo(talkerInfo);
                baseTalker = new RTSPTalker(camera);
            }
        } else if (cameraParam instanceof DirectRTCamera) {
            DirectTalkerParam dTalkerParam = new DirectTalkerParam();

            dTalkerParam.setTalkWithChannel(talkMode.equals(TalkMode.channel));
            dTalkerParam.setAutoDecideParam(false);
            // The talker takes the camera's current login handle and channel id; user name and
            // password below also come from the camera's login info rather than from the device
            // record.
            dTalkerParam.setLoginHandle(((DirectRTCamera) cameraParam).getCameraParam().getLoginHandle());
            dTalkerParam.setChannelId(((DirectRTCamera) cameraParam).getCameraParam().getChannelId());
            com.mm.android.playmodule.talker.LoginExtInfo loginExtInfo = new com.mm.android.playmodule.talker.LoginExtInfo();

            // The device is looked up in the local table by the window's device id; a non-numeric
            // id throws NumberFormatException.
            Device device = DeviceDbManager.getInstance().getDeviceById(Integer.parseInt(windowInfo.getDeviceId()));
            int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
            int port = LoginModule.defaultPort;
            String strPort = device.getPort();
            String ip = "";
            String deviceSN = "";

            if (!TextUtils.isEmpty(strPort)) {
                port = Integer.parseInt(strPort);
                port = port == 0 ? LoginModule.defaultPort : port;
            }

            if (LoginModule.getInstance().isIpDevice(device)) {
                deviceSN = String.valueOf(device.getId());
                ip = device.getIp();
                deviceType = LoginModule.LoginDevType.ip.ordinal();
            } else {
                deviceSN = device.getIp();
            }
            int iLoginType = LoginModule.defaultLoginType;
            if (device.getType() == 1)    //本地
            {
                iLoginType = LoginModule.localLoginType;
            } else {
                iLoginType = LoginModule.defaultLoginType;
            }
            loginExtInfo.setLoginType(iLoginType);
            loginExtInfo.setDeviceType(deviceType);
            loginExtInfo.setIP(ip);
            loginExtInfo.setDeviceSN(deviceSN);
            loginExtInfo.setPort(port);
            loginExtInfo.setPwd(((DirectRTCamera) cameraParam).getCameraParam().getLoginExtInfo().getPwd());
            loginExtInfo.setUserName(((DirectRTCamera) cameraParam).getCameraParam().getLoginExtInfo().getUserName());
            loginExtInfo.setIsTcpRelay(device == null ? false : FlagCache.getInstance().isEnabled(String.valueOf(device.getId())));
            dTalkerParam.setLoginExtInfo(loginExtInfo);

            baseTalker = new DirectTalker(dTalkerParam);
        }
        return baseTalker;
    }

    /**
     * For cloud windows the channel is withheld, returning null, when the account has no decrypt
     * key; local windows always return their stored channel. getDeviceOfWindow applies the same
     * rule to the device.
     */
    public static ChannelInfo getChannelOfWindow(WindowInfo windowInfo) {
        ChannelInfo channel = null;
        if (Integer.parseInt(windowInfo.getDeviceId()) >= 1000000) {
            // 如果是云设备
            if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getDecryptKey())) {
                channel = null;
            } else {
                channel = windowInfo.getChannelInfo();
            }
        } else {
            channel = windowInfo.getChannelInfo();
        }
        return channel;
    }

    /**
     * Converts each window in order; null input gives an empty list, and an entry whose camera is
     * null becomes a null element.
     */
    public static List<WindowInfo> toWindowInfoList(List<WindowChannelInfo> m_aWindowList) {
        List<WindowInfo> windowInfos = new ArrayList<WindowInfo>();
        if (null != m_aWindowList) {
            for (WindowChannelInfo windowChannelInfo : m_aWindowList) {
                windowInfos.add(toWindowInfo(windowChannelInfo));
            }
        }
        return windowInfos;
    }

    /**
     * Posts a PlayControlEvent carrying only the tag; startPlayerWithParams posts the same event
     * type with a bundle attached, so the bundle is the only difference between the two requests.
     */
    public static void stopPlayerByTag(String tag) {
        PlayControlEvent event = new PlayControlEvent(tag);
        event.postEvent();
    }

    public static void startPlayerWithParams(String tag, Bundle bundle) {
        PlayControlEvent event = new PlayControlEvent(tag);
        event.setBundle(bundle);
        event.postEvent();
    }

    /**
     * Local devices, ids below 1000000, always count as capable. A cloud device is incapable when
     * its record is missing, or when it has platform 2 and its ability value is null or lacks the
     * name; cloud devices on other platforms count as capable without any check.
     */
    public static boolean hasDeviceAbility(int deviceId, String ability, PlayDataSource playDataSource) {
        boolean hasAbility = true;

        if (deviceId >= 1000000) {
            DeviceEntity cloudDevice = playDataSource.getDeviceById2(deviceId - 1000000);
            if (cloudDevice == null) {
                hasAbility = false;
            } else if (cloudDevice.getDevPlatform() == 2
                    && (cloudDevice.getAbility() == null || !cloudDevice.getAbility().contains(ability))) {
                hasAbility = false;
            }
        }

        return hasAbility;
    }

    /**
     * Light control needs a search light, or both a white light and a siren; a white light alone
     * gives false. Cameras that hasCameraAbility does not check pass all three tests and so return
     * true.
     */
    public static boolean supportsLightControl(Context context, Camera camera) {
        boolean hasSearchLight = hasCameraAbility(context, camera, "SearchLight");
        boolean hasWhiteLight = hasCameraAbility(context, camera, "WhiteLight");
        boolean hasSiren = hasCameraAbility(context, camera, "Siren");
        return ((hasWhiteLight && hasSiren) || hasSearchLight);
    }

    /**
     * Only RTSP and HTTP live cameras are checked; all other cameras, including playback and
     * direct ones, return true. For those two, the device's ability is tried first and, if it
     * lacks the name, the channel record found by serial and channel number; the result is false
     * when the device record is missing or neither record has the name.
     */
    public static boolean hasCameraAbility(Context context, Camera camera, String ability) {
        boolean hasAbility = true;
        if (camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera) {
            String deviceSn = "";
            int channelNum = 0;
            DeviceEntity cloudDevice = null;
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));

            if (camera instanceof RTSPRTCamera) {
                deviceSn = ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN();
                channelNum = ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getChannelId();
                cloudDevice = deviceDao.getDeviceBySN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            } else {
                deviceSn = ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN();
                channelNum = ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getChannelId();
                cloudDevice = deviceDao.getDeviceBySN(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }

            if (cloudDevice != null) {
                if (cloudDevice.getAbility() == null || !cloudDevice.getAbility().contains(ability)) {
                    ChannelEntity channelEntity = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceSn, channelNum);
                    if (channelEntity == null || channelEntity.getAbility() == null || !channelEntity.getAbility().contains(ability)) {
                        hasAbility = false;
                    }
                }
            } else {
                hasAbility = false;
            }
        }
        return hasAbility;
    }

    /**
     * True only for RTSP or HTTP cameras, live or playback, whose device record, found by the
     * serial in the camera's ext info, has platform 2.
     */
    public static boolean isCloudCamera(Camera camera, Context context) {
        boolean flag = false;
        if (null != camera && camera != null) {
            if (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera || camera instanceof HttpRTCamera || camera instanceof HttpPBCamera) {

                DeviceEntity device = null;
                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));

                if (camera instanceof RTSPPBCamera) {
                    device = deviceDao.getDeviceBySN(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
                } else if (camera instanceof RTSPRTCamera) {
                    device = deviceDao.getDeviceBySN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
                } else if (camera instanceof HttpPBCamera) {
                    device = deviceDao.getDeviceBySN(((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
                } else if (camera instanceof HttpRTCamera) {
                    device = deviceDao.getDeviceBySN(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
                }
                if (device != null && device.getDevPlatform() == 2) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * True only for a live direct camera of a local device whose channel was deleted (type -1):
     * the window still shows it, but the picture, PTZ-side and playback functions that its callers
     * gate with it no longer apply to it.
     */
    public static boolean isLocalDirectChannel(WindowChannelInfo windowChannelInfo) {
        boolean isPlay = false;
        if (windowChannelInfo != null && (windowChannelInfo == null || windowChannelInfo.cameraParam != null)) {
            if (windowChannelInfo.cameraParam instanceof DirectRTCamera) {
                WindowInfo windowInfo = toWindowInfo(windowChannelInfo);
                // Ids below 1000000 are local devices; cloud windows never qualify.
                if (Integer.valueOf(windowInfo.getDeviceId()) < 1000000) {
                    ChannelInfo channel = PlayHelper.getChannelOfWindow(windowInfo);
                    if (channel != null && channel.getType() == -1) {  //已删除的本地通道
                        isPlay = true;
                    }
                }
            }
        }
        return isPlay;
    }

    /**
     * Same light rule as the camera variant, read from the device's own ability value; a null
     * device or ability gives false.
     */
    public static boolean supportsLightControl(DeviceEntity device) {
        boolean hasSearchLight = false;
        boolean hasWhiteLight = false;
        boolean hasSiren = false;

        boolean flag = false;
        if (null != device && null != device.getAbility()) {
            hasSearchLight = device.getAbility().contains("SearchLight");
            hasWhiteLight = device.getAbility().contains("WhiteLight");
            hasSiren = device.getAbility().contains("Siren");
            flag = (hasWhiteLight && hasSiren) || hasSearchLight ? true : false;
        }
        return flag;
    }

    /**
     * True for windows whose device id is in the cloud range and whose cloud record has a platform
     * other than 0; isCloudCamera, by contrast, requires platform 2.
     */
    public static boolean isCloudDeviceWindow(WindowInfo windowInfo, Context context) {
        boolean isCloudDevice = false;
        if (windowInfo != null && Integer.parseInt(windowInfo.getDeviceId()) >= 1000000) {
            DeviceEntity device = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(windowInfo.getDeviceId()) - 1000000);
            if (device != null && device.getDevPlatform() != 0) {
                isCloudDevice = true;
            }
        }
        return isCloudDevice;
    }

    /**
     * Builds a WindowInfo from a window's camera and the extended attributes stored under the keys
     * the build methods write; those attributes are read only when device_id is present. The index
     * is set to the channel id in the camera parameters, not the window position, and the serial
     * comes from the camera's ext info except for direct cameras, which use the device_sn
     * attribute. File cameras get neither; null input or a null camera returns null.
     */
    public static WindowInfo toWindowInfo(WindowChannelInfo windowChannelInfo) {
        WindowInfo windowInfo = null;
        if (null != windowChannelInfo && null != windowChannelInfo.cameraParam) {
            Camera cameraParam = windowChannelInfo.cameraParam;

            windowInfo = new WindowInfo();
            if (null != windowChannelInfo.getExtandAttributeValue("device_id")) {
                windowInfo.setDeviceId(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_id")));
                windowInfo.setChannelId(String.valueOf(windowChannelInfo.getExtandAttributeValue("channel_id")));
                // Both flags are cast to Boolean; preview and device playback tables in this class
                // always store both, so windows built there have them.
                windowInfo.setCanReuse((Boolean) windowChannelInfo.getExtandAttributeValue("can_reuse"));
                windowInfo.setCanOptTalk((Boolean) windowChannelInfo.getExtandAttributeValue("can_opt_talk"));
                if (null != windowChannelInfo.getExtandAttributeValue("deviceInfo")) {
                    windowInfo.setDeviceInfo((Device) windowChannelInfo.getExtandAttributeValue("deviceInfo"));
                }
                if (null != windowChannelInfo.getExtandAttributeValue("channelInfo")) {
                    windowInfo.setChannelInfo((ChannelInfo) windowChannelInfo.getExtandAttributeValue("channelInfo"));
                }
            }

            if (cameraParam instanceof DirectRTCamera || cameraParam instanceof DirectPBCamera) {
                windowInfo.setCameraType(WindowInfo.CameraType.direct);
                if (cameraParam instanceof DirectRTCamera) {
                    windowInfo.setWinIndex(((DirectRTCamera) cameraParam).getCameraParam().getChannelId());
                    windowInfo.setDeviceSn(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_sn")));
                } else {
                    windowInfo.setWinIndex(((DirectPBCamera) cameraParam).getCameraParam().getChannelId());
                    windowInfo.setDeviceSn(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_sn")));
                }
            } else if (cameraParam instanceof RTSPRTCamera || cameraParam instanceof RTSPPBCamera) {
                windowInfo.setCameraType(WindowInfo.CameraType.rtsp);
                if (cameraParam instanceof RTSPRTCamera) {
                    windowInfo.setWinIndex(((RTSPRTCamera) cameraParam).getCameraParam().getRtspExtInfo().getChannelId());
                    windowInfo.setDeviceSn(((RTSPRTCamera) cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                } else {
                    windowInfo.setWinIndex(((RTSPPBCamera) cameraParam).getCameraParam().getRtspExtInfo().getChannelId());
                    windowInfo.setDeviceSn(((RTSPPBCamera) cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                }

            } else if (cameraParam instanceof HttpRTCamera || cameraParam instanceof HttpPBCamera) {
                windowInfo.setCameraType(WindowInfo.CameraType.http);
                if (cameraParam instanceof HttpRTCamera) {
                    windowInfo.setWinIndex(((HttpRTCamera) cameraParam).getCameraParam().getHttpExtInfo().getChannelId());
                    windowInfo.setDeviceSn(((HttpRTCamera) cameraParam).getCameraParam().getHttpExtInfo().getDeviceSN());
                } else {
                    windowInfo.setWinIndex(((HttpPBCamera) cameraParam).getCameraParam().getHttpExtInfo().getChannelId());
                    windowInfo.setDeviceSn(((HttpPBCamera) cameraParam).getCameraParam().getHttpExtInfo().getDeviceSN());
                }

            } else if (cameraParam instanceof FileCamera) {
                windowInfo.setCameraType(WindowInfo.CameraType.file);

            } else if (cameraParam instanceof CloudPBCamera) {
                windowInfo.setCameraType(WindowInfo.CameraType.cloud);
                windowInfo.setWinIndex(((CloudPBCamera) cameraParam).getCameraParam().getM3uExtInfo().getChannelId());
                windowInfo.setDeviceSn(((CloudPBCamera) cameraParam).getCameraParam().getM3uExtInfo().getDeviceSN());
            }
            // The source WindowChannelInfo is kept on the result, which is how createWindowTalker,
            // isSharedDevice and isWindowOnline reach the camera.
            windowInfo.putWindowInfo(windowChannelInfo);
        }
        return windowInfo;
    }

    public static Device getDeviceOfWindow(WindowInfo windowInfo) {
        Device device = null;
        if (Integer.parseInt(windowInfo.getDeviceId()) >= 1000000) {
            // 如果是云设备
            if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getDecryptKey())) {
                device = null;
            } else {
                device = windowInfo.getDeviceInfo();
            }
        } else {
            device = windowInfo.getDeviceInfo();
        }
        return device;
    }

    /**
     * Joins serial and channel with "+", so "SN1" and 3 give "SN1+3"; preview cameras, playback
     * cameras and window talkers use it to find a shared link.
     */
    public static String buildHandleKey(String sn, int channelId) {
        return sn + "+" + channelId;
    }

    /**
     * Deletes the file only if it exists; the result of delete is ignored.
     */
    public static void deleteFile(String url) {
        File file = new File(url);
        if (file.exists()) {
            if (file.delete()) {
            }
        }
    }

    /**
     * Called at the end of buildPreviewPlayParams with the distinct device ids that call played.
     */
    private static void releaseSessions(List<String> sessionIdlist) {
        for (String sessionId : sessionIdlist) {
            ProviderLocator.getDMSSMainProvider().releaseSession(sessionId);
        }
    }

    /**
     * RTSV1 or RTSV2 selects HTTP live preview in buildPreviewPlayParams; a null device or ability
     * gives false.
     */
    public static boolean supportsRtsv(DeviceEntity device) {
        return device != null && device.getAbility() != null && ((device.hasAbility("RTSV1") || device.hasAbility("RTSV2")));
    }

    /**
     * Cloud RTSP and HTTP cameras find their record by serial; direct cameras by the window's
     * device id minus 1000000 in the cloud table. Shared means getIsShared() returns 1; a missing
     * record gives false.
     */
    public static boolean isSharedDevice(WindowInfo windowInfo, Context context) {
        boolean isShared = false;
        if (windowInfo != null) {
            Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
            if (cameraParam != null) {
                if (cameraParam instanceof RTSPRTCamera || cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpRTCamera || cameraParam instanceof HttpPBCamera) {
                    DeviceEntity cloudDevice = null;
                    DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    if (cameraParam instanceof RTSPPBCamera) {
                        cloudDevice = deviceDao.getDeviceBySN(((RTSPPBCamera) cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                    } else if (cameraParam instanceof RTSPRTCamera) {
                        cloudDevice = deviceDao.getDeviceBySN(((RTSPRTCamera) cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                    } else if (cameraParam instanceof HttpPBCamera) {
                        cloudDevice = deviceDao.getDeviceBySN(((HttpPBCamera) cameraParam).getCameraParam().getHttpExtInfo().getDeviceSN());
                    } else if (cameraParam instanceof HttpRTCamera) {
                        cloudDevice = deviceDao.getDeviceBySN(((HttpRTCamera) cameraParam).getCameraParam().getHttpExtInfo().getDeviceSN());
                    }

                    if (cloudDevice != null) {
                        isShared = cloudDevice.getIsShared() == 1;
                    }
                } else if (cameraParam instanceof DirectRTCamera || cameraParam instanceof DirectPBCamera) {
                    DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    DeviceEntity device = deviceDao.getDeviceById(Integer.parseInt(windowInfo.getDeviceId()) - 1000000);
                    if (device != null) {
                        isShared = device.getIsShared() == 1;
                    }
                }
            }
        }
        return isShared;
    }

    /**
     * Decodes an image file after first reading only its size. Images over 10 * 1024 * 1024 =
     * 10485760 pixels decode at half width and height: a 4000 x 3000 image (12000000 pixels) comes
     * back as 2000 x 1500. A file whose bounds stay -1, a null path or any exception returns null;
     * running out of memory retries once at half size.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        if (path != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth != -1 && options.outHeight != -1) {
                    //默认10M  超过10M 需要压缩
                    if (options.outWidth * options.outHeight > 10 * 1024 * 1024) {//compress bitmap
                        options.inSampleSize = 2;
                    }
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(path, options);
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e2) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                return BitmapFactory.decodeFile(path, options);
            }
        }
        return null;
    }

    /**
     * TSV1 or TSV2 marks talk support; together with an RTSV ability it lets the preview share its
     * link with a talker.
     */
    public static boolean supportsTalk(DeviceEntity device) {
        return device != null && device.getAbility() != null && ((device.hasAbility("TSV1") || device.hasAbility("TSV2")));
    }

    /**
     * Finds the record the same way as isSharedDevice; online only when getIsOnline() equals
     * "true" ignoring case, so a missing record or any other value gives false.
     */
    public static boolean isWindowOnline(WindowInfo windowInfo, Context context) {
        boolean isOnline = false;
        if (windowInfo != null) {
            Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
            if (cameraParam != null) {
                if (cameraParam instanceof RTSPRTCamera || cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpRTCamera || cameraParam instanceof HttpPBCamera) {
                    DeviceEntity cloudDevice = null;
                    DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    if (cameraParam instanceof RTSPPBCamera) {
                        cloudDevice = deviceDao.getDeviceBySN(((RTSPPBCamera) cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                    } else if (cameraParam instanceof RTSPRTCamera) {
                        cloudDevice = deviceDao.getDeviceBySN(((RTSPRTCamera) cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                    } else if (cameraParam instanceof HttpPBCamera) {
                        cloudDevice = deviceDao.getDeviceBySN(((HttpPBCamera) cameraParam).getCameraParam().getHttpExtInfo().getDeviceSN());
                    } else if (cameraParam instanceof HttpRTCamera) {
                        cloudDevice = deviceDao.getDeviceBySN(((HttpRTCamera) cameraParam).getCameraParam().getHttpExtInfo().getDeviceSN());
                    }

                    if (cloudDevice != null) {
                        isOnline = "true".equalsIgnoreCase(cloudDevice.getIsOnline());
                    }
                } else if (cameraParam instanceof DirectRTCamera || cameraParam instanceof DirectPBCamera) {
                    DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    DeviceEntity device = deviceDao.getDeviceById(Integer.parseInt(windowInfo.getDeviceId()) - 1000000);
                    if (device != null) {
                        isOnline = "true".equalsIgnoreCase(device.getIsOnline());
                    }
                }
            }
        }
        return isOnline;
    }

    // Maps a case-insensitive light mode name to its canonical spelling
    public static String normalizeLightMode(String lightMode) {
        // Names that match none of the three, including null, are returned unchanged.
        if ("Manual".equalsIgnoreCase(lightMode)) {
            lightMode = "Manual";
        } else if ("Dusk to Dawn".equalsIgnoreCase(lightMode)) {
            lightMode = "Dusk to Dawn";
        } else if ("Motion Activation".equalsIgnoreCase(lightMode)) {
            lightMode = "Motion Activation";
        }
        return lightMode;
    }

    /**
     * PBSV1 selects HTTP playback in buildPlaybackParams; a null device or ability gives false.
     */
    public static boolean supportsPlayback(DeviceEntity device) {
        return device != null && device.getAbility() != null ? device.hasAbility("PBSV1") : false;
    }

    /**
     * Device types 5, 8 and 9 play back over HTTP or RTSP in buildPlaybackParams, all others
     * through direct login. The device must not be null, as it is dereferenced without a check.
     */
    public static boolean isLocalDeviceType(DeviceEntity device) {
        return device.getDeviceType() == 5 || device.getDeviceType() == 8 || device.getDeviceType() == 9;
    }

    public enum PageChangeType {
        page_trun, page_max, page_resume
    }

    public enum PlayState {
        STATUS_PLAYING, STATUS_STOPED, STATUS_PAUSE, STATUS_REQUESTING, STATUS_FAILED, STATUS_SEEKING
    }

    public enum VideoType {
        dav, mp4
    }

    public enum FlashBtn {
        eptz, talk, record
    }

    public enum ScreenMode {
        port, land
    }

    public enum WindowMode {
        ptz,
        fisheye,
        focus,
        recordcut,
        common
    }

    public enum WinState {
        NORMAL,
        PROGRESS,
        REFRESH,
        REPLAY,
        PLAYING,
        NONE,
        LOCK
    }

    /**
     * Camera and talker parameters receive the ordinal, so noShared is 0, mainLink 1 and subLink
     * 2; reordering the constants changes the values sent.
     */
    public enum ShareOptLinkMode {
        noShared, mainLink, subLink
    }

    /**
     * Produced by toSpliteMode from a window count, with four as the fallback.
     */
    public enum SpliteMode {
        one, four, nine, sixteen
    }

    public enum PlayMode {
        preview, calling, playback, cloud_playback, file
    }

    public enum PlayDeviceType {
        door, door_cloud, alarmbox, common_push, alarmbox_push, door_push, common, common_cloud, preview_nav
    }

    /**
     * device talks on channel 0 and channel on the window's channel; the constant's name is also
     * sent as the talker's device type string.
     */
    public enum TalkMode {
        device, channel
    }

    /**
     * The constant's name is sent as the talk type string of RTSP and HTTP talkers.
     */
    public enum TalkType {
        talk, call
    }

    public enum FunctionMode {
        camera, door, alarmbox
    }
}
