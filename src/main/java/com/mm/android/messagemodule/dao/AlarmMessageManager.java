package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.mm.android.mobilecommon.datasource.ConvertingDataSource;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class AlarmMessageManager extends ConvertingDataSource<ApAlarmMessage, UniAlarmMessageInfo> {

    private static volatile AlarmMessageManager instance = null;

    private ApAlarmMessageDao dao;

    private AlarmMessageManager(Context context) {
        dao = new ApAlarmMessageDao(context);
    }

    public static AlarmMessageManager getInstance() {
        if (instance == null) {
            synchronized (AlarmMessageManager.class) {
                if (instance == null) {
                    instance = new AlarmMessageManager(ProviderLocator.getAppProvider().getContext());
                }
            }
        }
        return instance;
    }

    public void release() {
        instance = null;
    }

    private UniAlarmMessageInfo toInfo(ApAlarmMessage ap) {
        UniAlarmMessageInfo info = null;
        if (ap != null) {
            info = new UniAlarmMessageInfo();
            info.setDeviceId(ap.getAccessoryGatewayId());
            info.setChildType(ap.getApType());
            info.setHasLinkage(ap.getHasLinkage() == 1);
            info.setChildId(ap.getAlarmDeviceId());
            info.setId(ap.getAlarmMessageId());
            info.setTime(ap.getAlarmTime());
            info.setTimeStr(ap.getAlarmTimeStr());
            info.setAlarmMessageType(ap.getAlarmTypeStr());
            info.setReadType(ap.getChecked() == 1 ? UniMessageInfo.ReadType.Readed : UniMessageInfo.ReadType.Unread);
            info.setQueryFlag(ap.getQueryFlag());
        }
        return info;
    }

    private ApAlarmMessage toEntity(UniAlarmMessageInfo info) {
        ApAlarmMessage ap = null;
        if (info != null) {
            ap = new ApAlarmMessage();
            ap.setAccessoryGatewayId(info.getDeviceId());
            ap.setApType(info.getChildType());
            ap.setHasLinkage(info.hasLinkage() ? 1 : 0);
            ap.setAlarmDeviceId(info.getChildId());
            ap.setAlarmMessageId(info.getId());
            ap.setAlarmTime(info.getTime());
            ap.setAlarmTimeStr(info.getTimeStr());
            ap.setAlarmTypeStr(info.getAlarmMessageType());
            ap.setChecked(info.getReadType() == UniMessageInfo.ReadType.Readed ? 1 : 0);
            ap.setQueryFlag(info.getQueryFlag());
        }
        return ap;
    }

    public UniAlarmMessageInfo getById(long id) {
        ApAlarmMessage ap = dao.findByMessageId(id);
        return toInfo(ap);
    }

    public List<UniAlarmMessageInfo> queryList(String deviceId, String timeFrom, String timeTo, String filter) {
        List<ApAlarmMessage> aps = dao.queryAlarms(deviceId, timeFrom, timeTo, filter);
        return toItems(aps);
    }

    @Override
    public void store(List<ApAlarmMessage> apList) {
        for (ApAlarmMessage ap : apList) {
            dao.saveOrUpdate(ap);
        }
    }

    public void save(List<UniAlarmMessageInfo> infoList) {
        dao.processAlarmList(toRaw(infoList));
    }

    public boolean updateQueryFlag(long msgId, int queryFlag) {
        return dao.updateQueryFlag(msgId, queryFlag);
    }

    public boolean deleteByDevice(String deviceId, String filter) {
        return dao.deleteByGatewayAndDevice(deviceId, filter);
    }

    public void deleteWhere(final String deviceId, final String filter, final String timeFrom, final String timeTo) {
        dao.deleteInTimeRange(deviceId, filter, timeFrom, timeTo);
    }

    public UniAlarmMessageInfo getOne(String lastTime, String priority, String deviceId, String filter) {
        ApAlarmMessage ap = dao.findLatest(lastTime, priority, deviceId, filter);
        return toInfo(ap);
    }

    @Override
    public List<ApAlarmMessage> fetchRaw() {
        return dao.queryAll();
    }

    @Override
    public List<UniAlarmMessageInfo> toItems(List<ApAlarmMessage> raw) {
        List<UniAlarmMessageInfo> infos = new ArrayList<>();
        for (ApAlarmMessage ap : raw) {
            infos.add(toInfo(ap));
        }
        return infos;
    }

    @Override
    public List<ApAlarmMessage> toRaw(List<UniAlarmMessageInfo> items) {
        List<ApAlarmMessage> list = new ArrayList<>();
        for (UniAlarmMessageInfo info : items) {
            list.add(toEntity(info));
        }
        return list;
    }

    @Override
    public void clearStorage() {
        dao.clearTable(ApAlarmMessage.class);
    }

    public void deleteInfos(List<UniAlarmMessageInfo> uniAlarmMessageInfos) {
        for (UniAlarmMessageInfo info : uniAlarmMessageInfos) {
            dao.deleteByGatewayDeviceAndMessage(info.getDeviceId(), info.getChildId(), info.getId());
        }
    }

    public void deleteByIds(List<Long> alarmIds) {
        for (long id : alarmIds) {
            dao.markRead(id);
        }
    }
}
