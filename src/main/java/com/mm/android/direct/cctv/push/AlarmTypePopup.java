/*
 * Shows a focusable popup listing alarm types and reports the user's choice through
 * OnAlarmTypeSelectListener. The constructor builds the list view and its adapter over the shared
 * items list, then sizes and configures the window. A tap closes the popup and hands the tapped
 * AlarmTypeItem to the listener, and a dismissal also calls onDismiss2. The listener is set after
 * construction, so each callback checks it for null.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;

import java.util.ArrayList;

public class AlarmTypePopup extends PopupWindow {
	
	private Context context;
    /**
     * Read by reference on every getCount, getView and click, so a row position is used directly
     * as an index into this list.
     */
    private ArrayList<AlarmTypeItem> items;
	private ListView listView;
	private OnAlarmTypeSelectListener listener;

	public AlarmTypePopup(Context context,ArrayList<AlarmTypeItem> items,int width,int height){
		this.context = context;
        this.items = items;
		initContent();
		setWidth(width);
		setHeight(height);
		// A non-null background drawable is set before the window is made outside-touchable,
		// because a PopupWindow without a background does not dismiss on touches outside it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.update();
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(listener!=null){
					listener.onDismiss2();
				}
			}
		});
	}

    private void initContent() {

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View convertView = layoutInflater.inflate(R.layout.push_alarmtype_spinner, null);
		listView = (ListView) convertView.findViewById(R.id.alarmtype_listview);
		AlarmTypeAdapter alarmTypeAdapter = new AlarmTypeAdapter(context);
		listView.setAdapter(alarmTypeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The popup is closed before the listener runs, so the listener always sees it
				// already dismissed.
				dismissIfShowing();
				if(listener!=null){
					listener.onClick(items.get(position));
				}
			}
		});

		this.setContentView(convertView);
	}

	/**
	 * Does nothing when the popup is already hidden. Otherwise it dismisses the popup and notifies
	 * the listener through onDismiss2.
	 */
	private void dismissIfShowing() {
		if(isShowing()){
			dismiss();
			if(listener != null){
				listener.onDismiss2();
			}
		}
	}
	
	public void setListener(OnAlarmTypeSelectListener listener)
	{
		this.listener = listener;
	}
	public interface OnAlarmTypeSelectListener{
        void onDismiss2();
        void onClick(AlarmTypeItem item);
	}
	/**
	 * Rows come from items. getItem and getItemId both return the position itself, so callers look
	 * up the AlarmTypeItem through items.
	 */
	class AlarmTypeAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public AlarmTypeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {	
			ViewHolder holder;
	        // Recycled rows are reused through the ViewHolder tag, so findViewById and the
	        // background color run only when a row is first inflated.
	        if(convertView == null){
	            convertView = inflater.inflate(R.layout.common_list_item, null);
	            holder = new ViewHolder();
	            holder.text = (TextView) convertView.findViewById(R.id.common_text);
				convertView.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_list_bg_n));
	            convertView.setTag(holder);
	        }else{
	            holder = (ViewHolder) convertView.getTag();  
	        }
			holder.text.setText(items.get(position).getName());
			return convertView;
		}
        class ViewHolder{
            TextView text;
        }
	}
}
