/*
 * Holds a row's root view and caches child view lookups by id. inflate2 creates one for each newly
 * inflated row and stores it as the view's tag, so a recycled view gives the same holder back.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
	private SparseArray<View> views = new SparseArray<View>();
	private View itemView;

	ViewHolder(View itemView) {
		this.itemView = itemView;
	}

	public static ViewHolder inflate2(Context context, int layoutId,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			View itemView = LayoutInflater.from(context).inflate(layoutId,
					parent, false);
			holder = new ViewHolder(itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return holder;
	}

	public View getItemView() {
		return itemView;
	}

	public <T extends View> T findView(int id) {
		View view = views.get(id);
		// An id that is not found stores null, which SparseArray.get reads as absent, so that id
		// is searched again on every call.
		if (view == null) {
			view = itemView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

}
