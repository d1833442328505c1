/*
 * Single-choice ring list. Each row shows the ring's name and a check mark taken from the ring's
 * own isChecked flag, so the selection lives on the RingsInfo objects, not in the adapter.
 * Clicking a row checks the matching ring, clears the others, asks the presenter to save that
 * index and redraws the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.bean.RingsInfo;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceRingConfigPresenter;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

public class RingsAdapter extends SimpleListAdapter<RingsInfo> {

    DeviceRingConfigPresenter selectionListener;

    public RingsAdapter(Context context, int layoutId, DeviceRingConfigPresenter presenter) {
        super(context, layoutId);
        this.selectionListener = presenter;
    }

    @Override
    public void bindView(ViewHolder holder, final RingsInfo ringsInfo, int position, ViewGroup parent) {
        RelativeLayout listRl = (RelativeLayout) holder.findView(R.id.rings_list_rl);
        TextView ringsTV = (TextView) holder.findView(R.id.rings_name_tv);
        ImageView checkedIV = (ImageView) holder.findView(R.id.rings_checked_iv);

        ringsTV.setText(ringsInfo.getRingsName());

        checkedIV.setVisibility(ringsInfo.isChecked()? View.VISIBLE:View.INVISIBLE);

        listRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rings are matched by index, not by object. Two rings sharing an index would both
                // end up checked.
                for(RingsInfo ring:getItems()){
                    if(ring.getIndex() == ringsInfo.getIndex()){
                        ring.setChecked(true);
                    }else{
                        ring.setChecked(false);
                    }
                }
                // The check flags are already changed when saveRingConfig is called. This adapter
                // never reverts them.
                selectionListener.saveRingConfig(ringsInfo.getIndex());
                notifyDataSetChanged();
            }
        });
    }
}
