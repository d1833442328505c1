/*
 * Feeds a list with the access points held in a NET_OUT_WLAN_ACCESSPOINT result: setAccessPoints
 * stores it, getCount reads its nCount, and getView fills one recycled row per entry with the
 * SSID, a lock icon and a divider. setAccessPoints must be called before the list first asks for
 * rows.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.deviceaddphone.R;
import com.mm.logic.utility.BitMaskUtils;

public class  SSIDSAdapter extends BaseAdapter {
	private NET_OUT_WLAN_ACCESSPOINT accessPoints;
	private Context context;
	
	public SSIDSAdapter(Context context){
		this.context = context;
	}
	
	public void setAccessPoints(NET_OUT_WLAN_ACCESSPOINT accessPoints){
		this.accessPoints = accessPoints;
	}
	@Override
	public int getCount() {
		// Rows come from nCount, not from the length of stuInfo, and getView indexes stuInfo by
		// position, so nCount must not exceed that array's length.
		return accessPoints.nCount;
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
		SsidViewHolder holder = null;
		// The row is inflated and its three child views looked up only once; recycled rows get the
		// cached holder back from the view tag.
		if(convertView == null){
			holder = new SsidViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.device_soft_ap_step5_show_wifi_list_item_phone, null);
			holder.lockIcon = (ImageView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_lock);
			holder.ssidText = (TextView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_text);
			holder.divider = convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_line);
			convertView.setTag(holder);
		}else{
			holder = (SsidViewHolder) convertView.getTag();
		}
		// Both branches set visibility because a recycled row keeps whatever state its last
		// position left.
		if(position == 0){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		// The lock is hidden only when both nAuthMode and nEncrAlgr are 0; for example nAuthMode 0
		// with nEncrAlgr 1 still shows it.
		if(accessPoints.stuInfo[position].nAuthMode == 0 && accessPoints.stuInfo[position].nEncrAlgr == 0){
			holder.lockIcon.setVisibility(View.INVISIBLE);
		}else{
			holder.lockIcon.setVisibility(View.VISIBLE);
		}
		// szSSID is decoded only up to its first zero byte, so unused bytes after the name are
		// not part of the text.
		holder.ssidText.setText(BitMaskUtils.bytesToString(accessPoints.stuInfo[position].szSSID));
		return convertView;
	}
	
	class SsidViewHolder{
		ImageView lockIcon;
		TextView ssidText;
		View divider;
	}
}
