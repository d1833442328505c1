/*
 * Shows a List of WlanInfo as Wi-Fi rows, each with SSID text, a lock icon and a divider, using
 * the same row layout as the access point list. setWlanInfos must run before the list asks for its
 * count or rows, because getCount and getView read wlanInfos directly. Each row reads the entry at
 * its own position.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddphone.R;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class WlanInfosAdapter extends BaseAdapter {
	private List<WlanInfo> wlanInfos;
	private Context context;
	
	public WlanInfosAdapter(Context context){
		this.context = context;
	}
	
	public void setWlanInfos(List<WlanInfo> wlanInfos){
		this.wlanInfos = wlanInfos;
	}
	@Override
	public int getCount() {
		return wlanInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WlanInfoViewHolder holder = null;
		if(convertView == null){
			holder = new WlanInfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.device_soft_ap_step5_show_wifi_list_item_phone, null);
			holder.lockIcon = (ImageView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_lock);
			holder.ssidText = (TextView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_text);
			holder.divider = convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_line);
			convertView.setTag(holder);
		}else{
			holder = (WlanInfoViewHolder) convertView.getTag();
		}
		// The divider is hidden on the first row only. Setting it in both branches resets rows
		// recycled from other positions.
		if(position == 0){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		// The lock stays hidden, with its space kept, only when the auth mode and the encryption
		// algorithm values are both 0.
		if(wlanInfos.get(position).getWlanAuthMode()== 0&& wlanInfos.get(position).getWlanEncrAlgr() == 0){
			holder.lockIcon.setVisibility(View.INVISIBLE);
		}else{
			holder.lockIcon.setVisibility(View.VISIBLE);
		}
		holder.ssidText.setText(wlanInfos.get(position).getWlanSSID());
		return convertView;
	}
	
	class WlanInfoViewHolder{
		ImageView lockIcon;
		TextView ssidText;
		View divider;
	}
}
