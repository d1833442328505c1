/*
 * Single-choice ringtone list whose selection is a row position, not an item. selectedPosition
 * starts at 0, the first row. A click on another row moves the mark and redraws.
 * setSelectedPosition does not notify the view, so a preset selection shows only after the next
 * redraw.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
public class RingtoneAdapter extends SimpleListAdapter<RingstoneConfig.RingBean> {


    private int selectedPosition = 0;

    public RingtoneAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void bindView(ViewHolder holder,  final RingstoneConfig.RingBean ringBean,  final int position,  ViewGroup parent) {
        TextView itemName = (TextView) holder.findView(R.id.ring_name);
        ImageView selectImg = (ImageView) holder.findView(R.id.sound_select);
        itemName.setText(ringBean.getName());
        // The mark is hidden first on every bind, so a recycled row that was selected before loses
        // it unless its position matches.
        selectImg.setVisibility(View.INVISIBLE);
        if(position == selectedPosition){
            selectImg.setVisibility(View.VISIBLE);
        }
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the row that is already selected changes nothing and skips the redraw.
                if(selectedPosition!=position){
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }
}
