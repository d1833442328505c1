/*
 * Shows a list of devices, each expandable into its channels, and lets the user pick one channel,
 * which is returned to the calling activity. loadDevices and searchDevices rebuild three shared
 * lists from the cloud DAOs and the local device database: allElements holds every device and
 * channel row, deviceElements holds only device rows, and visibleElements holds the rows now on
 * screen. The adapter renders visibleElements, and the item-click listener expands or collapses
 * devices by copying channel rows from allElements into visibleElements. Choosing a channel that
 * is not already open puts its id, number, name and device name into the result intent and
 * finishes. Pull-to-refresh runs DeviceListTask, whose callback reloads the lists.
 */
package com.mm.android.direct.door;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.devicemodule.devicebase.helper.DeviceListHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoorDeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DeviceListTask.DeviceListCallBack {
    private ListView listView;
    private DoorDeviceAdapter adapter;
    /**
     * Rows in display order: device rows, with the channel rows of an expanded device inserted
     * directly after it; the adapter reads positions straight from this list.
     */
    private ArrayList<ListElement> visibleElements = new ArrayList();
    /**
     * Device rows only, with no channels; the click handler scans it to find which device is
     * currently expanded.
     */
    private ArrayList<ListElement> deviceElements = new ArrayList();
    /**
     * Every device row followed by its channel rows; expansion copies channel rows from here into
     * visibleElements, matching them by parent id.
     */
    private ArrayList<ListElement> allElements = new ArrayList();
    private ListElement selectedElement;
    /**
     * Channel ids passed in by the caller as "openChannels"; it may be null if the extra is
     * absent, so every reader checks for null first.
     */
    private ArrayList<Integer> openChannelIds = new ArrayList();
    private String type;

    private LinearLayout addDeviceLayout;
    private View searchNormalView;
    private View searchView;
    private View searchCancelView;
    private ClearPasswordEditText searchEditText;
    private SwipeRefreshLayout refreshLayout;
    private View titleLayout;
    private Context context;



    /**
     * Caches the row's child views so a recycled row skips findViewById; it is stored as the row's
     * tag.
     */
    class DoorDeviceViewHolder {
        ImageView marginView;
        ImageView iconView;
        TextView descView;
        ImageView arrowView;
        TextView descExView;
        View rootView;
        View lineView;

        DoorDeviceViewHolder() {
        }
    }

    /**
     * Draws one row per entry of visibleElements. Rows are recycled, so getView resets visibility,
     * padding, text size, colour and background on every call before applying the row-specific
     * values.
     */
    private class DoorDeviceAdapter extends BaseAdapter {
        private int collapsedIconRes = R.drawable.cameralist_rightopen_select;
        private int expandedIconRes = R.drawable.cameralist_downopen_select;
        private int channelIconRes = R.drawable.common_list_channel_n;
        private int checkedRes = R.drawable.common_body_check_h;
        private int halfCheckedRes = R.drawable.common_body_checkhalf_n;
        private int uncheckedRes = R.drawable.common_body_check_n;
        private Context context;
        private LayoutInflater inflater;


        public DoorDeviceAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // visibleElements is null after releaseResources, so this returns 0 instead of
            // throwing when the list redraws during finish.
            return visibleElements == null ? 0 : visibleElements.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not looked up through the adapter; the click listener indexes
            // visibleElements by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DoorDeviceViewHolder deviceViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_item, null);
                deviceViewHolder = new DoorDeviceViewHolder();
                deviceViewHolder.marginView = (ImageView) convertView.findViewById(R.id.device_magin);
                deviceViewHolder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
                deviceViewHolder.descView = (TextView) convertView.findViewById(R.id.device_item_desc);
                deviceViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.device_arrow);
                deviceViewHolder.descExView = (TextView) convertView.findViewById(R.id.device_item_desc_ex);
                deviceViewHolder.rootView = convertView.findViewById(R.id.root);
                deviceViewHolder.lineView = convertView.findViewById(R.id.line);

                convertView.setTag(deviceViewHolder);
            } else {
                deviceViewHolder = (DoorDeviceViewHolder) convertView.getTag();
            }
            final ListElement element = visibleElements.get(position);
            // These resets clear values a recycled row may carry from a different kind of row.
            deviceViewHolder.lineView.setVisibility(View.GONE);
            deviceViewHolder.descView.setText(element.getName());
            deviceViewHolder.marginView.setVisibility(View.GONE);
            deviceViewHolder.iconView.setVisibility(View.VISIBLE);
            deviceViewHolder.iconView.setPadding(0, deviceViewHolder.iconView.getPaddingTop(), 0, deviceViewHolder.iconView.getPaddingBottom());
            deviceViewHolder.arrowView.setVisibility(View.VISIBLE);
            deviceViewHolder.descView.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
            deviceViewHolder.descExView.setVisibility(View.GONE);
            int top = getResources().getDimensionPixelOffset(R.dimen.device_item_top_padding);
            int left = getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
            // A row with id -4 is drawn as a plain text line: no icon or arrow, smaller text, a
            // half-width left indent and a transparent background. The click listener ignores it,
            // and the select-state switch below is skipped.
            if (element.getId() == -4) {
                deviceViewHolder.iconView.setVisibility(View.GONE);
                deviceViewHolder.marginView.setVisibility(View.GONE);
                deviceViewHolder.descView.setText(element.getName());
                deviceViewHolder.descView.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
                deviceViewHolder.descView.setTextSize(14);
                deviceViewHolder.descView.setPadding(left / 2, 0, 0, 0);
                deviceViewHolder.arrowView.setVisibility(View.GONE);
                deviceViewHolder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
                convertView.setPadding(0, 0, 0, 0);
            } else {
                deviceViewHolder.descView.setPadding(0, 0, 0, 0);
                deviceViewHolder.descView.setTextSize(18);
                deviceViewHolder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                // Channel rows show the channel icon and use arrowView for the checkbox image
                // chosen below.
                if (element.isMhasParent()) {
                    deviceViewHolder.arrowView.setVisibility(View.VISIBLE);
                    deviceViewHolder.marginView.setVisibility(View.GONE);
                    deviceViewHolder.iconView.setBackgroundResource(channelIconRes);
                    // For rows with a favorite value of 1, the owning device is looked up by
                    // channel id and its name is shown in the second line; if no device is found,
                    // that line stays hidden.
                    if (element.getIsFavorite() == 1) {
                        Device d = DeviceDbManager.getInstance().getDeviceByChannelId(element.getId());
                        if (d != null) {
                            deviceViewHolder.descExView.setVisibility(View.VISIBLE);
                            deviceViewHolder.descExView.setText(d.getDeviceName());
                        }
                    }
                } else {
                    // Device rows hide the checkbox and channel icon and use marginView for the
                    // expanded or collapsed arrow.
                    deviceViewHolder.arrowView.setVisibility(View.GONE);
                    deviceViewHolder.marginView.setVisibility(View.VISIBLE);
                    if (element.isExpanded()) {
                        deviceViewHolder.marginView.setBackgroundResource(expandedIconRes);
                    } else {
                        deviceViewHolder.marginView.setBackgroundResource(collapsedIconRes);
                    }
                    // Rows with parent -5 are the cloud devices built in loadDevices and
                    // searchDevices. Their second line shows either the other-share text or the
                    // masked account name formatted into the prefix string.
                    if (element.getParent() == -5) {
                        deviceViewHolder.descExView.setVisibility(View.VISIBLE);
                        String value = null;
                        if (element.isShared()) {
                            value = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                        } else {
                            String cloudUsername = StringUtils4.maskEmail(ProviderLocator.getAccountProvider().getAccount());
                            value = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), cloudUsername);
                        }
                        deviceViewHolder.descExView.setText(value);
                    } else {
                        deviceViewHolder.descExView.setVisibility(View.GONE);
                    }
                    deviceViewHolder.iconView.setVisibility(View.GONE);
                }
                // Sets the checkbox image for the select state; any value outside the three listed
                // states is shown as unchecked. On device rows arrowView is hidden, so only
                // channel rows show it.
                switch (element.getSelectState()) {
                    case NO_SELECTED:
                        deviceViewHolder.arrowView.setBackgroundResource(uncheckedRes);
                        break;
                    case HALF_SELECTED:
                        deviceViewHolder.arrowView.setBackgroundResource(halfCheckedRes);
                        break;
                    case ALL_SELECTED:
                        deviceViewHolder.arrowView.setBackgroundResource(checkedRes);
                        break;
                    default:
                        deviceViewHolder.arrowView.setBackgroundResource(uncheckedRes);
                        break;
                }
            }
            return convertView;
        }
    }

    /**
     * Handles a tap: a device row toggles its channels open or closed, and a channel row is
     * returned to the caller unless it is already open.
     */
    class DoorDeviceItemClickListener implements AdapterView.OnItemClickListener {
        public DoorDeviceItemClickListener() {
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Drops taps that come too quickly after the previous one, so one tap cannot toggle a
            // device twice.
            if (CommonUtils3.isRapidClick()) {
                return;
            }
            selectedElement = visibleElements.get(position);
            if (selectedElement.getId() == -4) {
                return;
            }
            // Captured before toggling, because the toggle below changes isExpanded on the
            // selected row.
            ListElement lastExpanded = null;
            for (ListElement l : deviceElements) {
                if (l.isExpanded()) {
                    lastExpanded = l;
                    break;
                }
            }
            if (selectedElement.isMhasChild()) {
                if (selectedElement.isExpanded()) {
                    selectedElement.setExpanded(false);
                    List<ListElement> tmpList = new ArrayList();
                    // Collects the rows directly after the device whose level is deeper than the
                    // device's, stopping at the first row that is not deeper; these are its shown
                    // channels.
                    for (int i = position + 1; i < visibleElements.size(); i++) {
                        if (selectedElement.getLevel() < visibleElements.get(i).getLevel()) {
                            tmpList.add(visibleElements.get(i));
                        } else {
                            break;
                        }
                    }
                    visibleElements.removeAll(tmpList);
                    adapter.notifyDataSetChanged();
                } else {
                    selectedElement.setExpanded(true);
                    int nextLevel = selectedElement.getLevel() + 1;
                    // Scans allElements from the end down to index 1 and inserts every match at
                    // position + 1. Each insert pushes earlier inserts down, so the channels
                    // appear in their allElements order. Example: channels A, B, C are visited as
                    // C, B, A and end up as A, B, C under the device.
                    for (int i = allElements.size() - 1; i > 0; i--) {
                        int isFavorite = selectedElement.getIsFavorite();
                        // A channel matches when its parent is this device's id and its favorite
                        // value equals the device's, so favorite and non-favorite rows with the
                        // same parent do not mix.
                        if (selectedElement.getId() == allElements.get(i).getParent() && allElements.get(i).getIsFavorite() == isFavorite) {
                            allElements.get(i).setLevel(nextLevel);
                            allElements.get(i).setExpanded(false);
                            visibleElements.add(position + 1, allElements.get(i));
                        }
                    }
                }
                // Keeps only one top-level device open: if a different device was expanded before
                // this tap, it is collapsed. Its index is looked up again because the insertions
                // above may have shifted it.
                if (lastExpanded != null && lastExpanded.isExpanded() && !lastExpanded.isMhasParent() && !selectedElement.isMhasParent() && lastExpanded != selectedElement) {
                    lastExpanded.setExpanded(false);
                    int lastPostion = visibleElements.indexOf(lastExpanded);
                    List<ListElement> lastTemplist = new ArrayList();
                    for (int i = lastPostion + 1; i < visibleElements.size(); i++) {
                        if (lastExpanded.getLevel() < visibleElements.get(i).getLevel()) {
                            lastTemplist.add(visibleElements.get(i));
                        } else {
                            break;
                        }
                    }
                    visibleElements.removeAll(lastTemplist);
                }
                // Scrolls the list so the tapped row stays in view after rows above or below it
                // are added or removed.
                for (ListElement e : visibleElements) {
                    if (selectedElement == e) {
                        listView.setSelection(visibleElements.indexOf(e));
                        break;
                    }
                }
                adapter.notifyDataSetInvalidated();
            } else {
                // An already-open channel is refused with a dialog and the activity stays open.
                // The match is on the row id, so for cloud channels openChannelIds must hold the
                // offset ids.
                if (openChannelIds != null && openChannelIds.size() > 0) {
                    for (int channelId : openChannelIds) {
                        if (channelId == selectedElement.getId()) {
                            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(DoorDeviceListActivity.this);
                            builder.setMessage(R.string.preview_chn_already_open);
                            builder.setCancelable4(false);
                            builder.setConfirmButton(R.string.common_confirm, null);
                            builder.show();
                            return;
                        }
                    }
                }
                hideKeyboard();
                Intent intent = new Intent();
                intent.putExtra("channelId", selectedElement.getId());
                intent.putExtra("channelNum", selectedElement.getNum());
                intent.putExtra("channelName", selectedElement.getName());
                intent.putExtra("deviceName", selectedElement.getParentName());
                // Returns the chosen channel to the caller. releaseResources nulls the lists, so
                // nothing may read them after this point.
                setResult(Activity.RESULT_OK, intent);
                releaseResources();
                finish();
            }
        }
    }

    /**
     * Rebuilds all three lists from scratch: cloud devices first, then local devices. It does not
     * notify the adapter, so each caller calls notifyDataSetChanged itself.
     */
    private void loadDevices() {
        visibleElements.clear();
        allElements.clear();
        deviceElements.clear();

        int clientType = 5;
        int parentId = -5;
        // cloud ids are offset by 1000000 to keep them apart from local ids
        if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken()) && !DeviceListHelper.getInstance().isLocalOnly()) {
            DeviceDao mDeviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
            List<DeviceEntity> tmpDevices = mDeviceDao.getAllDeviceListWithNeed(clientType);
            for (DeviceEntity device : tmpDevices) {
                // Example: cloud device id 7 becomes row id 1000007 with parent -5, and its
                // channel id 12 becomes 1000012 with parent 1000007. Each device row is added to
                // all three lists; its channels go only into allElements until the device is
                // expanded.
                ListElement e = new ListElement(device.getId() + 1000000, -1, device.getDeviceName(), false, true, parentId, null, 0, false, 1, 0, -1);
                if(device.getIsShared() == 1) {
                    e.setShared(true);
                } else {
                    e.setShared(false);
                }
                visibleElements.add(e);
                allElements.add(e);
                deviceElements.add(e);

                ChannelDao mChannelDao = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
                List<ChannelEntity> channels = mChannelDao.getChannelListBySN(device.getSN());
                List<ListElement> channelList = new ArrayList();
                for (ChannelEntity channel : channels) {
                    ListElement ele = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, device.getId() + 1000000, device.getDeviceName(), 1, false, 1, 0,  -1);
                    // A channel already open in the caller starts fully selected; all others start
                    // unselected.
                    if(isChannelOpened(channel.getId() + 1000000)) {
                        ele.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        ele.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    channelList.add(ele);
                }
                allElements.addAll(channelList);
            }
        }

        // Local devices of type 1 use their database ids unchanged and parent -2.
        List<Device> devices = DeviceDbManager.getInstance().getDevicesByType(1);
        for(Device device : devices) {
            ListElement e = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0,  -1);
            visibleElements.add(e);
            allElements.add(e);
            deviceElements.add(e);

            List<ChannelInfo> channels = ChannelManager.getInstance().getChannelsByDevice(device.getId());
            // A local device without channels gets a single channel named "Channel 01" written to
            // the database, and the list is read again so the new channel has a real id.
            if(channels.size() <= 0) {
                String[] names = {"Channel 01"};
                ChannelManager.getInstance().updateChannelNames(device.getId(), names);
                channels = ChannelManager.getInstance().getChannelsByDevice(device.getId());
            }
            List<ListElement> channelList = new ArrayList();
            for (ChannelInfo channel : channels) {
                ListElement ele = new ListElement(channel.getId(), channel.getNumber(), channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0,  -1);
                if(isChannelOpened(channel.getId())) {
                    ele.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    ele.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }
                // Only channels whose position is -1 are listed; the rest are skipped.
                if(channel.getPosition() == -1) {
                    channelList.add(ele);
                }
            }
            allElements.addAll(channelList);
        }
    }


    /**
     * Same rebuild as loadDevices, but devices come from name-matching queries. An empty keyword
     * only clears the lists and notifies the adapter, so an empty search box shows nothing. The
     * cloud part here checks only the token, and a local device without channels gets a default
     * channel named "channel1".
     */
    private void searchDevices(String keyWord) {
        if("".equals(keyWord)) {
            clearLists();
        } else {
            visibleElements.clear();
            allElements.clear();
            deviceElements.clear();

            int clientType = 5;
            int parentId = -5;
            if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
                DeviceDao mDeviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
                List<DeviceEntity> tmpDevices = mDeviceDao.getDoorDeviceListLikeName(keyWord);
                for (DeviceEntity device : tmpDevices) {
                    ListElement e = new ListElement(device.getId() + 1000000, -1, device.getDeviceName(), false, true, parentId, null, 0, false, 1, 0, -1);
                    if(device.getIsShared() == 1) {
                        e.setShared(true);
                    } else {
                        e.setShared(false);
                    }
                    visibleElements.add(e);
                    allElements.add(e);
                    deviceElements.add(e);

                    ChannelDao mChannelDao = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    List<ChannelEntity> channels = mChannelDao.getChannelListBySN(device.getSN());
                    List<ListElement> channelList = new ArrayList();
                    for (ChannelEntity channel : channels) {
                        ListElement ele = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, device.getId() + 1000000, device.getDeviceName(), 1, false, 1, 0,  -1);
                        if(isChannelOpened(channel.getId() + 1000000)) {
                            ele.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            ele.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }
                        channelList.add(ele);
                    }
                    allElements.addAll(channelList);
                }
            }

            List<Device> devices = DeviceDbManager.getInstance().searchDevicesByName(keyWord, 1);
            for (Device device : devices) {
                ListElement e = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0,  -1);
                visibleElements.add(e);
                allElements.add(e);
                deviceElements.add(e);

                List<ChannelInfo> channels = ChannelManager.getInstance().getChannelsByDevice(device.getId());
                if(channels.size() <= 0) {
                    String[] names = {"channel1"};
                    ChannelManager.getInstance().updateChannelNames(device.getId(), names);
                    channels = ChannelManager.getInstance().getChannelsByDevice(device.getId());
                }
                List<ListElement> channelList = new ArrayList();
                for (ChannelInfo channel : channels) {
                    ListElement ele = new ListElement(channel.getId(), channel.getNumber(), channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0,  -1);
                    if(isChannelOpened(channel.getId())) {
                        ele.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        ele.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    if(channel.getPosition() == -1) {
                        channelList.add(ele);
                    }
                }
                allElements.addAll(channelList);
            }
        }
    }

    /**
     * Empties all three lists and redraws, leaving the list blank.
     */
    private void clearLists() {

        visibleElements.clear();
        allElements.clear();
        deviceElements.clear();

        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan of openChannelIds; a null or empty list means no channel is open.
     */
    private boolean isChannelOpened(int channelId) {
        boolean result = false;
        if(openChannelIds != null && openChannelIds.size() > 0) {
            for(int openChannelId : openChannelIds) {
                if(openChannelId == channelId) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Binds the views and wires the listeners. It must run after setContentView, and the adapter
     * is created here, after onCreate has already filled the lists.
     */
    private void initViews() {
        titleLayout = findViewById(R.id.dev_tree_title);
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        TextView center = (TextView) findViewById(R.id.title_center);
        center.setText(R.string.common_dev_list);

        ImageView right = (ImageView) findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.title_add_btn);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the device-add flow through the provider with request code 100.
                ProviderLocator.getDeviceAddProvider().startAddDevice(DoorDeviceListActivity.this, 100);
            }
        });
        listView = (ListView) findViewById(R.id.list_tree);
        adapter = new DoorDeviceAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DoorDeviceItemClickListener());

        addDeviceLayout = (LinearLayout) findViewById(R.id.add_device);
        addDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAddPage();
            }
        });

        searchNormalView = findViewById(R.id.device_search_normal);
        searchNormalView.setOnClickListener(this);
        searchView = findViewById(R.id.device_search_search);
        searchCancelView = findViewById(R.id.device_search_cancel);
        searchCancelView.setOnClickListener(this);

        searchEditText = (ClearPasswordEditText) findViewById(R.id.device_search_search_edit);
        // Every text change, including the setText("") calls elsewhere, runs searchDevices. This
        // is why an empty text clears the list and why callers reload after resetting the text.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchDevices(s.toString());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.door_device_channel_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Pull-to-refresh is enabled only when the build needs a cloud account and a token is
        // present, since onRefresh fetches the cloud list.
        if (OEMMoudle.instance().isNeedCloudAccount()
                && !TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken()))
            refreshLayout.setEnabled(true);
        else
            refreshLayout.setEnabled(false);
    }

    /**
     * Returns to the title bar and hides the search UI. Its setText("") empties the lists through
     * the text watcher, so callers run loadDevices afterwards.
     */
    private void resetSearchState(){
        searchView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        searchEditText.setText("");
        titleLayout.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    /**
     * Empties and nulls the three lists and clears the selection. The adapter is notified while
     * visibleElements is null, so getCount returns 0.
     */
    private void releaseResources(){
        if(visibleElements != null){
            visibleElements.clear();
            visibleElements = null;
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
        if(allElements != null){
            allElements.clear();
            allElements = null;
        }
        if(deviceElements != null){
            deviceElements.clear();
            deviceElements = null;
        }
        selectedElement = null;
        System.gc();
    }

    @Override
    public void deviceListResult(int retCode) {
        if (!isFinishing()) {
            refreshLayout.setRefreshing(false);
            // On 20000 the search text is cleared first, since the watcher empties the lists, and
            // then the lists are rebuilt from the refreshed data. Codes 40004 and 40005 return
            // without a message; any other code shows the refresh-failure string.
            if (retCode == 20000) {
                searchEditText.setText("");
                loadDevices();
                adapter.notifyDataSetChanged();
            } else if (retCode == 40004 || retCode == 40005) {
                return;
            } else {
                onItemMoved(R.string.cloud_device_list_refresh_fail_toast, 0);
            }
        }
    }

    private void goAddPage(){
        Intent intent = new Intent();
        intent.setClass(DoorDeviceListActivity.this, DoorDeviceConnectTypeActivity.class);
        // Opens the connect-type screen with request code 8; its result arrives in
        // onActivityResult.
        DoorDeviceListActivity.this.startActivityForResult(intent, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1000 from any child is passed on unchanged to this activity's caller,
        // and this activity finishes.
        if(resultCode == 1000) {
            setResult(1000, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Opening search hides the title, focuses the box and shows the keyboard.
            // searchDevices("") blanks the list until the user types.
            case R.id.device_search_normal:
                searchView.setVisibility(View.VISIBLE);
                searchNormalView.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                searchEditText.setText("");
                showKeyboard();
                searchDevices("");
                titleLayout.setVisibility(View.GONE);
                break;

            // Cancelling search restores the title bar and reloads the full list, which
            // resetSearchState's empty text had cleared.
            case R.id.device_search_cancel:
                resetSearchState();
                loadDevices();
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.door_device_channel_list);
        getWindow().setBackgroundDrawable(null);
        // The DAOs and the cloud account text use the application context; the adapter uses the
        // activity itself.
        context = ProviderLocator.getAppProvider().getAppContext();

        type = getIntent().getStringExtra("type");
        // Read before loadDevices so that each channel's initial select state reflects the
        // channels the caller already has open.
        openChannelIds = getIntent().getIntegerArrayListExtra("openChannels");
        loadDevices();
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if(event instanceof ActionEvent) {
            String action = event.getMessage();
            // Closes this list when another play page reports that it started; the action name is
            // compared ignoring case.
            if(ActionEvent.otherPlayPageStart.equalsIgnoreCase(action)) {
                finish();
            }
        }
    }

    @Override
    public void onRefresh() {
        String username = ProviderLocator.getAccountCustomProvider().getUsername(3);
        String token = ProviderLocator.getAccountProvider().getToken();
        LogHelper.i("info", username, null);
        new DeviceListTask(this, username, token, this).execute("");
    }

    @Override
    protected void onResume() {
        // Resets search and rebuilds on every resume, so devices added in child screens appear.
        // The adapter check guards the case where initViews has not yet created the adapter.
        resetSearchState();
        loadDevices();
        if(adapter != null){
           adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
