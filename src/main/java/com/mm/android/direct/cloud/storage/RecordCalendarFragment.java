/*
 * Shows a one-month calendar grid for a device channel and marks the days that have recordings, so
 * that tapping a day reports that date to a registered listener. The fragment arguments supply the
 * record type, serial code, channel index and permission flags. Each time a month is shown,
 * registerActionReceiver clears the old marks and starts up to three asynchronous mask queries:
 * public cloud, private cloud and local. It arms pendingQueries so that the last finished query
 * runs unregisterActionReceiver's merge step. That step ORs the arrays into mergedMarks, pushes
 * them to the adapter and hides the progress UI.
 */
package com.mm.android.direct.cloud.storage;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.storage.adapter.CalendarAdapter;
import com.mm.android.direct.cloud.storage.bean.DateInfo;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.session.ProviderLocator;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as click listener for its own title and arrow views and as the adapter's day-click
 * listener, so bindListeners must run after the adapter exists.
 */
public class RecordCalendarFragment extends BaseFragment implements View.OnClickListener,
        CalendarAdapter.DayClickListener {
    public static final String TAG2 = RecordCalendarFragment.class.getSimpleName();

    private View rootView;

    private TextView titleCenter;
    private ImageView titleBack, lastMonthButton, nextMonthButton;

    private GridView gridDate;
    private CalendarAdapter adapter;
    private OnDateSelectedListener listener;
    /**
     * Result of mergeMarks: the element-wise OR of the three per-source arrays below, or null when
     * none of them has any entries.
     */
    private boolean[] mergedMarks = null;
    /**
     * Per-source results written by the query callbacks; clearMarks resets them to null before
     * each month's queries, so a source that fails or is skipped counts as having no marks.
     */
    private boolean[] publicCloudMarks = null;
    private boolean[] privateCloudMarks = null;
    private boolean[] localMarks = null;
    private LinearLayout loadingLayout;
    /**
     * Filled from the fragment arguments by canShowProgress and written back under the same keys
     * in onSaveInstanceState.
     */
    private RecordInfo.RecordEventType recordType;
    private String deviceSnCode;
    private String channelIndex;

    /**
     * Number of mask queries still outstanding for the displayed month; unregisterActionReceiver
     * merges once it reaches zero or below.
     */
    private final AtomicInteger pendingQueries = new AtomicInteger(0);

    // channel authority flags
    private boolean hasLocalRecordAuthority = true;
    private boolean hasVideoRecordAuthority = true;
    private boolean hasCloudManageAuthority = true;

    public RecordCalendarFragment() {
    }

    /**
     * Builds the fragment with its argument bundle, which canShowProgress and onViewCreated read
     * by key.
     */
    public static RecordCalendarFragment newInstance(Bundle bundle) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Calendar.MONTH is zero-based, so March (value 2) is printed as 3 between the localized year
     * and month pieces.
     */
    private StringBuffer formatMonthTitle(Calendar cal) {
        return new StringBuffer().append(cal.get(Calendar.YEAR))
                .append(getString(R.string.play_module_string_piece_year))
                .append(cal.get(Calendar.MONTH) + 1)
                .append(getString(R.string.play_module_string_piece_month));
    }

    /**
     * month is zero-based, as taken from Calendar.MONTH; the query methods add one when reading
     * the displayed calendar back.
     */
    private void setMonth(int year, int month, int day) {
        adapter.setDate(year, month, day);
        if (null != nextMonthButton) {
            // The next-month arrow is enabled only when TimeUtils.isBeforeCurrentMonth holds for
            // the newly displayed month.
            nextMonthButton.setEnabled(TimeUtils.isBeforeCurrentMonth(adapter.getDisplayedCalendar()));
        }
        titleCenter.setText(formatMonthTitle(adapter.getDisplayedCalendar()));
        // Every month change starts a fresh round of mask queries for the month the adapter now
        // shows.
        registerActionReceiver();
    }

    private void bindViews(View root) {
        titleBack = (ImageView) root.findViewById(R.id.title_back);
        titleCenter = (TextView) root.findViewById(R.id.title_center);

        lastMonthButton = (ImageView) root.findViewById(R.id.iv_last_month);
        nextMonthButton = (ImageView) root.findViewById(R.id.iv_next_month);

        root.findViewById(R.id.btn_bg).setOnClickListener(this);
    }

    /**
     * Asks the record provider for the public-cloud mask of the displayed month, passing a
     * one-based month and the record type.
     */
    private void queryPublicCloudMask(String sncode, String channelIndex) {
        int year = adapter.getDisplayedCalendar().get(Calendar.YEAR);
        int month = adapter.getDisplayedCalendar().get(Calendar.MONTH) + 1;

        Logger2.debug(TAG2, "deviceSnCode:" + sncode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);

        ProviderLocator.getRecordProvider().getRecordPublicCloudMask(sncode, channelIndex, year, month, recordType,
                new MaskCallback(sncode, channelIndex, year, month) {
                    @Override
                    public void handleResult(Message msg) {
                        // Once the fragment has no activity the result is dropped, and the pending
                        // counter is not counted down.
                        if (getActivity() == null) {
                            Logger2.warn(TAG2, ("getRecordPublicCloudMask Activity detached"));
                            return;
                        }

                        // Re-reads the month the adapter shows now, to compare it with the year
                        // and month this request captured in MaskCallback.
                        int newY = adapter.getDisplayedCalendar().get(Calendar.YEAR);
                        int newM = adapter.getDisplayedCalendar().get(Calendar.MONTH) + 1;

                        Logger2.debug(TAG2, ("getRecordPublicCloudMask year:" + year +
                                ",old month:" + month + ", new year:" + newY + ", new month:" + newM));

                        if (year != newY || month != newM) {
                            //已经切换月份，必须return
                            return;
                        }

                        // what == 1 carries the boolean array in obj; any other value is only
                        // logged with arg1, leaving publicCloudMarks null.
                        if (msg.what == 1) {
                            boolean[] masks = (boolean[]) msg.obj;
                            Logger2.debug(TAG2, ("getRecordPublicCloudMask get mark: " + (masks == null ? null : Arrays.toString(masks))));
                            publicCloudMarks = masks;
                        } else {
                            Logger2.debug(TAG2, ("getRecordPublicCloudMask: msg.arg1:" + msg.arg1));
                        }
                        // Counts this query as finished whether it succeeded or failed, so the
                        // merge can still run.
                        unregisterActionReceiver();
                    }
                }

        );
    }

    /**
     * ORs the three sources day by day into a new array sized to the longest input; a null array
     * contributes nothing. Example: public [true,false], private [false,false,true], local null
     * gives [true,false,true].
     */
    private void mergeMarks(boolean[] publicCloudMarkArr, boolean[] privateCloudMarkArr, boolean[] localMarkArr) {
        Logger2.debug(TAG2, ("getRecordPublicCloudMasks clound get mark: " + (publicCloudMarkArr == null ? null : Arrays.toString(publicCloudMarkArr))));
        Logger2.debug(TAG2, ("getRecordPrivateCloudMasks clound get mark: " + (privateCloudMarkArr == null ? null : Arrays.toString(privateCloudMarkArr))));
        Logger2.debug(TAG2, ("getRecordlocalMarks clound get mark: " + (localMarkArr == null ? null : Arrays.toString(localMarkArr))));

        // Null arrays count as length 0, so maxLen is 0 only when every source is null or empty.
        int maxLen = Math.max(publicCloudMarkArr == null ? 0 : publicCloudMarkArr.length
                , Math.max(privateCloudMarkArr == null ? 0 : privateCloudMarkArr.length
                , localMarkArr == null ? 0 : localMarkArr.length));

        // With no data at all mergedMarks stays null, and the adapter then receives null.
        if (maxLen == 0) {
            mergedMarks = null;
        } else {
            if (mergedMarks != null) {
                mergedMarks = null;
            }

            // The public array is copied first; the later loops only turn false entries to true
            // and never clear a mark.
            mergedMarks = new boolean[maxLen];

            if (publicCloudMarkArr != null) {
                for (int i = 0; i < publicCloudMarkArr.length; i++) {
                    mergedMarks[i] = publicCloudMarkArr[i];
                }
            }

            if (privateCloudMarkArr != null) {
                for (int i = 0; i < privateCloudMarkArr.length; i++) {
                    // Shorter arrays only touch their own indexes; entries beyond them keep what
                    // the earlier sources set.
                    if (!mergedMarks[i] && privateCloudMarkArr[i]) {
                        mergedMarks[i] = true;
                    }
                }
            }

            if (localMarkArr != null) {
                for (int i = 0; i < localMarkArr.length; i++) {
                    if (!mergedMarks[i] && localMarkArr[i]) {
                        mergedMarks[i] = true;
                    }
                }
            }
        }
    }

    /**
     * Despite its name, loads the record type, device serial code, channel index and the three
     * authority flags from the arguments; each flag defaults to true when its key is absent.
     */
    private void canShowProgress() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordType = (RecordInfo.RecordEventType) bundle.getSerializable("TYPE");
            channelIndex = bundle.getString("CHANNEL_INDEX");
            deviceSnCode = bundle.getString("DEVICE_SNCODE");

            hasLocalRecordAuthority = bundle.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
            hasVideoRecordAuthority = bundle.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
            hasCloudManageAuthority = bundle.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        }
    }

    /**
     * Queries the private-cloud mask by serial code, year and one-based month; unlike the other
     * two queries it passes no channel index.
     */
    private void queryPrivateCloudMask(String sncode, String channelIndex) {
        // When only the public cloud is enabled, the query is skipped but still counted as
        // finished, keeping pendingQueries balanced.
        if (ProviderLocator.getFuncControlProvider().isPublicCloudOnly()) {
            unregisterActionReceiver();
            return;
        }

        int year = adapter.getDisplayedCalendar().get(Calendar.YEAR);
        int month = adapter.getDisplayedCalendar().get(Calendar.MONTH) + 1;

        Logger2.debug(TAG2, "deviceSnCode:" + sncode + ", year:" + year + ", month:" + month);

        ProviderLocator.getRecordProvider().getRecordPrivateCloudMask(sncode, year, month, new MaskCallback(sncode, channelIndex, year, month) {
            @Override
            public void handleResult(Message msg) {
                if (getActivity() == null) {
                    Logger2.warn(TAG2, ("queryPrivateCloudMask Activity detached"));
                    return;
                }

                int newY = adapter.getDisplayedCalendar().get(Calendar.YEAR);
                int newM = adapter.getDisplayedCalendar().get(Calendar.MONTH) + 1;

                Logger2.debug(TAG2, ("getRecordPrivateCloudMask old year:" + year +
                        ",old month:" + month + ", new year:" + newY + ", new month:" + newM));

                if (year != newY || month != newM) {
                    //已经切换月份，必须return
                    return;
                }

                if (msg.what == 1) {
                    boolean[] masks = (boolean[]) msg.obj;
                    Logger2.debug(TAG2, ("getRecordPrivateCloudMask clound get mark: " + (masks == null ? null : Arrays.toString(masks))));
                    privateCloudMarks = masks;
                } else {
                    Logger2.debug(TAG2, ("getRecordPrivateCloudMask: msg.arg1:" + msg.arg1));
                }
                unregisterActionReceiver();
            }
        });
    }

    /**
     * Run before each new round of queries so that arrays from the previous month can never be
     * merged into the new one.
     */
    private void clearMarks() {
        mergedMarks = null;
        publicCloudMarks = null;
        privateCloudMarks = null;
        localMarks = null;
    }

    /**
     * value is a month offset, -1 or +1 from the arrow buttons.
     */
    private void shiftMonth(int value) {
        if (!isAdded() || !isVisible() || getActivity() == null) {
            return;
        }

        // a query is still running
        if (loadingLayout.getTag() != null && ((Integer) loadingLayout.getTag()).intValue() == 1) {
            // The tag is 1 from registerActionReceiver until unregisterActionReceiver resets it to
            // 0, so month changes are refused while queries run.
            return;
        }

        // Taps repeated too quickly, as judged by ClickUtils, are ignored.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (adapter == null) {
            return;
        }

        // Works on a clone so the adapter's own calendar changes only through setMonth;
        // Calendar.add rolls the year, so January 2024 minus one gives December 2023.
        Calendar tempCalendar = (Calendar) adapter.getDisplayedCalendar()
                .clone();
        tempCalendar.add(Calendar.MONTH, value);
        setMonth(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), 1);
    }

    /**
     * Asks the record provider for the locally stored mask of the displayed channel and one-based
     * month.
     */
    private void queryLocalMarks(String sncode, String channelIndex) {
        int year = adapter.getDisplayedCalendar().get(Calendar.YEAR);
        int month = adapter.getDisplayedCalendar().get(Calendar.MONTH) + 1;

        Logger2.debug(TAG2, "deviceSnCode:" + sncode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);

        ProviderLocator.getRecordProvider().getRecordLocalMask(sncode, channelIndex, year, month,
                new MaskCallback(sncode, channelIndex, year, month) {
                    @Override
                    public void handleResult(Message msg) {
                        if (getActivity() == null) {
                            Logger2.warn(TAG2, ("getRecordLocalMask Activity detached"));
                            return;
                        }

                        int newY = adapter.getDisplayedCalendar().get(Calendar.YEAR);
                        int newM = adapter.getDisplayedCalendar().get(Calendar.MONTH) + 1;

                        Logger2.debug(TAG2, ("getRecordLocalMask old year:" + year +
                                ",old month:" + month + ", new year:" + newY + ", new month:" + newM));

                        if (year != newY || month != newM) {
                            //已经切换月份，必须return
                            return;
                        }

                        if (msg.what == 1) {
                            boolean[] masks = (boolean[]) msg.obj;
                            Logger2.debug(TAG2, ("getRecordLocalMask get mark: " + (masks == null ? null : Arrays.toString(masks))));
                            localMarks = masks;
                        } else {
                            Logger2.debug(TAG2, ("getRecordLocalMask: msg.arg1:" + msg.arg1));
                        }
                        unregisterActionReceiver();
                    }
                });
    }

    /**
     * Wires day taps to onDayClick and the back, arrow and title views to onClick; the title has
     * no case in onClick, so its taps fall through to default.
     */
    private void bindListeners() {
        adapter.setDayClickListener(this);

        titleBack.setOnClickListener(this);

        lastMonthButton.setOnClickListener((View.OnClickListener) this);
        nextMonthButton.setOnClickListener((View.OnClickListener) this);

        titleCenter.setOnClickListener((View.OnClickListener) this);

    }

    @Override
    public void onDayClick(int position) {
        // Grid items are DateInfo objects; a null item is ignored.
        Object item = adapter.getItem(position);
        if (null != item) {
            DateInfo dateInfo = (DateInfo) item;
            Calendar date = dateInfo.getDate();
            // Only dates inside the displayed month are accepted, so cells from neighbouring
            // months do nothing.
            if (null != date && adapter.isSameMonth(date)) {
                // The calendar closes itself by popping the back stack before the listener
                // receives the chosen date.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }

                if (listener != null) {
                    listener.onDateSelected(date);
                }
            }
        }
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void showToastRes(int id) {
        // Toasts from query results are suppressed when the fragment is no longer added or
        // visible.
        if (!isAdded() || !isVisible()) {
            return;
        }

        super.showToastRes(id);
    }

    @Override
    public boolean shouldKeepAlive() {
        // Asking whether to keep alive also pops the back stack when it has entries, closing this
        // calendar.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return super.shouldKeepAlive();

    }

    /**
     * Starts the mask queries for the displayed month.
     */
    private void registerActionReceiver() {

        // Marks a query round as running; shiftMonth checks this tag and ignores month changes
        // until it is reset.
        loadingLayout.setTag(new Integer(1));
        showProgress(getString(R.string.common_msg_wait), false);

        clearMarks();

        titleCenter.setEnabled(true);

        // Starts at three, one per source; every source that is skipped is counted down at once,
        // so only the queries actually started remain pending.
        pendingQueries.set(3);

        //优先查询公有云，然后是私有有，最后是本地
        if ((recordType == RecordInfo.RecordEventType.CloudAlarmMsg ||
                recordType == RecordInfo.RecordEventType.CloudHeaderDetect)
                && (hasVideoRecordAuthority || hasCloudManageAuthority)) {
            // Public-cloud marks are queried only for the two cloud record types, and only with
            // video-record or cloud-manage authority.
            queryPublicCloudMask(deviceSnCode, channelIndex);
        } else {
            pendingQueries.decrementAndGet();
        }

        // Private-cloud and local marks are queried only for DeviceAll with local-record
        // authority; they account for the remaining two counts.
        if (recordType == RecordInfo.RecordEventType.DeviceAll) {
            if (hasLocalRecordAuthority) {
                queryPrivateCloudMask(deviceSnCode, channelIndex);
                queryLocalMarks(deviceSnCode, channelIndex);
            } else {
                // Both skipped slots are consumed by this decrement plus the one in
                // unregisterActionReceiver. Example for DeviceAll without authority: 3 → 2 (public
                // skipped) → 1 → 0, so the merge runs at once.
                pendingQueries.decrementAndGet();

                unregisterActionReceiver();
            }
        } else {
            pendingQueries.decrementAndGet();

            // For other record types the same two steps reach 1 while a public query is running,
            // leaving its callback to take the count to 0.
            unregisterActionReceiver();
        }

    }

    /**
     * Counts down one finished query; after the last one shows the merged marks.
     */
    private void unregisterActionReceiver() {
        // Only the call that takes the counter to zero or below merges, updates the grid and
        // clears the busy state.
        if (pendingQueries.decrementAndGet() <= 0) {
            LogHelper.d(TAG2, "searchCountsDown: isAdded ==" + isAdded() + " isVisible ==" + isVisible(), null);

            // The query callbacks only store their arrays; combining them is deferred to this
            // point so the grid is updated once per month.
            mergeMarks(publicCloudMarks, privateCloudMarks, localMarks);
            if (adapter != null) {
                adapter.setSelectedDays(mergedMarks);

                // With no marked day the toast says why: missing cloud authority for the cloud
                // types, missing local authority for DeviceAll, otherwise no recordings.
                if (!adapter.hasSelectedDay()) {
                    if ((recordType == RecordInfo.RecordEventType.CloudAlarmMsg ||
                            recordType == RecordInfo.RecordEventType.CloudHeaderDetect)
                            && (!hasVideoRecordAuthority && !hasCloudManageAuthority)) {
                        showToastRes(R.string.play_module_common_no_authority);
                    } else if (recordType == RecordInfo.RecordEventType.DeviceAll && !hasLocalRecordAuthority) {
                        showToastRes(R.string.play_module_common_no_authority);
                    } else {
                        showToastRes(R.string.play_module_media_play_no_record_here);
                    }
                }
            }

            titleCenter.setEnabled(true);

            // Resets the busy tag so shiftMonth accepts month changes again.
            loadingLayout.setTag(new Integer(0));

            hideProgressDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // The background view and the back arrow both close the calendar; the month arrows move
        // the view one month.
        switch (view.getId()) {
            case R.id.btn_bg:
            case R.id.title_back:
                int cnt = getFragmentManager().getBackStackEntryCount();
                Logger2.debug("alarmrecord_.fragment", "backStackEntryCount = " + cnt);
                if (cnt > 0) {
                    getFragmentManager().popBackStack();
                }
                break;

            case R.id.iv_last_month:
                shiftMonth(-1);
                break;

            case R.id.iv_next_month:
                shiftMonth(1);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are reread on every call, even when the cached root view is reused.
        canShowProgress();

        // The layout is inflated only once; later calls return the same root view with its bound
        // children.
        if (null == rootView && getActivity() != null) {
            rootView = inflater.inflate(R.layout.play_module_view_calendar_recorder, container, false);

            bindViews(rootView);
            rootView.findViewById(R.id.btn_bg).setVisibility(View.VISIBLE);

            gridDate = (GridView) rootView.findViewById(R.id.grid_date);
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TYPE", recordType);
        outState.putString("DEVICE_SNCODE", deviceSnCode);
        outState.putString("CHANNEL_INDEX", channelIndex);

        outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudManageAuthority);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Consumes every touch on the root view, so touches never pass to views beneath the
        // calendar.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The initial month comes from the "calendar" argument; CalendarAdapter receives null when
        // it is missing.
        Calendar calendar = getArguments() == null ? null : (Calendar) getArguments().getSerializable("calendar");
        adapter = new CalendarAdapter(getActivity(), calendar);

        // The title stays disabled until setMonth starts a query round; with no "calendar"
        // argument no queries run and it stays disabled.
        titleCenter.setEnabled(false);

        titleCenter.setText(formatMonthTitle(adapter.getDisplayedCalendar()));
        bindListeners();

        // Starts on the first day of the argument's month, which triggers the first round of mask
        // queries.
        if (null != calendar) {
            setMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        }

        gridDate.setAdapter(adapter);
    }

    /**
     * Holds the year and one-based month of the request, so each callback can tell whether the
     * user has moved to another month since the query started.
     */
    private static abstract class MaskCallback extends CloudCallback {
        protected final String deviceSnCode;
        protected final String channelIndex;
        protected final int year;
        protected final int month;

        public MaskCallback(String deviceSnCode, String channelIndex, int year, int month) {
            this.deviceSnCode = deviceSnCode;
            this.channelIndex = channelIndex;
            this.year = year;
            this.month = month;
        }
    }

    /**
     * Receives the date of a tapped day inside the displayed month, after the calendar has popped
     * the back stack.
     */
    public interface OnDateSelectedListener {
        public void onDateSelected(Calendar calendar);
    }
}
