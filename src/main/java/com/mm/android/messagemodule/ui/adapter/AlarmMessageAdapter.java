/*
 * Backs the alarm message list with a selection kept apart from the rows. The row check boxes and
 * selectAll fill selectedItems; setEditMode(false) and deleteSelected empty it; getSelectedItems
 * reads it back in list order. isSwipeOpen must run after the list changes, so that bindView has a
 * device key for decoding thumbnails. A row can be swiped only while edit mode is off and swiping
 * is enabled.
 */
package com.mm.android.messagemodule.ui.adapter;


import com.mm.android.messagemodule.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.alarmtext.AlarmMessageUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.session.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm messages of one channel and day. In edit mode every row shows a check box (id
 * delete_checkbox) and the checked rows are the selection that the screen deletes or marks read;
 * otherwise a row can be swiped to its delete button.
 */
public class AlarmMessageAdapter extends SwipeListAdapter<UniAlarmMessageInfo> {

    /**
     * bindView reads this to show the check boxes, and canSwipe reads it too; set it through
     * setEditMode, since assigning it directly leaves the selection in place.
     */
    public boolean editMode;
    private final String deviceType;
    private boolean swipeEnabled = true;
    /**
     * Can still hold items that have left the list; getSelectedItems and isAllSelected count only
     * the items still present.
     */
    private final List<UniAlarmMessageInfo> selectedItems = new ArrayList<>();
    /**
     * Null until isSwipeOpen finds a list with rows; one key serves every row because it comes
     * from the first row's device.
     */
    private String deviceKey;
    private DisplayImageOptions displayOptions;

    public AlarmMessageAdapter(int layoutId, List<UniAlarmMessageInfo> messages, String deviceType, Context context, OnSwipeChildClickListener listener) {
        super(layoutId, messages, context, listener);
        this.deviceType = deviceType;
        // One cover image stands in while loading, for an empty URI and on failure; loaded images
        // are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Leaving edit mode drops the selection.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selectedItems.clear();
        }
    }

    /**
     * Selecting copies every current row, and deselecting just empties the set; the redraw makes
     * the check boxes follow.
     */
    public void selectAll(boolean select) {
        selectedItems.clear();
        if (select && items != null) {
            selectedItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * The checked rows in list order.
     */
    public List<UniAlarmMessageInfo> getSelectedItems() {
        // Walks items rather than the selection, so rows that were already removed from the list
        // are left out.
        List<UniAlarmMessageInfo> result = new ArrayList<>();
        if (items != null) {
            for (UniAlarmMessageInfo item : items) {
                if (selectedItems.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public boolean isAllSelected() {
        // A missing or empty list never counts as all selected; for example, 3 rows with 3 of them
        // selected gives true, but a selected row that has left the list does not count.
        return items != null && !items.isEmpty() && getSelectedItems().size() == items.size();
    }

    /**
     * Called once the checked rows were deleted: the selection is emptied (the screen takes the
     * rows out of the list itself).
     */
    public void deleteSelected() {
        selectedItems.clear();
    }

    /**
     * Looks up the key that decodes the thumbnails of this list's device; call it after the list
     * changed.
     */
    public void isSwipeOpen() {
        deviceKey = null;
        if (items != null && !items.isEmpty()) {
            // The first row's device stands for all the rows; when the provider has no key for it,
            // the device id itself is used as the key.
            String deviceId = items.get(0).getDeviceId();
            deviceKey = ProviderLocator.getDeviceProvider().getDeviceKey(deviceId);
            if (TextUtils.isEmpty(deviceKey)) {
                deviceKey = deviceId;
            }
        }
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public void bindView(CommonViewHolder holder, UniAlarmMessageInfo info, int position, ViewGroup parent) {
        // The row is read through getItem(position); the info argument goes unused.
        final UniAlarmMessageInfo item = getItem(position);

        TextView titleView = (TextView) holder.getView(R.id.alarm_msg_title_tv);
        TextView timeView = (TextView) holder.getView(R.id.alarm_msg_time_tv);
        ImageView thumbView = (ImageView) holder.getView(R.id.alarm_record_image);
        View unreadDot = holder.getView(R.id.alarm_msg_unread_dot);
        CheckBox checkBox = (CheckBox) holder.getView(R.id.delete_checkbox);

        titleView.setText(AlarmMessageUtils.getMessageDescription(context, item));
        // A time string from the server wins; otherwise the raw time is formatted with the pattern
        // yy/MM/dd HH:mm:ss on a 24-hour clock.
        timeView.setText(!TextUtils.isEmpty(item.getTimeStr()) ? item.getTimeStr()
                : TimeUtils.formatTime(item.getTime(), "yy/MM/dd HH:mm:ss"));
        // Any read state other than Readed keeps the unread dot visible.
        unreadDot.setVisibility(item.getReadType() == UniMessageInfo.ReadType.Readed ? View.INVISIBLE : View.VISIBLE);

        // The listener is cleared before the state is set, so binding a recycled row does not
        // change the selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selectedItems.contains(item));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Removing first keeps the item in the set at most once, whichever way the box
                // changed.
                selectedItems.remove(item);
                if (isChecked) {
                    selectedItems.add(item);
                }
            }
        });

        // The message's first picture is preferred; the thumbnail URL is used only when there are
        // no pictures.
        String imageUrl = item.getPicurlArray() != null && !item.getPicurlArray().isEmpty()
                ? item.getPicurlArray().get(0) : item.getThumbUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            thumbView.setImageResource(R.drawable.message_module_common_cover_locked_small);
        } else {
            // The decode listener gets the list-wide key from isSwipeOpen together with this row's
            // own device id.
            ImageLoader.getInstance().displayImage(imageUrl, thumbView, displayOptions,
                    ProviderLocator.getDecodeProvider().getDecodeListener(deviceKey, item.getDeviceId()));
        }
    }

    @Override
    public boolean canSwipe(int position) {
        // The position is not consulted; swiping depends only on the switch and on edit mode being
        // off.
        return swipeEnabled && !editMode;
    }
}
