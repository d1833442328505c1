/*
 * Keeps two device lists: sourceDevices, the full set, and the inherited items, the rows actually
 * shown. The full set includes two pseudo-devices that act as section headings, with ids -1 for
 * cloud and -2 for local. The filter methods rebuild items from sourceDevices according to
 * listMode, and applyFilter and checkAll run one of them and then notify the view. bindView draws
 * three kinds of row: real devices (id 0 or more, split into local and cloud) and the two
 * headings. The presenter given to setListener decides whether local rows show checkboxes and is
 * told when the local heading's sync button finds local-only devices.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.mvp.PresenterAdapter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends PresenterAdapter<DeviceListPresenter, Device> {

    /**
     * The unfiltered list, headings included. items is always rebuilt from this list, so a device
     * removed only from items would come back on the next filter.
     */
    private List<Device> sourceDevices = new ArrayList<>();
    
    /**
     * bindView reads this presenter for every real device row, and the sync click calls it. It
     * must therefore be set before such rows are bound.
     */
    private DeviceListPresenter listener;
    
    /**
     * Chooses which filter applyFilter and checkAll run. It defaults to showAll, yet the
     * constructor shows only headings until applyFilter is called.
     */
    private ListMode listMode = ListMode.showAll;
    
    public DeviceListAdapter(int layoutId, List varItems, Context varContext) {
        super(layoutId, varItems, varContext);
        // The copy must come before showHeadersOnly, which clears items and refills it from
        // sourceDevices alone. If sourceDevices were still empty at that point, no row would show.
        sourceDevices.addAll(varItems);
        showHeadersOnly();
    }
    
    public ListMode getListMode() {
        return listMode;
    }

    public void setListener(DeviceListPresenter listener) {
        this.listener = listener;
    }

    public void setListMode(DeviceListAdapter.ListMode listMode) {
        this.listMode = listMode;
    }

    @Override
    public void bindView(CommonViewHolder holder, final Device deviceInfo, int position, ViewGroup parent) {
        View rootView = holder.getView(R.id.root);
        ImageView deviceIcon = (ImageView) holder.getView(R.id.device_icon);
        TextView deviceDesc = (TextView) holder.getView(R.id.device_item_desc);
        TextView descEx = (TextView) holder.getView(R.id.device_item_desc_ex);
        ImageView deviceArrow = (ImageView) holder.getView(R.id.device_arrow);
        ImageView deviceStateImg = (ImageView) holder.getView(R.id.device_state_img);
        View deviceLocalSync = holder.getView(R.id.device_item_local_synchronize);
        View line = holder.getView(R.id.line);
        // Non-negative ids are real devices; -1 and -2 are the cloud and local headings. Any other
        // negative id gets no setup and keeps whatever state its recycled view had.
        if (deviceInfo.getId() >= 0) {
            rootView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp12),
                    context.getResources().getDimensionPixelSize(R.dimen.dp8),
                    context.getResources().getDimensionPixelSize(R.dimen.dp4),
                    context.getResources().getDimensionPixelSize(R.dimen.dp8));
            rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
            deviceArrow.setVisibility(View.VISIBLE);
            deviceLocalSync.setVisibility(View.GONE);
            // Local device row: no secondary text. The arrow may act as a checkbox, and a badge
            // marks devices synced from the cloud.
            if (!deviceInfo.isFromCloud()) {
                descEx.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
                // The user-name check picks an error or a normal icon, but the type checks below
                // overwrite it for types 0 to 3. So the error or normal icon survives only for
                // other types.
                if ((deviceInfo.getUserName() == null) || "".equals(deviceInfo.getUserName())) {
                    deviceIcon.setBackgroundResource(R.drawable.devicemanager_device_error_select);
                } else {
                    deviceIcon.setBackgroundResource(R.drawable.devicemanager_device_select);
                }
                deviceIcon.setVisibility(View.VISIBLE);
                if (deviceInfo.getType() == 0) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_livepreview_n);
                } else if (deviceInfo.getType() == 1) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_vto_n);
                } else if ((deviceInfo.getType() == 2) || (deviceInfo.getType() == 3)) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_alrambox_n);
                }
                // When the presenter reports isOnline (treated as edit mode, as the comment
                // further down says), the arrow becomes a checkbox whose selected state mirrors
                // the device's check flag. Otherwise it is a plain navigation arrow.
                if (listener.isOnline()) {
                    deviceArrow.setImageResource(R.drawable.common_body_check_selector);
                    if (deviceInfo.isCheck()) {
                        deviceArrow.setSelected(true);
                    } else {
                        deviceArrow.setSelected(false);
                    }
                } else {
                    deviceArrow.setImageResource(R.drawable.devicemanager_arrow_select);
                }
                deviceDesc.setText(deviceInfo.getDeviceName());
                deviceDesc.setTextColor(Color.WHITE);
                deviceDesc.setTextSize(18);
                String accountId = ProviderLocator.getAccountProvider().getSessionId();
                // The badge needs both fromCloudLocal equal to 1 and a non-empty session id. A
                // logged-out user never sees it, even on devices that came from the cloud.
                if ((deviceInfo.getFromCloudLocal() == 1) && !TextUtils.isEmpty(accountId)) {
                    deviceStateImg.setVisibility(View.VISIBLE);
                    deviceStateImg.setBackgroundResource(R.drawable.devicemanager_synchro_list_localdevice_n);
                } else {
                    deviceStateImg.setVisibility(View.GONE);
                }
            } else {
                // Cloud device row: the secondary line says either that another user shared the
                // device or whose account owns it.
                descEx.setVisibility(View.VISIBLE);
                String sharePersonEmail;
                // 是否是被共享的
                if (deviceInfo.getCloudDevice().getIsShared() == 1) {
                    sharePersonEmail = context.getResources().getString(
                            R.string.device_moudle_clouddev_othershare);
                } else {
                    // This string is a format pattern. Its placeholder is filled with the current
                    // account's email after StringUtils4.maskEmail.
                    sharePersonEmail = context.getResources().getString(
                            R.string.device_moudle_clouddev_prefiex);
                    String mail = ProviderLocator.getAccountProvider().getUserEmail();
                    String afterMail = StringUtils4.maskEmail(mail);
                    sharePersonEmail = String.format(sharePersonEmail, afterMail);
                }
                descEx.setText(sharePersonEmail);
                line.setVisibility(View.VISIBLE);
                deviceArrow.setImageResource(R.drawable.devicemanager_arrow_select);
                deviceIcon.setVisibility(View.VISIBLE);
                deviceDesc.setText(deviceInfo.getCloudDevice().getDeviceName());
                // In edit mode, cloud rows turn grey. checkAll and isAllSelected skip cloud
                // devices, so these rows cannot be checked.
                if (listener.isOnline()) {// 编辑模式
                    deviceDesc.setTextColor(Color.GRAY);
                } else {
                    deviceDesc.setTextColor(Color.WHITE);
                }
                if (deviceInfo.getType() == 0) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_livepreview_n);
                } else if (deviceInfo.getType() == 1) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_vto_n);
                } else if ((deviceInfo.getType() == 2) || (deviceInfo.getType() == 3)) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_alrambox_n);
                }

                deviceDesc.setTextSize(18);
                deviceStateImg.setVisibility(View.GONE);
            }

        }
        // 云设备title
        else if (deviceInfo.getId() == -1) {
            // The cloud heading hides everything but its label and uses tighter padding and
            // smaller text than device rows.
            descEx.setVisibility(View.GONE);
            rootView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp12),
                    context.getResources().getDimensionPixelSize(R.dimen.dp4),
                    context.getResources().getDimensionPixelSize(R.dimen.dp4),
                    context.getResources().getDimensionPixelSize(R.dimen.dp4));
            rootView.setBackgroundResource(R.color.color_common_all_list_bg_n);
            line.setVisibility(View.GONE);
            deviceIcon.setVisibility(View.GONE);
            deviceDesc.setText(R.string.cloud_device);
            deviceDesc.setTextSize(14);
            deviceDesc.setTextColor(context.getResources().getColor(R.color.white));
            deviceArrow.setVisibility(View.GONE);
            deviceLocalSync.setVisibility(View.GONE);
            deviceStateImg.setVisibility(View.GONE);
        } else if (deviceInfo.getId() == -2) { // 本地设备title
            descEx.setVisibility(View.GONE);
            rootView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp12),
                    context.getResources().getDimensionPixelSize(R.dimen.dp4),
                    context.getResources().getDimensionPixelSize(R.dimen.dp4),
                    context.getResources().getDimensionPixelSize(R.dimen.dp4));
            rootView.setBackgroundResource(R.color.color_common_all_list_bg_n);
            line.setVisibility(View.GONE);
            deviceIcon.setVisibility(View.GONE);
            deviceDesc.setText(R.string.local_device);
            deviceDesc.setTextSize(14);
            deviceDesc.setTextColor(context.getResources().getColor(R.color.white));
            deviceArrow.setVisibility(View.GONE);
            deviceStateImg.setVisibility(View.GONE);
            // The local heading's sync button appears only when the OEM module asks for
            // synchronization.
            if (OEMMoudle.instance().isNeedSynchronize()) {
                deviceLocalSync.setVisibility(View.VISIBLE);
            } else {
                deviceLocalSync.setVisibility(View.GONE);
            }

            // A click does nothing without a session. Otherwise it reads devices of types 0 to 3
            // from the database, not from this adapter, and gathers those whose fromCloudLocal is
            // 0. If at least one is found, the presenter's showEmpty is called. The gathered list
            // only serves to test whether such a device exists.
            deviceLocalSync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String session = ProviderLocator.getAccountProvider().getSessionId();
                    if (TextUtils.isEmpty(session)) {
                        return;
                    }
                    List<Device> needDeletedeviceInfoList = new ArrayList<Device>();
                    List<Device> tempList = DeviceDbManager.getInstance().getDevicesByType(0);
                    for (Device deviceInfo : tempList) {
                        if (deviceInfo.getFromCloudLocal() == 0) {
                            needDeletedeviceInfoList.add(deviceInfo);
                        }
                    }
                    tempList = DeviceDbManager.getInstance().getDevicesByType(1);
                    for (Device deviceInfo : tempList) {
                        if (deviceInfo.getFromCloudLocal() == 0) {
                            needDeletedeviceInfoList.add(deviceInfo);
                        }
                    }
                    tempList = DeviceDbManager.getInstance().getDevicesByType(2);
                    for (Device deviceInfo : tempList) {
                        if (deviceInfo.getFromCloudLocal() == 0) {
                            needDeletedeviceInfoList.add(deviceInfo);
                        }
                    }
                    tempList = DeviceDbManager.getInstance().getDevicesByType(3);
                    for (Device deviceInfo : tempList) {
                        if (deviceInfo.getFromCloudLocal() == 0) {
                            needDeletedeviceInfoList.add(deviceInfo);
                        }
                    }

                    if (needDeletedeviceInfoList != null && needDeletedeviceInfoList.size() > 0) {
                        listener.showEmpty();
                    }
                }
            });
        }
    }

    /**
     * Removes the device from both lists so it stays gone after later filtering. Matching relies
     * on Device's equals.
     */
    public void removeDevice(Device deviceInfo) {
        this.items.remove(deviceInfo);
        this.sourceDevices.remove(deviceInfo);
        notifyDataSetChanged();
        
    }
    /**
     * Replaces the shown rows and also resets sourceDevices, so later filters work on the new
     * data. The new items appear unfiltered until applyFilter runs.
     */
    @Override
    public void setItems(List<Device> items) {
        super.setItems(items);
        setSourceDevices(items);
    }
    
    /**
     * First widens the mode so local devices become visible: showCloud turns into showAll and
     * showNone into showLocal. It then rebuilds items and sets the check flag on each shown row
     * whose isFromCloud is false. For example, with mode showNone and checkAll true, the mode
     * becomes showLocal and every local device ends up checked.
     */
    public void checkAll(boolean checkAll) {
        normalizeListMode();
        if (listMode == ListMode.showAll) {
            showAllItems();
        } else if (listMode == ListMode.showCloud) {
            showCloudAndHeaders();
        } else if (listMode == ListMode.showLocal) {
            showLocalOnly();
        } else {
            showHeadersOnly();
        }
        for (Device deviceInfo : items) {
            if (!deviceInfo.isFromCloud()) {
                deviceInfo.setCheck(checkAll);
            }
        }
        notifyDataSetChanged();
    }
    
    
    /**
     * Same dispatch as checkAll, but it neither changes the mode nor touches check flags.
     */
    public void applyFilter() {
        if (listMode == ListMode.showAll) {
            showAllItems();
        } else if (listMode == ListMode.showCloud) {
            showCloudAndHeaders();
        } else if (listMode == ListMode.showLocal) {
            showLocalOnly();
        } else {
            showHeadersOnly();
        }
        notifyDataSetChanged();
    }
    /**
     * Copies the elements, so later changes to the caller's list do not reach sourceDevices. It
     * does not rebuild items or notify the view.
     */
    public void setSourceDevices(List<Device> devices) {
        sourceDevices.clear();
        sourceDevices.addAll(devices);
    }
    
    /**
     * This and the three filters below only rebuild items and never notify. Callers must call
     * notifyDataSetChanged, as applyFilter and checkAll do.
     */
    public void showAllItems() {
        items.clear();
        items.addAll(sourceDevices);
    }

    /**
     * Keeps cloud devices and both headings, in source order.
     */
    public void showCloudAndHeaders() {
        items.clear();
        for (Device deviceInfo : sourceDevices) {
            if (deviceInfo.isFromCloud()) {
                items.add(deviceInfo);
            }
            if (deviceInfo.getId() == -1 || deviceInfo.getId() == -2) {
                items.add(deviceInfo);
            }
        }
    }
    
    /**
     * Keeps entries whose isFromCloud is false. No id test is made, so the headings stay only if
     * their isFromCloud is false.
     */
    public void showLocalOnly() {
        items.clear();
        for (Device deviceInfo : sourceDevices) {
            if (!deviceInfo.isFromCloud()) {
                items.add(deviceInfo);
            }
        } 
    }
    
    /**
     * The view the constructor starts with.
     */
    public void showHeadersOnly() {
        items.clear();
        for (Device deviceInfo : sourceDevices) {
            if (deviceInfo.getId() == -1 || deviceInfo.getId() == -2) {
                items.add(deviceInfo);
            }
        }
    }
    
    /**
     * An empty list, or one holding only headings and cloud devices, returns true.
     */
    public boolean isAllSelected() {
        for(Device deviceInfo : items) {
            // If it's local device and it's not checked, return false
            if (deviceInfo.getId() == -1 || deviceInfo.getId() == -2) {
                continue;
            }
            if (deviceInfo.isFromCloud()) {
                continue;
            }
            if (!deviceInfo.isCheck()) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Counts checked rows whose id is above 0. The negative-id headings never count, and neither
     * does a device with id 0.
     */
    public int getCheckedCount() {
        int checkedCount = 0;
        for(Device deviceInfo : items) {
            if (deviceInfo.getId() > 0 && deviceInfo.isCheck()) {
                checkedCount++;
            }
        }
        return checkedCount;
    }
    
    /**
     * Returns the live items list, not a copy. Changing it changes the rows directly.
     */
    public List<Device> getDisplayedDevices() {
        return items;
    }
    
    /**
     * Switches cloud-only mode to showAll and header-only mode to showLocal.
     */
    public void normalizeListMode() {
        // showAll and showLocal already include local devices and stay as they are.
        if (listMode == ListMode.showAll) {

        } else if (listMode == ListMode.showCloud) {
            listMode = ListMode.showAll;
        } else if ((listMode == ListMode.showNone)) {
            listMode = ListMode.showLocal;
        }
    }
    
    /**
     * showCloud keeps cloud devices plus the headings, showLocal keeps non-cloud entries, showAll
     * keeps everything and showNone keeps only the headings.
     */
    public enum ListMode {
        showCloud, showLocal, showAll, showNone
    }
    
}
