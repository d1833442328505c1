/*
 * Shows a titled list of choices, lets the user pick one or several, and returns the chosen list
 * positions to the caller as the activity result. onCreate first rebuilds the adapter from saved
 * state if there is any. initData then loads the rows, and initListView wires the title bar and
 * the list. The items list, the adapter and the click handlers all work on the same
 * CommonSpinnerItem objects. Handlers flip isChecked on a row and keep selectedIds in step by
 * position. finishWithResult packs selectedIds and eventId into the result, and when from is 0 a
 * select-all button appears in the title bar.
 */
package com.mm.android.direct.commonmodule.commonSpinner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.DensityUtils;

import java.util.ArrayList;

public class CommonSpinnerActivity extends BaseActivity {

	/**
	 * Rows in display order; a row's index here is the value recorded in selectedIds.
	 */
	private ArrayList<CommonSpinnerItem> items;

	private ListView listView;

	private String title;

	private CommonSpinnerAdapter adapter;

	/**
	 * True lets several rows be checked and makes leaving by back count as OK; false closes the
	 * screen on the first tap.
	 */
	private boolean isMutSelect;

	/**
	 * Read from the incoming intent and returned unchanged in the result extras.
	 */
	private int eventId;

	/**
	 * Stays -1 unless the intent carries "from"; only the value 0 enables the select-all button
	 * and its updates.
	 */
	private int from = -1;

	private ImageView selectAllButton;
	/**
	 * 保存选中的条目索引
	 */
	private ArrayList<Integer> selectedIds;

	/**
	 * Accepts two intent formats: serialized CommonSpinnerItem objects under "items", or plain
	 * "item_titles" plus preselected positions in "item_selected_ids". For example, titles [A, B,
	 * C] with selected ids [2] build three rows with ids 0 to 2, and only C is checked.
	 */
	private void initData() {
		items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
		title = getIntent().getStringExtra("title");
		isMutSelect = getIntent().getBooleanExtra("isMutSelect", false);
		eventId = getIntent().getIntExtra("eventId", 0);
		if (getIntent().hasExtra("from")) {
			from = getIntent().getIntExtra("from", -1);
		}
		// Serialized items carry their own checked flags, so the selection is derived from them
		// rather than read from the intent.
		if (items != null && items.size() > 0) {
			selectedIds = getCheckedIds();
		} else {
			selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids");
			ArrayList<String> titles = getIntent().getStringArrayListExtra("item_titles");
			items = new ArrayList<CommonSpinnerItem>();
			for (int i = 0; i < titles.size(); i++) {
				// The position doubles as the item id, so item ids and selectedIds entries agree
				// for rows built this way.
				CommonSpinnerItem item = new CommonSpinnerItem(titles.get(i), i);
				items.add(item);
				if (selectedIds.contains(i)) {
					item.isChecked = true;
				}
			}
		}
		// An adapter that onCreate restored from saved state is kept, with the selection it holds.
		if (adapter == null) {
			adapter = new CommonSpinnerAdapter(items, isMutSelect, this);
		} else {
			// Rebuilding items from the restored adapter makes items and selectedIds reflect the
			// saved rows, not the intent's original state.
			items = new ArrayList<CommonSpinnerItem>();
			for (int i = 0; i < adapter.getCount(); i++) {
				items.add((CommonSpinnerItem) adapter.getItem(i));
			}
			selectedIds = getCheckedIds();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the adapter's rows and mode into the bundle; onCreate passes that bundle back to
		// the adapter's Bundle constructor.
		adapter.saveState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter has to exist before initData runs, because initData keeps a non-null adapter
		// and derives items from it.
		if (null != savedInstanceState) {
			adapter = new CommonSpinnerAdapter(savedInstanceState, this);
		}
		setContentView(R.layout.common_list);
		initData();
		initListView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In multi-select mode the current selection counts as accepted; in single-select mode
		// back is a cancel, though the result still carries selectedIds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMutSelect) {
				finishWithResult(Activity.RESULT_OK);
			} else {
				finishWithResult(Activity.RESULT_CANCELED);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭，并给调用方返回结果
	 * 
	 * @param resultCode
	 */
	private void finishWithResult(int resultCode) {
		// The result holds selectedIds (list positions) under "item_selected_ids" and the echoed
		// eventId; the back animation is applied after finish.
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putIntegerArrayList("item_selected_ids", selectedIds);
		data.putInt("eventId", eventId);
		intent.putExtras(data);
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	private void initListView() {
		initTitleBar();
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Multi-select toggles the tapped row. For example, with selectedIds [0, 2],
				// tapping row 2 leaves [0].
				if (isMutSelect) {
					CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);
					if (item.isChecked) {
						item.isChecked = false;
						// Integer.valueOf makes remove match by value; remove(int) would instead
						// drop the element at that index.
						selectedIds.remove(Integer.valueOf(position));
					} else {
						item.isChecked = true;
						selectedIds.add(position);
					}
					adapter.notifyDataSetChanged();
				} else {
					// Single-select unchecks every other row, records only the tapped position and
					// closes at once with OK.
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {
						CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
						if (i == position) {
							item.isChecked = true;
						} else {
							item.isChecked = false;
						}
					}
					selectedIds.clear();
					selectedIds.add(position);
					finishWithResult(Activity.RESULT_OK);
				}
				if (from == 0) {
					updateSelectAllState();
				}
			}
		});
	}

	/**
	 * The button counts as selected only when every visible row is checked; hidden rows are
	 * ignored. For example, visible A and B both checked with hidden C unchecked gives selected.
	 */
	private void updateSelectAllState() {
		boolean isSelected = true;
		for (int i = 0; i < adapter.getCount(); i++) {
			CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
			if (!item.isChecked && item.isVisible) {
				isSelected = false;
				break;
			}
		}
		selectAllButton.setSelected(isSelected);
		if (isSelected) {
			selectAllButton.setBackgroundResource(R.drawable.common_nav_selectall_n);
			selectAllButton.setContentDescription(getString(R.string.device_module_unselect_all));
		} else {
			selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
			selectAllButton.setContentDescription(getString(R.string.device_module_select_all));
		}
	}

	private void initTitleBar() {
		View titleBar = findViewById(R.id.title_layout);
		TextView titleCenter = (TextView) titleBar.findViewById(R.id.title_center);
		titleCenter.setText(title);
		ImageView backButton = (ImageView) titleBar.findViewById(R.id.title_left_image);
		backButton.setBackgroundResource(R.drawable.title_back_btn_s);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMutSelect) {
					finishWithResult(Activity.RESULT_OK);
				} else {
					finishWithResult(Activity.RESULT_CANCELED);
				}
			}
		});
		// The initial state compares how many positions are selected with how many rows are
		// visible. For example, 3 visible rows and selectedIds [0, 1, 2] start in the unselect-all
		// state.
		if (from == 0) {
			selectAllButton = (ImageView) titleBar.findViewById(R.id.title_right_image);
			selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
			int count = 0;
			for (CommonSpinnerItem item : items) {
				if (item.isVisible) {
					count++;
				}
			}
			if (selectedIds.size() == count) {
				selectAllButton.setSelected(true);
				selectAllButton.setBackgroundResource(R.drawable.common_nav_selectall_n);
				selectAllButton.setContentDescription(getString(R.string.device_module_unselect_all));
			} else {
				selectAllButton.setSelected(false);
				selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
				selectAllButton.setContentDescription(getString(R.string.device_module_select_all));
			}
			RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) selectAllButton.getLayoutParams();
			// An 8 dp right margin, converted to pixels for this screen.
			relParams.rightMargin = DensityUtils.dip2px(this, 8.0F);
			selectAllButton.setLayoutParams(relParams);
			selectAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing first means a select-all leaves exactly the visible positions in
					// ascending order, and an unselect-all leaves the list empty.
					selectedIds.clear();
					if (!selectAllButton.isSelected()) {
						for (int i = 0; i < adapter.getCount(); i++) {
							CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
							if (item.isVisible) {
								item.isChecked = true;
								selectedIds.add(i);
							}
						}
						adapter.notifyDataSetChanged();
						selectAllButton.setBackgroundResource(R.drawable.common_nav_selectall_n);
						selectAllButton.setContentDescription(getString(R.string.device_module_unselect_all));
					} else {
						for (int i = 0; i < adapter.getCount(); i++) {
							CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
							if (item.isVisible) {
								item.isChecked = false;
								selectedIds.remove(Integer.valueOf(i));
							}
						}
						adapter.notifyDataSetChanged();
						selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
						selectAllButton.setContentDescription(getString(R.string.device_module_select_all));
					}
					// The selected flag is flipped last because the branch above reads its old
					// value.
					selectAllButton.setSelected(!selectAllButton.isSelected());
				}
			});
			selectAllButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Collects the positions of checked rows in ascending order, giving an empty list when none
	 * are checked.
	 */
	public ArrayList<Integer> getCheckedIds() {
		ArrayList<Integer> tmpList = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isChecked) {
				tmpList.add(i);
			}
		}
		return tmpList;
	}
}
