/*
 * Adapts a list of CommonSpinnerItem entries into rows that show each item's title and a divider,
 * plus a checkbox or a choice mark depending on the mode. The Bundle constructor and saveState use
 * the same two keys, so a bundle written by saveState can rebuild the adapter later. getView
 * reuses row views through a ViewHolder stored in the view tag, resetting each widget before
 * applying the item's state.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;

import java.io.Serializable;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    private List<CommonSpinnerItem> items;

    private Context context;

    private LayoutInflater inflater;

    private boolean multiSelect;

    static class ViewHolder {
        View rootView;

        ImageView iconView;

        TextView descView;

        ImageView arrowView;

        View lineView;
    }

    public SpinnerAdapter(Bundle bundle, Context context) {
        this.context = context;
        // The list stored under this key must hold CommonSpinnerItem objects, or the unchecked
        // cast fails only later, when an element is read.
        this.items = (List<CommonSpinnerItem>) bundle.getSerializable("data");
        this.multiSelect = bundle.getBoolean("isMutSelect", false);
        this.inflater = LayoutInflater.from(context);
    }

    public SpinnerAdapter(List<CommonSpinnerItem> items, boolean multiSelect,
            Context context) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        this.inflater = LayoutInflater.from(context);
    }

    public void saveState(Bundle bundle) {
        // The cast requires the list to be a Serializable implementation such as ArrayList.
        bundle.putSerializable("data", (Serializable) items);
        bundle.putBoolean("isMutSelect", multiSelect);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonSpinnerItem columnInfo = items.get(position);
        ViewHolder holder;
        // Hidden items get an empty untagged View, so they take up no real row.
        if (!columnInfo.isVisible) {
            return new View(context);
        }
        // A recycled view with no tag is one of those empty placeholders, so a full row is
        // inflated instead of reusing it.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(
                    R.layout.device_module_device_item,
                    null);
            holder = new ViewHolder();
            holder.rootView = convertView
                    .findViewById(R.id.root);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.device_icon);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.device_item_desc);
            holder.arrowView = (ImageView) convertView
                    .findViewById(R.id.device_arrow);
            holder.lineView = convertView
                    .findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep their old state, so the arrow and icon are reset to GONE first; in
        // single-select mode an unchecked row therefore shows no mark.
        holder.rootView
                .setBackgroundResource(R.color.pad_level3_screen_bg);
        holder.arrowView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        // The last row hides its divider; with 3 items, only position 2 does.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        if (multiSelect) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView
                    .setBackgroundResource(R.drawable.common_checkbox);
            // The checkbox drawable shows its checked look through the selected state, not through
            // a different resource.
            if (columnInfo.isChecked) {
                holder.arrowView.setSelected(true);
            } else {
                holder.arrowView.setSelected(false);
            }
        } else if (columnInfo.isChecked) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView
                    .setBackgroundResource(R.drawable.common_list_choice_n);
        }
        holder.descView.setText(columnInfo.title.toString());

        return convertView;
    }

}
