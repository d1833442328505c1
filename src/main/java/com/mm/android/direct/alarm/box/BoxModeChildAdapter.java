/*
 * Lists alarm parts in a ListView, one row per part, each with a switch showing whether the part
 * belongs to the mode given to `setData`. Flipping a switch writes the new mode state straight
 * into that part. `getParts` returns the same list, so a caller can read back the edited parts
 * after the user is done.
 */
package com.mm.android.direct.alarm.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.lorvirio.db.AlarmPart;

import java.util.ArrayList;

public class BoxModeChildAdapter extends BaseAdapter {
    ArrayList<AlarmPart> parts;
    AlarmBoxHelper.AlarmBoxMode mode;
    Context context;
    private LayoutInflater inflater;

    public BoxModeChildAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ArrayList<AlarmPart> getParts() {
        return this.parts;
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, so switch changes modify the
     * caller's `AlarmPart` objects. A null list becomes an empty one so `getCount` and `getView`
     * still work.
     */
    public void setData(ArrayList<AlarmPart> parts, AlarmBoxHelper.AlarmBoxMode mode) {
        this.parts = parts;
        if (this.parts == null) {
            this.parts = new ArrayList();
        }

        this.mode = mode;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.parts.size();
    }

    /**
     * Row data is read from `parts` by position inside `getView`, so no item object or stable id
     * is provided.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0l;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        View view;
        // A new row inflates the tablet or phone layout and caches its views in a holder stored as
        // the tag. A recycled row reuses that holder.
        if (convertView == null) {
            holder = new ChildViewHolder();
            if (ProviderLocator.getInstance().isPad()) {
                view = this.inflater.inflate(R.layout.device_item_pad, null);
            } else {
                view = this.inflater.inflate(R.layout.device_item, null);
            }
            holder.icon = (ImageView) view.findViewById(R.id.device_icon);
            holder.desc = (TextView) view.findViewById(R.id.device_item_desc);
            holder.arrow = (ImageView) view.findViewById(R.id.device_arrow);
            if (ProviderLocator.getInstance().isPad()) {
                // On tablets the switch is set to 52 by 32 dp.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrow.getLayoutParams();
                params.width = CommonUtils3.dpToPx(this.context, 52.0f);
                params.height = CommonUtils3.dpToPx(this.context, 32.0f);
                params.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.control_view_padding);
                holder.arrow.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrow.getLayoutParams();
                // -2 is `LayoutParams.WRAP_CONTENT`, so on phones the switch takes its drawable's
                // natural size. Both layouts use the same right margin.
                params.height = -2;
                params.width = -2;
                params.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.control_view_padding);
                holder.arrow.setLayoutParams(params);
            }
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.desc.setText(this.parts.get(position).getName());
        holder.arrow.setImageResource(R.drawable.common_body_switch);
        // The switch's initial state comes from `AlarmBoxHelper.isPartInMode` for this adapter's
        // mode.
        holder.arrow.setSelected(AlarmBoxHelper.isPartInMode(this.mode, this.parts.get(position)));
        // The icon takes up no space in this list.
        holder.icon.setVisibility(View.GONE);
        final ChildViewHolder clickHolder = holder;
        // Set again on every `getView` call so a recycled row updates the part at its current
        // position. The selection is flipped first, and its new value is passed to
        // `computeModeState` to update the part's stored mode state.
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickHolder.arrow.setSelected(!clickHolder.arrow.isSelected());
                BoxModeChildAdapter.this.parts.get(position).setModeState(AlarmBoxHelper.computeModeState(BoxModeChildAdapter.this.mode, BoxModeChildAdapter.this.parts.get(position), clickHolder.arrow.isSelected()));
            }
        });
        return view;
    }

    static class ChildViewHolder {
        ImageView arrow;
        ImageView icon;
        TextView desc;
    }
}
