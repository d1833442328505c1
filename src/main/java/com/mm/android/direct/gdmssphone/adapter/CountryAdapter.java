/*
 * Binds a list of country rows, each a map with "name" and "value" keys, to a list view. A row
 * whose value is "title" is shown as a disabled header and can never appear selected. Any other
 * row shows the check mark and the selected state when its name equals the stored selected name.
 */
package com.mm.android.direct.gdmssphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the country picker: maps with "name" and "value"; a "title" value is a letter header.
 * The row whose name is the selected one is shown selected.
 */
public class CountryAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    private String selectedName = "";

    public CountryAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List<Map<String, String>> data) {
        // A null list is replaced by an empty one so that getCount and getView never see null. The
        // given list is kept by reference rather than copied.
        this.data = data == null ? new ArrayList<Map<String, String>>() : data;
        notifyDataSetChanged();
    }

    public void setSelectedName(String selectedName) {
        // Does not call notifyDataSetChanged, so the new selection shows only on the next redraw.
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, because the rows carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused, and the code below resets every field it sets, so no
            // stale state is carried over.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        Map<String, String> row = data.get(position);
        // Calling equals on the constant means a row without "value" counts as a normal row
        // instead of throwing.
        boolean header = "title".equals(row.get("value"));
        TextView name = (TextView) convertView.findViewById(R.id.country_name);
        name.setText(row.get("name"));
        name.setEnabled(!header);
        View check = convertView.findViewById(R.id.country_selected);
        // Header rows short-circuit before the name comparison. For other rows, a missing "name"
        // throws, and a null selected name matches nothing.
        check.setVisibility(!header && row.get("name").equals(selectedName) ? View.VISIBLE : View.GONE);
        convertView.setSelected(!header && row.get("name").equals(selectedName));
        return convertView;
    }
}
