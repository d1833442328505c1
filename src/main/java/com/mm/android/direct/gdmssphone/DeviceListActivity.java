/*
 * Lets the user pick camera channels from a two-level list of devices and their channels, drawn
 * from the cloud account tables and the local device database, and returns the choice to the
 * calling screen as an activity result. loadDevices and filterByKeyword rebuild three shared
 * lists: treeElements holds every device and channel row, allElements only the device rows, and
 * displayElements the rows currently shown. The adapter renders displayElements, and the click
 * listener expands or collapses it in place. In multi-open mode, row taps and check images go
 * through toggleElement, which keeps channel, same-id and parent check states in step and caps the
 * pick at 256 channels before the start button returns their ids. The search box, swipe refresh
 * and results from the add, device-type and date screens each trigger a rebuild followed by an
 * adapter notify.
 */
package com.mm.android.direct.gdmssphone;

import android.view.WindowManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceListHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DeviceListTask.DeviceListCallBack {

    /**
     * Rows the ListView shows, in on-screen order: device rows plus the channel rows of any
     * expanded device. The adapter reads it by position, and the click listener inserts and
     * removes ranges of it to expand and collapse.
     */
    private ArrayList<ListElement> displayElements;
    /**
     * Only the device rows of the current build; findParentElement searches it for a channel's
     * device, and the click listener scans it for the device that is currently expanded.
     */
    private ArrayList<ListElement> allElements;
    /**
     * Every device row, each followed by its channel rows; it is the source for expanding a
     * device, for counting and collecting selected channels, and for syncing check states.
     */
    private ArrayList<ListElement> treeElements;
    /**
     * Cloud device records from the last full load; loadDevices(true) and filterByKeyword reuse
     * them instead of querying the database again.
     */
    private ArrayList<DeviceEntity> cloudDeviceEntities;
    /**
     * Local devices from the last full load, reused the same way as cloudDeviceEntities.
     */
    private ArrayList<Device> localDevices;
    /**
     * Set on the first press of the start button; later presses check it and do nothing.
     */
    private boolean playPending;
    private LinearLayout addParentLayout;
    /**
     * Row tapped last; onActivityResult reads its channel details after the date screen returns.
     */
    private ListElement clickedElement;
    private ListView deviceListView;
    private DeviceAdapter deviceAdapter;
    private LinearLayout startParentLayout;
    private TextView startPreviewText;
    /**
     * Mode from the intent extra "type": "multiopen" turns rows into check boxes and shows the
     * start button, and "emap" changes the already-open message.
     */
    private String openType;
    /**
     * Caller from the intent extra "source". "live" and "emap" return a channel at once, while
     * "playback" and "playpitcure" go through the date screen first. Only "live" lists channels
     * that already hold a preview position and shows the add button.
     */
    private String sourceType;
    /**
     * Channel ids the caller already has open, from the "openChannels" extra; every rebuild marks
     * these channels selected.
     */
    private ArrayList<Integer> openChannelIds;
    private View searchNormalView;
    private View searchCancelView;
    private View searchBarView;
    private ClearPasswordEditText searchEditText;
    /**
     * Holds the listener created for the last row bound by getView; each row's arrow gets its own
     * instance.
     */
    private View.OnClickListener arrowClickListener;
    private Context appContext;
    private View titleView;
    private SwipeRefreshLayout refreshLayout;

    public DeviceListActivity() {
        this.displayElements = new ArrayList();
        this.allElements = new ArrayList();
        this.treeElements = new ArrayList();
        this.cloudDeviceEntities = new ArrayList();
        this.localDevices = new ArrayList();
        this.playPending = false;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 1.5 gives 15.5, which
     * the cast truncates to 15; at density 2.0 it gives 20.5, which becomes 20.
     */
    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Empties and drops every list and the clicked row before the activity finishes. Once
     * displayElements is null, the adapter's getCount reports 0, so the notify can follow the
     * nulling.
     */
    private void releaseResources() {
        if (this.displayElements != null) {
            this.displayElements.clear();
            this.displayElements = null;
            if (this.deviceAdapter != null) {
                this.deviceAdapter.notifyDataSetChanged();
            }
        }
        if (this.treeElements != null) {
            this.treeElements.clear();
            this.treeElements = null;
        }
        if (this.allElements != null) {
            this.allElements.clear();
            this.allElements = null;
        }
        if (this.cloudDeviceEntities != null) {
            this.cloudDeviceEntities.clear();
            this.cloudDeviceEntities = null;
        }
        if (this.localDevices != null) {
            this.localDevices.clear();
            this.localDevices = null;
        }
        this.clickedElement = null;
        System.gc();
    }

    /**
     * Linear scan of openChannelIds; it keeps looping after a match, but the answer is the same.
     */
    private boolean isChannelSelected(int channelId) {
        boolean result = false;
        for (int id : openChannelIds) {
            if (id == channelId) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Channel rows of one device: the same parent id and favorite flag, and previewNum -1.
     * Channels that hold a preview slot therefore never count toward the device's state.
     */
    private ArrayList<ListElement> findChildren(int parentId, int isFavorite) {
        ArrayList<ListElement> children = new ArrayList<ListElement>();
        for (ListElement e : treeElements) {
            if (parentId == e.getParent() && isFavorite == e.getIsFavorite() && e.previewNum == -1) {
                children.add(e);
            }
        }
        return children;
    }

    /**
     * Derives a device's check state by counting its fully selected leaf children. Example: 4
     * channels with 2 selected gives HALF_SELECTED, all 4 selected gives ALL_SELECTED, and none
     * gives NO_SELECTED. A device with no channels also ends as NO_SELECTED, because the count
     * stays 0.
     */
    private ListElement.SELECT_STATE computeSelectState(int parentId, int isFavorite) {
        ArrayList<ListElement> children = findChildren(parentId, isFavorite);
        int selectedCount = 0;
        for (ListElement child : children) {
            // The parent and favorite checks repeat findChildren's filter; the added condition is
            // that only leaf rows are counted.
            if (child.getParent() == parentId && child.getIsFavorite() == isFavorite && !child.isMhasChild()) {
                if (child.previewNum == -1 && isAllSelected(child)) {
                    selectedCount++;
                }
            }
        }
        if (selectedCount == 0) return ListElement.SELECT_STATE.NO_SELECTED;
        if (selectedCount > 0 && selectedCount < children.size()) return ListElement.SELECT_STATE.HALF_SELECTED;
        return ListElement.SELECT_STATE.ALL_SELECTED;
    }

    /**
     * Empties all three lists but leaves the caches untouched, so an empty search shows a blank
     * list that loadDevices(true) can restore.
     */
    private void clearList() {
        displayElements.clear();
        treeElements.clear();
        allElements.clear();
        ProviderLocator.getAccountProvider().getAccessToken();
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Enables the start button only while at least one channel is picked; otherwise it is dimmed
     * to half alpha.
     */
    private void refreshPreviewButton() {
        if (collectSelectedIds().size() == 0) {
            startParentLayout.setEnabled(false);
            startParentLayout.setAlpha(0.5f);
        } else {
            startParentLayout.setEnabled(true);
            startParentLayout.setAlpha(1.0f);
        }
        String playText = getString(R.string.dev_start_preview);
        startPreviewText.setText(playText);
    }

    /**
     * Ids of fully selected leaf rows, skipping favorite entries and duplicates. A channel listed
     * twice counts once toward the 256 cap and appears once in the returned "gIds".
     */
    private ArrayList<Integer> collectSelectedIds() {
        ArrayList<Integer> result = new ArrayList();
        for (ListElement e : treeElements) {
            if (!e.isMhasChild() && isAllSelected(e)) {
                if (e.getIsFavorite() != 1) {
                    if (!result.contains(e.getId())) {
                        result.add(e.getId());
                    }
                }
            }
        }
        return result;
    }

    private boolean isAllSelected(ListElement element) {
        return element.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED;
    }

    /**
     * Counts the same children as findChildren without building a list; toggleElement uses it as
     * the number of channels that ticking a device would add.
     */
    private int countSiblingChildren(ListElement parent) {
        int count = 0;
        for (ListElement e : treeElements) {
            if (parent.getId() == e.getParent() && parent.getIsFavorite() == e.getIsFavorite() && e.previewNum == -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Flips one row and propagates the change. A device row passes its new state to all its
     * channels. A channel row updates itself, then its device and every other row with the same
     * channel id. Both paths refresh the start button and redraw.
     */
    private void toggleElement(ListElement element) {
        if (!element.isMhasParent()) {
            if (isAllSelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                updateChildrenSelect(element);
            } else {
                // Worst case after ticking the device is all its channels plus what is already
                // picked. Example: 250 picked and a device with 8 channels gives 258, which is
                // over 256, so nothing is selected and the limit message is raised instead.
                int maxCount = countSiblingChildren(element) + collectSelectedIds().size();
                if (maxCount <= 256) {
                    element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    updateChildrenSelect(element);
                } else {
                    // onItemMoved receives the limit message resource; the device keeps its
                    // previous state.
                    onItemMoved(R.string.preview_atmost_open_max_camera, 0);
                }
            }
        } else {
            if (isAllSelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            } else {
                // Before this channel is set, a channel holding a preview slot clears every row
                // that is among its device's preview channels, so picking it replaces them.
                if (element.previewNum != -1) {
                    updateDeviceSelect(element.getId());
                }
                // The +1 stands for this channel; with 256 already picked the total is 257 and the
                // pick is refused.
                int selectedCount = collectSelectedIds().size() + 1;
                if (selectedCount <= 256) {
                    element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    onItemMoved(R.string.preview_atmost_open_max_camera, 0);
                }
            }
            // Runs for both deselect and select, so the device row moves between NO_SELECTED,
            // HALF_SELECTED and ALL_SELECTED as its channels change.
            updateParentSelect(element);
            syncSameIdElements(element);
        }
        refreshPreviewButton();
        deviceAdapter.notifyDataSetChanged();
    }

    // Applies the parent's state to its channels, then syncs entries sharing a channel id
    private void updateChildrenSelect(ListElement parent) {
        List<ListElement> children = new ArrayList<ListElement>();
        for (ListElement e : treeElements) {
            int isFavorite = parent.getIsFavorite();
            // Channels holding a preview slot are skipped when the device becomes selected but are
            // cleared when it is deselected, because the second test passes for them only while
            // the parent is not ALL_SELECTED.
            if (parent.getId() == e.getParent() && e.getIsFavorite() == isFavorite
                    && (e.previewNum == -1 || !isAllSelected(parent))) {
                e.setSelectState(resolveCheckState(parent));
                children.add(e);
            }
        }
        // Syncing runs only after all children are set, so each sibling's parent recalculation
        // sees the new states.
        for (ListElement child : children) {
            syncSameIdElements(child);
        }
    }

    /**
     * Collapses HALF_SELECTED to NO_SELECTED, so a device passes only a full tick or a clear down
     * to its channels.
     */
    private ListElement.SELECT_STATE resolveCheckState(ListElement element) {
        if (element.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED) {
            return ListElement.SELECT_STATE.ALL_SELECTED;
        }
        return ListElement.SELECT_STATE.NO_SELECTED;
    }

    /**
     * Matches on the child's parent id and favorite flag within allElements; returns null when no
     * device row in the current build matches, and updateParentSelect then leaves everything
     * unchanged.
     */
    private ListElement findParentElement(ListElement child) {
        for (ListElement e : allElements) {
            if (e.getId() == child.getParent() && e.getIsFavorite() == child.getIsFavorite()) {
               return e;
            }
        }
        return null;
    }

    /**
     * Copies the given row's state to every other leaf row with the same id and refreshes that
     * row's device, so a channel shown under two entries stays consistent.
     */
    private void syncSameIdElements(ListElement parent) {
        for (ListElement e : treeElements) {
            if (parent != e && parent.getId() == e.getId() && !e.isMhasChild()) {
                e.setSelectState(parent.getSelectState());
                updateParentSelect(e);
            }
        }
    }

    /**
     * Recomputes the device state from scratch through computeSelectState rather than adjusting a
     * count, so repeated calls give the same result.
     */
    private void updateParentSelect(ListElement element) {
        int parentId = element.getParent();
        ListElement parent = findParentElement(element);
        if (parent != null) {
            parent.setSelectState(computeSelectState(parentId, element.getIsFavorite()));
        }
    }

    /**
     * Finds the local device that owns the channel, then sets each leaf row whose id is one of
     * that device's preview channels to NO_SELECTED and syncs its duplicates. Nothing changes when
     * the device lookup returns null.
     */
    private void updateDeviceSelect(int channelId) {
        Device device = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
        if (device != null) {
            List<ChannelInfo> openedChannels = ChannelManager.getInstance().getPreviewChannels(device.getId());
            for (ListElement e : treeElements) {
                // A fresh iterator for every row, so the cost is the number of rows times the
                // number of preview channels.
                Iterator openedChannel = openedChannels.iterator();
                while (openedChannel.hasNext()) {
                    ChannelInfo channel = (ChannelInfo) openedChannel.next();
                    if (channel.getId() == e.getId() && !e.isMhasChild()) {
                        e.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        syncSameIdElements(e);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the lists with only the devices whose names contain the keyword, ignoring case,
     * each with all of its channels. It reads from the caches when they hold entries and falls
     * back to the database search otherwise.
     */
    private void filterByKeyword(String keyword) {
        // An empty keyword, which also arrives when the search box is cleared, leaves the list
        // blank rather than showing everything.
        if ("".equals(keyword)) {
            clearList();
            return;
        }
        displayElements.clear();
        treeElements.clear();
        allElements.clear();
        String logicNo = ProviderLocator.getAccountProvider().getAccessToken();
        // Cloud devices are only searched while an access token is present and cloud devices are
        // enabled.
        if (!TextUtils.isEmpty(logicNo) && !DeviceListHelper.getInstance().isCloudDeviceDisabled()) {
            List<DeviceEntity> deviceEntities = new ArrayList<DeviceEntity>();
            // With an empty cache the database does the name matching. With a filled cache, only
            // types 2, 3 and 7 are kept, and the match is a lowercase substring test, so "Gate"
            // matches "Front gate cam".
            if (cloudDeviceEntities == null || cloudDeviceEntities.size() <= 0) {
                DeviceDao deviceDao = DeviceDao.getInstance(appContext, ProviderLocator.getLogicAccountCustomProvider().getUsername(3));
                deviceEntities = deviceDao.getDeviceListLikeName(keyword);
            } else {
                for (DeviceEntity ent : cloudDeviceEntities) {
                    String devName = ent.getDeviceName();
                    int devType = ent.getDeviceType();
                    if ((devType == 2 || devType == 3 || devType == 7) && !TextUtils.isEmpty(devName) && devName.toLowerCase().contains(keyword.toLowerCase())) {
                        deviceEntities.add(ent);
                    }
                }
            }
            for (DeviceEntity deviceEntity : deviceEntities) {
                // Cloud ids are offset by 1000000 to keep them apart from local ids: a cloud
                // device with id 42 becomes row 1000042, and getView subtracts the offset again to
                // look up a channel record.
                ListElement element = new ListElement(deviceEntity.getId() + 1000000, -1, deviceEntity.getDeviceName(), false, true, -5, (String) null, 0, false, 1, 0, -1);
                if (deviceEntity.getIsShared() == 1) {
                    element.setShared(true);
                } else {
                    element.setShared(false);
                }
                // Only the device row goes into displayElements; channel rows go into treeElements
                // alone, so results start collapsed.
                displayElements.add(element);
                treeElements.add(element);
                allElements.add(element);
                ChannelDao channelDao = ChannelDao.getInstance(appContext, ProviderLocator.getLogicAccountCustomProvider().getUsername(3));
                List<ChannelEntity> channelEntities = channelDao.getChannelListBySN(deviceEntity.getSN());
                List<ListElement> children = new ArrayList<ListElement>();
                for (ChannelEntity channelEntity : channelEntities) {
                    ListElement child = new ListElement(channelEntity.getId() + 1000000, channelEntity.getNum(), channelEntity.getName(), true, false, deviceEntity.getId() + 1000000, deviceEntity.getDeviceName(), 1, false, 1, 0, -1);
                    if (isChannelSelected(channelEntity.getId() + 1000000)) {
                        child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    children.add(child);
                }
                treeElements.addAll(children);
                // Computed after the children are in treeElements, because computeSelectState
                // reads them from there.
                ListElement.SELECT_STATE state = computeSelectState(deviceEntity.getId() + 1000000, 0);
                element.setSelectState(state);
            }
        }
        List<Device> devices = new ArrayList<Device>();
        // Same cache-or-database choice as for cloud devices; the cached path keeps only type 0,
        // the type loadDevices requests.
        if (localDevices == null || localDevices.size() <= 0) {
            devices = DeviceDbManager.getInstance().searchDevicesByName(keyword, 0);
        } else {
            for (Device device : localDevices) {
                String devName = device.getDeviceName();
                int devType = device.getType();
                if (devType == 0 && !TextUtils.isEmpty(devName) && devName.toLowerCase().contains(keyword.toLowerCase())) {
                    devices.add(device);
                }
            }
        }
        for (Device device : devices) {
            ListElement element = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, (String) null, 0, false, 1, 0, -1);
            displayElements.add(element);
            treeElements.add(element);
            allElements.add(element);
            List<ChannelInfo> channelInfos = ChannelManager.getInstance().getChannelsByDevice(device.getId());
            List<ListElement> children = new ArrayList<ListElement>();
            for (ChannelInfo channelInfo : channelInfos) {
                ListElement child = new ListElement(channelInfo.getId(), channelInfo.getNumber(), channelInfo.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                if (isChannelSelected(channelInfo.getId())) {
                    child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }
                // A channel whose position is not -1 keeps that position as previewNum and is
                // listed only when sourceType is "live"; for any other source it is left out of
                // the tree entirely.
                int showPlace = channelInfo.getPosition();
                if (showPlace != -1) {
                    if ("live".equals(sourceType)) {
                        child.setPreviewNum(showPlace);
                        treeElements.add(child);
                    }
                } else {
                    children.add(child);
                }
            }
            treeElements.addAll(children);
            ListElement.SELECT_STATE state = computeSelectState(device.getId(), 0);
            element.setSelectState(state);
        }
    }

    /**
     * Builds the full device tree. With refreshOnly false it reads the cloud and local tables and
     * refills both caches; with true it rebuilds from the caches, which restores the list after a
     * search without a database read. Check states always come from openChannelIds, so ticks made
     * on screen are not carried into the rebuild.
     */
    private void loadDevices(boolean refreshOnly) {
        String logicNo = ProviderLocator.getAccountProvider().getAccessToken();
        displayElements.clear();
        treeElements.clear();
        allElements.clear();
        // The caches are emptied only for a full load, because a refresh-only build needs them
        // intact as its source.
        if (!refreshOnly) {
            localDevices.clear();
            cloudDeviceEntities.clear();
        }
        // Cloud devices are included only when an access token is present and cloud devices are
        // enabled, the same rule filterByKeyword applies.
        if (!TextUtils.isEmpty(logicNo) && !DeviceListHelper.getInstance().isCloudDeviceDisabled()) {
            List<DeviceEntity> deviceEntities = new ArrayList<DeviceEntity>();
            if (refreshOnly) {
                deviceEntities.addAll(cloudDeviceEntities);
            } else {
                DeviceDao deviceDao = DeviceDao.getInstance(appContext, ProviderLocator.getLogicAccountCustomProvider().getUsername(3));
                deviceEntities = deviceDao.getDeviceList();
            }
            for (DeviceEntity deviceEntity : deviceEntities) {
                ListElement element = new ListElement(deviceEntity.getId() + 1000000, -1, deviceEntity.getDeviceName(), false, true, -5, (String) null, 0, false, 1, 0, -1);
                if (deviceEntity.getIsShared() == 1) {
                    element.setShared(true);
                } else {
                    element.setShared(false);
                }
                displayElements.add(element);
                treeElements.add(element);
                allElements.add(element);
                // Records each device read from the database so later refresh-only builds and
                // searches can reuse it.
                if (!refreshOnly) {
                    cloudDeviceEntities.add(deviceEntity);
                }
                ChannelDao channelDao = ChannelDao.getInstance(appContext, ProviderLocator.getLogicAccountCustomProvider().getUsername(3));
                List<ChannelEntity> channelEntities = channelDao.getChannelListBySN(deviceEntity.getSN());
                List<ListElement> children = new ArrayList<ListElement>();
                for (ChannelEntity channelEntity : channelEntities) {
                    ListElement child = new ListElement(channelEntity.getId() + 1000000, channelEntity.getNum(), channelEntity.getName(), true, false, deviceEntity.getId() + 1000000, deviceEntity.getDeviceName(), 1, false, 1, 0, -1);
                    if (isChannelSelected(channelEntity.getId() + 1000000)) {
                        child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    children.add(child);
                }
                treeElements.addAll(children);
                ListElement.SELECT_STATE state = computeSelectState(deviceEntity.getId() + 1000000, 0);
                element.setSelectState(state);
            }
        }
        List<Device> devices = new ArrayList<Device>();
        if (refreshOnly) {
            devices.addAll(localDevices);
        } else {
            // Reads type 0 devices only.
            devices = DeviceDbManager.getInstance().getDevicesByType(0);
        }
        for (Device device : devices) {
            ListElement element = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, (String) null, 0, false, 1, 0, -1);
            displayElements.add(element);
            treeElements.add(element);
            allElements.add(element);
            if (!refreshOnly) {
                localDevices.add(device);
            }
            List<ChannelInfo> channelInfos = ChannelManager.getInstance().getChannelsByDevice(device.getId());
            List<ListElement> children = new ArrayList<ListElement>();
            for (ChannelInfo channelInfo : channelInfos) {
                ListElement child = new ListElement(channelInfo.getId(), channelInfo.getNumber(), channelInfo.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                if (isChannelSelected(channelInfo.getId())) {
                    child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }
                // Same preview-slot rule as in filterByKeyword.
                int showPlace = channelInfo.getPosition();
                if (showPlace != -1) {
                    if ("live".equals(sourceType)) {
                        child.setPreviewNum(showPlace);
                        treeElements.add(child);
                    }
                } else {
                    children.add(child);
                }
            }
            // Plain channels go after any preview-slot channels already added inside the loop.
            treeElements.addAll(children);
            ListElement.SELECT_STATE state = computeSelectState(device.getId(), 0);
            element.setSelectState(state);
        }
    }

    /**
     * Wires the title bar, list, bottom buttons, search bar and pull-to-refresh. It reads openType
     * and sourceType, so it must run after onCreate has stored them.
     */
    private void initViews() {
        titleView = findViewById(R.id.dev_tree_title);

        ImageView backImageView = (ImageView) findViewById(R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_btn_back);
        backImageView.setVisibility(View.INVISIBLE);

        findViewById(R.id.title_left_image).setVisibility(View.GONE);

        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.common_dev_list);

        ImageView addImageView = (ImageView) findViewById(R.id.title_right_image);
        addImageView.setBackgroundResource(R.drawable.title_add_btn);

        deviceListView = (ListView) findViewById(R.id.list_tree);
        deviceAdapter = new DeviceAdapter(this);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new ItemClickListener());

        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        addImageView.setVisibility(View.VISIBLE);
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is shared with openDeviceTypePage, and onActivityResult handles
                // both results together.
                ProviderLocator.getDeviceAddProvider().startAddDevice(DeviceListActivity.this, 100);
            }
        });
        // The add button is shown only when the caller is picking for live preview.
        if (!"live".equals(sourceType)) {
            addImageView.setVisibility(View.INVISIBLE);
        }

        addParentLayout = (LinearLayout) findViewById(R.id.add_parent);
        startParentLayout = (LinearLayout) findViewById(R.id.start_parent);
        startPreviewText = (TextView) findViewById(R.id.start_preview);
        // The lists are still empty here, so the count is 0. In multi-open mode the start button
        // therefore starts disabled until onResume loads the devices and refreshPreviewButton
        // runs.
        int selectedCount = collectSelectedIds().size();
        String playText = getString(R.string.dev_start_preview);
        startPreviewText.setText(playText);
        if (openType != null && openType.equals("multiopen")) {
            startParentLayout.setVisibility(View.VISIBLE);
            // In multi-open mode the add and start buttons share one row, so each uses a 5 dp
            // inner side padding instead of 10 dp.
            addParentLayout.setPadding(this.dpToPx(10.0f), this.dpToPx(12.0f), this.dpToPx(5.0f), this.dpToPx(12.0f));
            startParentLayout.setPadding(this.dpToPx(5.0f), this.dpToPx(12.0f), this.dpToPx(10.0f), this.dpToPx(12.0f));
            if (selectedCount == 0) {
                startParentLayout.setEnabled(false);
                startParentLayout.setAlpha(0.5f);
            }
        } else {
            addParentLayout.setPadding(this.dpToPx(10.0f), this.dpToPx(12.0f), this.dpToPx(10.0f), this.dpToPx(12.0f));
        }
        addParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeviceTypePage();
            }
        });
        startParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.d("dmssopt", "DeviceListActivity.onClick, begin play channels...", (StackTraceElement)null);
                // playPending is set on the first press and never cleared, so only one press is
                // acted on.
                if (!playPending) {
                    playPending = true;
                    ArrayList<Integer> selected = collectSelectedIds();
                    if (selected.size() == 0) {
                        playPending = true;
                    } else {
                        Intent result = new Intent();
                        result.putIntegerArrayListExtra("gIds", selected);
                        // Result code 1 with the "gIds" list is what the caller receives for a
                        // multi-channel pick.
                        setResult(1, result);
                        releaseResources();
                        finish();
                    }
                }
            }
        });

        searchNormalView = findViewById(R.id.device_search_normal);
        searchNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBarView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                searchNormalView.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                showKeyboard();
                // Opening the search empties the list until the user types.
                filterByKeyword("");
                deviceAdapter.notifyDataSetChanged();
                refreshPreviewButton();
            }
        });

        searchBarView = findViewById(R.id.device_search_search);

        searchCancelView = findViewById(R.id.device_search_cancel);
        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search text fires onTextChanged, which blanks the list, so the
                // cached rebuild must run after resetSearchState.
                resetSearchState();
                loadDevices(true);
                deviceAdapter.notifyDataSetChanged();
                refreshPreviewButton();
            }
        });

        searchEditText = (ClearPasswordEditText) findViewById(R.id.device_search_search_edit);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the lists from the caches or the database, then redraws
                // and refreshes the start button.
                String keyword = s.toString();
                filterByKeyword(keyword);
                deviceAdapter.notifyDataSetChanged();
                refreshPreviewButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.device_channel_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Pull-to-refresh is enabled only when isNeedCloudAccount is true and an access token is
        // present.
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderLocator.getAccountProvider().getAccessToken()));

    }

    /**
     * Returns the header to its normal state. The setText("") call triggers the text watcher and
     * empties the list, so callers reload afterwards.
     */
    private void resetSearchState() {
        searchBarView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        searchEditText.setText("");
        hideKeyboard();
    }

    /**
     * Opens the device type screen with request code 100; its result is handled together with the
     * add-device result.
     */
    private void openDeviceTypePage() {
        Intent intent = new Intent();
        intent.setClass(this, DeviceTypeActivity.class);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.device_channel_list);
        this.getWindow().setBackgroundDrawable((Drawable)null);
        this.appContext = ProviderLocator.getAppProvider().getAppContext();
        Intent intent = this.getIntent();
        // Stored before initViews because initViews and every later rebuild depend on these
        // extras.
        this.openChannelIds = intent.getIntegerArrayListExtra("openChannels");
        this.openType = intent.getStringExtra("type");
        this.sourceType = intent.getStringExtra("source");

        this.initViews();
    }

    @Override
    protected void onDestroy() {
        // Closes the shared database helper before the lists are dropped.
        DBHelper.getInstance().close();
        this.releaseResources();
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen. It resets the search first, because clearing the
        // text empties the list, then reloads from the database so devices added or removed
        // elsewhere appear.
        resetSearchState();
        this.loadDevices(false);
        deviceAdapter.notifyDataSetChanged();
        refreshPreviewButton();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the add-device and device-type screens. Code 101 with "back_device_list"
        // set to "true" only reloads; code 101 without it forwards the returned data to the caller
        // as result 1 and closes; RESULT_OK reloads.
        if (requestCode == 100 && data != null) {
            if (resultCode == 101) {
                String backFrom = data.getStringExtra("back_device_list");
                if (backFrom != null && backFrom.equals("true")) {
                    loadDevices(false);
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    this.setResult(1, data);
                    releaseResources();
                    finish();
                }
            } else if (resultCode == RESULT_OK) {
                loadDevices(false);
                deviceAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && data != null) {
            Device device = DeviceDbManager.getInstance().getDeviceByChannelId(clickedElement.getId());
            data.putExtra("subType", device != null ? device.getPlaybackType() : 1);
            data.putExtra("channelId", clickedElement.getId());
            data.putExtra("channelNum", clickedElement.getNum());
            data.putExtra("channelName", clickedElement.getName());
            data.putExtra("deviceName", clickedElement.getParentName());
            this.setResult(RESULT_OK, data);
            releaseResources();
            finish();
        }
    }

    /**
     * Closes this picker when another play page announces that it is starting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
        if (baseEvent instanceof ActionEvent) {
            String message = baseEvent.getMessage();
            if (ActionEvent.otherPlayPageStart.equalsIgnoreCase(message)) {
                this.finish();
            }
        }

    }

    /**
     * Starts a background device-list download for the account; the task reports back through
     * deviceListResult.
     */
    @Override
    public void onRefresh() {
        String logicNo = ProviderLocator.getLogicAccountCustomProvider().getUsername(3);
        String accessToken = ProviderLocator.getAccountProvider().getAccessToken();
        LogHelper.i("info", logicNo, (StackTraceElement)null);
        DeviceListTask task = new DeviceListTask(this, logicNo, accessToken, this);
        task.execute(new String[]{""});
    }

    /**
     * The task may finish while the screen is closing, so the result is ignored then. On 20000 the
     * search is cleared, the list is reloaded from the freshly stored data and two events are
     * posted. 40004 and 40005 end silently, and any other code shows the refresh failure message.
     */
    @Override
    public void deviceListResult(int resultCode) {
        if (!isFinishing()) {
            refreshLayout.setRefreshing(false);
            if (resultCode == 20000) {
                // Cleared before loadDevices, because the text watcher empties the list.
                searchEditText.setText("");
                loadDevices(false);
                deviceAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new NamedBase("checkShare"));
                ActionEvent event = new ActionEvent(ActionEvent.listRefreshAction);
                EventBus.getDefault().post(event);
            } else if (resultCode != 40004 && resultCode != 40005) {
                this.onItemMoved(R.string.cloud_device_list_refresh_fail_toast, 0);
            }
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Ignores rapid repeated taps and rows with id -4. Leaf rows are picked, and device rows
         * expand or collapse, with at most one top-level device kept open.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!CommonUtils3.isRapidClick()) {
                clickedElement = displayElements.get(position);
                if (clickedElement.getId() != -4) {
                    // Found before this tap changes any expansion, so it is the device that was
                    // open beforehand.
                    ListElement expandedElement = null;
                    for (ListElement e : allElements) {
                        if (e.isExpanded()) {
                            expandedElement = e;
                            break;
                        }
                    }
                    if (!clickedElement.isMhasChild()) {
                        if (openType != null && openType.equals("multiopen")) {
                            toggleElement(clickedElement);
                        } else {
                            // In single-pick mode, a channel the caller already has open is
                            // refused with a dialog whose text depends on whether openType is
                            // "emap".
                            Iterator openChannel = openChannelIds.iterator();
                            while (openChannel.hasNext()) {
                                int openId = (Integer) openChannel.next();
                                if (openId != clickedElement.getId()) continue;
                                int dialogMsg = R.string.preview_chn_already_open;
                                if (openType != null && openType.equals("emap")) {
                                    dialogMsg = R.string.emap_chn_already_bind;
                                }
                                new CommonAlertDialog.Builder(DeviceListActivity.this).setMessage(dialogMsg).setCancelable(false).setPositiveButton(R.string.common_confirm, null).show();
                                return;
                            }
                            // For a preview-slot channel, the tap is dropped without a message if
                            // any channel returned by getDeviceChannels for this id is already
                            // open.
                            if (clickedElement.previewNum != -1) {
                                int clickedId = clickedElement.getId();
                                List<ChannelInfo> channels = ChannelManager.getInstance().getDeviceChannels(clickedId);
                                for (ChannelInfo channel : channels) {
                                    if (openChannelIds.contains(channel.getId())) {
                                        return;
                                    }
                                }
                            }
                            // Live and emap callers get the channel at once as RESULT_OK. Playback
                            // callers first choose a date, and onActivityResult adds the channel
                            // to that screen's result.
                            if ("live".equals(sourceType) || "emap".equals(sourceType)) {
                                hideKeyboard();
                                Intent result = new Intent();
                                result.putExtra("channelId", clickedElement.getId());
                                result.putExtra("channelNum", clickedElement.getNum());
                                result.putExtra("channelName", clickedElement.getName());
                                result.putExtra("deviceName", clickedElement.getParentName());
                                setResult(RESULT_OK, result);
                                releaseResources();
                                finish();
                            } else if ("playback".equals(sourceType) || "playpitcure".equals(sourceType)) {
                                boolean isPicture = "playpitcure".equals(sourceType);
                                Intent intent = new Intent();
                                intent.putExtra("picture", isPicture);
                                intent.setClass(DeviceListActivity.this, DateActivity.class);
                                startActivityForResult(intent, 0);
                            }
                        }
                    } else {
                        int num;
                        if (clickedElement.isExpanded()) {
                            clickedElement.setExpanded(false);
                            List<ListElement> subMenus = new ArrayList();
                            // Collapse removes the run of rows below this one that sit at a deeper
                            // level, stopping at the first row at the same or a shallower level.
                            num = position + 1;

                            while (num < displayElements.size() && clickedElement.getLevel() < displayElements.get(num).getLevel()) {
                                subMenus.add(displayElements.get(num));
                                ++num;
                            }
                            displayElements.removeAll(subMenus);
                            deviceAdapter.notifyDataSetChanged();
                        } else {
                            clickedElement.setExpanded(true);
                            // Expand gives each child this row's level plus one. Walking
                            // treeElements backwards and inserting each child at position + 1
                            // keeps tree order: children A, B, C arrive as C, then B before it,
                            // then A, giving A, B, C. Index 0 always holds a device row, so the
                            // loop can stop at 1.
                            num = clickedElement.getLevel() + 1;

                            for (int i = treeElements.size() - 1; i > 0; --i) {
                                int isFavorite = clickedElement.getIsFavorite();
                                if (clickedElement.getId() == treeElements.get(i).getParent() && treeElements.get(i).getIsFavorite() == isFavorite) {
                                    treeElements.get(i).setLevel(num);
                                    treeElements.get(i).setExpanded(false);
                                    displayElements.add(position + 1, treeElements.get(i));
                                }
                            }
                        }

                        // When a different top-level device was open, its rows are collapsed too;
                        // it is found by index because the insertions above may have moved it.
                        if (expandedElement != null && expandedElement.isExpanded() && !expandedElement.isMhasParent() && !clickedElement.isMhasParent() && expandedElement != clickedElement) {
                            expandedElement.setExpanded(false);
                            int index = displayElements.indexOf(expandedElement);
                            ArrayList subMenus = new ArrayList();
                            int num1 = index + 1;

                            while (num1 < displayElements.size() && expandedElement.getLevel() < displayElements.get(num1).getLevel()) {
                                subMenus.add(displayElements.get(num1));
                                ++num1;
                            }
                            displayElements.removeAll(subMenus);
                        }

                        // Scrolls to the tapped row at its new index after both changes.
                        for (ListElement e : displayElements) {
                            if (clickedElement == e) {
                                deviceListView.setSelection(displayElements.indexOf(e));
                                break;
                            }
                        }
                        deviceAdapter.notifyDataSetInvalidated();
                    }
                }
            }
        }
    }

    /**
     * Renders displayElements. Device rows get an expand icon and channel rows a channel icon, and
     * in multi-open mode every row shows a check image that follows its select state.
     */
    private class DeviceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int expandedIconRes;
        private int collapsedIconRes;
        private int channelIconRes;
        private int checkAllRes;
        private int checkHalfRes;
        private int checkNoneRes;
        private Context context;

        public DeviceAdapter(Context context) {
            this.context = context;
            this.expandedIconRes = R.drawable.cameralist_rightopen_select;
            this.collapsedIconRes = R.drawable.cameralist_downopen_select;
            this.channelIconRes = R.drawable.common_list_channel_n;
            this.checkAllRes = R.drawable.common_body_check_h;
            this.checkHalfRes = R.drawable.common_body_checkhalf_n;
            this.checkNoneRes = R.drawable.common_body_check_n;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports 0 after releaseResources has dropped the list.
            return displayElements == null ? 0 : displayElements.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Recycled views carry the previous row's visibility, padding, colour and text, so every
         * attribute is reset before the row-specific branches.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.device_item, (ViewGroup)null);
                holder = new ViewHolder();
                holder.ivMargin = (ImageView)convertView.findViewById(R.id.device_magin);
                holder.ivIcon = (ImageView)convertView.findViewById(R.id.device_icon);
                holder.tvDesc = (TextView)convertView.findViewById(R.id.device_item_desc);
                holder.ivArrow = (ImageView)convertView.findViewById(R.id.device_arrow);
                holder.tvDescEx = (TextView)convertView.findViewById(R.id.device_item_desc_ex);
                holder.lineView = convertView.findViewById(R.id.line);
                holder.rootView = convertView.findViewById(R.id.root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            ListElement item = displayElements.get(position);
            holder.lineView.setVisibility(View.GONE);
            holder.tvDesc.setText(item.getName());
            // Each bind attaches a listener tied to this row's element, so a recycled view never
            // toggles the row it showed before.
            arrowClickListener = new ArrowClickListener(item);
            holder.ivArrow.setOnClickListener(arrowClickListener);
            holder.ivMargin.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.VISIBLE);
            holder.ivIcon.setPadding(0, holder.ivIcon.getPaddingTop(), 0, holder.ivIcon.getPaddingBottom());
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.tvDesc.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
            holder.tvDescEx.setVisibility(View.GONE);
            DeviceListActivity.this.getResources().getDimensionPixelOffset(R.dimen.device_item_top_padding);
            int marginPadding = DeviceListActivity.this.getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
            // Rows with id -4 are drawn as plain headers: smaller text, no icons and no check
            // image.
            if (item.getId() == -4) {
                holder.ivIcon.setVisibility(View.GONE);
                holder.ivMargin.setVisibility(View.GONE);
                holder.tvDesc.setText(item.getName());
                holder.tvDesc.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
                holder.tvDesc.setTextSize(14.0F);
                holder.tvDesc.setPadding(marginPadding / 2, 0, 0, 0);
                holder.ivArrow.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
                convertView.setPadding(0, 0, 0, 0);
            } else {
                holder.tvDesc.setPadding(0, 0, 0, 0);
                holder.tvDesc.setTextSize(18.0F);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                if (item.isMhasParent()) {
                    if (DeviceListActivity.this.openType != null && DeviceListActivity.this.openType.equals("multiopen")) {
                        holder.ivArrow.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivArrow.setVisibility(View.GONE);
                    }

                    holder.ivMargin.setVisibility(View.GONE);
                    holder.ivIcon.setBackgroundResource(this.channelIconRes);
                    // Favorite channel rows add a second line with their device's name. Ids from
                    // 1000000 up are cloud channels: the channel is looked up with the offset
                    // removed, then its device by serial number. Lower ids go through the local
                    // database.
                    if (item.getIsFavorite() == 1) {
                        if (item.getId() >= 1000000) {
                            ChannelDao deviceEntity1 = ChannelDao.getInstance(this.context, ProviderLocator.getLogicAccountCustomProvider().getUsername(3));
                            ChannelEntity channelEntity = deviceEntity1.getChannelEntityById(item.getId() - 1000000);
                            if (channelEntity != null) {
                                DeviceDao deviceDao = DeviceDao.getInstance(this.context, ProviderLocator.getLogicAccountCustomProvider().getUsername(3));
                                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                                if (deviceEntity != null) {
                                    holder.tvDescEx.setVisibility(View.VISIBLE);
                                    holder.tvDescEx.setText(deviceEntity.getDeviceName());
                                }
                            }

                            holder.ivIcon.setVisibility(View.VISIBLE);
                            holder.ivIcon.setBackgroundResource(R.drawable.common_body_list_account_n);
                        } else {
                            Device deviceEntity2 = DeviceDbManager.getInstance().getDeviceByChannelId(item.getId());
                            if (deviceEntity2 != null) {
                                holder.tvDescEx.setVisibility(View.VISIBLE);
                                holder.tvDescEx.setText(deviceEntity2.getDeviceName());
                            }

                            holder.ivIcon.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (DeviceListActivity.this.openType != null && DeviceListActivity.this.openType.equals("multiopen")) {
                        holder.ivArrow.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivArrow.setVisibility(View.GONE);
                    }

                    holder.ivMargin.setVisibility(View.VISIBLE);
                    // An expanded device is drawn with collapsedIconRes, and a collapsed one with
                    // expandedIconRes.
                    if (item.isExpanded()) {
                        holder.ivMargin.setBackgroundResource(this.collapsedIconRes);
                    } else {
                        holder.ivMargin.setBackgroundResource(this.expandedIconRes);
                    }

                    String devicePrefix;
                    // A parent of -5 marks a cloud device row. Its second line shows either the
                    // shared-device text or the owner prefix filled in with the masked account
                    // name.
                    if (item.getParent() == -5) {
                        holder.tvDescEx.setVisibility(View.VISIBLE);
                        if (item.isShared()) {
                            devicePrefix = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                        } else {
                            String phoneNo = StringUtils4.maskEmail(ProviderLocator.getAccountProvider().getAccountName());
                            devicePrefix = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), phoneNo);
                        }

                        holder.tvDescEx.setText(devicePrefix);
                    } else {
                        holder.tvDescEx.setVisibility(View.GONE);
                    }

                    holder.ivIcon.setVisibility(View.GONE);
                }

                // The arrow view doubles as the check box; its background follows the row's state,
                // and any other value is drawn as unchecked.
                switch(item.getSelectState()) {
                    case ALL_SELECTED:
                        holder.ivArrow.setBackgroundResource(this.checkAllRes);
                        break;
                    case HALF_SELECTED:
                        holder.ivArrow.setBackgroundResource(this.checkHalfRes);
                        break;
                    case NO_SELECTED:
                        holder.ivArrow.setBackgroundResource(this.checkNoneRes);
                        break;
                    default:
                        holder.ivArrow.setBackgroundResource(this.checkNoneRes);
                }
            }

            return convertView;
        }
    }

    /**
     * Caches a row's child views in the view tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageView ivMargin;
        ImageView ivIcon;
        TextView tvDesc;
        TextView tvDescEx;
        ImageView ivArrow;
        View lineView;
        View rootView;

        ViewHolder() {
        }
    }

    /**
     * Toggles the element it was created for when that row's check image is tapped, the same path
     * a tap on a channel row takes in multi-open mode.
     */
    class ArrowClickListener implements View.OnClickListener {
        private ListElement element;

        public ArrowClickListener(ListElement element) {
            this.element = element;
        }

        @Override
        public void onClick(View v) {
            toggleElement(this.element);
        }
    }
}
