/*
 * Lets the user pick channels from a list supplied by the launching intent and returns the choice
 * as the activity result. The intent gives the channel names, an optional list of visible
 * positions, the channels checked at start, a mode ("type" 100 means single choice) and a "key"
 * flag that adds a save button in single mode. The inner adapter draws rows from the shared
 * checkedChannels map. A tap on a row or on its check icon goes through toggleChannel, which edits
 * that map and then either finishes or redraws the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelChooseActivity extends BaseListActivity {
	/**
	 * Used as a set: each checked channel index is stored as both key and value, so containsKey
	 * answers whether a row is checked.
	 */
	private Map<Integer,Integer>  checkedChannels = new HashMap<Integer,Integer>(); //有效通道
	private String[] channelNames;
	private ChannelCheckAdapter adapter;
	private int selectType;
	/**
	 * Only read when selectType is 100: a value of 1 makes the choice wait for the save button,
	 * and any other value returns on the first tap.
	 */
	private int keyValue;  //是否需要保存按钮
	/**
	 * Channel returned by the single-mode save button; it starts as the last entry of the intent's
	 * usefulChannel array and changes on each tap while the save button is shown.
	 */
	private int selectedChannel = 0;
	/**
	 * Row positions to display; null shows every channel.
	 */
	private ArrayList<Integer> showList = null;

	// selectType 100 means only a single channel can be selected
	private void toggleChannel(ImageView view, int channelNum) {
		// getView sets the tag to "on" or "off" from checkedChannels, so it mirrors whether
		// channelNum is currently checked.
		if(view.getTag().equals("on")){
			if(selectType == 100){
				// In single mode a checked channel cannot be unchecked by tapping it again.
				return;
			}
			checkedChannels.remove(channelNum);
		}else {
			if(selectType == 100){
				// Clearing first keeps at most one entry in single mode.
				checkedChannels.clear();
			}
			checkedChannels.put(channelNum, channelNum);
		}
		if(selectType == 100 ){
			if (keyValue != 1 ){
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("channelNum", channelNum);
				setResult(RESULT_OK,intent);
				// Without the save button the tap itself is the answer: tapping channel 3 returns
				// channelNum 3 with RESULT_OK at once.
				finish();
				return;
			}else{
				selectedChannel = channelNum;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private class ChannelCheckAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public ChannelCheckAdapter(Context context){
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return channelNames == null ? 0 : channelNames.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View retView = inflater.inflate(R.layout.device_module_device_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) retView.findViewById(R.id.device_icon);
			viewHolder.description = (TextView) retView.findViewById(R.id.device_item_desc);
			viewHolder.arrow = (ImageView) retView.findViewById(R.id.device_arrow);
			if (showList != null){
				// Positions missing from showList get an empty View, which hides that channel
				// while list positions still equal channel indexes.
				if (!showList.contains(position)){
					retView = new View(getBaseContext());
					return retView;
				}
			}
			viewHolder.icon.setVisibility(View.GONE);
			viewHolder.description.setText(channelNames[position]);
			if (checkedChannels.containsKey(position)) {
				viewHolder.arrow.setTag("on");
				viewHolder.arrow.setBackgroundResource(R.drawable.common_body_check_h);
			} else {
				viewHolder.arrow.setTag("off");
				viewHolder.arrow.setBackgroundResource(R.drawable.common_body_check_n);
			}

			// The listener captures position, which is the channel index passed to toggleChannel.
			viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleChannel((ImageView) v, position);
				}
			});

			return retView;
		}

		class ViewHolder{
			ImageView icon;
			TextView description;
			ImageView arrow;
		}
	}
	
	private void closeActivity() {
		// Backing out reports RESULT_CANCELED with no data.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_module_listtree);
		readIntentExtras();
		initTitleBar();
	}

	private void readIntentExtras() {
		selectType = getIntent().getIntExtra("type", 0);
		keyValue = getIntent().getIntExtra("key", 0);
		channelNames = getIntent().getStringArrayExtra("channelNames");
		showList = getIntent().getIntegerArrayListExtra("showlist");
		int[] usefulChannel = getIntent().getIntArrayExtra("usefulChannel");
		// Each preset channel is marked checked, and selectedChannel ends as the last one: [2, 5]
		// checks both and leaves selectedChannel at 5.
		for(int i = 0; i < usefulChannel.length; i++){
			checkedChannels.put(usefulChannel[i], usefulChannel[i]);
			selectedChannel = usefulChannel[i];
		}
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.title_left_image);
		leftButton.setBackgroundResource(R.drawable.title_btn_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
		TextView titleTextView = (TextView) findViewById(R.id.title_center);
		titleTextView.setText(R.string.remote_chn_chose);
		ImageView saveButton = (ImageView) findViewById(R.id.title_right_image);
		// Single mode shows the save button only when key is 1; multi mode always shows it.
		if(selectType == 100){
			if (keyValue == 1){
				saveButton.setVisibility(View.VISIBLE);
				saveButton.setBackgroundResource(R.drawable.title_save_btn);
				saveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("channelNum", selectedChannel);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			} else {
				saveButton.setVisibility(View.INVISIBLE);
			}
		}else{
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setBackgroundResource(R.drawable.title_save_btn);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the map keys into the result in HashMap iteration order rather than
					// tap order, so checking 4 then 1 may return [1, 4].
					int[] usefulChannel = new int[checkedChannels.size()];
					int index = 0;
					for(Iterator it = checkedChannels.entrySet().iterator(); it.hasNext();) {
						Map.Entry<Integer,Integer> entry = (Map.Entry<Integer, Integer>) it.next();
						usefulChannel[index] = entry.getKey();
						index++;
					}
					Intent intent = new Intent();
					intent.putExtra("usefulChannel", usefulChannel);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

		getListView().setDividerHeight(0);
		// The adapter is created only after readIntentExtras because getCount and getView read
		// channelNames, showList and checkedChannels.
		adapter = new ChannelCheckAdapter(this);
		setListAdapter(adapter);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back reports RESULT_CANCELED through closeActivity before the key is passed on to
			// the superclass.
			closeActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row's check icon is looked up so toggleChannel can read its on/off tag, which makes
		// a row tap act the same as tapping the icon.
		ImageView img = (ImageView) v.findViewById(R.id.device_arrow);
		toggleChannel(img, position);
	}
}
