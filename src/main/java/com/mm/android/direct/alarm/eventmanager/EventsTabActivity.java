/*
 * Hosts the views for one pushed alarm event, configured from the intent extras. For device type 0
 * it shows video, photo and live tabs and opens on live; for any other type it hides the tabs,
 * shows a title and opens a door fragment. The video and photo tabs first add channel details and
 * a playback window around the alarm time to the shared bundle. All tabs then pass that same
 * bundle to a fragment built by the provider. Because one bundle object is changed in place, keys
 * written for one tab are still present when another tab is opened.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Messages;
import com.mm.logic.utility.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventsTabActivity extends FragmentActivity {

    private Bundle bundle;

    private TextView titleView;

    private RelativeLayout pushTopLayout;

    private View videoTab;
    private View photoTab;
    private View liveTab;
    private View parentTab;

    private Button backButton;
    private int deviceType;
    /**
     * Views are matched by identity against the stored fields, so only the back button and the
     * three tab views trigger anything.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (backButton == v) {
                setResult(100);
                finish();
                // Only the back button plays this slide-back animation; the back key path in
                // onKeyDown finishes without it.
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            } else if (videoTab == v) {
                showVideoTab();
            } else if (photoTab == v) {
                showPhotoTab();
            } else if (liveTab == v) {
                showLiveTab();
            }
        }
    };

    /**
     * Reads the "Message" and "ChannelID" extras and writes the playback keys into the same bundle
     * it returns. If no channel matches the ID, the bundle comes back unchanged. Repeated calls
     * overwrite the same keys with the same values.
     */
    private Bundle buildArguments(Bundle bundle) {
        Messages message = (Messages) bundle.getSerializable("Message");
        String deviceName = message.getDeviceName();
        String alarmTime = message.getAlarmTime();
        int channelId = bundle.getInt("ChannelID");
        ChannelInfo ci = ChannelManager.getInstance().getChannelById(channelId);
        if (ci != null) {
            bundle.putInt("playbackType", -1);
            bundle.putInt("channelId", channelId);
            bundle.putInt("channelNum", ci.getNumber());
            bundle.putString("channelName", ci.getName());
            bundle.putString("deviceName", deviceName);
            bundle.putBoolean("isAlarmBoxPushEvent", true);
            // The alarm time must match this pattern. If parsing fails, date stays null, and only
            // the channel keys are written, without any time keys.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = null;
            try {
                date = sdf.parse(alarmTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int pushInterval = getPushIntervalMinutes();
            if (null != date) {
                // playback starts 10 seconds before the alarm and ends after the configured push interval
                Date startTime = TimeUtils.addToDate(date, 13, -10);
                Date endTime = TimeUtils.addToDate(date, 13, pushInterval);

                Calendar startCal = TimeUtils.dateToCalendar(startTime);
                Calendar endCal = TimeUtils.dateToCalendar(endTime);
                // Example: an alarm at 00:00:05 gives a start of 23:59:55 on the previous day. The
                // end is on a different day, so it is reset to 23:59:59 of that previous day, and
                // the window covers only the seconds before midnight.
                if (endCal.get(Calendar.YEAR) != startCal.get(Calendar.YEAR)
                        || endCal.get(Calendar.DAY_OF_YEAR) != startCal.get(Calendar.DAY_OF_YEAR)) {
                    // Cloning the start keeps its year and day, so only the time fields need
                    // resetting.
                    endCal = (Calendar) startCal.clone();
                    endCal.set(Calendar.HOUR_OF_DAY, 23);
                    endCal.set(Calendar.MINUTE, 59);
                    endCal.set(Calendar.SECOND, 59);
                }
                // Only the start date is stored, so a window that crosses midnight is cut at the
                // end of the start day.
                bundle.putInt("year", startCal.get(Calendar.YEAR));
                // Calendar months are zero-based, so one is added to give January as 1.
                bundle.putInt("month", startCal.get(Calendar.MONTH) + 1);
                bundle.putInt("day", startCal.get(Calendar.DAY_OF_MONTH));
                bundle.putInt("startHour", startCal.get(Calendar.HOUR_OF_DAY));
                bundle.putInt("startMinute", startCal.get(Calendar.MINUTE));
                bundle.putInt("startSecond", startCal.get(Calendar.SECOND));
                bundle.putInt("endHour", endCal.get(Calendar.HOUR_OF_DAY));
                bundle.putInt("endMinute", endCal.get(Calendar.MINUTE));
                bundle.putInt("endSecond", endCal.get(Calendar.SECOND));
            }
        }

        return bundle;
    }

    private void readIntent() {
        // Extras must be present, since the bundle is dereferenced at once and later used by every
        // tab.
        bundle = getIntent().getExtras();
        // A missing DeviceType reads as 0, which selects the tabbed layout.
        deviceType = bundle.getInt("DeviceType");
    }

    private void initViews() {
        pushTopLayout = (RelativeLayout) findViewById(R.id.push_top);
        titleView = (TextView) findViewById(R.id.tabs_title_center);
        backButton = (Button) findViewById(R.id.title_back);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        videoTab = findViewById(R.id.tag_video);
        photoTab = findViewById(R.id.tag_photo);
        liveTab = findViewById(R.id.tag_live);
        parentTab = findViewById(R.id.tag_parent);

        backButton.setOnClickListener(clickListener);
        videoTab.setOnClickListener(clickListener);
        photoTab.setOnClickListener(clickListener);
        liveTab.setOnClickListener(clickListener);

        // Type 0 shows the tab row and hides the title. Every other value hides the tabs and shows
        // the door title instead.
        if (deviceType == 0) {
            videoTab.setVisibility(View.VISIBLE);
            photoTab.setVisibility(View.VISIBLE);
            liveTab.setVisibility(View.VISIBLE);
            parentTab.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            videoTab.setVisibility(View.GONE);
            photoTab.setVisibility(View.GONE);
            liveTab.setVisibility(View.GONE);
            parentTab.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.mian_menu_door);
        }
    }

    private void showVideoTab() {
        videoTab.setSelected(true);
        photoTab.setSelected(false);
        liveTab.setSelected(false);

        // buildArguments returns the same object it was given, so this assignment keeps the
        // activity's bundle and the fragment's arguments identical.
        bundle = buildArguments(bundle);

        Fragment fragment = ProviderLocator.getDMSSCompatibleProvider().createPlaybackFragment(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        // Unlike the live and door paths, this commit does not throw if the activity state has
        // already been saved.
        transaction.commitAllowingStateLoss();
    }

    private void showPhotoTab() {
        videoTab.setSelected(false);
        photoTab.setSelected(true);
        liveTab.setSelected(false);

        bundle = buildArguments(bundle);

        Fragment fragment = ProviderLocator.getDMSSCompatibleProvider().createPictureFragment(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void showLiveTab() {
        videoTab.setSelected(false);
        photoTab.setSelected(false);
        liveTab.setSelected(true);

        // The live tab skips buildArguments. Its fragment gets only the intent extras plus this
        // flag, and any playback keys an earlier video or photo tab added.
        bundle.putBoolean("isAlarmBoxPushEvent", true);

        Fragment fragment = ProviderLocator.getDMSSCompatibleProvider().createLiveFragment(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    private void showParentTab() {
        // Only onCreate reaches this, and only for a non-zero device type.
        bundle.putBoolean("isAlarmBoxPushEvent", true);
        Fragment fragment = ProviderLocator.getDMSSCompatibleProvider().createDoorFragment(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    /**
     * Maps the index stored under "pushTime" in the "dss_config" preferences to an interval. For
     * example, index 2 gives 60. A missing key (-1) or any index outside 0 to 4 keeps the default
     * of 10.
     */
    private int getPushIntervalMinutes() {
        int pushInterval = 10;
        SharedPreferences preferences = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        int mIndex = preferences.getInt("pushTime", -1);
        switch (mIndex) {
            case 0:
                pushInterval = 15;
                break;
            case 1:
                pushInterval = 30;
                break;
            case 2:
                pushInterval = 60;
                break;
            case 3:
                pushInterval = 120;
                break;
            case 4:
                pushInterval = 300;
                break;
            default:
                break;
        }

        return pushInterval;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the top bar in landscape and restores it otherwise. This runs only when the
        // activity handles the change itself instead of being recreated.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pushTopLayout.setVisibility(View.GONE);
        } else {
            pushTopLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.events_watch);

        readIntent();
        initViews();

        // Picks the first fragment to show. Device type 0 starts on the live tab, and the live
        // view is marked selected.
        if (this.deviceType == 0) {
            showLiveTab();
        } else {
            showParentTab();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.d("alarmbox", "pushTabActivity onKeyDown", null);
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Result code 100 matches the one set by the on-screen back button, so the caller sees
            // the same result for both ways of leaving.
            setResult(100);
            this.finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
