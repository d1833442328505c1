/*
 * Shows RingsInfo entries as a single-choice list, where each row displays the ring's name and
 * shows a check icon when that entry's checked flag is set. Tapping a row marks only the entries
 * with the tapped index as checked and reports that index to the RingsSelectionListener. It then
 * redraws the list so that bindView shows the new state.
 */
package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.bean.RingsInfo;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.presenter.RingsSelectionListener;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

public class RingsAdapter extends SimpleListAdapter<RingsInfo> {

    RingsSelectionListener listener;

    public RingsAdapter(Context context, int resId, RingsSelectionListener listener) {
        super(context, resId);
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final RingsInfo rings, int index, ViewGroup viewGroup) {
        RelativeLayout rlLayout = (RelativeLayout) holder.findView(R.id.rings_list_rl);
        TextView tvName = (TextView) holder.findView(R.id.rings_name_tv);
        ImageView tvChecked = (ImageView) holder.findView(R.id.rings_checked_iv);
        tvName.setText(rings.getRingsName());
        tvChecked.setVisibility(rings.isChecked() ? View.VISIBLE : View.INVISIBLE);
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries are matched by getIndex rather than list position, so every entry that
                // shares the tapped index ends up checked and all others are cleared.
                for (RingsInfo bean : getItems()) {
                    if (bean.getIndex() == rings.getIndex()) {
                        bean.setChecked(true);
                    } else {
                        bean.setChecked(false);
                    }
                }
                // The listener receives the ring's index field, not its row position.
                listener.selectRing(rings.getIndex());
                notifyDataSetChanged();
            }
        });
    }
}
