/*
 * Shows a list of weekday rows and hands the chosen days back to the caller as an activity result.
 * The "type" extra picks the mode. In mode 1 each row is one day, and tapping an unchecked row
 * returns its position as "channelNum" at once. In modes 2 and 3, row 0 is select-all, row n
 * stands for day n-1, and the save button returns the "usefulDays" list. The adapter redraws every
 * check mark from usefulDays and tags it "on" or "off", and toggleDay reads that tag before
 * changing the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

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

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseListActivity;

import java.util.ArrayList;

public class WeekdayChooseActivity extends BaseListActivity {
	/**
	 * Selected day numbers: the row position in mode 1, and the row position minus one in modes 2
	 * and 3. In modes 1 and 2 this list is replaced by the one passed in the intent.
	 */
	private ArrayList<Integer> usefulDays = new ArrayList<Integer>();
	private String[] weekNames;

	/**
	 * 1 for single choice, 2 for free multi-choice, 3 for multi-choice that must keep the day
	 * given by index.
	 */
	private int mode;
	private WeekdayAdapter adapter;
	private int index;

	/**
	 * Treats the check mark's current tag as the row's state, so it relies on getView having
	 * tagged that view first. For example, in mode 2 tapping unchecked row 3 adds day 2, and
	 * tapping it again removes day 2.
	 */
	private void toggleDay(ImageView v, int position) {
		if (mode == 1) {
			// A tap on the already-checked row does nothing; otherwise the single choice replaces
			// the list and the activity closes with the position as its result.
			if (!v.getTag().equals("on")) {
				usefulDays.clear();
				usefulDays.add(position);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("channelNum", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			// When select-all shows on, every day is cleared. Otherwise days 0 to 6 are added,
			// skipping any already present, so the list can reach exactly seven entries.
			if (position == 0) {
				if (v.getTag().equals("on")) {
					usefulDays.clear();
					// Mode 3 puts its fixed day back after clearing, so clearing never drops it.
					if (mode == 3) {
						usefulDays.add(index);
					}
				} else {
					for (int i = 0; i < 7; i++) {
						if (!usefulDays.contains(i)) {
							usefulDays.add(i);
						}
					}
				}
			} else {
				if (v.getTag().equals("on")) {
					if (mode == 3) {
						// In mode 3, unticking the fixed day is ignored.
						if (index == position - 1) {
							return;
						} else {
							usefulDays.remove(Integer.valueOf(position - 1));
						}
					} else {
						usefulDays.remove(Integer.valueOf(position - 1));
					}
				} else {
					if (!usefulDays.contains(position - 1)) {
						usefulDays.add(position - 1);
					}
				}
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Closes with RESULT_CANCELED, so the caller receives no day list, and plays the back slide
	 * animation.
	 */
	private void cancelAndExit() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	private void readIntentParams() {
		Intent intent = getIntent();
		// Mode defaults to 1 when no "type" extra is given. An unknown mode loads no names, so the
		// list shows no rows.
		mode = intent.getIntExtra("type", 1);
		if (mode == 1) {
			weekNames = getResources().getStringArray(R.array.week);
			usefulDays = intent.getIntegerArrayListExtra("usefulDays");
		} else if (mode == 2) {
			weekNames = getResources().getStringArray(R.array.week_all);
			usefulDays = intent.getIntegerArrayListExtra("usefulDays");
		} else if (mode == 3) {
			index = intent.getIntExtra("index", 0);
			weekNames = getResources().getStringArray(R.array.week_all);
			usefulDays.add(index);
		}
	}

	private void initTitleBarAndList() {
		// 左边按钮
		ImageView left = (ImageView) findViewById(R.id.title_left_image);
		left.setBackgroundResource(R.drawable.title_btn_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelAndExit();
			}
		});

		// 中间的文本
		TextView center = (TextView) findViewById(R.id.title_center);
		center.setText(R.string.common_title_date);

		// 右边按钮
		ImageView right = (ImageView) findViewById(R.id.title_right_image);
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.title_save_btn);

		// Single choice returns on the tap itself, so the save button is hidden.
		if (mode == 1) {// 单选状态
			right.setVisibility(View.INVISIBLE);
		}

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回结果

				Intent intent = new Intent();
				// The list is returned in the order of the taps that built it, not in weekday
				// order.
				intent.putIntegerArrayListExtra("usefulDays", usefulDays);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});
		adapter = new WeekdayAdapter(WeekdayChooseActivity.this);
		setListAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_module_listtree);
		readIntentParams();
		// 标题栏和列表初始化
		initTitleBarAndList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelAndExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Row taps reuse the row's check-mark view, so toggleDay sees the same tag that getView
		// set.
		ImageView imgArr = (ImageView) v.findViewById(R.id.device_arrow);
		toggleDay(imgArr, position);
	}

	private class WeekdayAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public WeekdayAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			if (weekNames == null || weekNames.length == 0) {
				return 0;
			}

			return weekNames.length;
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

			class ViewHolder {
				ImageView icon;
				TextView desc;
				ImageView arrow;
			}

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.device_module_device_item, null);
				holder = new ViewHolder();

				holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
				holder.desc = (TextView) convertView.findViewById(R.id.device_item_desc);
				holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.icon.setVisibility(View.GONE);
			holder.desc.setText(weekNames[position]);
			if (mode == 1) {
				if (usefulDays.contains(position)) {
					holder.arrow.setTag("on");
					holder.arrow.setBackgroundResource(R.drawable.common_body_check_h);
				} else {
					holder.arrow.setTag("off");
					holder.arrow.setBackgroundResource(R.drawable.common_body_check_n);
				}
			} else {
				// 多选状态,第一项为全选,其余为单项
				if (position == 0) {
					// Select-all shows on only when the list holds exactly seven entries;
					// toggleDay reads this same tag the next time row 0 is tapped.
					if (usefulDays.size() == 7) {
						holder.arrow.setTag("on");
						holder.arrow.setBackgroundResource(R.drawable.common_body_check_h);
					} else {
						holder.arrow.setTag("off");
						holder.arrow.setBackgroundResource(R.drawable.common_body_check_n);
					}

				} else {

					if (usefulDays.contains(position - 1)) {
						holder.arrow.setTag("on");
						holder.arrow.setBackgroundResource(R.drawable.common_body_check_h);
					} else {
						holder.arrow.setTag("off");
						holder.arrow.setBackgroundResource(R.drawable.common_body_check_n);
					}
				}
			}

			// Set on every bind because convertView is reused for other positions; the listener
			// captures this call's position.
			holder.arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleDay(((ImageView) v), position);
				}
			});
			return convertView;
		}

	}
}
