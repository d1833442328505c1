/*
 * Binds each shared account to a row that shows its target account and a cancel text. A tap on
 * cancel hands that row's entity to the listener given at construction.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

/**
 * Lists the accounts a device is shared with; each row has a cancel action reported to the
 * listener.
 */
public class ShareAccountAdapter extends SimpleListAdapter<SharedAccountEntity> {

    private OnShareCancelListener listener;

    public ShareAccountAdapter(Context context, int resId, OnShareCancelListener listener) {
        super(context, resId);
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final SharedAccountEntity bean, int index, ViewGroup viewGroup) {
        TextView accountTv = (TextView) holder.findView(R.id.share_list_item_to_account);
        TextView cancelTv = (TextView) holder.findView(R.id.share_list_item_cancel);
        accountTv.setText(bean.getToAccount());
        // A fresh click listener on each bind ties the row to the entity it now shows, even when
        // the view is recycled; with no listener the tap does nothing.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(bean);
                }
            }
        });
    }

    public interface OnShareCancelListener {
        void onCancel(SharedAccountEntity account);
    }
}
