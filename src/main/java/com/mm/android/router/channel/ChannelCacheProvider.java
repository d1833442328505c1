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
     * The channel channelId ("0", "1", ...) of the device, with the device's abilities merged in;
     * null when the account does not have it.
     */
    UniChannelInfo getChannelInfo(String deviceId, String channelId) throws BusinessException;

    T getChannel(String deviceId, String channelId) throws BusinessException;

    /**
     * By the channel's uuid "sn$type$channel".
     */
    T getChannel(String channelUuid) throws BusinessException;

    /**
     * The device and its channel numbers, as the latest-message query wants them.
     */
    MessageListHolder buildMessageHolder(String deviceId, boolean canLinkAp);
}
