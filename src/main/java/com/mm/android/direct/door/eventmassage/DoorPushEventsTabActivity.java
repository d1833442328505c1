/*
 * Shows one of three content fragments for a door push event: a cloud record, a playback or a live
 * view, first chosen from the pushType extra and afterwards switchable by tabs. The "msg" extra is
 * a "::"-separated string with device name, device id, channel number, event subtype and start
 * time, and each show method splits it again. Playback and cloud-record windows start 10 seconds
 * before the event and end a user-configured number of seconds after it. Back-key and rotation
 * handling depend on currentFragment, which changes only through setCurrentFragment.
 */
package com.mm.android.direct.door.eventmassage;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.playback2.PlaybackCloudFragment;
import com.mm.android.direct.cloud.storage.BaseRecordQueryFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.ScreenDensity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.mm.logic.utility.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Route(path = "/MainModule/activity/DoorPushEventsTabActivityPath")
public class DoorPushEventsTabActivity extends FragmentActivity {

	private View videoTab;
	private View liveTab;
	private View photoTab;
	private Button backButton;
	private RelativeLayout topLayout;

	private String pushMessage;
	private int pushType;

	private Fragment currentFragment;
	private boolean busy;
	private int[] linkChannelNums;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.events_watch);
		// initViews must run first because handleIntent hides topLayout and the show methods set
		// tab selection on the views it finds.
		initViews();
		handleIntent();
	}

	private void handleIntent(){
		if (isLandscape()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			topLayout.setVisibility(View.GONE);
		}
		Intent intent = getIntent();
		// When present, the first entry replaces the message's channel in buildPlaybackArgs.
		linkChannelNums=intent.getIntArrayExtra("linkChannelNums");
		pushMessage = intent.getStringExtra("msg");
		LogHelper.i("info", "pushMsg-"+pushMessage, null);
		// Without a push message only live view is attempted, and showLiveFragment shows nothing
		// when the message is null.
		if(pushMessage != null) {
			// A missing pushType defaults to 2. Types 2, 3 and any unknown value all open live
			// view.
			pushType = intent.getIntExtra("pushType", 2);
			switch(pushType) {
				case 0:
					showCloudRecordFragment();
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
		}else {
			showLiveFragment();
		}
	}

	/**
	 * Compares raw pixel width and height, and also stores the display density in ScreenDensity
	 * each time it is called.
	 */
	private boolean isLandscape() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		ScreenDensity.density = dm.density;
		if (width>height) return true;
		return false;
	}
	
	private void initViews(){
		topLayout = (RelativeLayout) findViewById(R.id.push_top);
		backButton = (Button)findViewById(R.id.title_back);
		backButton.setBackgroundResource(R.drawable.title_btn_back);
		videoTab = findViewById(R.id.tag_video);
		photoTab = findViewById(R.id.tag_photo);
		liveTab = findViewById(R.id.tag_live);
		
		backButton.setOnClickListener(tabClickListener);
		videoTab.setOnClickListener(tabClickListener);
		photoTab.setOnClickListener(tabClickListener);
		liveTab.setOnClickListener(tabClickListener);

		// With the photo tab hidden, playback is reached only through pushType 1.
		photoTab.setVisibility(View.GONE);
	}
	
	View.OnClickListener tabClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view){
			// Rapid repeat clicks are ignored. Back returns result 100, the same result the back
			// key gives when no fragment is current.
			if (!CommonUtils3.isRapidClick()) {
				if(backButton == view) {
					DoorPushEventsTabActivity.this.setResult(100);
					finish();
					overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
				}else if(videoTab == view) {
					showCloudRecordFragment();
				}else if(photoTab == view) {
					showPlaybackFragment();
				}else if(liveTab == view) {
					showLiveFragment();
				}
			}
		}
	};

	private void showPlaybackFragment(){
		if(busy) {
			return ;
		}

		videoTab.setSelected(false);
		photoTab.setSelected(true);
		liveTab.setSelected(false);
		Bundle args = buildPlaybackArgs(pushMessage);
		Fragment f = ProviderLocator.getDMSSCompatibleProvider().createPlaybackFragment(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_content, f);
		ft.commit();
	}

	private void showLiveFragment(){
		// The device id in field 1 must be numeric, or parseInt throws. If no device matches, the
		// tabs and content are left unchanged.
		if(busy || pushMessage == null) {
			return ;
		}
		// device ids of account devices are offset by 1000000
		DeviceEntity de = DeviceDao.getInstance(this, ProviderLocator.getLogicAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(pushMessage.split("::")[1])-1000000);
		if(de != null) {
			videoTab.setSelected(false);
			photoTab.setSelected(false);
			liveTab.setSelected(true);
			Bundle args = new Bundle();
			
			args.putBoolean("isMsgIntentPush", true);
			args.putString("deviceSN", de.getSN());
			Fragment f = ProviderLocator.getDMSSCompatibleProvider().createLiveFragment(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_content, f);
			ft.commit();
		}
	}

	/**
	 * Expects at least five "::" fields and a numeric device id, or split indexing or parseInt
	 * throws.
	 */
	private Bundle buildPlaybackArgs(String pushMsg) {		
		Bundle b = new Bundle();
		String[] infos = pushMsg.split("::");
		String deviceName = infos[0];
		String deviceId = infos[1];
		String channelNum = infos[2];
		String subType = infos[3];
		String startTime = infos[4];

		int mDeviceId = Integer.parseInt(deviceId);
		String channel = channelNum;
		List channelList = new ArrayList<>() ;
		// Account devices take their channels from the database by serial number, and an unknown
		// device gives an empty list. Other ids use ChannelManager's channels for that id.
		if (mDeviceId >= 1000000) {
		DeviceEntity deviceEntity = DeviceDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(mDeviceId - 1000000);
		List<ChannelEntity> channelEntities = deviceEntity == null ? new ArrayList<ChannelEntity>() : ChannelDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
		for (ChannelEntity channelEntity : channelEntities) {
			channelList.add(channelEntity.toChannel()) ;
			}
		}else  {
			channelList = ChannelManager.getInstance().getNormalChannels(mDeviceId);
		}
		
		// A local alarm channel past the end is clamped to the last index. With 4 channels and
		// channel "6" it becomes "3"; with no channels it becomes "-1", which later finds no
		// channel info.
		if(subType.equals("AlarmLocal") && channelList.size()-1 < Integer.valueOf(channel).intValue()) {
			channel=channelList.size() - 1+"";
		}
		// A linked channel overrides the message channel, even after clamping.
		if(linkChannelNums!=null && linkChannelNums.length>0){//联动
			channel = String.valueOf(linkChannelNums[0]);
		}
		
		// The channel number is used as a list index; outside the list no channel info is set.
		int channelIndex = Integer.parseInt(channel);
		ChannelInfo ci = (channelIndex >= 0 && channelIndex < channelList.size()) ? (ChannelInfo) channelList.get(channelIndex) : null;
		int cId = -1;
		String channelName = null;
		if(ci != null) {
			cId = ci.getId();
			channelName = ci.getName();
		}
		b.putInt("channelId", cId);
		try{
			b.putInt("channelNum", Integer.parseInt(channel));
		}catch(Exception e){
			e.printStackTrace();
		}
		b.putString("channelName", channelName);
		b.putString("deviceName", deviceName);
		b.putBoolean("isPushEvent", true);

		// Locale.US keeps parsing independent of the device locale. If parsing fails, the date
		// stays null and no time keys are put in the bundle.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date startTimeDate = null;
		try{
			startTimeDate = sf.parse(startTime);
		}catch(ParseException e){
			e.printStackTrace();
		}
		// Example: an event at 12:00:00 with pushTime index 1 (30 s) gives a window from 11:59:50
		// to 12:00:30.
		int s = getPushTimeSeconds();

		if(startTimeDate != null) {
			Date start = TimeUtils.addToDate(startTimeDate, Calendar.SECOND, -10);
			Date end = TimeUtils.addToDate(startTimeDate, Calendar.SECOND, s);
			Calendar startCalendar = TimeUtils.dateToCalendar(start);
			Calendar endCalendar = TimeUtils.dateToCalendar(end);
			// Only the start date is passed, so a window that crosses midnight is cut at the end
			// of the start day.
			if (endCalendar.get(Calendar.YEAR) != startCalendar.get(Calendar.YEAR)
					|| endCalendar.get(Calendar.DAY_OF_YEAR) != startCalendar.get(Calendar.DAY_OF_YEAR)) {
				// Example: an event at 23:59:55 with 10 s ends at 00:00:05 the next day, so the
				// end becomes 23:59:59. An event at 00:00:05 starts at 23:59:55 the day before and
				// is cut at 23:59:59 of that day.
				endCalendar = (Calendar) startCalendar.clone();
				endCalendar.set(Calendar.HOUR_OF_DAY, 23);
				endCalendar.set(Calendar.MINUTE, 59);
				endCalendar.set(Calendar.SECOND, 59);
			}

			b.putInt("year", startCalendar.get(Calendar.YEAR));
			// Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
			b.putInt("month", startCalendar.get(Calendar.MONTH)+1);
			b.putInt("day", startCalendar.get(Calendar.DATE));
			b.putInt("startHour", startCalendar.get(Calendar.HOUR_OF_DAY));
			b.putInt("startMinute", startCalendar.get(Calendar.MINUTE));	
			b.putInt("startSecond", startCalendar.get(Calendar.SECOND));
			b.putInt("endHour", endCalendar.get(Calendar.HOUR_OF_DAY));
			b.putInt("endMinute", endCalendar.get(Calendar.MINUTE));
			b.putInt("endSecond", endCalendar.get(Calendar.SECOND));
			b.putInt("playbackType", -1);
		}

		return b;
	}

	/**
	 * Maps the stored "pushTime" index to seconds; a missing or unknown index gives 10.
	 */
	private int getPushTimeSeconds(){
		SharedPreferences pre = getSharedPreferences("dss_config", MODE_PRIVATE);
		int secondIndex = pre.getInt("pushTime", -1);
		switch(secondIndex) {
		case 0:
			return 15;
		case 1:
			return 30;
		case 2:
			return 60;
		case 3:
			return 120;
		case 4:
			return 300;
		default:
			return 10;
		}
	}

	public void showCloudRecordFragment(){
		if(busy) {
			return ;
		}
		// Requires pushMessage to be non-null with a numeric id in field 1. The lookup subtracts
		// 1000000, as live view does, and stops if no device or channel is found.
		DeviceEntity de = DeviceDao.getInstance(this, ProviderLocator.getLogicAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(pushMessage.split("::")[1])-1000000);
		if(de == null) {
			return ;
		}
		ChannelEntity ci = ChannelDao.getInstance(this, ProviderLocator.getLogicAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(de.getSN(), Integer.parseInt(pushMessage.split("::")[2]));

		if(ci != null) {
			videoTab.setSelected(true);
			photoTab.setSelected(false);
			liveTab.setSelected(false);

			Bundle args = new Bundle();
			args.putBoolean("isPushEvent", true);
			// The channel id goes out offset by 1000000, mirroring the device-id offset.
			args.putInt("channelId", (ci.getId()+1000000));

			int s = getPushTimeSeconds();
			// The window matches buildPlaybackArgs, but it is passed as whole Date objects with no
			// cut at midnight.
			Date startTimeDate = DateUtils.stringToDate(pushMessage.split("::")[4], "yyyy-MM-dd HH:mm:ss");
			Date start = TimeUtils.addToDate(startTimeDate, Calendar.SECOND, -10);
			Date end = TimeUtils.addToDate(startTimeDate, Calendar.SECOND, s);
			args.putSerializable("startTime", start);
			args.putSerializable("endTime", end);
			Fragment fragment = ProviderLocator.getDMSSCompatibleProvider().createCloudRecordFragment(args);
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_content, fragment);
			ft.commit();
		}
	}

	/**
	 * Called from outside this class; onKeyDown and onConfigurationChanged decide what to do by
	 * this field.
	 */
	public void setCurrentFragment(Fragment f){
		currentFragment = f;
	}
	public void setTopVisible(boolean visible){
		if(visible) {
			topLayout.setVisibility(View.VISIBLE);
		}else {
			topLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In portrait, the top bar stays hidden while a PlaybackCloudFragment is current.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			topLayout.setVisibility(View.GONE);
		}else {
			if(currentFragment instanceof PlaybackCloudFragment) {
				return;
			}
			topLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogHelper.d("fragement", "pushTabActivity onKeyDown", null);
		// No current fragment finishes with result 100, and a record query reopens the cloud
		// record view. Cloud playback pops the back stack and makes the
		// "tag_CloudRecordQueryFragment" fragment current. Any other key or fragment falls through
		// to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(currentFragment == null) {
				this.setResult(100);
				finish();
				return true;
			}else if(currentFragment instanceof BaseRecordQueryFragment){
				showCloudRecordFragment();
				return true;
			}else if(currentFragment instanceof PlaybackCloudFragment) {
				Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("tag_CloudRecordQueryFragment");
				setCurrentFragment(fragment2);
				getSupportFragmentManager().popBackStack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// When the system recreates this activity from saved state, the main activity is started
		// with "start" and this screen closes instead of rebuilding its fragments.
		if(savedInstanceState != null) {
			Intent intent = new Intent();
			intent.putExtra("start", true);
			intent.setClass(DoorPushEventsTabActivity.this, CCTVMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}
	
}
