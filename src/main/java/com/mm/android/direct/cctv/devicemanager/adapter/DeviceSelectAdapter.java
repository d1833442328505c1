/*
 * Lets the user pick several DeviceEntity rows from a list and keeps the picks in
 * selectedEntities. bindView marks a row as checked when its serial number (getSN) matches one in
 * that list. A tap on the row adds or removes the entity and redraws the whole list, so every row
 * reflects the change. Callers read the picks through getSelectedEntities.
 */
package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends SimpleListAdapter<DeviceEntity>{


    /**
     * Entries are matched by serial number rather than object identity, so an entity that was
     * loaded again still counts as selected when its SN is the same.
     */
    private List<DeviceEntity> selectedEntities = new ArrayList<>();
    /**
     * Returns the live list, not a copy, so later taps keep changing what a caller holds.
     */
    public List<DeviceEntity> getSelectedEntities() {
        return selectedEntities;
    }

    public DeviceSelectAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void bindView(ViewHolder holder, final DeviceEntity entity, int index, ViewGroup viewGroup) {
        RelativeLayout rlLayout = (RelativeLayout) holder.findView(R.id.rings_list_rl);
        TextView tvName = (TextView) holder.findView(R.id.rings_name_tv);
        final ImageView tvChecked = (ImageView) holder.findView(R.id.rings_checked_iv);
        tvName.setText(entity.getDeviceName());
        // Each non-matching entry clears the flag, and a match sets it and stops the loop, so the
        // flag ends true exactly when some selected SN equals this row's.
        if (selectedEntities.size() > 0) {
            for (DeviceEntity deviceEntity : selectedEntities) {
                if (deviceEntity.getSN().equals(entity.getSN())) {
                    tvChecked.setSelected(true);
                    break;
                }
                tvChecked.setSelected(false);
            }
        }
        // Visibility follows the view's selected flag, and INVISIBLE keeps the row's width the
        // same whether or not it is checked.
        tvChecked.setVisibility(tvChecked.isSelected()? View.VISIBLE : View.INVISIBLE);
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a selected device removes it and tapping any other device adds it. The
                // break right after remove ends the for-each before the iterator advances, which
                // avoids a ConcurrentModificationException.
                if (selectedEntities.size() > 0) {
                    boolean isExist = false;
                    for (DeviceEntity deviceEntity : selectedEntities) {
                        if (deviceEntity.getSN().equals(entity.getSN())) {
                            isExist = true;
                            tvChecked.setSelected(false);
                            selectedEntities.remove(deviceEntity);
                            break;
                        }
                    }
                    if (!isExist) {
                        tvChecked.setSelected(true);
                        selectedEntities.add(entity);
                    }
                } else {
                    tvChecked.setSelected(true);
                    selectedEntities.add(entity);
                }
                // Redraws every row, because bindView recomputes each check mark from
                // selectedEntities.
                notifyDataSetChanged();
            }
        });
    }
}
