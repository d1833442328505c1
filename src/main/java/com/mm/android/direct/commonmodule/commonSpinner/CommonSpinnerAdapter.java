/*
 * Backs the choice list by drawing each CommonSpinnerItem as a device_item row. In multi-select
 * mode every row gets a checkbox; in single-select mode only checked rows get a tick. The adapter
 * is built either from a list or from a Bundle written by saveState, which stores the rows as a
 * Serializable under "data" and the mode under "isMutSelect". The list is stored as given, so
 * callers that change isChecked call notifyDataSetChanged to redraw.
 */
package com.mm.android.direct.commonmodule.commonSpinner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.session.ProviderLocator;

import java.io.Serializable;
import java.util.List;

public class CommonSpinnerAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		View rootView;
		TextView descText;
		ImageView arrowView;
		View lineView;
		ImageView icon;
	}

	private List<CommonSpinnerItem> items;
	private boolean multiSelect = false;
	private LayoutInflater inflater;
	private Context context;

	@SuppressWarnings("unchecked")
	public CommonSpinnerAdapter(Bundle savedInstanceState, Context context) {
		this.context = context;
		// The unchecked cast expects the list that saveState wrote under the same key.
		items = (List<CommonSpinnerItem>) savedInstanceState.getSerializable("data");
		multiSelect = savedInstanceState.getBoolean("isMutSelect", false);
		inflater = LayoutInflater.from(context);
	}

	public CommonSpinnerAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
		this.context = context;
		this.items = items;
		this.multiSelect = multiSelect;
		inflater = LayoutInflater.from(context);
	}

	public void saveState(Bundle outState) {
		// The cast requires a serializable list implementation; the ArrayList that the spinner
		// activity passes meets this.
		outState.putSerializable("data", (Serializable) items);
		outState.putBoolean("isMutSelect", multiSelect);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's own id, which the activity sets to the position when it builds rows
		// from titles.
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		CommonSpinnerItem item = (CommonSpinnerItem) getItem(position);
		if (item.isVisible) {
			// A recycled view may be the bare placeholder of a hidden row, which has no ViewHolder
			// tag, so a fresh row is inflated in that case.
			if (v == null || !(v.getTag() instanceof ViewHolder)) {
				v = inflater.inflate(R.layout.device_item, null);
				holder = new ViewHolder();
				holder.rootView = v.findViewById(R.id.root);
				holder.icon = (ImageView) v.findViewById(R.id.device_icon);
				holder.descText = (TextView) v.findViewById(R.id.device_item_desc);
				holder.arrowView = (ImageView) v.findViewById(R.id.device_arrow);
				holder.lineView = v.findViewById(R.id.line);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			if (ProviderLocator.getDMSSCompatibleProvider().isPad()) {
				holder.rootView.setBackgroundResource(R.color.pad_level3_screen_bg);
			}

			// The arrow and icon are reset first because recycled rows keep the previous row's
			// state; an unchecked single-select row relies on this to show no tick.
			holder.arrowView.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			// The divider line is hidden only under the last row.
			if (position == (getCount() - 1)) {
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
			}
			if (multiSelect) {
				holder.arrowView.setVisibility(View.VISIBLE);
				holder.arrowView.setBackgroundResource(R.drawable.common_checkbox);
				if (item.isChecked) {
					holder.arrowView.setSelected(true);
				} else {
					holder.arrowView.setSelected(false);
				}
			} else {
				if (item.isChecked) {
					holder.arrowView.setVisibility(View.VISIBLE);
					holder.arrowView.setBackgroundResource(R.drawable.common_list_choice_n);
				}
			}
			holder.descText.setText(item.title.toString());
		} else {
			// Hidden items render as an empty View with no tag, so such a view is never reused as
			// a real row.
			v = new View(context);
		}
		return v;
	}
}
