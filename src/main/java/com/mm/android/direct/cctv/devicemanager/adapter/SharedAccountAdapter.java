/*
 * Lists SharedAccountEntity items, each row showing the entity's target account (getToAccount) and
 * a cancel label. A tap on that label passes the row's entity to the OnShareCancelListener
 * supplied at construction, which is left to carry out the removal.
 */
package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

public class SharedAccountAdapter extends SimpleListAdapter<SharedAccountEntity>{

    private OnShareCancelListener listener;

    public SharedAccountAdapter(Context context, int resId, OnShareCancelListener listener) {
        super(context, resId);
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final SharedAccountEntity bean, int index, ViewGroup viewGroup) {
        TextView accountTv = (TextView) holder.findView(R.id.share_list_item_to_account);
        TextView cancelTv = (TextView) holder.findView(R.id.share_list_item_cancel);
        accountTv.setText(bean.getToAccount());
        // The listener is bound again on each bind, so a recycled row cancels the entity it now
        // displays.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareCancel(bean);
            }
        });
    }

    /**
     * Receives the entity whose cancel label was tapped.
     */
    public interface OnShareCancelListener {
        void onShareCancel(SharedAccountEntity sharedAccountEntity);
    }
}
