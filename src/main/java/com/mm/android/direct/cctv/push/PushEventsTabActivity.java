/*
 * Hosts the screen opened for a push message and swaps one content container between live,
 * record-query and playback fragments, each built by a provider from a Bundle. onCreate reads the
 * "msg" string and linked channel numbers from the intent, clamps the message's channel, wires the
 * tabs, then picks the first fragment from the "pushType" extra. The message is a "::"-separated
 * string whose fields are read as device name, device id, channel number, event type and a
 * "yyyy-MM-dd HH:mm:ss" time stamp. Public setters let other code record the current fragment,
 * lock tab switching and show or hide the top bar. The back key and orientation changes branch on
 * that recorded fragment.
 */
package com.mm.android.direct.cctv.push;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.playback2.PlaybackCloudFragment;
import com.mm.android.direct.cloud.storage.BaseRecordQueryFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.TitleBarHelper;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.logic.utility.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/MainModule/activity/PushEventsTabActivity")
public class PushEventsTabActivity extends FragmentActivity
{
    /**
     * Read from the "pushType" extra only when a message exists; showLiveFragment turns any value
     * other than 3 into 2.
     */
    private int pushType;
    private String pushMessage;
    /**
     * Read from the intent. When it is non-empty, its first entry overrides the message's channel
     * for playback, and the whole array is passed to the live fragment.
     */
    private int[] linkChannelNums;
    /**
     * While true, the three show methods build nothing, so tab taps keep the current fragment.
     */
    private boolean fragmentLocked;
    private RelativeLayout pushTopLayout;
    private View videoTab;
    private View liveTab;
    private View photoTab;
    private Button backButton;
    /**
     * Set only through setCurrentFragment; onKeyDown and onConfigurationChanged decide what to do
     * from its class.
     */
    private Fragment currentFragment;
    
    View.OnClickListener tabClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            // Taps that CommonUtils3 judges too rapid are dropped, so fast repeated taps do not
            // replace the fragment several times.
            if (CommonUtils3.isRapidClick())
            {
                return;
            }
            if (backButton == v)
            {
                // Result code 100 is also what the back key returns when no fragment is recorded.
                setResult(100);
                finish();
                overridePendingTransition(R.anim.activity_right_back,
                        R.anim.activity_left_back);
                
            }
            else if (videoTab == v)
            {
                showRecordQueryFragment();
            }
            else if (photoTab == v)
            {
                showPlaybackFragment();
            }
            else if (liveTab == v)
            {
                showLiveFragment();
            }
        }
    };
    
    /**
     * Turns the message into channel and time-window arguments for the playback and record-query
     * fragments. It needs at least five fields, and a null message throws on split. Example: an
     * alarm at 12:00:00 with a 30-second push time gives a start of 11:59:50 and an end of
     * 12:00:30.
     */
    private Bundle buildPlaybackArguments(String msg) {
        Bundle args = new Bundle();
        String[] data = msg.split("::");
        
        String deviceName = data[0];
        String devId = data[1];
        String channelNum = data[2];
        String channelName = null;
        int deviceId = Integer.parseInt(devId);
        String timeStamp = data[4];
        List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
        // ids from 1000000 up belong to cloud devices
        if (deviceId >= 1000000) {
            // Cloud device ids carry an offset of 1000000. The lookup uses the id minus that
            // offset, then loads the device's channels by its serial number.
            DeviceEntity deviceEntity = DeviceDao.getInstance(this,
                    ProviderLocator.getAccountCustomProvider().getUsername(
                            3)).getDeviceById(
                    deviceId - 1000000);

            List<ChannelEntity> channelEntities = ChannelDao.getInstance(
                    this,
                    ProviderLocator.getAccountCustomProvider().getUsername(
                            3))
                    .getChannelListBySN(deviceEntity.getSN());

            for (ChannelEntity channelEntity : channelEntities) {
                channels.add(channelEntity.toChannel());
            }
        } else {
            channels = ChannelManager.getInstance().getNormalChannels(deviceId);
        }
        // For a local alarm with at most ten fields, a channel number past the last channel drops
        // to the last index. For example, 3 channels and channel 5 give "2".
        if (data[3].equals("AlarmLocal")
                && data.length <= 10 && channels.size() - 1 < Integer.valueOf(
                channelNum).intValue()) {
            channelNum = channels.size() - 1 + "";
        }
        // A linked channel replaces the message's channel whatever its value, so it is clamped
        // again below.
        if (linkChannelNums != null && linkChannelNums.length > 0) {
            channelNum = String.valueOf(linkChannelNums[0]);
        }
        // Clamp again because the linked channel may also be out of range; an empty channel list
        // gives -1 and the lookup below is skipped.
        if (Integer.parseInt(channelNum) > channels.size() - 1) {
            channelNum = String.valueOf(channels.size() - 1);
        }
        ChannelInfo ci = channels.isEmpty() ? null : channels.get(Integer.parseInt(channelNum));
        int channelId = -1;
        if (ci != null) {
            channelId = ci.getId();
            channelName = ci.getName();
        }
        args.putInt("channelId", channelId);
        try {
            args.putInt("channelNum", Integer.parseInt(channelNum));

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        args.putString("channelName", channelName);
        args.putString("deviceName", deviceName);
        args.putBoolean("isPushEvent", true);
        
        // If the time stamp does not parse, alarmTime stays null and no date or time keys are
        // added, so only the channel and name arguments reach the fragment.
        Date alarmTime = null;
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            alarmTime = formatter1.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int pushTime = this.getPushTimeSeconds();
        
        if (alarmTime != null) {
            Date sdate;
            Date edate;
            // The window opens ten seconds before the alarm and closes getPushTimeSeconds after
            // it.
            sdate = TimeUtils.addToDate(alarmTime, Calendar.SECOND, -10);
            
            edate = TimeUtils.addToDate(alarmTime, Calendar.SECOND, pushTime);
            
            Calendar startTime = TimeUtils.dateToCalendar(sdate);
            Calendar endTime = TimeUtils.dateToCalendar(edate);
            // Example: an alarm at 23:59:00 with 120 seconds ends at 00:01:00 on the next day, so
            // the end becomes 23:59:59 on the start day. An alarm at 00:00:05 starts at 23:59:55
            // on the previous day, so its end is also set to 23:59:59 of that previous day.
            if (endTime.get(Calendar.YEAR) != startTime.get(Calendar.YEAR)
                    || endTime.get(Calendar.DAY_OF_YEAR) != startTime.get(Calendar.DAY_OF_YEAR)) {
                endTime = (Calendar) startTime.clone();
                endTime.set(Calendar.HOUR_OF_DAY, 23);
                endTime.set(Calendar.MINUTE, 59);
                endTime.set(Calendar.SECOND, 59);
            }
            
            // Only the start date is stored, so a window that crosses midnight is cut at the end
            // of the start day.
            args.putInt("year", startTime.get(Calendar.YEAR));
            args.putInt("month", startTime.get(Calendar.MONTH) + 1);
            args.putInt("day", startTime.get(Calendar.DAY_OF_MONTH));
            args.putInt("startHour", startTime.get(Calendar.HOUR_OF_DAY));
            args.putInt("startMinute", startTime.get(Calendar.MINUTE));
            args.putInt("startSecond", startTime.get(Calendar.SECOND));
            args.putInt("endHour", endTime.get(Calendar.HOUR_OF_DAY));
            args.putInt("endMinute", endTime.get(Calendar.MINUTE));
            args.putInt("endSecond", endTime.get(Calendar.SECOND));
            args.putInt("playbackType", -1);
            
        }
        
        return args;
    }
    
    /**
     * For "AlarmBoxAlarm" messages, a channel at or above the device's channel count becomes the
     * last channel index. For example, 4 channels and channel 6 give 3. The fields are joined back
     * with "::" so that later parsing sees the clamped value. It must run before initViews and
     * dispatchPushType, which read pushMessage.
     */
    private void clampPushChannel(){
    	if (pushMessage != null) {
    		String[] data = pushMessage.split("::");
    		if (data[3].equals("AlarmBoxAlarm")) {
    			int deviceId = Integer.parseInt(data[1]);
    			int channelNum = Integer.parseInt(data[2]);
    			Device device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
    			if (channelNum >= device.getChannelCount()) {
    				data[2] = (device.getChannelCount() - 1) + "";
    				pushMessage = StringUtils.join(data, "::");
    			}
    		}
    	}
    }
    
    /**
     * If the screen starts in landscape, it switches to fullscreen and hides the top bar. Type 0
     * opens the record query, 1 opens playback, and every other type, or no message at all, opens
     * live view.
     */
    private void dispatchPushType(){
        
        if(isLandscape()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pushTopLayout.setVisibility(View.GONE);
        }
        
        Intent it = getIntent();
        
        LogHelper.i("info","pushMsg-" + pushMessage,null);
        
        if(pushMessage != null){
            // A missing extra counts as type 2, which is live view.
            pushType = it.getIntExtra("pushType", 2);
            
            switch (pushType) {
            case 0:
                showRecordQueryFragment();
                break;
            case 1:
                showPlaybackFragment();
                break;
            case 2:
                showLiveFragment();
                break;
            case 3:
                showLiveFragment();
                break;
           
            default:
                showLiveFragment();
                break;
            }
        }else{
        	showLiveFragment();
        }

    }
    
    /**
     * Must run after setContentView; the photo tab visibility is set only when a message is
     * present.
     */
    private void initViews(){
        pushTopLayout = (RelativeLayout) findViewById(R.id.push_top);
        backButton = (Button) findViewById(R.id.title_back);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        videoTab = findViewById(R.id.tag_video);
        photoTab = findViewById(R.id.tag_photo);
        liveTab = findViewById(R.id.tag_live);
        
        backButton.setOnClickListener(tabClickListener);
        videoTab.setOnClickListener(tabClickListener);
        photoTab.setOnClickListener(tabClickListener);
        liveTab.setOnClickListener(tabClickListener);
        
        // Device ids above 1000000 hide the photo (playback) tab; other ids show it.
        if (pushMessage != null) {
            String[] data = pushMessage.split("::");
            int deviceId = Integer.parseInt(data[1]);
            if (deviceId > 1000000) {
                photoTab.setVisibility(View.GONE);
            } else
                photoTab.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Selects the photo tab and replaces the content with a provider-built playback fragment.
     * pushMessage must be non-null because buildPlaybackArguments splits it.
     */
    private void showPlaybackFragment() {
        if (!fragmentLocked) {
            videoTab.setSelected(false);
            photoTab.setSelected(true);
            liveTab.setSelected(false);
         
        	Bundle args = buildPlaybackArguments(pushMessage);
        	Fragment fragmentPlayback = ProviderLocator.getDMSSCompatibleProvider().createPlaybackFragment(args);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.fragment_content, fragmentPlayback);
            ft.commit();
        }
    }
    
    /**
     * Selects the live tab and replaces the content with a live fragment. It gets the raw message,
     * the normalized push type and any linked channels.
     */
    private void showLiveFragment() {
        if (!fragmentLocked) {
            videoTab.setSelected(false);
            photoTab.setSelected(false);
            liveTab.setSelected(true);
            Bundle args = new Bundle();
            // Without a message the live view opens as a plain preview.
            args.putBoolean("isPushEvent", pushMessage != null);
            args.putString("msg", pushMessage);
            // Only 3 keeps its value; 0 and 1 become 2, so the live fragment always receives 2 or
            // 3.
            if(pushType != 3){
                pushType = 2;
            }
            
            args.putInt("pushType", pushType);
            if(linkChannelNums != null && linkChannelNums.length > 0){
                args.putIntArray("linkChannelNums", linkChannelNums);
            }
            
            Fragment fragmentLive = ProviderLocator.getDMSSCompatibleProvider().createLiveFragment(args);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.fragment_content, fragmentLive);
            ft.commit();
        }
    }
    
    /**
     * Maps the index stored under "pushTime" in "dss_config" to a number of seconds: 0 gives 15, 1
     * gives 30, 2 gives 60, 3 gives 120 and 4 gives 300. A missing or any other value gives 10.
     */
    private int getPushTimeSeconds() {
        int DEFAULT_PUSHTIME = 10;
        
        SharedPreferences sp = this.getSharedPreferences("dss_config",
                Context.MODE_PRIVATE);
        int pushTime = sp.getInt("pushTime", -1);
        
        switch (pushTime) {
        case -1:
            pushTime = DEFAULT_PUSHTIME;
            break;
        case 0:
            pushTime = 15;
            break;
        case 1:
            pushTime = 30;
            break;
        case 2:
            pushTime = 60;
            break;
        case 3:
            pushTime = 120;
            break;
        case 4:
            pushTime = 300;
            break;
        default:
            pushTime = DEFAULT_PUSHTIME;
            break;
        }
        
        return pushTime;
    }
    
    /**
     * As a side effect, stores the screen density in TitleBarHelper. A square screen counts as
     * portrait.
     */
    private boolean isLandscape() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        
        TitleBarHelper.density = dm.density;
        if (width > height) {
            return true;
        } else {
            return false;
        }
    }
    
    public void setCurrentFragment(Fragment currentFrag) {
        this.currentFragment = currentFrag;
    }
    
    public void setTopBarVisible(boolean visable) {
        if (visable)
            pushTopLayout.setVisibility(View.VISIBLE);
        else
            pushTopLayout.setVisibility(View.GONE);
    }
    
    /**
     * Resets the orientation even while locked. If any argument is passed, the parsed arguments
     * are thrown away and only "flag" and a channelId of -1 are sent. A non-null message is still
     * needed, because the arguments are built first.
     */
    public void showRecordQueryFragment(int... datas) {
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (!fragmentLocked) {
        	setTopBarVisible(true);
            videoTab.setSelected(true);
            photoTab.setSelected(false);
            liveTab.setSelected(false);
            Bundle bundle = buildPlaybackArguments(pushMessage);
            if (datas.length!=0) {
               bundle.clear();
               bundle.putBoolean("flag", true);
               bundle.putInt("channelId",-1);
            }
            Fragment fragmentPlaybackRecord = ProviderLocator.getDMSSCompatibleProvider().createRecordQueryFragment(bundle);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.fragment_content, fragmentPlaybackRecord);
            ft.commit();
        }
    }
    
    public void setFragmentLocked(boolean fragmentLocked) {
        this.fragmentLocked = fragmentLocked;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Landscape always hides the top bar. Portrait shows it again unless the recorded fragment
        // is a PlaybackCloudFragment.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            pushTopLayout.setVisibility(View.GONE);
        }else if(!(currentFragment instanceof PlaybackCloudFragment)){
            pushTopLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.events_watch); 
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Intent it = getIntent();
        linkChannelNums = it.getIntArrayExtra("linkChannelNums");
        pushMessage = it.getStringExtra("msg");
        clampPushChannel();
        initViews();
        dispatchPushType();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.d("fragement", "pushTabActivity onKeyDown", null);
        // With no recorded fragment, back returns 100 and finishes. From a record-query fragment,
        // it clears the record and rebuilds the record query. From cloud playback, it records the
        // fragment tagged "tag_CloudRecordQueryFragment" and pops the back stack. Any other case
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment == null)
            {
                setResult(100);
                finish();
                return true;
            }
            if(currentFragment instanceof BaseRecordQueryFragment) {
                currentFragment = null;
                showRecordQueryFragment();
                return true;
            }
            else if(currentFragment instanceof PlaybackCloudFragment) {
                setCurrentFragment(getSupportFragmentManager().findFragmentByTag("tag_CloudRecordQueryFragment"));
                getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any restored state sends the user to CCTVMainActivity with "start" set to true and
        // finishes this screen; the superclass restore is not called.
        if(savedInstanceState!=null){//重新启动应用
            Intent intent = new Intent();
            intent.putExtra("start", true);
            intent.setClass(this,CCTVMainActivity.class);
            startActivity(intent);
            finish();
        }
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
