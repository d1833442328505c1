/*
 * Lists the door push messages held by DoorPushMessageStore. Tapping an unread non-call message
 * marks it read. A long-press deletes one message, the title-bar image deletes all of them, and
 * the push_config view opens DoorDevicePushActivity. The fragment keeps one messageList that the
 * adapter shares, and every store change is followed by refreshMessages and then updateEmptyState.
 * It registers as a push listener in onCreate and removes itself in onDestroy, so
 * onNotificationShown can reload the list while the fragment is on screen.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.c2dm.DoorPushHandler;
import com.mm.android.direct.commonmodule.c2dm.PushListener;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import java.util.List;

public class DoorMessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PushListener {

    private ListView listView;
    private View emptyView;
    private DoorMessageAdapter adapter;
    private List<DoorMessageBean> messageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSensorOrientation(false);
        // Paired with the removeListener call in onDestroy, so the push handler stops calling this
        // fragment once it is destroyed.
        DoorPushHandler.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        DoorPushHandler.getInstance().removeListener(this);
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_list, container, false);
        // loadMessages must run before initViews because the adapter is built from messageList;
        // reversed, the adapter would get null and getCount would throw.
        loadMessages();
        initViews(view);
        return view;
    }

    private void initViews(View v) {
        v.findViewById(R.id.title_layout).setVisibility(View.GONE);
        // The title bar lives in the host activity's content view, not in this fragment's layout,
        // so the delete image and title text change the activity's shared bar.
        View titleBar = CommonUtils3.getContentView(getActivity()).findViewById(R.id.title);
        ImageView imageView = (ImageView)titleBar.findViewById(R.id.title_right_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.localfile_delete_s);
        imageView.setOnClickListener(this);
        titleBar.findViewById(R.id.door_tag).setVisibility(View.GONE);
        titleBar.findViewById(R.id.title_center).setVisibility(View.VISIBLE);
        ((TextView)titleBar.findViewById(R.id.title_center)).setText(R.string.fun_event_list);
        emptyView = v.findViewById(R.id.empty_message_lv);
        listView = (ListView) v.findViewById(R.id.list);
        adapter = new DoorMessageAdapter(getActivity(), messageList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        View pushConfig = v.findViewById(R.id.push_config);
        pushConfig.setVisibility(View.VISIBLE);
        pushConfig.setOnClickListener(this);
    }

    private void loadMessages() {
        messageList = DoorPushMessageStore.getInstance().loadMessages(getActivity());
    }

    /**
     * This depends on initViews having set emptyView and listView, so it must only be called after
     * onCreateView.
     */
    private void updateEmptyState() {
        if (messageList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list is refilled in place because the adapter holds this same reference; assigning a new
     * list here would leave the adapter drawing the old contents.
     */
    private void refreshMessages() {
        messageList.clear();
        messageList.addAll(DoorPushMessageStore.getInstance().loadMessages(getActivity()));
        adapter.notifyDataSetChanged();
    }

    public void confirmDeleteAll() {
        // With nothing to delete, an error toast is shown instead of the confirm dialog.
        if (messageList == null || messageList.size() == 0) {
            showErrorToastById(R.string.push_no_data, 0);
        } else {
            new CommonAlertDialog.Builder(getActivity())
            .setMessage(R.string.common_msg_del_allpush_confirm)
            		.setCancelable4(false)
            .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
				
				@Override
				public void onClick(CommonAlertDialog alertDialog, int which) {
					// The store is cleared first, so the reload that follows yields an empty list
					// and updateEmptyState shows the empty view.
					DoorPushMessageStore.getInstance().clearMessages(getActivity());
	                refreshMessages();
	                updateEmptyState();
				}
			})
            .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
				
				@Override
				public void onClick(CommonAlertDialog alertDialog, int which) {
					alertDialog.cancel();
				}
			})
            .show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DoorMessageBean bean = messageList.get(position);
        // Call events are never marked read by a tap, and read items are skipped. For example, an
        // unread "call" does nothing, while an unread event of another type is marked, persisted
        // by its key and reloaded.
        if(!"call".equals(bean.mEventType) && !bean.mIsRead) {
            bean.mIsRead = true;
            DoorPushMessageStore.getInstance().rewriteAsRead(getActivity(), bean.mMessageKey);
            refreshMessages();
            updateEmptyState();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
    	final DoorMessageBean target = messageList.get(position);
    	new CommonAlertDialog.Builder(getActivity())
        .setMessage(R.string.common_msg_del_confirm)
        .setCancelable4(false)
        .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
			
			@Override
			public void onClick(CommonAlertDialog alertDialog, int which) {
				// The message is captured at long-press, so a reload before the user confirms
				// still deletes the message that was pressed.
				DoorPushMessageStore.getInstance().removeMessage(getActivity(), target.mMessageKey);
                refreshMessages();
                updateEmptyState();
			}
		})
        .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
			
			@Override
			public void onClick(CommonAlertDialog alertDialog, int which) {
				alertDialog.cancel();
			}
		})
        .show();
        // Returning true consumes the long-press, so the same gesture does not also reach
        // onItemClick.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up any store changes made while the fragment was paused, such
        // as after returning from the push settings screen.
        refreshMessages();
        updateEmptyState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_image:
                confirmDeleteAll();
                break;
            case R.id.push_config:
            	Intent intent = new Intent();
            	intent.setClass(getActivity(), DoorDevicePushActivity.class);
            	startActivity(intent);
            	break;
        }
    }

    @Override
    public void handleMessage2(Message msg) {

    }
    
    /**
     * Renders rows straight from the list it is given, so in-place changes made by the fragment
     * show after notifyDataSetChanged.
     */
    static class DoorMessageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<DoorMessageBean> messages;

        public DoorMessageAdapter(Context c, List<DoorMessageBean> messageBeans) {
            inflater = LayoutInflater.from(c);
            this.messages = messageBeans;
        }

        @Override
        public int getCount() {
            return messages.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled; the holder keeps the child views so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.door_massage_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView)convertView.findViewById(R.id.event_icon);
                holder.statusIcon = (ImageView)convertView.findViewById(R.id.statue_icon);
                holder.deviceName = (TextView)convertView.findViewById(R.id.device_name);
                holder.eventType = (TextView)convertView.findViewById(R.id.event_type);
                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            DoorMessageBean messageBean = messages.get(position);            
            holder.icon.setVisibility(View.GONE);
            // Only the last row hides its divider; with three messages, position 2 has none. The
            // else branch is needed because a recycled view may previously have been a last row.
            if(position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            
            // Call events show a fixed string, and every other event shows its raw mEventType
            // text.
            if("call".equals(messageBean.mEventType)) {
                holder.icon.setBackgroundResource(0);
                if(messageBean.mIsRead) {
                	 holder.statusIcon.setBackgroundResource(0);
                }else {
                	 holder.statusIcon.setBackgroundResource(0);
                }
                holder.eventType.setText(R.string.push_door_call);
            }else {
            	 holder.icon.setBackgroundResource(0);
                if(messageBean.mIsRead) {
                	holder.statusIcon.setBackgroundResource(0);
                }else {
                	holder.statusIcon.setBackgroundResource(0);
                }
                holder.eventType.setText(messageBean.mEventType);                
            }
            holder.deviceName.setText(messageBean.mDeviceName);
            holder.time.setText(messageBean.mDateTime);

            return convertView;
        }

        static class ViewHolder{
            ImageView icon;
            ImageView statusIcon;
            TextView deviceName;
            TextView eventType;
            TextView time;
            View divider;
        }
    }

    @Override
    public void onNotificationShown() {
    	// Skipped when the fragment is hidden or its views are not built yet, since
    	// refreshMessages needs the adapter; onResume reloads later anyway.
    	if (!isVisible() || adapter == null)
            return;

        // The callback may arrive on another thread, so the list and view updates are posted to
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshMessages();
		        updateEmptyState();		
			}
		});
       
    }
}
