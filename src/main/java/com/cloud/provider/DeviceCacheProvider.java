/*
 * Serves device lookups for the current account from the local device and channel tables, turning
 * stored device rows into UniDeviceInfo objects. Every query opens its DAO with the saved context
 * and the username from getUsername(3), so init must run before any lookup. getAllDevices and
 * getDeviceInfoBySnCode fill name, serial, share state and uuid, while the CCTV and door lists
 * fill only name and serial. isChildExist parses a dollar-separated child id, checks that its
 * device exists and, for channel children, that the channel row exists.
 */
package com.cloud.provider;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.session.ProviderLocator;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/LogicModule/provider/DeviceCacheProvider")
public class DeviceCacheProvider implements com.mm.android.router.device.DeviceCacheProvider {
    /**
     * Set by init and passed to every DAO lookup; it stays null until init is called.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    public void uninit() {

    }

    @Override
    public Object getDeviceInfoBySnCode(String snCode) throws BusinessException {
        // A serial with no stored row gives null, not an exception.
        DeviceEntity entity = DeviceDao.getInstance(mContext, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(snCode);
        if (entity == null) {
            return null;
        }
        // As getAllDevices maps a device; its uuid is the serial, which the channel cache takes.
        UniDeviceInfo info = new UniDeviceInfo();
        info.setName(entity.getDeviceName());
        info.setSnCode(entity.getSN());
        info.setShareState(entity.getIsShared());
        info.setUuid(entity.getSN());
        return info;
    }

    @Override
    public List<UniDeviceInfo> getAllDevices(boolean b, boolean b1) {
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderLocator.getAccountCustomProvider().getUsername(3));
        // If the DAO returns null, the loop is skipped and an empty list is returned.
        List<DeviceEntity> deviceEntityList = deviceDao.getALLDeviceList();
        List<UniDeviceInfo> devices = new ArrayList<>();
        if (deviceEntityList != null) {
            for (DeviceEntity entity : deviceEntityList) {
                UniDeviceInfo info = new UniDeviceInfo();
                info.setName(entity.getDeviceName());
                info.setSnCode(entity.getSN());
                info.setShareState(entity.getIsShared());
                info.setUuid(entity.getSN());
                devices.add(info);
            }
        }
        return devices;
    }

    @Override
    public List<UniDeviceInfo> getCCTVDevices(boolean b, boolean b1) {
        DeviceDao deviceEntityDao = DeviceDao.getInstance(mContext, ProviderLocator.getAccountCustomProvider().getUsername(3));
        // Share state and uuid are left unset here, unlike in getAllDevices, so callers reading
        // them from this list get the UniDeviceInfo defaults.
        List<DeviceEntity> deviceEntityList = deviceEntityDao.getDeviceList();
        List<UniDeviceInfo> devices = new ArrayList<>();
        if (deviceEntityList != null) {
            for (DeviceEntity entity : deviceEntityList) {
                UniDeviceInfo info = new UniDeviceInfo();
                info.setName(entity.getDeviceName());
                info.setSnCode(entity.getSN());
                devices.add(info);
            }
        }
        return devices;
    }

    @Override
    public List<UniDeviceInfo> getDBDevices(boolean b, boolean b1) {
        DeviceDao deviceEntityDao = DeviceDao.getInstance(mContext, ProviderLocator.getAccountCustomProvider().getUsername(3));
        // Rows come from getDoorDeviceList, and only name and serial are copied, as in
        // getCCTVDevices.
        List<DeviceEntity> deviceEntityList = deviceEntityDao.getDoorDeviceList();
        List<UniDeviceInfo> devices = new ArrayList<>();
        if (deviceEntityList != null) {
            for (DeviceEntity entity : deviceEntityList) {
                UniDeviceInfo info = new UniDeviceInfo();
                info.setName(entity.getDeviceName());
                info.setSnCode(entity.getSN());
                devices.add(info);
            }
        }
        return devices;
    }

    @Override
    public List<UniDeviceInfo> getBoxDevices(boolean b, boolean b1) {
        // Returns a new empty list on every call, whatever the flags.
        return new ArrayList<>();
    }

    public Object getDeviceInfo(String deviceID) throws BusinessException {
        return null;
    }

    public void setDeviceCacheRTSPAuthUsername(String s, String s1) {

    }

    public void setDeviceCacheRTSPAuthPassword(String s, String s1) {

    }

    /**
     * Gives false for every id; isChildExist queries the device table itself rather than calling
     * this.
     */
    public boolean isDeviceExist(String deviceID) {
        return false;
    }

    @Override
    public boolean isCanLinkAp(UniDeviceInfo deviceInfo) {
        return false;
    }

    /**
     * @param childId :id$channel$type
     */
    @Override
    public boolean isChildExist(String childId) {
        // split takes a regex, so the dollar sign is escaped. "ABC$2$0" splits into "ABC", "2" and
        // "0". Parts after the third are ignored, and ids with fewer than three parts give false.
        String temp[] = childId.split("\\$");
        if (temp.length >= 3) {
            String sn = temp[0];
            String channel = temp[1];
            String type = temp[2];
            DeviceDao deviceEntityDao = DeviceDao.getInstance(mContext, ProviderLocator.getAccountCustomProvider().getUsername(3));
            ChannelDao channelEntityDao = ChannelDao.getInstance(mContext, ProviderLocator.getAccountCustomProvider().getUsername(3));

            DeviceEntity devEntity = deviceEntityDao.getDeviceBySN(sn);
            // A child whose device row is missing does not exist, whatever its type.
            if (devEntity == null)
                return false;
            // Integer.parseInt throws NumberFormatException if the type or channel part is not
            // numeric. Only the Channel child type consults the channel table. For example, with
            // type equal to the Channel ordinal, "ABC$2$…" checks channel 2 of device ABC. Any
            // other type counts as existing once the device is found.
            if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() == Integer.parseInt(type))
                return channelEntityDao.getChannelBySNAndNum(sn, Integer.parseInt(channel)) != null;
            return true;
        }
        return false;
    }
}
