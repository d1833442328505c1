/*
 * Singleton that fetches system, user-push and video messages from the SaaS provider and keeps the
 * paged results in one in-memory store per type. Each load method fetches the newest page using
 * anchor -1 and replaces its store. Each loadOlder method reads the id of the last stored message
 * as the anchor, fetches the next page and appends it. Network calls run outside the per-type
 * locks; only reading the anchor and changing the store happen inside them. Stores are returned
 * directly, so callers hold live collections that later loads change.
 */
package com.mm.android.messagemodule.provider;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo.ChildType;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理中心
 */
public class MessageCenter {
    private volatile Object lock;
    private byte[] systemLock;
    private byte[] alarmLock;
    private byte[] userPushLock;
    private byte[] channelLock;
    private volatile Object videoLock;
    /**
     * Page size sent with every paged request; the constructor sets it to 20.
     */
    private int pageSize;                         //分页拉取大小
    /**
     * Timeout value passed to every provider call; it is public and static, so changing it affects
     * all later requests.
     */
    public static int requestTimeout = 15000;    //请求超时时间

    private AlarmMessageFactory alarmFactory;
    private SystemMessageFactory systemMessageFactory;//系统消息
    private SystemMessageFactory secondarySystemFactory;
    private UserPushMessageFactory userPushFactory; //用户推送消息
    private volatile VideoMessageFactory videoFactory;       //视频消息
    private static volatile MessageCenter sInstance;

    private MessageCenter() {
        this.lock = new Object();
        this.systemLock = new byte[0];
        this.alarmLock = new byte[0];
        this.userPushLock = new byte[0];
        this.channelLock = new byte[0];
        this.videoLock = new Object();
        this.pageSize = 20;
        this.alarmFactory = new AlarmMessageFactory();
        this.systemMessageFactory = new SystemMessageFactory();
        this.secondarySystemFactory = new SystemMessageFactory();
        this.userPushFactory = new UserPushMessageFactory();
        this.videoFactory = new VideoMessageFactory();
    }

    /**
     * Double-checked locking: the volatile sInstance lets threads that skip the synchronized block
     * see a fully built instance.
     */
    public static MessageCenter getInstance() {
        if(null == sInstance) {
            synchronized (MessageCenter.class) {
                if(null == sInstance) {
                    sInstance = new MessageCenter();
                }
            }
        }

        return sInstance;
    }

    /**
     * Null or empty maps to Channel, and "BoxChild" in any letter case maps to BoxChild; any other
     * text maps to Ap. For example, "boxchild" gives BoxChild, while "xyz" gives Ap.
     */
    public static ChildType parseChildType(String childType) {
        if (!TextUtils.isEmpty(childType)) {
            return !childType.equalsIgnoreCase(ChildType.BoxChild.name())?ChildType.Ap:ChildType.BoxChild;
        } else {
            return ChildType.Channel;
        }
    }

    /**
     * 从服务端拉取录像消息(分页)
     */
    private List<VideoMessageInfo> fetchVideoMessages(long queryStamp, String uuid, String channelId) throws BusinessException {
        return ProviderLocator.getSaasProvider().getVideoMessages(queryStamp, uuid, channelId, pageSize, requestTimeout);
    }

    /**
     * 获取服务端更旧的录像消息(分页)
     */
    private List<VideoMessageInfo> fetchOlderVideoMessages(String uuid, String channelId)
            throws BusinessException {
        // -1 is the same anchor the first load uses, so with an empty store this fetches the
        // newest page.
        long queryStamp = -1;

        synchronized (videoLock) {
            if (!this.videoFactory.isEmpty()) {
                // getLastMsg returns the entry last in insertion order, and its id becomes the
                // anchor for the next page.
                VideoMessageInfo old =videoFactory.getLastMsg();
                if (old != null) {
                    queryStamp = old.getId();
                }
            }
        }

        return this.fetchVideoMessages(queryStamp, uuid, channelId);
    }

    /**
     * 从服务端拉取最新的系统消息(分页)
     */
    private List<UniSystemMessageInfo> fetchSystemMessages(long messageId) throws BusinessException {
        return ProviderLocator.getSaasProvider().getSystemMessages(messageId, pageSize, requestTimeout);
    }

    /**
     * 从服务端拉取最新的用户推送信息(分页)
     */
    private List<UniUserPushMessageInfo> fetchUserPushMessages(long messageId) throws BusinessException {
        return ProviderLocator.getSaasProvider().getUserPushMessages(messageId, pageSize, requestTimeout);
    }

    /**
     * 从服务端拉取更旧的系统消息
     */
    private List<UniSystemMessageInfo> fetchOlderSystemMessages() throws BusinessException {
        long messageId = -1;

        synchronized (systemLock) {
            if (!this.systemMessageFactory.isEmpty()) {
                UniSystemMessageInfo old = systemMessageFactory.getLastMessage();
                // The isEmpty check guarantees getLastMessage does not index -1.
                messageId = old.getId();
            }
        }

        return this.fetchSystemMessages(messageId);
    }

    /**
     * 从服务端拉取更旧的用户推送信息
     */
    private List<UniUserPushMessageInfo> fetchOlderUserPushMessages() throws BusinessException {
        long messageId = -1;

        synchronized (userPushLock) {
            if (!this.userPushFactory.isEmpty()) {
                UniUserPushMessageInfo old = userPushFactory.getLastMessage();
                messageId = old.getId();
            }
        }

        return this.fetchUserPushMessages(messageId);
    }

    /**
     * 获取系统消息详细信息
     */
    public UniSystemMessageInfo getSystemMessage(long id) throws BusinessException {
        return ProviderLocator.getSaasProvider().getSystemMessage(id, requestTimeout);
    }

    /**
     * 加载录像消息列表
     */
    public List<VideoMessageInfo> loadVideoMessages(String uuid, String channelId) throws BusinessException {
        // The fetch runs before videoLock is taken, so the network call does not hold the lock.
        List<VideoMessageInfo> list = this.fetchVideoMessages(-1, uuid, channelId);
        synchronized (videoLock) {
            // The store is cleared before the check, so an empty first page leaves it empty and
            // throws 4003. The check only fires for a non-null empty list.
            videoFactory.clear();

            if (null != list && list.isEmpty()) {
                throw new BusinessException(4003);
            }
            videoFactory.add(list);

            // getList refills the factory's shared list, so the same list object is returned on
            // every call.
            List<VideoMessageInfo> result = videoFactory.getList();
            return result;
        }
    }

    /**
     * 获取联动消息
     */
    public List<UniLinkageMessageInfo> getLinkageMessages(String uuid, String channelId, long messageId) throws BusinessException {
        return ProviderLocator.getSaasProvider().getLinkageMessages(uuid, channelId, messageId, requestTimeout);
    }

    /**
     * 删除录像消息
     */
    public boolean deleteVideoMessages(List<Long> idList) throws BusinessException {
        // Local entries are removed only after the server reports success, and null ids are
        // skipped.
        boolean result = ProviderLocator.getSaasProvider().deleteVideoMessages(idList, requestTimeout);
        if (result && idList != null) {
            for (Long id : idList) {
                if (id != null) {
                    // This calls VideoMessageFactory.remove(long), which synchronizes on the
                    // factory itself, not on videoLock.
                    videoFactory.remove(id.longValue());
                }
            }
        }
        return result;
    }

    /**
     * 获取用户推送消息详细信息
     */
    public UniUserPushMessageInfo getUserPushMessage(long msgId) throws BusinessException {
        return ProviderLocator.getSaasProvider().getUserPushMessage(msgId, requestTimeout);
    }

    /**
     * 加载更旧的视频消息列表
     */
    public List<VideoMessageInfo> loadOlderVideoMessages(String uuid, String channelId) throws BusinessException {
        List<VideoMessageInfo> list = this.fetchOlderVideoMessages(uuid, channelId);
        // Unlike the first load, an empty or null older page throws before the store is touched,
        // so the pages already loaded stay.
        if (null == list || list.isEmpty()) {
            throw new BusinessException(4003);
        }
        synchronized (videoLock) {
            videoFactory.add(list);
            List<VideoMessageInfo> result = videoFactory.getList();
            return result;
        }
    }

    /**
     * 加载系统消息列表
     */
    public List<UniSystemMessageInfo> loadSystemMessages() throws BusinessException {
        List<UniSystemMessageInfo> list = this.fetchSystemMessages(-1);
        synchronized (systemLock) {
            // The store is emptied before the check, so an empty first page leaves no stale
            // messages behind.
            systemMessageFactory.clear();

            if (null != list && list.isEmpty()) {
                throw new BusinessException(4003);
            }

            systemMessageFactory.addAll(list);
            // Returns the store itself, which grows on later loadOlderSystemMessages calls and is
            // emptied on the next load.
            return systemMessageFactory;
        }
    }

    /**
     * 加载更旧的系统消息
     */
    public List<UniSystemMessageInfo> loadOlderSystemMessages()
            throws BusinessException {
        List<UniSystemMessageInfo> list = this.fetchOlderSystemMessages();
        if (null == list || list.isEmpty()) {
            throw new BusinessException(4003);
        }

        synchronized (systemLock) {
            // The new page is appended after the existing ones, so its last element becomes the
            // anchor for the following request.
            systemMessageFactory.addAll(list);
            return systemMessageFactory;
        }
    }

    public void discardSystemMessage(long id) {
    }

    public List<UniPushCenterMessageInfo> getPushCenterMessages() throws BusinessException {
        List<String> types = new ArrayList<String>();
        // With push messages enabled the request asks for system, user-push and video types;
        // otherwise it asks only for system messages.
        if (ProviderLocator.getAccountProvider().isPushMessageEnabled()) {
            types.add(UniMessageInfo.MsgType.SystemMessage.name());
            types.add(UniMessageInfo.MsgType.UserPushMessage.name());
            types.add(UniMessageInfo.MsgType.VideoMessage.name());
        } else {
            types.add(UniMessageInfo.MsgType.SystemMessage.name());
        }

        return ProviderLocator.getSaasProvider().getPushCenterMessages(types, requestTimeout);
    }

    /**
     * 加载用户推送列表
     */
    public List<UniUserPushMessageInfo> loadUserPushMessages() throws BusinessException {
        List<UniUserPushMessageInfo> list = this.fetchUserPushMessages(-1);

        synchronized (userPushLock) {
            // The same clear-then-check order as the system load: an empty first page leaves the
            // store empty and throws 4003.
            userPushFactory.clear();

            if (null != list && list.isEmpty()) {
                throw new BusinessException(4003);
            }

            userPushFactory.addAll(list);
            return userPushFactory;
        }
    }

    /**
     * 加载更旧的用户推送
     */
    public List<UniUserPushMessageInfo> loadOlderUserPushMessages()
            throws BusinessException {
        List<UniUserPushMessageInfo> list = this.fetchOlderUserPushMessages();

        if (null == list || list.isEmpty()) {
            throw new BusinessException(4003);
        }

        synchronized (userPushLock) {
            // The appended page's last element becomes the anchor read by
            // fetchOlderUserPushMessages on the next call.
            userPushFactory.addAll(list);
            return userPushFactory;
        }
    }
}
