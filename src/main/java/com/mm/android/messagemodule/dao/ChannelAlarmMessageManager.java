package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.mm.android.mobilecommon.datasource.ConvertingDataSource;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelAlarmMessageManager extends ConvertingDataSource<ChannelAlarmMessage, UniAlarmMessageInfo> {

    private static volatile ChannelAlarmMessageManager instance = null;

    private ChannelAlarmMessageDao channelAlarmDao;

    private AlarmPicURLDao picUrlDao;

    private ChannelAlarmMessageManager(Context context) {
        channelAlarmDao = new ChannelAlarmMessageDao(context);
        picUrlDao = new AlarmPicURLDao(context);
    }

    public static ChannelAlarmMessageManager getInstance() {
        if (instance == null) {
            synchronized (ChannelAlarmMessageManager.class) {
                if (instance == null) {
                    instance = new ChannelAlarmMessageManager(ProviderLocator.getAppProvider().getContext());
                }
            }
        }
        return instance;
    }

    public void release() {
        instance = null;
    }

    private UniAlarmMessageInfo toInfo(ChannelAlarmMessage ap) {
        UniAlarmMessageInfo info = null;
        if (ap != null) {
            info = new UniAlarmMessageInfo();
            info.setDeviceId(ap.getAlarmDeviceId());
            info.setChildId(String.valueOf(ap.getAlarmChannelId()));
            info.setId(ap.getAlarmMessageId());
            info.setTime(ap.getAlarmTime());
            info.setTimeStr(ap.getAlarmTimeStr());
            info.setAlarmMessageType(ap.getAlarmTypeStr());
            info.setReadType(ap.getChecked() == 1 ? UniMessageInfo.ReadType.Readed : UniMessageInfo.ReadType.Unread);
            info.setQueryFlag(ap.getQueryFlag());
            info.setThumbUrl(ap.getAlarmThumb());
            info.setToken(ap.getAlarmId());
            info.setRemark(ap.getRemark());
        }
        return info;
    }

    private ChannelAlarmMessage toEntity(UniAlarmMessageInfo info) {
        ChannelAlarmMessage ap = null;
        if (info != null) {
            ap = new ChannelAlarmMessage();
            ap.setAlarmDeviceId(info.getDeviceId());
            ap.setAlarmChannelId(Integer.valueOf(info.getChildId()));
            ap.setAlarmMessageId(info.getId());
            ap.setAlarmTime(info.getTime());
            ap.setAlarmTimeStr(info.getTimeStr());
            ap.setAlarmTypeStr(info.getAlarmMessageType());
            ap.setChecked(info.getReadType() == UniMessageInfo.ReadType.Readed ? 1 : 0);
            ap.setQueryFlag(info.getQueryFlag());
            ap.setAlarmThumb(info.getThumbUrl());
            ap.setAlarmId(info.getToken());
            ap.setRemark(info.getRemark());
        }
        return ap;
    }

    public UniAlarmMessageInfo getById(long id) {
        ChannelAlarmMessage ap = channelAlarmDao.findByMessageId(id);

        UniAlarmMessageInfo channelAlarmMessage = toInfo(ap);

        if (channelAlarmMessage != null) {
            List<String> picUrls = picUrlDao.queryPicURLs(id);
            channelAlarmMessage.setPicurlArray(picUrls);
        }

        return channelAlarmMessage;
    }

    public List<UniAlarmMessageInfo> queryList(String lastTime, String priority, String deviceId, String channels) {
        List<ChannelAlarmMessage> aps = channelAlarmDao.queryAlarms(lastTime, priority, deviceId, channels);

        List<UniAlarmMessageInfo> channelAlarmMessageInfos = toItems(aps);

        for (UniAlarmMessageInfo info : channelAlarmMessageInfos) {
            List<String> picUrls = picUrlDao.queryPicURLs(info.getId());
            info.setPicurlArray(picUrls);
        }

        return channelAlarmMessageInfos;
    }

    @Override
    public void store(List<ChannelAlarmMessage> apList) {
        for (ChannelAlarmMessage ap : apList) {
            channelAlarmDao.saveOrUpdate(ap);

            for (String url : ap.getPicUrls()) {
                AlarmPicURL picURL = new AlarmPicURL();
                picURL.setAlarmMessageId(ap.getAlarmMessageId());
                picURL.setAlarmDeviceId(ap.getAlarmDeviceId());
                picURL.setAlarmChannelId(String.valueOf(ap.getAlarmChannelId()));
                picURL.setPicURL(url);
                picUrlDao.saveOrUpdate(picURL);
            }
        }
    }

    public void save(List<UniAlarmMessageInfo> infoList) {
        List<ChannelAlarmMessage> raw = toRaw(infoList);
        channelAlarmDao.processAlarmList(raw);
        for (UniAlarmMessageInfo info : infoList) {
            picUrlDao.saveAlarmPicURLs(info);
        }
    }

    public boolean updateQueryFlag(long msgId, int queryFlag) {
        return channelAlarmDao.updateQueryFlag(msgId, queryFlag);
    }

    public boolean deleteByDevice(String deviceId, String channels) {
        channelAlarmDao.deleteByDeviceAndChannel(deviceId, channels);
        picUrlDao.deleteByDeviceAndChannel(deviceId, channels);
        return true;
    }

    public UniAlarmMessageInfo getOne(String lastTime, String priority, String deviceId, String channels) {
        ChannelAlarmMessage ap = channelAlarmDao.findLatest(lastTime, priority, deviceId, channels);
        UniAlarmMessageInfo info = toInfo(ap);
        if (info != null) {
            List<String> urls = picUrlDao.queryPicURLs(info.getId());
            info.setPicurlArray(urls);
        }
        return info;
    }

    @Override
    public List<ChannelAlarmMessage> fetchRaw() {
        List<ChannelAlarmMessage> all = channelAlarmDao.queryAll();
        for (ChannelAlarmMessage message : all) {
            List<String> picUrls = picUrlDao.queryPicURLs(message.getAlarmMessageId());
            message.setPicUrls(picUrls);
        }
        return all;
    }

    @Override
    public List<UniAlarmMessageInfo> toItems(List<ChannelAlarmMessage> raw) {
        List<UniAlarmMessageInfo> infos = new ArrayList<>();
        for (ChannelAlarmMessage ap : raw) {
            infos.add(toInfo(ap));
        }
        return infos;
    }

    @Override
    public List<ChannelAlarmMessage> toRaw(List<UniAlarmMessageInfo> items) {
        List<ChannelAlarmMessage> list = new ArrayList<>();
        for (UniAlarmMessageInfo info : items) {
            list.add(toEntity(info));
        }
        return list;
    }

    @Override
    public void clearStorage() {
        channelAlarmDao.clearTable(ChannelAlarmMessage.class);
        picUrlDao.clearTable(AlarmPicURL.class);
    }

    public void deleteInfos(List<UniAlarmMessageInfo> uniAlarmMessageInfos) {
        for (UniAlarmMessageInfo info : uniAlarmMessageInfos) {
            channelAlarmDao.deleteByDeviceChannelAndMessage(info.getDeviceId(), info.getChildId(), info.getId());
            picUrlDao.deleteByMessageId(info.getId());
        }
    }

    public void deleteWhere(String deviceId, final String channels, final String timeFrom, final String timeTo) {
        Set<Long> removedIds = new HashSet<>();
        for (ChannelAlarmMessage ap : channelAlarmDao.queryAll()) {
            removedIds.add(ap.getAlarmMessageId());
        }
        channelAlarmDao.deleteInTimeRange(deviceId, channels, timeFrom, timeTo);
        for (ChannelAlarmMessage ap : channelAlarmDao.queryAll()) {
            removedIds.remove(ap.getAlarmMessageId());
        }
        for (Long id : removedIds) {
            picUrlDao.deleteByMessageId(id);
        }
    }

    public void deleteByIds(List<Long> alarmIds) {
        for (long id : alarmIds) {
            channelAlarmDao.markRead(id);
        }
    }
}
