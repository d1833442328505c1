package com.mm.android.router.channel;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.MessageListHolder;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Shared contract for channel lookups. Each implementation binds T to the type its cache holds.
 */
public interface ChannelCacheProvider<T> extends Initializer {
    /**
     * channelIndex picks a channel on the device given by deviceId.
     */
    UniChannelInfo getChannelInfo(String deviceId, int channelIndex) throws BusinessException;

    MessageListHolder getChannelMessage(String deviceId, boolean flag);

    T getChannelCache(String key) throws BusinessException;

    /**
     * Like getChannelCache, but narrowed further by type.
     */
    T getChannelCacheByType(String key, String type) throws BusinessException;
}
