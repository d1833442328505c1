/*
 * Answers channel lookups from the local database of the current account. DAOs are keyed by the
 * type-3 username. getChannelInfo loads a channel and its device by serial, adds any device
 * abilities the channel lacks to the channel's comma-separated ability string, and converts the
 * result to UniChannelInfo. getChannel(String) instead parses a "deviceId$type$chnid" key, and
 * buildMessageHolder lists a device's channel numbers. init must set the context before any
 * lookup, because every DAO call passes it.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.util.ChannelInfoConverter;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.MessageListHolder;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.session.ProviderLocator;
import com.mm.android.router.channel.ChannelCacheProvider;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/ChannelCacheProvider")
public class ChannelInfoProvider implements ChannelCacheProvider {
    Context context;

    /**
     * The type argument is ignored. Only the serial and channel number reach getChannelInfo.
     */
    private UniChannelInfo buildChannelInfo(final String deviceId, final int chnid, final int type) throws BusinessException {
        return getChannelInfo(deviceId, String.valueOf(chnid));
    }

    /**
     * @param deviceId deviceSn
     * @param pos      channel number
     * @return UniChannelInfo
     */
    @Override
    public UniChannelInfo getChannelInfo(final String deviceId, final String pos) throws BusinessException {
        // Integer.valueOf throws NumberFormatException when pos is not a whole number.
        ChannelEntity channelBySNAndNum = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceId, Integer.valueOf(pos));
        DeviceEntity deviceBySN = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // Returns null, not an exception, when either the channel or its device is missing.
        if (channelBySNAndNum == null || deviceBySN == null)
            return null;

        // 将设备能力补充到通道能力中
        if(deviceBySN.getAbility()!=null) {
            String abi[] = deviceBySN.getAbility().split(",");
            for (String ab : abi) {
                // A channel with null abilities gets nothing merged, and the loop stops at once.
                if(channelBySNAndNum.getAbility()==null)
                    break;
                // Presence is tested with String.contains, a substring test. With device "A,B" and
                // channel "A", B is appended and the channel becomes "A,B".
                if(!channelBySNAndNum.getAbility().contains(ab)) {
                    channelBySNAndNum.setAbility(channelBySNAndNum.getAbility() + "," + ab);
                }
            }
        }

        return ChannelInfoConverter.toUniChannelInfo(channelBySNAndNum);

    }

    @Override
    public MessageListHolder buildMessageHolder(String deviceId, boolean flag) {
        // The flag argument is ignored. A device with no channel list yields a holder with an
        // empty list, not null.
        List<String> l = new ArrayList<String>();
        MessageListHolder m = new MessageListHolder();
        m.setName(deviceId);

        List<ChannelEntity> channelList = ChannelDao.getInstance( context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceId);
        if (channelList != null) {
            for (ChannelEntity channelInfoChannel : channelList) {
                l.add(String.valueOf(channelInfoChannel.getNum()));
            }
        }
        m.setDevices(l);
        return m;
    }

    @Override
    public Object getChannel(String deviceId) throws BusinessException {

        return parseChannelInfo(deviceId);
    }

    /**
     * @param fix "deviceId$type$chnid"
     * @return UniChannelInfo
     */
    public UniChannelInfo parseChannelInfo(String fix) throws BusinessException {
        UniChannelInfo uc = null;
        if (fix != null) {
            // "$" is escaped because split takes a regex. "SN1$2$0" becomes device SN1, type 2,
            // channel 0, and any other part count returns null.
            String[] strings = fix.split("\\$");
            if (strings.length == 3) {
                String deviceId = strings[0];
                // A non-numeric type or channel throws NumberFormatException.
                int type = Integer.valueOf(strings[1]);
                int chnid = Integer.parseInt(strings[2]);
                uc = buildChannelInfo(deviceId, chnid, type);
            }
        }
        return uc;
    }

    @Override
    public Object getChannel(String str, String type) throws BusinessException {
        // The second argument goes to getChannelInfo as the channel number.
        return getChannelInfo(str, type);
    }

    @Override
    public void init(Context context) {
        this.context = context;

    }
}
