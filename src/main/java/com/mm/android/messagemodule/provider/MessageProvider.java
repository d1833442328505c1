/*
 * Implements MessageManager as a routed app initializer by forwarding each call to one of two
 * singletons fetched in init: store, a MessageRepository for channel and alarm records, and cache,
 * a MessageCenter for system, personal, linkage, video and push-center messages that also supplies
 * the SaaS request timeout. The direct methods call store on the caller's thread. The others wrap
 * their work in a HandlerOnSubscribe, hand it to component.subscribeOnIo and post the result to a
 * Handler as what 1 with the result as obj. Observable queries are subscribed and their
 * Subscription is passed to component.addSubscription. Both fields stay null until init runs.
 */
package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.AppInitializer;
import com.mm.android.mobilecommon.entity.message.MessageListHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.session.ProviderLocator;
import com.mm.android.message.MessageManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

@Route(path = "/MessageModule/provider/MessageProvider")
public class MessageProvider extends AppInitializer implements MessageManager {

    /**
     * Repository for channel and alarm records, used by the direct methods; null until init.
     */
    private MessageRepository store;

    /**
     * Source for the background fetches and holder of requestTimeout for the SaaS calls; most
     * tasks check it and throw BusinessException 4002 when init has not yet assigned it.
     */
    private MessageCenter cache;

    /**
     * Runs on the calling thread and returns the repository's list for the two flags unchanged.
     */
    @Override
    public List<UniChannelLatestMessageInfo> getLatestMessages(boolean uniqueId, boolean isCache) {
        return store.getChannelMessages(uniqueId, isCache);
    }

    @Override
    public void clearMessages() {
        store.clearAll();
    }

    /**
     * The background task sends a SaaS delete of alarm messages for uid and channelId with an
     * empty id list and cache.requestTimeout, then posts the resulting boolean to handler as what
     * 1.
     */
    @Override
    public void queryMessages(final int childType, final String uid, final String channelId, final Handler handler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean b;
                // childType must be an ordinal of ChildType: passing ChildType.Ap.ordinal()
                // selects deleteApAlarmMessages, and any other value uses deleteAlarmMessages.
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
                    b = ProviderLocator.getSaasProvider().deleteApAlarmMessages(uid, channelId, new ArrayList<Long>(), cache.requestTimeout);
                } else {
                    b = ProviderLocator.getSaasProvider().deleteAlarmMessages(uid, channelId, new ArrayList<Long>(), cache.requestTimeout);
                }
                if (cache == null)
                    throw new BusinessException(4002);

                handler.obtainMessage(1, b).sendToTarget();
            }
        };

        // Hands the task to the inherited component; the caller gets the outcome only through
        // handler.
        component.subscribeOnIo(o);
    }

    /**
     * Subscribes the caller to the repository's alarm-message observable for the device, channel
     * and start/end range; the Subscription is kept by component rather than returned.
     */
    @Override
    public void loadAlarmMessages(int childType, String deviceId, String channelId, String start, String end, Subscriber subscriber) {
        Subscription s = store.observeAlarmMessages(childType, deviceId, channelId, start, end).subscribe(subscriber);
        component.addSubscription(s);
    }

    /**
     * Removes the given ids of that child type from the repository via deleteAlarmMessagesById, on
     * the calling thread.
     */
    @Override
    public void markMessagesRead(int childType, List<Long> ids) {
        store.deleteAlarmMessagesById(childType, ids);
    }

    /**
     * Fetches one system message by its serial id from cache and posts that entity as what 1 to
     * the handler passed in.
     */
    @Override
    public void requestSystemMessage(final long serinalId, Handler handler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null)
                    throw new BusinessException(4002);

                UniSystemMessageInfo entity = cache.getSystemMessage(serinalId);
                handler.obtainMessage(1, entity).sendToTarget();
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * Loads the system message list from cache and posts it as what 1 to the handler passed in.
     */
    @Override
    public void getSystemMessages(Handler handler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                List<UniSystemMessageInfo> entities = cache.loadSystemMessages();

                handler.obtainMessage(1, entities).sendToTarget();
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * Saves the record, then calls hasAlarmMessage with its child type, device id and child id, so
     * info must be non-null.
     */
    @Override
    public void addLatestMessage(UniChannelLatestMessageInfo info) {
        store.saveChannelMessage(info);
        store.hasAlarmMessage(info.getChildType(), info.getDeviceId(), info.getChildId());
    }

    @Override
    public void removeChannelMessages(String channelId) {
        store.clearChannelMessages(channelId);
    }

    @Override
    public void updateUnreadCount(String channelId, int count) {
        store.setUnreadCount(channelId, count);
    }

    /**
     * Fetches linkage messages for the device, channel and serial from cache.
     */
    @Override
    public void queryLinkageMessages(final String deviceId, final String channelId, final long serial, Handler handler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null)
                    throw new BusinessException(4002);

                List<UniLinkageMessageInfo> entities = cache.getLinkageMessages(deviceId, channelId, serial);
                // This local shadows the parameter: it re-reads the handler held by
                // HandlerOnSubscribe and skips posting when that is null, unlike the tasks that
                // post to the captured parameter.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, entities).sendToTarget();
                }
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * Fetches video messages for the device and channel from cache, posting them only while the
     * holder still has a handler.
     */
    @Override
    public void getVideoMessages(final String deviceId, final String channelId, Handler handler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null)
                    throw new BusinessException(4002);

                List<VideoMessageInfo> entities = cache.loadVideoMessages(deviceId, channelId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, entities).sendToTarget();
                }
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * An empty list returns at once; otherwise each id goes to deleteChannel in order, so a
     * repeated id is deleted twice. A null list throws NullPointerException at size().
     */
    @Override
    public void clearChannels(List<String> channelIds) {
        if (channelIds.size() == 0) {
            return;
        }
        for (String channelId : channelIds) {
            store.deleteChannel(channelId);
        }
    }

    /**
     * For a non-empty holder list the task asks the SaaS provider for the latest messages of those
     * holders with cache.requestTimeout; for an empty list it skips the request and posts null as
     * what 1.
     */
    @Override
    public void markMessagesRead(final List<MessageListHolder> holders, final Handler handler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null)
                    throw new BusinessException(4002);

                List entities = null;
                if (holders.size() > 0) {
                    entities = ProviderLocator.getSaasProvider().queryLatestMessages(holders, cache.requestTimeout);
                }

                handler.obtainMessage(1, entities).sendToTarget();
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * A null subscriber is ignored; otherwise it is attached to the channel-message observable and
     * its Subscription is kept by component.
     */
    @Override
    public void registerSubscriber(Subscriber subscriber) {
        if (subscriber != null) {
            Subscription s = store.observeChannelMessages().subscribe(subscriber);
            component.addSubscription(s);
        }
    }

    /**
     * Forwards the flag unchanged to store.clearChannels.
     */
    @Override
    public void setMessageEnabled(boolean enable) {
        store.clearChannels(enable);
    }

    /**
     * Fetches one user push message by serialKey from cache and posts it as what 1 to the handler
     * passed in.
     */
    @Override
    public void requestUserPushMessage(final long serialKey, Handler handler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null)
                    throw new BusinessException(4002);

                UniUserPushMessageInfo entity = cache.getUserPushMessage(serialKey);
                handler.obtainMessage(1, entity).sendToTarget();
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * Fetches older system messages via loadOlderSystemMessages and posts them only while the
     * holder still has a handler.
     */
    @Override
    public void getMoreSystemMessages(Handler requestHandler) {
        HandlerOnSubscribe requestOp = new HandlerOnSubscribe(requestHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null) {
                    throw new BusinessException(4002);
                }

                List<UniSystemMessageInfo> entities = cache.loadOlderSystemMessages();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, entities).sendToTarget();
                }
            }
        };
        component.subscribeOnIo(requestOp);
    }

    /**
     * Fetches older video messages for the device and channel via loadOlderVideoMessages.
     */
    @Override
    public void getMoreVideoMessages(final String deviceId, final String channelId, Handler handler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null)
                    throw new BusinessException(4002);

                List<VideoMessageInfo> entities = cache.loadOlderVideoMessages(deviceId, channelId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, entities).sendToTarget();
                }
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * Saves the whole batch through the repository on the calling thread.
     */
    @Override
    public void saveLatestMessages(List<UniChannelLatestMessageInfo> messages) {
        store.saveChannelMessages(messages);
    }

    /**
     * Deletes video messages by serial id through cache and posts the boolean outcome as what 1.
     */
    @Override
    public void deleteVideoMessages(final List<Long> serialIds, Handler handler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null)
                    throw new BusinessException(4002);

                boolean b = cache.deleteVideoMessages(serialIds);
                handler.obtainMessage(1, b).sendToTarget();
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * Posts the push-center message list from cache.getPushCenterMessages, skipping the post if
     * the holder's handler is gone.
     */
    @Override
    public void loadUnreadMessages(Handler requestHandler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(requestHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null)
                    throw new BusinessException(4002);

                List<UniPushCenterMessageInfo> entities = cache.getPushCenterMessages();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, entities).sendToTarget();
                }
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * Posts the user push message list from cache.loadUserPushMessages.
     */
    @Override
    public void getPersonalMessages(Handler requestHandler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(requestHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null)
                    throw new BusinessException(4002);

                List<UniUserPushMessageInfo> entities = cache.loadUserPushMessages();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, entities).sendToTarget();
                }
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * Posts older user push messages from cache.loadOlderUserPushMessages.
     */
    @Override
    public void getMorePersonalMessages(Handler requestHandler) {
        HandlerOnSubscribe o = new HandlerOnSubscribe(requestHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                if (cache == null)
                    throw new BusinessException(4002);

                List<UniUserPushMessageInfo> entities = cache.loadOlderUserPushMessages();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, entities).sendToTarget();
                }
            }
        };

        component.subscribeOnIo(o);
    }

    /**
     * Same request and what 1 result as requestSystemMessage.
     */
    @Override
    public void getSystemMessageById(long serinalId, Handler handler) {
        requestSystemMessage(serinalId, handler);
    }

    /**
     * Same request and what 1 result as requestUserPushMessage.
     */
    @Override
    public void getPersonalMessageById(long serialKey, Handler handler) {
        requestUserPushMessage(serialKey, handler);
    }

    /**
     * super.init runs first, then both singletons are fetched; until this returns, store and cache
     * are null and most other methods fail.
     */
    @Override
    public void init(Context context) {
        super.init(context);

        cache = MessageCenter.getInstance();
        store = MessageRepository.getInstance();
    }
}
