package com.mm.android.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.message.MessageListHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.List;

import rx.Subscriber;

/**
 * Most operations take a Handler and return nothing, so results reach the caller through that
 * Handler rather than as return values.
 */
public interface MessageManager extends Initializer {

    void loadMessageDetail(long itemMsgId, Handler handler);

    void clearChannels(List<String> deviceIDList);

    List<UniChannelLatestMessageInfo> getLatestMessages(boolean isUnreadOnly, boolean isSystem);

    void loadPushMessages(Handler handler);

    void removeMessageIds(List<Long> messageIdList, Handler handler);

    void clearMessages();

    void registerSubscriber(Subscriber subscriber);

    /**
     * The count is passed separately from the list of ids, so the two are not tied together by
     * this signature.
     */
    void deleteMessages(int msgCount, List<Long> messageIdList);

    void loadMessages(Handler handler);

    void removeChannelMessages(String deviceId);

    void refreshMessages(Handler handler);

    void saveLatestMessages(List<UniChannelLatestMessageInfo> messagelist);

    void refreshChannelMessages(String serviceToken, String deviceId, Handler handler);

    /**
     * The timestamp arrives as a String, while the cached timestamp is a long.
     */
    void loadMessagesBefore(String serviceToken, String timestamp, long cachedTimestamp, Handler handler);

    void setMessageEnabled(boolean enable);

    void updateUnreadCount(String deviceId, int count);

    void queryMessages(int msgSvrType, String appToken, String deviceId, Handler handler);

    /**
     * Delivery goes to an rx Subscriber, while the other loaders here report through a Handler.
     */
    void subscribeMessages(int msgSvrType, String serviceToken, String initToken, String bootToken, String initTimestamp, Subscriber subscriber);

    void markMessagesRead(List<MessageListHolder> messageList, Handler handler);

    void loadChannelMessages(String serviceToken, String deviceId, Handler handler);

    void deleteMessage(long itemMsgId);

    void addLatestMessage(UniChannelLatestMessageInfo uniPushMessage);

    void loadMessageSummary(long itemMsgId, Handler handler);

    void loadUnreadMessages(Handler handler);

    void loadSystemMessages(Handler handler);

}
