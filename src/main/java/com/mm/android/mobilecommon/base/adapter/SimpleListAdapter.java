/*
 * A generic ListView adapter that keeps its items in a list and renders every row from one layout
 * resource. getView gets a ViewHolder from ViewHolder.inflate2, passing it convertView for reuse,
 * and hands it with the item and position to the subclass's bindView. setItems swaps in the list
 * and refreshes the view.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter{
	
	protected List<T> items;
	private Context context;
	private int layoutId;
 
	public SimpleListAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
		items = new ArrayList<T>();
	}
	
	/**
	 * Called from getView for every row; subclasses fill the holder's views here.
	 */
	public abstract void bindView(ViewHolder holder,T item,int position,ViewGroup parent);
	
	public void setItems(List<T> items) {
		// For null or empty input the current list is replaced with a new empty list; otherwise
		// the caller's list is adopted by reference.
		if (items == null || items.isEmpty()) {
			this.items = new ArrayList<T>();
		} else {
			this.items = items;
		}
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.inflate2(context, 
				layoutId, convertView, parent);
		bindView(holder, getItem(position),position,parent);
		return holder.getItemView();
	}
	

}
