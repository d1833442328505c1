/*
 * Lists personal push messages on top of BaseMessageFragment, which provides pullListView,
 * adapter, messageCenter and the hooks overridden here. On view creation and on each refresh it
 * asks messageCenter for personal messages through a reusable handler. After each reply it passes
 * the first listed item's id to NotificationHelper. Each "event_message_new_personal_message"
 * event raises an unread counter shown in a banner; tapping the banner clears it, reloads and
 * refreshes. Tapping a row fetches that message by id and opens DetailActivity only for three
 * device-sharing types.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.alarmtext.NotificationHelper;
import com.mm.android.messagemodule.ui.adapter.UserPushMessageAdapter;
import com.mm.android.session.ProviderLocator;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.payload.PayloadEvent;

import java.util.ArrayList;
import java.util.List;

public class PersonalMessageFragment extends BaseMessageFragment<UniUserPushMessageInfo> implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView unreadCountView;

    private View unknownNewLayout;

    /**
     * Counts new-message events since the banner was last hidden; hideUnknownBanner resets it to
     * 0.
     */
    private int unreadCount;

    /**
     * Both handlers are created lazily on first use and reused for every later request.
     */
    private BaseMessageHandler unreadHandler;

    private BaseMessageHandler newMessageHandler;

    private void initViews(View content) {
        initListView(content);
        bindViews(content);
    }

    private void prepareDefaults() {
    }

    private void initListView(View content) {
        ListView listView = pullListView.getRefreshableView();
        // A fully transparent ARGB value (0x00000000).
        listView.setCacheColorHint(0x00000000);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        //试用分割线
        listView.setDivider(getResources().getDrawable(R.drawable.common_dividerline));
        listView.setDividerHeight(1);
    }

    private void updateUnreadBanner(int visibility) {
        // Banner updates can arrive from event delivery after the activity has begun finishing, so
        // they are skipped then.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (unreadCountView != null) {
                // The current count is formatted into the text; for example, after three events it
                // shows 3.
                unreadCountView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, unreadCount));
            }

            if (unknownNewLayout != null) {
                unknownNewLayout.setVisibility(visibility);
            }
        }
    }

    private void bindViews(View content) {
        unreadCountView = (TextView) content.findViewById(R.id.unknow_message_num);
        unknownNewLayout = content.findViewById(R.id.unknow_new_layout);
        content.findViewById(R.id.dissmiss).setOnClickListener(this);
        unknownNewLayout.setOnClickListener(this);
    }

    private void registerUnreadHandler() {
        if (unreadHandler == null) {
            unreadHandler = new BaseMessageHandler() {
                @Override
                public void handleMessage(Message msg) {
                    handleUnreadCount(msg);
                    if (adapter != null && adapter.getItems() != null && adapter.getItems().size() != 0) {
                        UniUserPushMessageInfo messageInfo = adapter.getItems().get(0);
                        // Passes the id of item 0, the first row in the adapter, as the stored
                        // marker for user push messages; with an empty list nothing is stored.
                        NotificationHelper.storeMessageTime(UniMessageInfo.MsgType.UserPushMessage.name(), messageInfo.getId(), getContext());
                    }
                }
            };
        }
        // A request is sent on every call, even when the handler already existed.
        messageCenter.getPersonalMessages(unreadHandler);
    }

    private void registerNewMessageHandler() {
        if (newMessageHandler == null) {
            newMessageHandler = new BaseMessageHandler() {
                @Override
                public void handleMessage(Message msg) {
                    onPersonalMessagesChanged(msg);
                }
            };
        }
        // Results for more messages go to onPersonalMessagesChanged, inherited from the base
        // class.
        messageCenter.getMorePersonalMessages(newMessageHandler);
    }

    private void hideUnknownBanner() {
        updateUnreadBanner(View.GONE);
        // The banner is hidden before the count is reset, so the hidden text still shows the old
        // count.
        unreadCount = 0;
    }

    private void incrementUnread() {
        unreadCount++;
        updateUnreadBanner(View.VISIBLE);
    }

    @Override
    protected SwipeListAdapter<UniUserPushMessageInfo> createAdapter(ArrayList<UniUserPushMessageInfo> data) {
        return new UserPushMessageAdapter(R.layout.message_module_listitem_sys_msg, data, getActivity());
    }

    @Override
    protected void handleMessage(Message msg) {
        // Replaces every adapter item with the list in msg.obj; the unchecked cast assumes a List
        // of UniUserPushMessageInfo.
        adapter.setItems((List<UniUserPushMessageInfo>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void refresh() {
        // Clears the banner and asks for the personal message list again.
        hideUnknownBanner();
        registerUnreadHandler();
    }

    @Override
    protected void registerActionReceiver() {
        registerNewMessageHandler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_fragment_personal_message;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unknow_new_layout) {
            hideUnknownBanner();
            reloadData();
            refresh();
        } else if (id == R.id.dissmiss) {
            // Dismissing only hides the banner and keeps unreadCount. For example, after two
            // events, a dismiss and one more event, the banner shows 3.
            unknownNewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        prepareDefaults();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are shifted by one from adapter positions, so row position 1 maps to
        // adapter item 0.
        UniUserPushMessageInfo info = adapter.getItem(position - 1);
        BaseMessageHandler handler = new BaseMessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Drops the reply if the fragment is no longer visible or the handler has been
                // cancelled.
                if (!isVisible() || isCanceled())
                    return;
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniUserPushMessageInfo messageInfo = (UniUserPushMessageInfo) msg.obj;
                    // Message types other than these three sharing types open nothing.
                    if ("deviceDeletedSharedCancel".equals(messageInfo.getType())
                            || "deviceShare".equals(messageInfo.getType()) || "deviceShareCancel".equals(messageInfo.getType())) {
                        // The adapter's list item, not the freshly fetched messageInfo, goes to
                        // DetailActivity, which requests the message again by its id.
                        UniUserPushMessageInfo clickedInfo = adapter.getItem(position - 1);
                        Intent detail = new Intent();
                        detail.setClass(getActivity(), DetailActivity.class);
                        detail.putExtra("personal_message_detail", true);
                        detail.putExtra(PersonalMessageContentFragment.EXTRA_USER_PUSH_MESSAGE_INFO, clickedInfo);
                        startActivity(detail);
                    }
                }
            }
        };

        ProviderLocator.getMessageProvider().requestUserPushMessage(info.getId(), handler);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        // Events arriving while the fragment is hidden are ignored, so the unread count only grows
        // while it is shown.
        if (!isVisible()) {
            return;
        }

        if (event instanceof PayloadEvent) {
            String message = event.getMessage();

            if ("event_message_new_personal_message".equals(message)) {
                incrementUnread();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load of the list once the view exists.
        registerUnreadHandler();
    }

}
