/*
 * Serves play-screen data lookups and is the base that presenters extend to get its context, its
 * RxTaskManager and loginDevice. Account-scoped entities come from ChannelDao, DeviceDao and
 * MemoryPreviewDao, each fetched with the username from getUsername(3) on every call. ChannelInfo,
 * Device and PreChannelSetting come from singleton managers. Most methods run on the caller's
 * thread; only savePreChannelSetting hands its work to taskRunner.
 */
package com.mm.android.playmodule.mvp.presenter2;

import android.content.Context;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.dao.MemoryPreviewDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DoorDevice;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.PreChannelDao;
import com.lorvirio.db.PreChannelSetting;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;

import java.util.List;

public class PlayDataRepository implements PlayDataSource {
    Context context=ProviderLocator.getAppProvider().getAppContext();
    /**
     * Shared by subclasses, which push work onto an IO thread through subscribeOnIo.
     */
    RxTaskManager taskRunner=new RxTaskManager();
    @Override
    public int getSplitMode() {
        return ProviderLocator.getLocalDataProvider().getSplitMode();
    }

    /**
     * Returns the login handle from LoginModule; LivePlayPresenter treats 0 as a failed login.
     */
    protected long loginDevice(Device device){
        return LoginModule.getInstance().login(device).handle;
    }
    @Override
    public ChannelEntity getChannelById(int id) {
        return ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelEntityById(id);
    }

    @Override
    public ChannelEntity getChannelBySnAndNum(String sn, int chnNum) {
        // Returns null when no device has this serial, without querying the channel table.
        DeviceEntity device = getDeviceBySn(sn);
        if(device!=null)
            return ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(sn, chnNum);
        return null;
    }

    @Override
    public ChannelInfo getPlayInfo(int sn, int chn) {
        return ChannelManager.getInstance().getChannel(sn,chn);
    }

    @Override
    public List<ChannelEntity> getChannelListBySn(String sn) {
        // Uses the same device check as getChannelBySnAndNum, so an unknown serial gives null
        // rather than an empty list.
        DeviceEntity device = getDeviceBySn(sn);
        if(device!=null)
            return ChannelDao.getInstance(context,ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelListBySN(sn);
        return null;
    }

    @Override
    public int getDisplayMode() {
        return ProviderLocator.getLocalDataProvider().getDisplayMode();
    }

    @Override
    public DeviceEntity getDeviceById2(int deviceId) {
        return DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId);
    }

    @Override
    public DeviceEntity getDeviceBySn(String sn) {
        return DeviceDao.getInstance(context,ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
    }

    @Override
    public DoorDevice getDoorDevice(int id) {
        // The cast passes a null through, but throws ClassCastException when the id belongs to a
        // Device that is not a DoorDevice.
        return (DoorDevice) getLocalDevice(id);
    }

    @Override
    public List<MemoryPreviewEntity> getMemoryPreviewList2()    {
        return MemoryPreviewDao.getInstance(context,ProviderLocator.getAccountCustomProvider().getUsername(3)).getMemoryPreviewList();
    }

    @Override
    public ChannelInfo getPlayInfoById(int channelId) {
        return ChannelManager.getInstance().getChannelById(channelId);
    }

    @Override
    public PreChannelSetting getDeviceGroup() {
        return PreChannelDao.getInstance().loadPreChannel();
    }

    @Override
    public Device getLocalDevice(int deviceId) {
        return DeviceDbManager.getInstance().getDeviceById3(deviceId);
    }

    @Override
    public Device getRemoteDevice(int channelId) {
        return DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
    }


    public void clearMemoryPreviews() {
        // Deletes every stored memory preview synchronously on the caller's thread.
        MemoryPreviewDao.getInstance(context,ProviderLocator.getAccountCustomProvider().getUsername(3)).deleteAllMemoryPreview();
    }

    public void saveMemoryPreview(final MemoryPreviewEntity entity)    {
        MemoryPreviewDao.getInstance(context,ProviderLocator.getAccountCustomProvider().getUsername(3)).add(entity);
    }

    public void savePreChannelSetting(final PreChannelSetting preChannel)   {
        HandlerOnSubscribe handlerOnSubscribe=new HandlerOnSubscribe(null){
            @Override
            public void doInBackground() {
                PreChannelSetting mSetting = PreChannelDao.getInstance().loadPreChannel();
                // An existing setting with at least one channel id is updated; a missing setting,
                // or one with an empty id list, is saved fresh.
                if(mSetting !=null && mSetting.getChannelIds().size()>0)
                    PreChannelDao.getInstance().updatePreChannel(preChannel);
                else
                    PreChannelDao.getInstance().savePreChannel(preChannel);
            }
        };
        taskRunner.subscribeOnIo(handlerOnSubscribe);
    }

    /**
     * Grants the right when the ability string of the device, or failing that of the channel,
     * contains the text. For example, ability "PTZ" against device ability "Talk,PTZ" returns true
     * with no channel lookup. String.contains matches substrings, so a fragment of a listed name
     * also passes.
     */
    public boolean hasChannelRight(int deviceId, int channelId, String ability)  {
        DeviceEntity device=getDeviceById2(deviceId);
        if(device!=null&&device.getAbility()!=null&&device.getAbility().contains(ability))
            return true;
        ChannelEntity channel=getChannelById(channelId);
        if(channel!=null&&channel.getAbility()!=null&&channel.getAbility().contains(ability))
            return true;
        return false;
    }

    /**
     * Falls back to 0 when the key is absent from the preferences file.
     */
    @Override
    public int getContinuousSnapshotType() {
        // Written by the local settings screen under the same file and key.
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getInt("captureMode", 0);
    }
}
