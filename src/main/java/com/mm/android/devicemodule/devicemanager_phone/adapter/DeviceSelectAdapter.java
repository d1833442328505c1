/*
 * Multi-choice device list. Chosen devices are kept in selectedDevices and matched by serial
 * number (getSN), not by object identity. Clicking a row adds or removes its device and redraws
 * every row, so each check mark follows the shared selection. getSelectedDevices returns that same
 * list, not a copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends  SimpleListAdapter<DeviceEntity>{

    /**
     * Toggling removes an entry that already has the clicked device's SN before adding. So clicks
     * alone never put two entries with the same SN in the list.
     */
    private List<DeviceEntity> selectedDevices = new ArrayList<>();

    public DeviceSelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }


    public List<DeviceEntity> getSelectedDevices() {
        return selectedDevices;
    }


    @Override
    public void bindView(ViewHolder holder,  final DeviceEntity device, int position,  ViewGroup parent) {
       RelativeLayout listRl = (RelativeLayout) holder.findView(R.id.rings_list_rl);
       TextView deviceNameTV = (TextView) holder.findView(R.id.rings_name_tv);
       final ImageView selectIv = (ImageView) holder.findView(R.id.rings_checked_iv);
        deviceNameTV.setText(device.getDeviceName());
        if(selectedDevices.size()>0){
            // The loop stops at the first SN match, and each earlier non-match clears the mark.
            // For example, with selected [A, B] and row B, A sets false, then B sets true and the
            // loop breaks.
            for(DeviceEntity devicetmp:selectedDevices){
                if(devicetmp.getSN().equals(device.getSN())){
                    selectIv.setSelected(true);
                    break;
                }else{
                    selectIv.setSelected(false);
                }
            }
        }
        // The check mark shows only when the image view is in the selected state.
        selectIv.setVisibility(selectIv.isSelected()?View.VISIBLE:View.INVISIBLE);
        listRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If an entry with this SN exists it is removed; otherwise the device is added.
                // The break right after remove ends the loop, so iteration never continues over
                // the changed list.
                if(selectedDevices.size()>0){
                    boolean isExist = false;
                    for(DeviceEntity tmp:selectedDevices){
                        if(tmp.getSN().equals(device.getSN())){
                            selectIv.setSelected(false);
                            selectedDevices.remove(tmp);
                            isExist = true;
                            break;
                        }
                    }
                    if(!isExist){
                        selectIv.setSelected(true);
                        selectedDevices.add(device);
                    }
                }else{
                    selectIv.setSelected(true);
                    selectedDevices.add(device);
                }
                // Redraws all rows so every check mark is recomputed from selectedDevices.
                notifyDataSetChanged();
            }
        });
    }
}
