/*
 * Lists one channel's records for one selected day and lets the user play, select and delete them.
 * The date lives in a single Calendar. setSelectedDate, called from onViewCreated and
 * onDateSelected, clamps it, shows it and calls refreshRecords, which clears the list and pages
 * through the record provider with a CloudPageLoader that collects each page into records.
 * onRecordsLoaded hands a copy of those records to the subclass's adapter. A long press sets the
 * shared selectMode flag; item clicks then toggle checks instead of opening playback, and
 * deleteSelected removes the checked records and reloads the day.
 */
package com.mm.android.direct.cloud.storage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.playback2.CloudPageLoader;
import com.mm.android.direct.cloud.playback2.PlaybackCloudFragment;
import com.mm.android.direct.cloud.storage.adapter.RecordCallback;
import com.mm.android.direct.cloud.storage.adapter.VideoPlaybackAdapter;
import com.mm.android.direct.cloud.storage.bean.AdapterRecordDataInfo;
import com.mm.android.direct.cloud.storage.event.RecordTimeInfo;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.session.ProviderLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The record list of one channel for one day (the date bar moves by days or opens the
 * calendar): records are queried page by page from the record provider and shown by the adapter
 * of the subclass; a long press starts the select mode, in which the bottom bar acts on the
 * checked records.
 *
 * Arguments: "DEVICE_SNCODE", "CHANNEL_INDEX" (text), "CLOUD_STORAGE_PARENT_INDEX" (where it was
 * opened from), "cloud_storage_not_open".
 */
public abstract class BaseRecordQueryFragment extends BaseFragment implements View.OnClickListener, RecordCallback,
        RecordCalendarFragment.OnDateSelectedListener {

    protected String deviceSncode;
    protected String channelIndex;
    /** Key of the channel in the channel cache: serial and channel number joined by "_". */
    protected String channelUuid;
    protected int parentIndex;
    protected boolean cloudStorageNotOpen;
    /**
     * Its description is the event filter of every query built by queryParams.
     */
    protected RecordInfo.RecordEventType eventType = RecordInfo.RecordEventType.All;
    protected RecordInfo.RecordType recordType = RecordInfo.RecordType.PublicCloud;
    protected VideoPlaybackAdapter adapter;

    protected PullToRefreshListView refreshGridView;
    protected View bottomBar;
    protected View dateSelectTitle;
    protected View shareLayout;
    protected View downloadLayout;
    protected View deleteLayout;
    protected View emptyView;
    protected TextView chooseDateView;

    /**
     * The selected day. The same instance is returned by getCalendar, and setSelectedDate
     * overwrites its time in place rather than replacing it.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Everything the current loader has cached for the day; cleared at the start of each refresh.
     */
    private final List<RecordInfo> records = new ArrayList<RecordInfo>();
    /**
     * The running page loader, cancelled before a new one starts and when the view is destroyed.
     */
    private CloudPageLoader<RecordInfo> loader;
    /**
     * True while the list is in select mode; item clicks then toggle checks instead of opening
     * playback.
     */
    private boolean selectMode = false;

    /** The page's own layout, holding the views of play_module_record_query_body. */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /** The list adapter of the page. */
    public abstract VideoPlaybackAdapter createAdapter();

    /** Enables or disables the page's own controls while records load. */
    protected abstract void setLoadMode(boolean controlBtnEnabled);

    /**
     * Called from onHiddenChanged with its hidden flag, so true means the page was just hidden.
     */
    public abstract void onVisibleChanged(boolean hidden);

    /** Shows or hides the select-mode bottom bar. */
    public abstract void setEditState(boolean isEditState);

    /** A date event from another page (e.g. the device-record page moved to another day). */
    public abstract void handleEventOnUI(RecordTimeInfo event);

    /**
     * Called in onCreate. Without arguments every field keeps its default and deviceSncode stays
     * null, which makes refreshRecords show an empty list at once. channelUuid joins the two
     * texts, e.g. serial "S" and channel "2" give "S_2".
     */
    protected void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        deviceSncode = args.getString("DEVICE_SNCODE");
        channelIndex = args.getString("CHANNEL_INDEX");
        parentIndex = args.getInt("CLOUD_STORAGE_PARENT_INDEX", 0);
        cloudStorageNotOpen = args.getBoolean("cloud_storage_not_open", false);
        channelUuid = deviceSncode + "_" + channelIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createContentView(inflater, container);
        refreshGridView = (PullToRefreshListView) root.findViewById(R.id.record_list);
        bottomBar = root.findViewById(R.id.record_bottom_bar);
        dateSelectTitle = root.findViewById(R.id.rll_date_select_title);
        shareLayout = root.findViewById(R.id.ll_video_record_social_share);
        downloadLayout = root.findViewById(R.id.ll_video_record_down_load);
        deleteLayout = root.findViewById(R.id.ll_video_record_delete);
        emptyView = root.findViewById(R.id.record_empty);
        chooseDateView = (TextView) root.findViewById(R.id.tv_choose_date);
        // Views missing from the subclass layout come back null and are skipped, so a layout may
        // leave out any of these controls.
        for (View v : new View[]{shareLayout, downloadLayout, deleteLayout, dateSelectTitle, chooseDateView,
                root.findViewById(R.id.tv_last_day), root.findViewById(R.id.tv_next_day)}) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        // The adapter must exist before onViewCreated, since the first setSelectedDate there calls
        // refreshRecords, which clears it.
        adapter = createAdapter();
        adapter.setCallback(this);
        refreshGridView.setAdapter(adapter);
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads without the wait dialog; the list's own pull indicator stays
                // until onRecordsLoaded completes it.
                refreshRecords(false);
            }
        });
        ListView list = refreshGridView.getRefreshableView();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so they are subtracted to get the adapter
                // index; with one header, position 3 is record 2.
                onRecordClick(position - ((ListView) parent).getHeaderViewsCount());
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only enters select mode and checks the pressed record; once in
                // select mode it does nothing more.
                if (!selectMode) {
                    setAdapterMode(true);
                    adapter.toggleChecked(position - ((ListView) parent).getHeaderViewsCount());
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        setEditState(false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing the field itself skips the copy in setSelectedDate but still clamps, labels and
        // loads the current day.
        setSelectedDate(calendar);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an object registers twice, so the check guards a repeated onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending page query before the views go away.
        if (loader != null) {
            loader.cancel();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordTimeEvent(RecordTimeInfo event) {
        handleEventOnUI(event);
    }

    // ---- date ----

    public Calendar getCalendar() {
        return calendar;
    }

    public boolean isSameDay(Calendar other) {
        // Compares year and day of year only, so any two times on the same calendar day match; a
        // null argument never matches.
        return other != null && other.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && other.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /** Shows the records of the day of cal (a later day than today is not allowed). */
    public void setSelectedDate(Calendar cal) {
        Calendar today = Calendar.getInstance();
        // A future day is replaced by the current moment, so the list never asks for days that
        // have not come.
        if (cal.after(today)) {
            cal = today;
        }
        // When cal is the field itself, as from onViewCreated, no copy is needed.
        if (cal != calendar) {
            calendar.setTimeInMillis(cal.getTimeInMillis());
        }
        if (chooseDateView != null) {
            chooseDateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime()));
        }
        refreshRecords(true);
    }

    /** Opens the month calendar; the chosen day comes back through onDateSelected. */
    public void showCalendar() {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putString("DEVICE_SNCODE", deviceSncode);
        // A clone, so the picker can change its own copy without moving this page's day.
        bundle.putSerializable("calendar", (Calendar) calendar.clone());
        bundle.putSerializable("TYPE", eventType); // the calendar marks the days with records of this type
        RecordCalendarFragment fragment = RecordCalendarFragment.newInstance(bundle);
        fragment.setListener(this);
        View root = getView();
        // Returns without showing anything when the page's view is not attached inside a parent
        // view.
        if (root == null || !(root.getParent() instanceof View)) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.record_calendar_container, fragment, "record_calendar");
        ft.addToBackStack(null); // its back arrow pops it
        // commitAllowingStateLoss lets the picker open even after the activity has saved its
        // state, at the cost of losing the transaction if that state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDateSelected(Calendar cal) {
        // Removes the picker found by the tag given in showCalendar before loading the chosen day.
        android.support.v4.app.Fragment f = getChildFragmentManager().findFragmentByTag("record_calendar");
        if (f != null) {
            getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
        setSelectedDate(cal);
    }

    // ---- loading ----

    /** Loads the records of the selected day again (showLoading: show the wait dialog). */
    public void refreshRecords(boolean showLoading) {
        // Any earlier loader is cancelled before the list is cleared and a new loader takes its
        // place.
        if (loader != null) {
            loader.cancel();
        }
        records.clear();
        adapter.clear();
        // With cloud storage not open or no device serial, no query is made and the page shows its
        // empty state at once.
        if (cloudStorageNotOpen || deviceSncode == null) {
            onRecordsLoaded();
            return;
        }
        if (showLoading) {
            showProgressDialog(R.string.common_msg_wait, true);
        }
        setLoadMode(false);
        // Day bounds in local time: midnight of the selected day through 86,399,999 ms later, the
        // last millisecond before the next midnight.
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        final long dayStart = start.getTimeInMillis();
        final long dayEnd = dayStart + 24L * 3600 * 1000 - 1;
        loader = new CloudPageLoader<RecordInfo>() {
            @Override
            public void cacheList(List<RecordInfo> list) {
                // Each page is appended, so records holds the pages in the order they arrived.
                records.addAll(list);
            }

            // The following query starts 1000 ms after the end of the page's last record. A record
            // ending at t asks from t + 1000 to dayEnd, so that record is not returned again.
            @Override
            public void onListLoaded(List<RecordInfo> list) {
                // next page: after the last record of this one
                ProviderLocator.getRecordProvider().queryRecordSummary(
                        queryParams(list.get(list.size() - 1).getEndTime() + 1000, dayEnd), this);
            }

            @Override
            public int getPageSize() {
                return ProviderLocator.getRecordProvider().getPageSize();
            }

            // A failed page ends the load: whatever pages were cached so far are shown.
            @Override
            public void onPageError(int code) {
                onRecordsLoaded();
            }
        };
        ProviderLocator.getRecordProvider().queryRecordSummary(queryParams(dayStart, dayEnd), loader);
    }

    CloudQueryParams queryParams(long startTime, long endTime) {
        CloudQueryParams params = new CloudQueryParams();
        params.setDeviceSn(deviceSncode);
        // A null channel queries channel 0; other text must parse as a whole number or
        // Integer.parseInt throws.
        params.setChannelNo(channelIndex == null ? 0 : Integer.parseInt(channelIndex));
        params.setStartTime(startTime);
        params.setEndTime(endTime);
        params.setEventType(eventType.getDescription());
        return params;
    }

    /**
     * Runs both when a load ends and directly when no query was made; each time it re-enables the
     * controls and completes the pull indicator.
     */
    private void onRecordsLoaded() {
        dismissProgressDialog();
        setLoadMode(true);
        if (refreshGridView != null) {
            refreshGridView.onRefreshComplete();
        }
        // The adapter gets its own copy, so clearing records on the next refresh leaves the
        // adapter's list alone.
        adapter.addRecords(new ArrayList<RecordInfo>(records), AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord);
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** The records of the day as loaded (newest page last). */
    public List<RecordInfo> getRecords() {
        // Returns the live list, which the next refresh clears.
        return records;
    }

    // ---- select mode ----

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Keeps the flag, the adapter's check boxes and the bottom bar in step; selectMode is changed
     * only here.
     */
    public void setAdapterMode(boolean select) {
        selectMode = select;
        adapter.setEditMode(select);
        setEditState(select);
        adapter.notifyDataSetChanged();
    }

    /** Removes the checked records from the cloud, then reloads the day. */
    public void deleteSelected() {
        // Walks records and asks the adapter about each by uuid, so only loaded records can be
        // deleted.
        List<RecordInfo> checked = new ArrayList<RecordInfo>();
        for (RecordInfo info : records) {
            if (adapter.isChecked(info.getUuid())) {
                checked.add(info);
            }
        }
        if (checked.isEmpty()) {
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        // The callback closes select mode and reloads the day whatever the message holds, so a
        // failed delete also ends with a fresh list.
        ProviderLocator.getRecordProvider().deleteRecords(checked, new CloudCallback() {
            @Override
            public void handleMessage2(android.os.Message msg) {
                dismissProgressDialog();
                setAdapterMode(false);
                refreshRecords(true);
            }
        });
    }

    // ---- RecordCallback ----

    @Override
    public void onRecordClick(int pos) {
        // In select mode a tap only toggles the record's check.
        if (selectMode) {
            adapter.toggleChecked(pos);
            return;
        }
        RecordInfo info = adapter.getRecordInfo(pos);
        View root = getView();
        // Skips playback when the position has no record, the page is detached or there is no
        // fragment manager.
        if (info == null || root == null || !(root.getParent() instanceof View) || getFragmentManager() == null) {
            return;
        }
        // plays the record over this page; back returns here
        PlaybackCloudFragment fragment = new PlaybackCloudFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("recordInfo", info);
        bundle.putString("DEVICE_SNCODE", deviceSncode);
        bundle.putString("CHANNEL_INDEX", channelIndex);
        fragment.setArguments(bundle);
        // The player is added to this page's parent container while this page is hidden rather
        // than removed, so back pops the player and shows the same page again.
        getFragmentManager().beginTransaction().hide(this)
                .add(((View) root.getParent()).getId(), fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onLocalChecked(boolean isChecked) {
    }

    @Override
    public void onPrivateChecked(boolean isChecked) {
    }

    @Override
    public void onPublicChecked(boolean isChecked) {
        // Delete is enabled only while the adapter reports at least one checked record.
        if (deleteLayout != null) {
            deleteLayout.setEnabled(adapter.hasChecked());
        }
    }

    @Override
    public void onAllCheckedChanged(boolean isAllChecked) {
    }

    @Override
    public void onPublicRecordsEmpty(boolean isEmpty) {
    }

    @Override
    public void onAllRecordsEmpty(boolean isEmpty) {
        // The adapter reports whether it holds any record, and the empty view follows that.
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCheckedCountChanged(int count) {
        if (deleteLayout != null) {
            deleteLayout.setEnabled(count > 0);
        }
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
    }

    /** The session ended: the records are gone until sign-in. */
    public void onSessionInvalid() {
        // Only clears the list; nothing reloads until refreshRecords is called again.
        records.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /** Leaves the page (the activity holding it). */
    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
