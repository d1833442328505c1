/*
 * Shows an alarm box's receiver phone numbers as a list, with a title-bar button that opens a
 * screen for adding one. Each time the screen resumes it reads the device from the launching
 * intent; if AlarmBoxHelper's static config is already filled it redraws at once, otherwise a
 * background thread logs in and queries the config, then posts to the handler, which redraws or
 * shows a failure toast. Activity and adapter share one list object that each refresh rebuilds.
 */
package com.mm.android.direct.alarm.box;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.wired.activity.AddContactNameActivity;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public class ContactNameListActivity extends Activity implements
		OnClickListener {
	private ListView listView;
	private ContactAdapter adapter;
	private ArrayList<String> contacts;
	/**
	 * Matched in onActivityResult to spot results from the add screen.
	 */
	final private int requestCodeAdd = 111;
	private Device device;
	/**
	 * The two message codes only need to differ so handleMessage can tell them apart.
	 */
	private final int MSG_SHOW_TOAST = 123232;
	private final int MSG_LOAD_DONE = 234343;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DONE:
				refreshList();
				break;
			case MSG_SHOW_TOAST:
				// The sender stores a string resource id here, boxed as an Integer.
				int resId = (Integer) msg.obj;
				Toast.makeText(ContactNameListActivity.this, resId,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void initTitleBar() {
		ImageView leftBackBtn = (ImageView) findViewById(R.id.title_left_image);
		leftBackBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
		leftBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView add = (ImageView) findViewById(R.id.title_right_image);
		add.setOnClickListener(this);
		add.setBackgroundResource(R.drawable.title_add_btn);
		add.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title_center);
		title.setText(R.string.phone_number);
	}

	/**
	 * Needs an "alarmBoxInfo" extra holding an AlarmBoxDevice, or the cast throws.
	 */
	public void loadContacts() {
		// 查询报警联系人
		device = (AlarmBoxDevice) getIntent().getExtras().getSerializable(
				"alarmBoxInfo");
		// The config is static, so once any earlier load filled it, no login or query is made.
		if (AlarmBoxHelper.mmsCfg != null
				&& AlarmBoxHelper.mmsCfg.length > 0) {
			refreshList();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 登录
					boolean query = AlarmBoxHelper.queryMmsConfig(LoginModule
							.getInstance().login(device));
					if (query) {
						Message msg = handler
								.obtainMessage(MSG_LOAD_DONE);
						handler.sendMessage(msg);
					} else {
						Message msg = handler
								.obtainMessage(MSG_SHOW_TOAST);
						msg.obj = R.string.getcontactlist_failed;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	public void refreshList() {
		// With no config loaded, the current rows stay as they are.
		if (AlarmBoxHelper.mmsCfg != null
				&& AlarmBoxHelper.mmsCfg.length > 0) {
			// Emptying first means that if entry 0 is null or has no receivers, the list ends up
			// empty.
			contacts.clear();
			adapter.notifyDataSetChanged();
			if (AlarmBoxHelper.mmsCfg[0] != null
					&& AlarmBoxHelper.mmsCfg[0].dwReceiverNum > 0) {
				// Reads the first dwReceiverNum byte arrays of entry 0 and trims each string;
				// entries "123", "456", "123" give two rows.
				for (int i = 0; i < AlarmBoxHelper.mmsCfg[0].dwReceiverNum; i++) {
					String mobile = new String(
							AlarmBoxHelper.mmsCfg[0].SZReceiver[i]).trim();
					// The list is rebuilt on each refresh; a number repeated in the config is
					// shown once.
					if (!contacts.contains(mobile)) {
						contacts.add(mobile);
					}
				}
				adapter.setContacts(contacts);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void initViews() {
		initTitleBar();
		listView = (ListView) findViewById(R.id.fav_list);
		contacts = new ArrayList<String>();
		adapter = new ContactAdapter(this, contacts);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestCodeAdd:
			// No query is made here, so the new number appears only if the shared config already
			// holds it.
			if (resultCode == RESULT_OK) {
				refreshList();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_image:
			Intent addIntent = new Intent(this, AddContactNameActivity.class);
			Bundle extras = new Bundle();
			extras.putSerializable("alarmBoxInfo", device);
			addIntent.putExtras(extras);
			startActivityForResult(addIntent, requestCodeAdd);
			break;

		}
	}

	/**
	 * Holds the same list object the activity fills, so clearing it in refreshList also empties
	 * what this adapter reports.
	 */
	private class ContactAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<String> contacts;

		public ContactAdapter(Context context, ArrayList<String> contacts) {
			this.inflater = LayoutInflater.from(context);
			this.contacts = contacts;
		}

		public void setContacts(ArrayList<String> contacts) {
			this.contacts = contacts;
		}

		@Override
		public int getCount() {
			return contacts == null ? 0 : contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts == null ? null : contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and reused through the ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.common_list_text_item,
						null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.common_text);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.common_rl);
				holder.layout.setBackgroundColor(getResources().getColor(
						R.color.color_common_all_list_bg_n));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (contacts != null) {
				holder.textView.setText(contacts.get(position));
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			RelativeLayout layout;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_channel_list);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on resume refreshes the list whenever the user returns to this screen.
		loadContacts();
	}
}
