/*
 * Binds each connected bell into a list row, showing its name and wiring the row's cancel view to
 * a delete callback. The callback is supplied at construction and receives the exact bell object
 * of the clicked row.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.bean.ConnectBellInfo;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

public class BellListAdapter extends SimpleListAdapter<ConnectBellInfo> {

    private OnBellDeleteListener deleteListener;

    public BellListAdapter(Context context, int layoutId, OnBellDeleteListener listener) {
        super(context, layoutId);
        this.deleteListener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final ConnectBellInfo connectBellInfo, int position, ViewGroup parent) {
        TextView itemName = (TextView) holder.findView(R.id.bell_list_item_name);
        TextView itemCancel = (TextView) holder.findView(R.id.bell_list_item_cancel);

        String bellInfoName = connectBellInfo.getBellName();

        try{
            if(!TextUtils.isEmpty(bellInfoName)){
                // Names longer than 15 characters are cut. For example, a 20-character name shows
                // as its first 15 characters followed by "...". Names of 15 characters or fewer,
                // empty names and null names are passed to the text view unchanged.
                if(bellInfoName.length() > 15 ){
                    bellInfoName = bellInfoName.substring(0,15)+"...";
                }
            }
        }catch (IndexOutOfBoundsException e){
        }

        itemName.setText(bellInfoName);

        // Each click hands this row's captured bell object to the listener. The adapter itself
        // never removes the item or refreshes the list.
        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onBellDelete(connectBellInfo);
            }
        });
    }

    public interface OnBellDeleteListener{
        void onBellDelete(ConnectBellInfo connectBellInfo);

    }
}
