package com.mm.android.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.message.MessageListHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.List;

import rx.Subscriber;

/**
 * Most operations take a Handler and return nothing, so results reach the caller through that
 * Handler rather than as return values: what=1 with the result in obj, or what=2 with the error
 * code in arg1.
 */
public interface MessageManager extends Initializer {

    /** One system message by id (UniSystemMessageInfo). */
    void requestSystemMessage(long itemMsgId, Handler handler);

    void getSystemMessageById(long itemMsgId, Handler handler);

    /** One personal (user push) message by id (UniUserPushMessageInfo). */
    void requestUserPushMessage(long itemMsgId, Handler handler);

    void getPersonalMessageById(long itemMsgId, Handler handler);

    /** The newest page of system messages; getMoreSystemMessages adds the next older page. */
    void getSystemMessages(Handler handler);

    void getMoreSystemMessages(Handler handler);

    /** The newest page of personal messages; getMorePersonalMessages adds the next older page. */
    void getPersonalMessages(Handler handler);

    void getMorePersonalMessages(Handler handler);

    /** The newest page of video messages of a device channel; getMoreVideoMessages pages on. */
    void getVideoMessages(String deviceId, String channelId, Handler handler);

    void getMoreVideoMessages(String deviceId, String channelId, Handler handler);

    void deleteVideoMessages(List<Long> messageIdList, Handler handler);

    /** The linkage (peripheral) messages of an alarm hub message. */
    void queryLinkageMessages(String deviceId, String apId, long alarmId, Handler handler);

    void clearChannels(List<String> deviceIDList);

    List<UniChannelLatestMessageInfo> getLatestMessages(boolean isUnreadOnly, boolean isSystem);

    void clearMessages();

    void registerSubscriber(Subscriber subscriber);

    /**
     * Marks the stored alarm messages with these ids as read.
     */
    void markMessagesRead(int childType, List<Long> messageIdList);

    void removeChannelMessages(String deviceId);

    void saveLatestMessages(List<UniChannelLatestMessageInfo> messagelist);

    void setMessageEnabled(boolean enable);

    void updateUnreadCount(String deviceId, int count);

    /**
     * Deletes on the server all alarm messages of a device channel (or alarm hub peripheral for
     * the Ap child type); obj is the Boolean result.
     */
    void queryMessages(int childType, String deviceId, String channelId, Handler handler);

    /**
     * The stored alarm messages of a channel between the two times, delivered to an rx Subscriber.
     */
    void loadAlarmMessages(int childType, String deviceId, String channelId, String startTime, String endTime, Subscriber subscriber);

    /** The latest message of each channel of the holders' devices (a page of devices). */
    void markMessagesRead(List<MessageListHolder> messageList, Handler handler);

    void addLatestMessage(UniChannelLatestMessageInfo uniPushMessage);

    /** The push-centre entries (latest system, personal and video message). */
    void loadUnreadMessages(Handler handler);

}
