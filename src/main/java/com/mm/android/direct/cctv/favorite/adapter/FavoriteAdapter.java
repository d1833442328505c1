/*
 * Lists favorite channels with their device and channel names, and in edit mode lets the user tick
 * channels for a bulk action. bindView looks up the names from each item's id, draws the check
 * from selectedItems, the selectAll flag and checkedPosition, and its click handler updates
 * selectedItems. selectAll, setEditMode and setItems fill or reset that state and call the
 * SelectionListener, which must be non-null because it is called without a check.
 */
package com.mm.android.direct.cctv.favorite.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.favorite.item.ChannelItem;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends SimpleListAdapter<ChannelItem> {

    protected Context context;
    /**
     * editMode chooses which of the two check views is shown; selectAll makes every row draw as
     * ticked until a click or a mode change clears it.
     */
    private boolean editMode = false;
    private boolean selectAll = false;

    private List<ChannelItem> selectedItems = new ArrayList<ChannelItem>();

    /**
     * Position to force as ticked on bind, or -1 for none; setItems and leaving edit mode reset
     * it.
     */
    private int checkedPosition = -1;
    private SelectionListener listener;

    public interface SelectionListener {
        void onChanged();
    }

    public FavoriteAdapter(Context context, int itemViewRes, SelectionListener listener) {
        super(context, itemViewRes);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Ids of 1000000 and above are cloud channels looked up with that offset removed; for example,
     * 1000042 reads channel entity 42 and then its device by serial number. Lower ids come from
     * the local channel and device managers. Either slot stays null when its lookup finds nothing.
     */
    private String[] getDeviceAndChannelNames(int channelId) {
        String[] devChannel = new String[2];

        if (channelId >= 1000000) {
            ChannelEntity mChanne1 = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId -  1000000);
            if (mChanne1 != null) {
                devChannel[1] = mChanne1.getName();
                DeviceEntity mDeviceEntity = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(mChanne1.getDeviceSN());
                if (mDeviceEntity != null) {
                    devChannel[0] = mDeviceEntity.getDeviceName();
                }
            }
        } else {
            ChannelInfo channelInfo = ChannelManager.getInstance().getChannelById(channelId);
            Device dev = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);

            if (dev != null) {
               devChannel[0] = dev.getDeviceName();
            }
            if (channelInfo != null) {
                devChannel[1] = channelInfo.getName();
            }
        }

        return devChannel;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    /**
     * selectedItems receives every current item, so after a click clears selectAll, the other rows
     * still draw as ticked from the list.
     */
    public void selectAll() {
        selectAll = true;
        notifyDataSetChanged();

        selectedItems.clear();
        selectedItems.addAll(getItems());
        listener.onChanged();
    }

    @Override
    public void bindView(ViewHolder viewHolder, final ChannelItem item, final int position, ViewGroup viewGroup) {
        TextView channel_name = viewHolder.findView(R.id.channel_name);
        TextView dev_name = viewHolder.findView(R.id.dev_name);
        ImageView cloudIcon = viewHolder.findView(R.id.cloud_icon);
        final ImageView checkImageView = viewHolder.findView(R.id.fav_no_check);
        final ImageView checkImageView1 = viewHolder.findView(R.id.fav_check);
        // Rows are recycled, so the checkbox is reset to the row's selection state here before
        // the state is applied.
        boolean isSelected = selectedItems.contains(item);
        checkImageView1.setImageResource(isSelected ? R.drawable.common_body_check_h : R.drawable.common_body_check_n);
        checkImageView1.setTag(isSelected);
        // In edit mode only fav_check, the clickable check, is visible; otherwise only
        // fav_no_check is shown.
        if (editMode) {
            checkImageView.setVisibility(View.GONE);
            checkImageView1.setVisibility(View.VISIBLE);
        } else {
            checkImageView.setVisibility(View.VISIBLE);
            checkImageView1.setVisibility(View.GONE);
        }

        viewHolder.findView(R.id.channel_icon).setVisibility(View.VISIBLE);
        viewHolder.findView(R.id.line).setVisibility(View.VISIBLE);
        dev_name.setVisibility(View.GONE);

        // The names come from the id of getItem(position); dev_name is filled even though it was
        // hidden just above.
        String[] devChannel = getDeviceAndChannelNames(getItem(position).getId());
        dev_name.setText(devChannel[0]);
        channel_name.setText(devChannel[1]);

        // The same 1000000 boundary used in getDeviceAndChannelNames marks cloud channels with the
        // cloud icon.
        if (getItem(position).getId() >= 1000000) {
            cloudIcon.setVisibility(View.VISIBLE);
        } else {
            cloudIcon.setVisibility(View.GONE);
        }

        //全选操作
        if (editMode && selectAll) {
            checkImageView1.setImageResource(R.drawable.common_body_check_h);
            checkImageView1.setTag(true);
        }

        //选中指定位置的通道
        if (!selectAll && checkedPosition == position) {
            checkImageView1.setImageResource(R.drawable.common_body_check_h);
            checkImageView1.setTag(true);
            if (!selectedItems.contains(getItem(position))) {
                selectedItems.add(getItem(position));
            }
            listener.onChanged();
        }
        checkImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click ends select-all, after which rows draw from selectedItems, which
                // selectAll had filled, so the other rows stay ticked.
                selectAll = false;
                boolean checked = (Boolean) v.getTag();
                if (checked) {
                    ((ImageView) v).setImageResource(R.drawable.common_body_check_n);
                    selectedItems.remove(getItem(position));
                    // Unticking the forced row clears checkedPosition so that the next bind does
                    // not tick it again.
                    if (checkedPosition == position) {
                        checkedPosition = -1;
                    }
                    listener.onChanged();
                } else {
                    ((ImageView) v).setImageResource(R.drawable.common_body_check_h);
                    selectedItems.add(getItem(position));
                    listener.onChanged();
                }
                // The tag is flipped so that the next click reverses this one.
                v.setTag(!checked);
            }
        });

    }

    /**
     * Clears all selection state and notifies the listener before the base adapter takes the new
     * items, so no item from the old list stays selected.
     */
    @Override
    public void setItems(List<ChannelItem> items) {
        editMode = false;
        selectAll = false;
        checkedPosition = -1;
        selectedItems.clear();
        listener.onChanged();
        super.setItems(items);
    }

    /**
     * Entering or leaving edit mode always empties the selection; checkedPosition is kept only
     * when entering, so a row chosen beforehand is ticked on the next bind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectAll = false;
        if (!editMode) {
            checkedPosition = -1;
        }
        notifyDataSetChanged();
        selectedItems.clear();
        listener.onChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, after logging its size.
     */
    public List<ChannelItem> getSelectedItems() {
        Log.i("info","s:"+selectedItems.size());
        return selectedItems;
    }


}
