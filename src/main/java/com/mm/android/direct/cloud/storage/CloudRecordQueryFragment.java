/*
 * Shows one device's cloud alarm records in a pull-to-refresh grid built on
 * BaseRecordQueryFragment, with the device name in the title and a bottom bar for editing
 * selections. The date buttons move the selected day and leave selection mode. Both the back key
 * and the title's back image close the activity. EventBus events drive updates: CloudStorageInfo
 * reloads records once cloud storage changes from not open to open, SecondaryEvent ends the
 * session and StateEvent jumps to today. The last two apply only while the fragment is visible and
 * added.
 */
package com.mm.android.direct.cloud.storage;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.storage.adapter.VideoPlaybackAdapter;
import com.mm.android.direct.cloud.storage.event.CloudStorageInfo;
import com.mm.android.direct.cloud.storage.event.RecordTimeInfo;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.SecondaryEvent;
import com.mm.android.mobilecommon.eventbus.event.StateEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.session.ProviderLocator;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudRecordQueryFragment extends BaseRecordQueryFragment implements CCTVMainActivity.KeyEventHandler {
    private String deviceName;

    private void initTitleBar(View root) {
        ImageView leftImage = (ImageView) root.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_back_btn_s);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        TextView centerTitle = (TextView) root.findViewById(R.id.title_center);
        // The device is looked up by deviceSncode in the current user's local device table, and
        // its name is read straight from the result.
        deviceName = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSncode).getDeviceName();
        centerTitle.setText(deviceName);
        ImageView rightImage = (ImageView) root.findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.play_module_fragment_cloud_record_query, container, false);
        initTitleBar(root);
        return root;
    }

    @Override
    protected void setLoadMode(boolean controlBtnEnabled) {
    }

    @Override
    public void onVisibleChanged(boolean hidden) {
        // Hiding the screen while selecting drops the grid back to normal mode.
        if (hidden && isSelectMode()) {
            setAdapterMode(false);
        }
    }

    @Override
    public void setEditState(boolean isEditState) {
        // Share, download and delete are disabled on every edit-state change. Pull-to-refresh is
        // off while editing and works in both directions otherwise.
        ClickUtils.setViewsEnabled(false, shareLayout, downloadLayout, deleteLayout);
        if (isEditState) {
            refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBar.setVisibility(View.VISIBLE);
            dateSelectTitle.setVisibility(View.GONE);
        } else {
            refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBar.setVisibility(View.GONE);
            dateSelectTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public VideoPlaybackAdapter createAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSncode);
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Set after super, so these values replace whatever the base class read: cloud alarm
        // messages on the public cloud. The keep-screen-on flag is cleared only when an activity
        // is attached.
        eventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        recordType = RecordInfo.RecordType.PublicCloud;
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void handleEventOnUI(RecordTimeInfo event) {
        // Only calendar sync events from the device record screen move the date, and only when the
        // day differs from the current one.
        if (event.getType() == R.id.calendar_sync_from_device_record) {
            Calendar cal = event.getTime();
            if (!isSameDay(cal)) setSelectedDate(cal);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Share, download and taps on the date title row do nothing here.
            case R.id.ll_video_record_social_share:
            case R.id.ll_video_record_down_load:
                break;
            case R.id.ll_video_record_delete:
                deleteSelected();
                break;
            case R.id.rll_date_select_title:
                break;
            case R.id.tv_choose_date:
                showCalendar();
                if (isSelectMode()) {
                    setAdapterMode(false);
                }
                break;
            case R.id.tv_last_day:
                // The shared calendar is changed in place and then applied, so the first day of a
                // month steps back to the last day of the previous month. Selection mode is also
                // left.
                getCalendar().add(Calendar.DATE, -1);
                setSelectedDate(getCalendar());
                if (isSelectMode()) {
                    setAdapterMode(false);
                }
                break;
            case R.id.tv_next_day:
                getCalendar().add(Calendar.DATE, 1);
                setSelectedDate(getCalendar());
                if (isSelectMode()) {
                    setAdapterMode(false);
                }
                break;
        }
    }

    @Override
    public void handleMessage2(Message msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudOpenedEvent(CloudStorageInfo event) {
        // The previous flag is kept so that a reload happens only on the change from not open to
        // open.
        boolean lastState = cloudStorageNotOpen;
        try {
            UniChannelInfo uniChannelInfo = (UniChannelInfo) ProviderLocator.getChannelCacheProvider().getChannel(channelUuid);
            if (null != uniChannelInfo) {
                // NoneOpen and Fail both count as not open. If the channel is missing from the
                // cache the flag keeps its old value, and a BusinessException counts as open.
                cloudStorageNotOpen = uniChannelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen
                        || uniChannelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail;
            }
        } catch (BusinessException e) {
            cloudStorageNotOpen = false;
        }
        if (!cloudStorageNotOpen && lastState) {
            Bundle args = getArguments();
            if (null != args) {
                // The new value is written into the arguments under cloud_storage_not_open before
                // the forced refresh.
                args.putSerializable("cloud_storage_not_open", cloudStorageNotOpen);
            }
            refreshRecords(true);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        // Returns false even after finishing, so the key is reported as not consumed.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Events are ignored while the fragment is hidden or detached.
        if (isVisible() && isAdded()) {
            if (event instanceof SecondaryEvent) {
                onSessionInvalid();
            } else if (event instanceof StateEvent) {
                setSelectedDate(Calendar.getInstance());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("blue", "CloudRecordQueryFragment onResume", null);
        // Each resume reloads the cloud password in the adapter and redraws its items; this is
        // skipped before the adapter exists.
        if (null != adapter) {
            adapter.refreshCloudPassword();
            adapter.notifyDataSetChanged();
        }
    }
}
