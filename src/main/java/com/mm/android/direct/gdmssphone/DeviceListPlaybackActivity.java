/*
 * Lets the user pick device channels, a time range and a record type, then hands the choice back
 * to the calling screen as an activity result. loadElements reads cloud and local devices and
 * their channels from the databases into three lists. allElements holds every device and channel
 * row, topElements holds only the device rows, and visibleElements holds the rows the list shows
 * now, which ItemClickListener grows and shrinks as devices expand or collapse.
 * PlaybackListAdapter draws visibleElements, while toggleElementSelect and its helpers keep
 * channel and device check states in step across allElements. The range lives in a
 * PlaybackTimeController whose callbacks open date and time popups, and releaseData empties the
 * lists right before the screen finishes.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.datepicker.DatePopupWindow;
import com.mm.android.direct.cctv.datepicker.DatePopupWindow.OnDateConfirmListener;
import com.mm.android.direct.cctv.datepicker.TimePopupWindow;
import com.mm.android.direct.cctv.datepicker.TimePopupWindow.OnTimeConfirmListener;
import com.mm.android.direct.cctv.playback2.PlaybackTimeController;
import com.mm.android.direct.cctv.playback3.DateRangeListener;
import com.mm.android.direct.cctv.playback3.PictureTimeCallback;
import com.mm.android.direct.cctv.playback3.PlaybackListener;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.CustomListView;
import com.mm.android.direct.gdmssphone.ListElement.SELECT_STATE;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.playmodule.helper.PlaybackConfigStore;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener and also receives the picker and time-controller
 * callbacks, so both popups and the controller report back into these methods.
 */
public class DeviceListPlaybackActivity extends BaseActivity implements
		OnClickListener, PictureTimeCallback, PlaybackListener,
		DateRangeListener, OnDateConfirmListener, OnTimeConfirmListener {
	/**
	 * Application context from the provider, used for the cloud DAO lookups, not the activity
	 * itself.
	 */
	private Context context;
	private CustomListView listView;
	/**
	 * Channel ids the caller already has open, from the openChannels extra; they set the starting
	 * check states and block reopening a channel, and the code expects them to be present.
	 */
	private ArrayList<Integer> openChannelIds;
	/**
	 * Rows currently on screen, in display order; every entry is also in allElements.
	 */
	private ArrayList<ListElement> visibleElements = new ArrayList<ListElement>();
	/**
	 * Every device and channel row, with a device placed before its channels; selection helpers
	 * scan this list.
	 */
	private ArrayList<ListElement> allElements = new ArrayList<ListElement>();
	/**
	 * Device rows only; used to find a channel's parent row and the device that is currently
	 * expanded.
	 */
	private ArrayList<ListElement> topElements = new ArrayList<ListElement>();
	/**
	 * Last row tapped; onActivityResult reads its id and names, so a row must have been tapped
	 * before a pick result returns.
	 */
	private ListElement currentElement;
	private DatePopupWindow dateWindow;
	private TimePopupWindow timeWindow;
	/**
	 * Open mode from the type extra: multiopen shows the start button and check toggling,
	 * singleopen hides the start button, and emap changes the already-open message.
	 */
	private String type;
	private LinearLayout startParent;
	/**
	 * Caller kind from the source extra, such as live, emap, playback or playpitcure; it decides
	 * the default times, which preview channels load and what result is returned.
	 */
	private String source;

	/**
	 * sourcemoduledoor lists door devices; the camera and door tabs overwrite it and reload the
	 * tree.
	 */
	private String sourceModule;
	/**
	 * Overwritten by every getView call; each row keeps its own listener, so this field only holds
	 * the last one made.
	 */
	private View.OnClickListener itemClickListener;
	private PlaybackTimeController mTimeController;
	private TextView startTimeText, endTimeText;
	private PlaybackListAdapter adapter;
	private TextView startPreviewText;
	private View selectText, selectTextLine;
	private ImageView checkNormal, checkAlarm, checkMotion, checkAll,
			checkSmart;
	private View playbackTypeMainLayout;
	private View playbackTypeLayout;
	private ImageView playbackTypeArrow;

	private ImageView cameraTypeImage;
	private ImageView doorTypeImage;
	private TextView cameraTypeText;
	private TextView doorTypeText;
	
	
	/**
	 * Tags the add-device request; a reply of RESULT_CODE_ADD_CLOUD_DEVICE closes this screen and
	 * forwards the reply data with code 1.
	 */
	private static final int REQUEST_CODE_ADD_DEVICE = 100;
    private static final int RESULT_CODE_ADD_CLOUD_DEVICE = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.device_channel_list_playback);
		getWindow().setBackgroundDrawable(null);
		context = ProviderLocator.getAppProvider().getAppContext();

		openChannelIds = getIntent().getIntegerArrayListExtra(
				"openChannels");
		type = getIntent().getStringExtra("type");
		source = getIntent().getStringExtra("source");
		
		sourceModule = getIntent().getStringExtra(
				"sourceModule");

		
		// The controller reports back through this activity both as its listener and as its
		// callbacks, including the picture-time callback.
		mTimeController = new PlaybackTimeController();
		mTimeController.setListener(this);
		mTimeController.setCallback(this);

		mTimeController.setPictureCallback(this);
	
		

		// loadElements must run before initViews, because initViews counts the checked channels in
		// allElements for the start button label.
		loadElements();
		initViews();
	}

	/**
	 * Rebuilds all three lists from the databases, so it can run again after an add or a tab
	 * switch; the caller then notifies the adapter. Cloud rows get 1000000 added to their database
	 * ids so they cannot clash with local ids. Cloud device rows use -5 as their parent and local
	 * device rows use -2; the adapter keys on -5 to show the owner line. Devices go into
	 * visibleElements only, so the tree always starts collapsed.
	 */
	private void loadElements() {
		String accountValue = ProviderLocator.getAccountProvider().getAccountId();
		visibleElements.clear();
		allElements.clear();
		topElements.clear();

		// Door mode lists cloud door devices except those of device type 6, plus local devices of
		// type 1; the other branch lists every cloud device plus local devices of type 0.
		if (sourceModule!=null&&"sourcemoduledoor".equals(sourceModule)) {
			// Cloud devices are read only when an account id is present; without one, only local
			// devices are listed.
			if (!TextUtils.isEmpty(accountValue)) {
				// 云设备通道加载
				List<DeviceEntity> cloudDevices = DeviceDao.getInstance(
						context,
						ProviderLocator.getAccountCustomProvider().getUsername(3))
						.getDoorDeviceList();

				for (DeviceEntity bean : cloudDevices) {
					if(bean.getDeviceType()!=6){
					
						ListElement deviceElement = new ListElement(
								1000000 + bean.getId(),
								-1,
								bean.getDeviceName(),
								false,
								true,
								-5,
								null,
								0,
								false
								,1,0
								,-1);
						// The shared flag picks the cloud owner line the adapter shows under the
						// device name.
						if(bean.getIsShared()==1){
							deviceElement.setShared(true);
						}else{
							deviceElement.setShared(false);
						}
						visibleElements.add(deviceElement);

						allElements.add(deviceElement);
						topElements.add(deviceElement);

						List<ChannelEntity> channelList = ChannelDao.getInstance(
								context,
								ProviderLocator.getAccountCustomProvider().getUsername(3))
								.getChannelListBySN(bean.getSN());
						List<ListElement> childElements = new ArrayList<ListElement>();

						for (ChannelEntity channel : channelList) {
							ListElement channelElement = new ListElement(
									1000000 + channel.getId(), channel.getNum(),
									channel.getName(), true, false, 1000000 + bean
											.getId(), bean.getDeviceName(),
									1, false
									,1,0
									,-1
									);

							// A channel starts checked only if its offset id, for example 1000000
							// plus 12, is among the ids the caller already has open.
							if (isChannelOpened(1000000 + channel.getId())) {
								channelElement
										.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
							} else {
								channelElement
										.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
							}

							childElements.add(channelElement);
						}

						// Channels follow their device in allElements but are not put in
						// visibleElements until the device is expanded.
						allElements.addAll(childElements);
						// The device state is derived from its children: 4 channels with 2 already
						// open gives HALF_SELECTED, with 4 open gives ALL_SELECTED.
						deviceElement
								.setSelectState(computeGroupSelectState(1000000 + bean.getId(),0));
					}

				}
			}

			// 本地设备加载
			List<Device> dbDevices = DeviceDbManager.getInstance()
					.getDevicesByType(1);

			for (Device bean : dbDevices) {
				ListElement deviceElement = new ListElement(bean.getId(), -1,
						bean.getDeviceName(), false,
						true, -2, null,
						0, false,1,0
						,-1);

				visibleElements.add(deviceElement);
				allElements.add(deviceElement);
				topElements.add(deviceElement);

				List<ChannelInfo> channelList = ChannelManager.getInstance()
						.getChannelsByDevice(bean.getId());
				// A local door device with no channels gets one channel named Channel 01 written
				// to the store, and the list is read again so the device shows that channel.
				if (channelList.size() <= 0) {
					ChannelManager.getInstance().updateChannelNames(
							bean.getId(), new String[] { "Channel 01" });
					channelList = ChannelManager.getInstance()
							.getChannelsByDevice(bean.getId());
				}
				ArrayList<ListElement> arrayList = new ArrayList<ListElement>();
				for (ChannelInfo channel : channelList) {
					ListElement channelElement = new ListElement(channel.getId(),
							channel.getNumber(), channel.getName(), true, false,
							bean.getId(), bean.getDeviceName(),
							1, false,1,0
							,-1);

					if (isChannelOpened(channel.getId())) {
						channelElement
								.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
					} else {
						channelElement
								.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
					}
					// A position of -1 marks an ordinary channel; any other value marks a preview
					// channel, which is kept only when source is live and then carries that
					// position as previewNum. For other sources it is dropped from the tree.
					int num = channel.getPosition();

					if (num == -1) {
						arrayList.add(channelElement);
					} else if ("live".equals(source)) {
						channelElement.setPreviewNum(num);
						allElements.add(channelElement);
					}
				}
				// Ordinary channels are appended after any preview channels of the same device, so
				// preview channels come first under it.
				allElements.addAll(arrayList);
				deviceElement
						.setSelectState(computeGroupSelectState(bean.getId(),0));
			}

		} else {
			// Same steps as the door branch, but over the full cloud device list with no
			// device-type filter, and setShared is not called here.
			if (!TextUtils.isEmpty(accountValue)) {
				// 云设备通道加载
				List<DeviceEntity> cloudDevices = DeviceDao.getInstance(
						context,
						ProviderLocator.getAccountCustomProvider().getUsername(3))
						.getDeviceList();

				for (DeviceEntity bean : cloudDevices) {
					ListElement deviceElement = new ListElement(
							1000000 + bean.getId(),
							-1,
							bean.getDeviceName(),
							false,
							true,
							-5,
							null,
							0,
							false
							,1,0
							,-1);

					visibleElements.add(deviceElement);
					allElements.add(deviceElement);
					topElements.add(deviceElement);

					List<ChannelEntity> channelList = ChannelDao.getInstance(
							context,
							ProviderLocator.getAccountCustomProvider().getUsername(3))
							.getChannelListBySN(bean.getSN());
					List<ListElement> childElements = new ArrayList<ListElement>();

					for (ChannelEntity channel : channelList) {
						ListElement channelElement = new ListElement(
								1000000 + channel.getId(), channel.getNum(),
								channel.getName(), true, false, 1000000 + bean
										.getId(), bean.getDeviceName(),
								1, false,
								1,0
								,-1);

						if (isChannelOpened(1000000 + channel.getId())) {
							channelElement
									.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
						} else {
							channelElement
									.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
						}

						childElements.add(channelElement);
					}

					allElements.addAll(childElements);
					deviceElement
							.setSelectState(computeGroupSelectState(1000000 + bean.getId(),0));

				}
			}

			// 本地设备加载
			List<Device> dbDevices = DeviceDbManager.getInstance()
					.getDevicesByType(0);

			// Local type 0 devices; unlike the door branch, a device without channels simply gets
			// no child rows.
			for (Device bean : dbDevices) {
				ListElement deviceElement = new ListElement(bean.getId(), -1,
						bean.getDeviceName(), false,
						true, -2, null,
						0, false
						,1,0
						,-1
						);

				visibleElements.add(deviceElement);
				allElements.add(deviceElement);
				topElements.add(deviceElement);

				List<ChannelInfo> channelList = ChannelManager.getInstance()
						.getChannelsByDevice(bean.getId());
				ArrayList<ListElement> arrayList = new ArrayList<ListElement>();
				for (ChannelInfo channel : channelList) {
					ListElement channelElement = new ListElement(channel.getId(),
							channel.getNumber(), channel.getName(), true, false,
							bean.getId(), bean.getDeviceName(),
							1, false
							,1,0
							,-1);

					if (isChannelOpened(channel.getId())) {
						channelElement
								.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
					} else {
						channelElement
								.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
					}
					int num = channel.getPosition();

					if (num == -1) {
						arrayList.add(channelElement);
					} else if ("live".equals(source)) {
						channelElement.setPreviewNum(num);
						allElements.add(channelElement);
					}
				}
				allElements.addAll(arrayList);
				deviceElement
						.setSelectState(computeGroupSelectState(bean.getId(),0));
			}
		}
	}

	/**
	 * Linear scan over the open ids; each Integer is unboxed, so values are compared rather than
	 * references.
	 */
	private boolean isChannelOpened(int channelId) {
		for (Integer integer : openChannelIds) {
			if (integer == channelId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Binds the views, sets the starting time range and record type, and wires up the list, the
	 * title buttons and the start button.
	 */
	private void initViews() {
		boolean isDoor = sourceModule!=null&&"sourcemoduledoor"
				.equals(sourceModule);

		cameraTypeText=(TextView)findViewById(R.id.device_playback_type_camera_text);
		cameraTypeImage=(ImageView)findViewById(R.id.device_playback_type_camera_img);
		doorTypeText=(TextView)findViewById(R.id.device_playback_type_door_text);
		doorTypeImage=(ImageView)findViewById(R.id.device_playback_type_door_img);
		
		cameraTypeImage.setVisibility(View.VISIBLE);
		doorTypeImage.setVisibility(View.INVISIBLE);
		cameraTypeText.setSelected(true);
		doorTypeText.setSelected(false);
		findViewById(R.id.device_playback_type_camera_layout)
		.setOnClickListener(this);
		findViewById(R.id.device_playback_type_door_layout)
		.setOnClickListener(this);
		
		selectText = findViewById(R.id.device_playback_select_text);
		selectTextLine = findViewById(R.id.device_playback_select_text_line);
		
		
		startTimeText=(TextView)findViewById(R.id.start_time_text);
		startTimeText.setOnClickListener(this);
		endTimeText=(TextView)findViewById(R.id.end_time_text);
		endTimeText.setOnClickListener(this);

		// Both popups are focusable and close on an outside touch; PopupWindow only reacts to
		// outside touches when it has a background, hence the empty BitmapDrawable.
		dateWindow = new DatePopupWindow(this, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		dateWindow.setOnConfirmListener(this);
		dateWindow.setFocusable(true);
		dateWindow.setOutsideTouchable(true);
		dateWindow.setBackgroundDrawable(new BitmapDrawable());
		
		timeWindow = new TimePopupWindow(this, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		timeWindow.setOnConfirmListener(this);
		timeWindow.setFocusable(true);
		timeWindow.setOutsideTouchable(true);
		timeWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// The end defaults to now with seconds cut to 0. The start is one minute earlier for
		// picture playback and one hour earlier otherwise, so 10:30:45 gives 09:30 to 10:30.
		Date now = new Date();
		now.setSeconds(0);
		Date date;
		
		if("playpitcure".equals(source)){
			date=TimeUtils.addToDate(now, Calendar.MINUTE,-1);
			selectText.setVisibility(View.VISIBLE);
		}else{
			date=TimeUtils.addToDate(now, Calendar.HOUR_OF_DAY,-1);
			selectText.setVisibility(View.VISIBLE);
			
		}
		date.setSeconds(0);
		int playbackType=-1;
		// Outside picture mode, stored start and end strings in yyyy-MM-dd HH:mm replace the
		// defaults when they are non-empty, and the stored record type is restored; picture mode
		// keeps -1, which checks All.
		if(!"playpitcure".equals(source)){
			String startTime =PlaybackConfigStore.getInstance().getStartTime();
			if(!TextUtils.isEmpty(startTime)){
				date=TimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm");
			} 
			
			String endTime =PlaybackConfigStore.getInstance().getEndTime();
			if(!TextUtils.isEmpty(endTime)){
				now=TimeUtils.parseDate(endTime, "yyyy-MM-dd HH:mm");
			} 
			playbackType=PlaybackConfigStore.getInstance().getPlaybackType();
		}
		// The controller holds the range used for validation and for the returned extras; the two
		// labels only mirror it.
		mTimeController.setStartDate(date);
		mTimeController.setEndDate(now);
		startTimeText.setText(TimeUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
		endTimeText.setText(TimeUtils.formatDate(now, "yyyy-MM-dd HH:mm"));
		
		
		
		findViewById(R.id.playback_type_title)
				.setOnClickListener(this);
		playbackTypeMainLayout = findViewById(R.id.playback_type_main_layout);
		playbackTypeArrow = (ImageView) findViewById(R.id.playback_type_title_arrow);
		checkSmart=(ImageView) findViewById(R.id.smart_checkbox);
		checkNormal = (ImageView) findViewById(R.id.normal_checkbox);
		checkAlarm = (ImageView) findViewById(R.id.alarm_checkbox);
		checkMotion = (ImageView) findViewById(R.id.motion_checkbox);
		checkAll = (ImageView) findViewById(R.id.all_checkbox);
		checkSmart.setOnClickListener(this);
		checkNormal.setOnClickListener(this);
		checkAlarm.setOnClickListener(this);
		checkMotion.setOnClickListener(this);
		checkAll.setOnClickListener(this);
		
		checkTypeIndicator(playbackType);
		playbackTypeLayout = findViewById(R.id.playback_type_layout);
		// Record types are hidden for picture playback and for door devices.
		if("playpitcure".equals(source)||(isDoor)){
			playbackTypeLayout.setVisibility(View.GONE);
		}else{
			playbackTypeLayout.setVisibility(View.VISIBLE);
		}
		
		// Title bar: the left image closes the screen, and the right image starts adding a device
		// but stays visible only when source is live.
		ImageView leftBtn = (ImageView) findViewById(R.id.title_left_image);
		leftBtn.setBackgroundResource(R.drawable.title_btn_back);
		leftBtn.setVisibility(View.INVISIBLE);
		findViewById(R.id.title_left_image).setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.title_center);
		tvTitle.setText(R.string.common_dev_list);

		ImageView addBtn = (ImageView) findViewById(R.id.title_right_image);
		addBtn.setBackgroundResource(R.drawable.title_add_btn);
		findViewById(R.id.title_right_image).setVisibility(View.GONE);

		findViewById(R.id.device_playback_select_text).bringToFront();
		listView = (CustomListView) findViewById(R.id.list_tree);
		listView.setFocusable(false);
		adapter = new PlaybackListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());

		leftBtn.setVisibility(View.VISIBLE);

		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceListPlaybackActivity.this.finish();
			}
		});

		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply arrives in onActivityResult with REQUEST_CODE_ADD_DEVICE.
				ProviderLocator.getDeviceAddProvider().startAddDevice(DeviceListPlaybackActivity.this, REQUEST_CODE_ADD_DEVICE);
			}
		});


		if (!"live".equals(source)) {
			addBtn.setVisibility(View.INVISIBLE);
		}

		startParent = (LinearLayout) findViewById(R.id.start_parent);
		startPreviewText = (TextView) findViewById(R.id.start_preview);
		int count = getSelectedChannelIds().size();
		String startPreviewDesc = "";
		if ("playback".equals(source)) {
			startPreviewDesc = getString(R.string.pb_start_play) + "(" + count
					+ ")";
		} else {
			startPreviewDesc = getString(R.string.dev_start_preview) + "("
					+ count + ")";
		}

		startPreviewText.setText(startPreviewDesc);

		// Only multiopen shows the start button; with nothing checked it starts disabled and faded
		// until refreshStartButton enables it. singleopen hides it, and any other type keeps the
		// layout's own visibility.
		if (type != null && type.equals("multiopen")) {
			startParent.setVisibility(View.VISIBLE);
			if (count == 0) {
				startParent.setEnabled(false);
				startParent.setAnimation(CommonUtils3.createFadeAnimation());
			}
		} else if (type != null && type.equals("singleopen")) {
			startParent.setVisibility(View.GONE);
		}

		// Needs a valid range first. More than 4 checked channels shows the max-number message
		// instead, so 5 ids are refused even though toggling allows up to 256. Otherwise it
		// returns result code 1 with the ids, type, range and module, and clears the lists before
		// finishing.
		startParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogHelper.d("pbopt", "DeviceListPlaybackActivity, playback begin...", null);
				if (mTimeController.checkTimeValid(source)) {
					ArrayList<Integer> ids = getSelectedChannelIds();
					if (ids.size() > 4) {
						onItemMoved(R.string.playback_channel_maxnum, 0);
					} else {
						Intent intent = new Intent();
						intent.putIntegerArrayListExtra("gIds", ids);
						intent.putExtra("playbackType",
								getPlaybackType());
						intent.putExtra("startTime",
								mTimeController.getStartDate());
						intent.putExtra("endTime",
								mTimeController.getEndDate());
						intent.putExtra("sourceModule",
								sourceModule);
						LogHelper.d("dmssopt", "DeviceListPlaybackActivity, playback continue, params:\n" + intent.getExtras().toString(), null);
						DeviceListPlaybackActivity.this.setResult(1, intent);
						DeviceListPlaybackActivity.this.releaseData();
						DeviceListPlaybackActivity.this.finish();
					
					}
				}
			}
		});
	}

	/**
	 * Checks the box for a stored type: -1 All, 0 Normal, 1 Alarm, 2 Motion, 3 Smart. Any other
	 * value leaves every box unchecked, and getPlaybackType later falls back to All.
	 */
	private void checkTypeIndicator(int type) {
		switch (type) {
		case -1:
			checkAll.setSelected(true);
			break;
		case 0:
			checkNormal.setSelected(true);
			break;
		case 1:
			checkAlarm.setSelected(true);
			break;
		case 2:
			checkMotion.setSelected(true);
			break;
		case 3:
			checkSmart.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the date popup if it is open.
	 */
	@Override
	public void onPlay() {
		if (dateWindow != null && dateWindow.isShowing()) {
			dateWindow.dismiss();
		}
	}

	@Override
	public void onSpeedChanged(int speed) {
		onItemMoved(speed, 0);
	}

	/**
	 * The tag on the popup content records which end the date popup edits, 1 for start;
	 * onStartPickerChanged reads it back when the date is confirmed.
	 */
	@Override
	public void onDateSelected(Date start) {
		dateWindow.showAtLocation(CommonUtils3.getContentView(this),
				Gravity.BOTTOM, 0, 0);
		dateWindow.getContentView().setTag(Integer.valueOf(1));
		dateWindow.setDate(start);
	}

	/**
	 * Closes the time popup if it is open.
	 */
	@Override
	public void onPause2() {
		if (timeWindow != null && timeWindow.isShowing()) {
			timeWindow.dismiss();
		}
	}

	/**
	 * Opens the same date popup tagged 2, so a confirmed date goes to the end of the range.
	 */
	@Override
	public void onSeek(Date position) {
		dateWindow.showAtLocation(CommonUtils3.getContentView(this),
				Gravity.BOTTOM, 0, 0);
		
		dateWindow.getContentView().setTag(Integer.valueOf(2));
		dateWindow.setDate(position);
	}

	/**
	 * Opens the time popup tagged 1; onEndPickerChanged reads the tag to send the confirmed time
	 * to the start.
	 */
	@Override
	public void onStartTimeChanged(Date start) {
		timeWindow.showAtLocation(CommonUtils3.getContentView(this),
				Gravity.BOTTOM, 0, 0);
		timeWindow.getContentView().setTag(Integer.valueOf(1));
		timeWindow.setTime(start);
	}

	/**
	 * Time popup tagged 2, so the confirmed time changes the end of the range.
	 */
	@Override
	public void onEndTimeChanged(Date end) {
		timeWindow.showAtLocation(CommonUtils3.getContentView(this),
				Gravity.BOTTOM, 0, 0);
		timeWindow.getContentView().setTag(Integer.valueOf(2));
		timeWindow.setTime(end);
	}

	@Override
	public void onStartDateChanged(Date startDate) {
		endTimeText.setText(TimeUtils.formatDate(startDate, "yyyy-MM-dd HH:mm"));
	}

	@Override
	public void onEndDateChanged(Date endDate) {
		startTimeText.setText(TimeUtils.formatDate(endDate, "yyyy-MM-dd HH:mm"));
	}

	/**
	 * Confirm handler of the date popup, despite its name. The tag set when the popup opened sends
	 * the date to the start for 1 and to the end for any other value; the popup must have been
	 * opened through onDateSelected or onSeek first so the tag is set.
	 */
	@Override
	public void onStartPickerChanged(Date startDate) {
		if (dateWindow != null && dateWindow.getContentView() != null) {
			int tag = ((Integer) (dateWindow.getContentView().getTag()))
					.intValue();
			if (tag == 1) {
				mTimeController.setStartDateAndNotify(startDate);
			} else {
				mTimeController.setEndDateAndNotify(startDate);
			}
		}
	}


	/**
	 * Confirm handler of the time popup; tag 1 changes the start time and any other tag the end
	 * time, with source passed along to the controller.
	 */
	@Override
	public void onEndPickerChanged(Date endDate) {
		if (timeWindow != null && timeWindow.getContentView() != null) {
			int tag = ((Integer) (timeWindow.getContentView().getTag()))
					.intValue();
			if (tag == 1) {
				mTimeController.setStartTime(endDate,source);
			} else {
				mTimeController.setEndTime(endDate,source);
			}
		}
	}

	/**
	 * An OK reply that carries data is taken as a pick for currentElement: the channel id, number
	 * and names go back with RESULT_OK, and subType falls back to 1 when no local device owns that
	 * channel id. A cloud-add reply forwards its data with code 1 and closes, and an OK reply
	 * without data reloads the tree.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && data != null) {
			Device device = DeviceDbManager.getInstance()
					.getDeviceByChannelId(currentElement.getId());
			data.putExtra(
					"subType",
					device == null ? 1 : device
							.getPlaybackType());
			data.putExtra("channelId", currentElement.getId());
			data.putExtra("channelNum",
					currentElement.getNum());
			data.putExtra("channelName",
					currentElement.getName());
			data.putExtra("deviceName",
					currentElement.getParentName());
			setResult(RESULT_OK, data);
			releaseData();
			finish();
		} else if (requestCode == REQUEST_CODE_ADD_DEVICE) {
			if (resultCode == RESULT_CODE_ADD_CLOUD_DEVICE) {
				setResult(1, data);
				releaseData();
				finish();
			} else if (resultCode == RESULT_OK) {
				loadElements();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Device rows expand or collapse in place; channel rows are either checked or returned at
	 * once, depending on type and source.
	 */
	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps that come too fast after the previous one are ignored.
			if (CommonUtils3.isRapidClick() == true) {
				return;
			}

			currentElement = visibleElements.get(position);

			// Rows with id -4 are drawn as plain labels by the adapter and do nothing when tapped.
			if (currentElement.getId() == -4) {
				return;
			}

			// The open device is found before this tap changes anything, so the steps below can
			// close it when a different device is opened.
			ListElement pre = null;
			for (ListElement element : topElements) {
				if (element.isExpanded()) {
					pre = element;
					break;
				}
			}

			if (currentElement.isMhasChild()) {
				if (currentElement.isExpanded()) {
					currentElement.setExpanded(false);

					// Collapse removes the rows right after the device that sit deeper than it;
					// the run stops at the next row of the same or lower level, that is the next
					// device.
					List<ListElement> removeList = new ArrayList<ListElement>();
					for (int i = position + 1; i < visibleElements.size()
							&& currentElement.getLevel() < visibleElements
									.get(i).getLevel(); i++) {
						removeList.add(visibleElements.get(i));
					}
					visibleElements.removeAll(removeList);

					adapter.notifyDataSetChanged();
				} else {
					currentElement.setExpanded(true);

					// Expand scans allElements from the end and inserts each matching child at
					// position + 1, so children keep their stored order: stored A, B, C are
					// inserted C, then B, then A. Children must share the device's favorite flag,
					// and index 0 is skipped because loadElements puts a device there.
					int level = currentElement.getLevel() + 1;
					for (int i = allElements.size() - 1; i > 0; i--) {
						int isFav = currentElement.getIsFavorite();
						if (currentElement.getId() == allElements.get(i)
								.getParent() && allElements.get(i).getIsFavorite()==isFav) {
							allElements.get(i).setLevel(level);
							allElements.get(i).setExpanded(false);
							visibleElements.add(position + 1,
									allElements.get(i));
						}
					}
				}

				// If another top-level device was open and neither row is a channel, that device
				// is collapsed too, so opening one device closes the one opened before.
				if (pre != null && pre.isExpanded()) {
					if (pre.isMhasParent()) {

					} else {
						if (currentElement.isMhasParent()) {

						} else {
							if (pre != currentElement) {
								pre.setExpanded(false);

								// indexOf runs after the insertion above, so it reflects the
								// current positions.
								int index = visibleElements.indexOf(pre);
								List<ListElement> removeList = new ArrayList<ListElement>();
								for (int i = index + 1; i < visibleElements
										.size()
										&& pre.getLevel() < visibleElements
												.get(i).getLevel(); i++) {
									removeList.add(visibleElements.get(i));
								}
								visibleElements.removeAll(removeList);
							}
						}
					}
				}

				// Scrolls so the tapped device is at the top of the list.
				for (ListElement element : visibleElements) {
					if (currentElement == element) {
						listView.setSelection(visibleElements.indexOf(element));
						break;
					}
				}

				adapter.notifyDataSetInvalidated();
			} else {
				// Channel taps do nothing until the controller accepts the range for this source.
				if (mTimeController.checkTimeValid(source)) {
					if(type != null && type.equals("multiopen")){
						toggleElementSelect(currentElement);
					}else{
						// Reopening a channel the caller already has is refused with a dialog;
						// emap type gets the already-bound wording.
						for (Integer id2 : openChannelIds) {
							if (id2 == currentElement.getId()) {
								int msgId = type != null
										&& type.equals("emap") ? R.string.emap_chn_already_bind
										: R.string.preview_chn_already_open;
								new CommonAlertDialog.Builder(
										DeviceListPlaybackActivity.this)
										.setMessage(msgId)
										.setCancelable(false)
										.setPositiveButton(R.string.common_confirm, null).show();
								return;
							}
						}
						
						// For a preview channel (previewNum not -1), the tap is ignored without a
						// message if any channel in the list ChannelManager returns for this id is
						// already open.
						if (currentElement.previewNum != -1) {
							int selectedIds = currentElement.getId();
							List<ChannelInfo> chList = ChannelManager.getInstance()
									.getDeviceChannels(selectedIds);
							for (ChannelInfo bean : chList) {
								if (openChannelIds.contains(bean.getId())) {
									return;
								}
							}
						}
						
						// live and emap get the channel id, number and names; playback and picture
						// get the id, the picture flag, the type and the range. Any other source
						// does nothing.
						if ("live".equals(source)
								|| "emap".equals(source)) {
							Intent intent = new Intent();
							intent.putExtra("channelId",
									currentElement.getId());
							intent.putExtra("channelNum",
									currentElement.getNum());
							intent.putExtra("channelName",
									currentElement.getName());
							intent.putExtra("deviceName",
									currentElement.getParentName());
							setResult(RESULT_OK, intent);
							releaseData();
							finish();
						}else if ("playback".equals(source)
								||"playpitcure".equals(source)) {
							boolean picture="playpitcure".equals(source);
							Intent intent = new Intent();
							intent.putExtra("picture",picture);
							intent.putExtra("channelId",
									currentElement.getId());
							intent.putExtra("playbackType",
									getPlaybackType());
							intent.putExtra("startTime",
									mTimeController.getStartDate());
							intent.putExtra("endTime",
									mTimeController.getEndDate());
							setResult(RESULT_OK, intent);
							releaseData();
							finish();
						}
					}
				}
			}
		}
	}

	/**
	 * Draws visibleElements. getItem and getItemId return fixed values, so the click handlers read
	 * rows from visibleElements by position instead.
	 */
	private class PlaybackListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int collapseIconRes;
		private int expandedIconRes;
		private int parentIconCheckAll;
		private int parentIconCheckHalf;
		private int parentIconCheckNo;
		private int parentChildIconRes;
		private Context context;

		public PlaybackListAdapter(Context context) {
			this.context = context;
			// Device rows show the down drawable when expanded and the right drawable when
			// collapsed; channel check states use the three check drawables.
			expandedIconRes = R.drawable.cameralist_rightopen_select;
			collapseIconRes = R.drawable.cameralist_downopen_select;
			parentChildIconRes = R.drawable.common_list_channel_n;
			parentIconCheckAll = R.drawable.common_body_check_h;
			parentIconCheckHalf = R.drawable.common_body_checkhalf_n;
			parentIconCheckNo = R.drawable.common_body_check_n;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return visibleElements == null ? 0 : visibleElements.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every visibility, color, size and background is set again on each call, because
			// reused rows keep whatever the previous row set.
			ViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.device_item, null);
				viewHolder = new ViewHolder();
				viewHolder.marginView = (ImageView) convertView.findViewById(R.id.device_magin);
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
				viewHolder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
				viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.device_arrow);
				viewHolder.descTextEx = (TextView)convertView.findViewById(R.id.device_item_desc_ex);
				viewHolder.lineView =  convertView.findViewById(R.id.line);
				viewHolder.rootView = convertView.findViewById(R.id.root);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ListElement controller = visibleElements.get(position);
			viewHolder.descText.setText(controller.getName());

			// A new listener bound to this row's element goes on the check image each time, so a
			// reused view never toggles its former element.
			itemClickListener = new ElementClickListener(controller);
 
			viewHolder.arrowView.setOnClickListener(itemClickListener);
			viewHolder.iconView.setVisibility(View.VISIBLE);
			viewHolder.iconView.setPadding(0, viewHolder.iconView.getPaddingTop(), 0, viewHolder.iconView.getPaddingBottom());
			viewHolder.arrowView.setVisibility(View.VISIBLE);
			viewHolder.descText.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
			viewHolder.descTextEx.setVisibility(View.GONE);
			getResources().getDimensionPixelOffset(R.dimen.device_item_top_padding);
			getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
			// Rows with id -4 show only their name in smaller text, on a transparent background
			// and with no icon or checkbox.
			if(controller.getId() == -4){
				viewHolder.iconView.setVisibility(View.GONE);
				viewHolder.marginView.setVisibility(View.GONE);
				viewHolder.descText.setText(controller.getName());
				viewHolder.descText.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
				viewHolder.descText.setTextSize(14);
				viewHolder.arrowView.setVisibility(View.GONE);
				viewHolder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
			}else{
				viewHolder.descText.setTextSize(18);
				viewHolder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
				// Device rows use the margin image for the expand state and hide the check image.
				if (!controller.isMhasParent()) {
					viewHolder.arrowView.setVisibility(View.GONE);
					viewHolder.marginView.setVisibility(View.VISIBLE);
					if (controller.isExpanded()) {
						viewHolder.marginView
								.setBackgroundResource(collapseIconRes);
					} else {
						viewHolder.marginView
								.setBackgroundResource(expandedIconRes);
					}
					// Cloud device rows (parent -5) get a second line: the shared text, or the
					// owner text built from the logged-in account name after maskEmail.
					if(controller.getParent() == -5){
						viewHolder.descTextEx.setVisibility(View.VISIBLE);
						String descript="";
						if(controller.isShared()){
							descript=context.getResources().getString(R.string.device_moudle_clouddev_othershare);
						}else{
							String loginUserName = ProviderLocator.getAccountProvider().getAccountName();
							loginUserName = StringUtils4.maskEmail(loginUserName);
							descript=String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), loginUserName);
						}
						
						viewHolder.descTextEx.setText(descript);
					}else{
						viewHolder.descTextEx.setVisibility(View.GONE);
					}
					viewHolder.iconView.setVisibility(View.GONE);
				} else {

					// Channel rows show a check image only in multiopen; other modes pick a
					// channel with a single tap instead.
					if (type != null && type.equals("multiopen")) {
						viewHolder.arrowView.setVisibility(View.VISIBLE);
					}
					else{
						viewHolder.arrowView.setVisibility(View.GONE);
					}
					viewHolder.marginView.setVisibility(View.GONE);
					viewHolder.iconView
					.setBackgroundResource(parentChildIconRes);
					// Favorite channel rows show the owning device's name as a second line. Ids
					// from 1000000 up are cloud rows, so the offset is removed before the channel
					// lookup and the device is found by the channel's serial number; these lookups
					// run each time the row is drawn.
					if (controller.getIsFavorite() == 1) {
						if (controller.getId() >= 1000000) {
							// 云设备
							ChannelEntity centity = ChannelDao
									.getInstance(
											context,
											ProviderLocator.getAccountCustomProvider().getUsername(3))
									.getChannelEntityById(
											controller.getId() - 1000000);
							if(centity!=null){
								DeviceEntity entity=DeviceDao
										.getInstance(
												context,
												ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(centity.getDeviceSN());
								if(entity!=null){
									viewHolder.descTextEx.setVisibility(View.VISIBLE);
									viewHolder.descTextEx.setText(entity.getDeviceName());
								}
								
							}
							viewHolder.iconView.setVisibility(View.VISIBLE);
							viewHolder.iconView.setBackgroundResource(R.drawable.common_body_list_account_n);
						} else {
							// 本地设备
							Device entity = DeviceDbManager.getInstance().getDeviceByChannelId(
									controller.getId());
							if (entity != null) {
								viewHolder.descTextEx.setVisibility(View.VISIBLE);
								viewHolder.descTextEx.setText(entity.getDeviceName());
							}
							viewHolder.iconView.setVisibility(View.GONE);
					
						}
					}
				}

				// The check image follows the select state, and any state not listed shows
				// unchecked.
				switch (controller.getSelectState()) {
				case ALL_SELECTED:
					viewHolder.arrowView.setBackgroundResource(parentIconCheckAll);
					break;
				case HALF_SELECTED:
					viewHolder.arrowView.setBackgroundResource(parentIconCheckHalf);
					break;
				case NO_SELECTED:
					viewHolder.arrowView.setBackgroundResource(parentIconCheckNo);
					break;
				default:
					viewHolder.arrowView.setBackgroundResource(parentIconCheckNo);
					break;

				}
			}
			
			return convertView;
		}
	}

	/**
	 * Keeps the row's child views in the convertView tag so reused rows skip findViewById.
	 */
	class ViewHolder {
		ImageView marginView;
		ImageView iconView;
		TextView descText;
		ImageView arrowView;
		TextView descTextEx;
		View lineView;
		View rootView;
	}

	/**
	 * Toggles the element captured when the row was drawn, not whatever row now holds that
	 * position.
	 */
	class ElementClickListener implements OnClickListener {
		private ListElement element;

		public ElementClickListener(ListElement element) {
			this.element = element;
		}

		@Override
		public void onClick(View v) {
			toggleElementSelect(element);
		}
	}

	/**
	 * Rows without a parent are devices and act on all their children; other rows are single
	 * channels. At most 256 channels may be checked.
	 */
	private void toggleElementSelect(ListElement pair) {
		if (!pair.isMhasParent()) {
			// select child
			if(isAllSelected(pair)) {
				pair.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
				updateChildrenSelect(pair);
				
			}else {
				// The check adds every ordinary child, checked or not, to the current count: 250
				// checked plus a device with 8 children gives 258, over 256, so nothing changes
				// and the max message shows.
				int selectedCount = getSelectedChannelIds().size();
				int maxSelectCount = 256;
				int childrenCount = countSelectableChildren(pair);
				if(selectedCount + childrenCount <= maxSelectCount) {
					pair.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
					updateChildrenSelect(pair);
				 
				}else {
					onItemMoved(R.string.preview_atmost_open_max_camera, 0);
				}
			}
		} else {
			if (isAllSelected(pair)) {
				pair.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
			} else {
				// Checking a preview channel first unchecks the preview channels
				// updateDeviceChannelsSelect finds for this id.
				if (pair.previewNum != -1) {
					updateDeviceChannelsSelect(pair.getId());
				}
				
				int selectedCount = getSelectedChannelIds().size();
				int maxSelectCount = 256;
				// A single channel is accepted while the total stays at or below 256, so 255
				// checked plus this one still passes.
				if(selectedCount + 1 <= maxSelectCount) {
					pair.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
				}else {
					onItemMoved(R.string.preview_atmost_open_max_camera, 0);
				}
			}

			// The parent row is recomputed, and other rows with the same channel id are set to
			// match.
			updateParentSelect(pair);
			syncSameIdSelect(pair);
		}

		// The start label and the list are refreshed after every toggle, including a refused one.
		refreshStartButton();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears and nulls the lists so nothing holds the tree after a result is set; the adapter is
	 * notified while visibleElements is null, so getCount returns 0. It must run only just before
	 * finishing, and its null checks make the second call from onDestroy do nothing.
	 */
	private void releaseData() {
		if (visibleElements != null) {
			visibleElements.clear();
			visibleElements = null;
			if(adapter!= null){
				adapter.notifyDataSetChanged();
			}
			
		}
		if (allElements != null) {
			allElements.clear();
			allElements = null;
		}
		if (topElements != null) {
			topElements.clear();
			topElements = null;
		}
		currentElement = null;

		System.gc();
	}
	
	/**
	 * The parent is the device row with the channel's parent id and the same favorite flag;
	 * returns null when no such row exists.
	 */
	private ListElement findParentElement(ListElement pair) {
		for(ListElement parent : topElements) {
			if(parent.getId() == pair.getParent() && parent.getIsFavorite() == pair.getIsFavorite()) {
				return parent;
			}
		}
		return null;
	}
	
	/**
	 * Ordinary children of a device within one favorite group; preview channels are left out, so
	 * they never count toward the device state.
	 */
	private List<ListElement> findChildren(int deviceId,int isFav) {
		List<ListElement> children = new ArrayList<ListElement>();
		for(ListElement child : allElements) {
			if(deviceId == child.getParent() && isFav == child.getIsFavorite() && child.previewNum == -1) {
				children.add(child);
			}
		}
		return children;
	}
	
	private boolean isAllSelected(ListElement pair) {
		return (pair.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED);
	}
	
	/**
	 * Maps a parent's state onto its children: only ALL_SELECTED passes through, while
	 * HALF_SELECTED and NO_SELECTED both give NO_SELECTED.
	 */
	private SELECT_STATE getChildSelectState(ListElement parent) {
		if(parent.getSelectState() == SELECT_STATE.ALL_SELECTED) {
			return SELECT_STATE.ALL_SELECTED;
		}else {
			return SELECT_STATE.NO_SELECTED;
		}
	}
	
	/**
	 * Same filter as findChildren, counting instead of collecting.
	 */
	private int countSelectableChildren(ListElement parent) {
		int count = 0;
		for(ListElement child : allElements) {
			if(parent.getId() == child.getParent() && parent.getIsFavorite() == child.getIsFavorite() && child.previewNum == -1) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Collects checked channel ids in allElements order, skipping device rows, favorite copies and
	 * ids already taken, so a channel shown twice counts once. The size drives the start label,
	 * the 4 and 256 limits and the returned gIds.
	 */
	private ArrayList<Integer> getSelectedChannelIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for(ListElement pair : allElements) {
			if(pair.isMhasChild() || isAllSelected(pair) == false || pair.getIsFavorite() == 1 || ids.contains(pair.getId())) {
				continue;
			}
			
			ids.add(pair.getId());
		}
		return ids;
	}
	
	/**
	 * 3 children with 1 checked give HALF_SELECTED and 3 of 3 give ALL_SELECTED; a device with no
	 * ordinary children gives NO_SELECTED because the count stays 0.
	 */
	private SELECT_STATE computeGroupSelectState(int deviceId,int fav) {
		List<ListElement> children = findChildren(deviceId,fav);
		
		int selectedCount = 0;
		for(ListElement child : children) {
			if(child.getParent() == deviceId && child.getIsFavorite()==fav && child.isMhasChild() == false 
					&& child.previewNum == -1) {
				if( isAllSelected(child)) {
					selectedCount++;
				}
			}
		}
		
		SELECT_STATE state = SELECT_STATE.NO_SELECTED;
		if(selectedCount == 0) {
			state = SELECT_STATE.NO_SELECTED;
		}else if(selectedCount > 0 && selectedCount < children.size()) {
			state = SELECT_STATE.HALF_SELECTED;
		}else {
			state = SELECT_STATE.ALL_SELECTED;
		}
		return state;
	}
	
	/**
	 * No checked channels disables and fades the start button; otherwise it is enabled and the
	 * fade is cleared. The label uses the play text only for the playback source.
	 */
	private void refreshStartButton() {
		int count = getSelectedChannelIds().size();
		if(count == 0) {
			startParent.setEnabled(false);
			startParent.setAnimation(CommonUtils3.createFadeAnimation());
		}else {
			startParent.setEnabled(true);
			startParent.clearAnimation();
		}
		
		String startPreviewDesc = "playback".equals(source)?(getString(R.string.pb_start_play) + "(" + count + ")"):(getString(R.string.dev_start_preview) + "(" + count+ ")");
		startPreviewText.setText(startPreviewDesc);
	}

	/**
	 * Takes a channel id, finds the local device that owns it and unchecks every channel row whose
	 * id is one of that device's preview channels, updating same-id copies too. Does nothing when
	 * no local device owns the id.
	 */
	private void updateDeviceChannelsSelect(int deviceId) {
		Device dbDevice = DeviceDbManager.getInstance().getDeviceByChannelId(deviceId);
		if(dbDevice != null) {
			List<ChannelInfo> selectedChannels = ChannelManager.getInstance().getPreviewChannels(dbDevice.getId());
			for(ListElement pair : allElements) {
				for(ChannelInfo channel: selectedChannels) {
					if(channel.getId() == pair.getId() && pair.isMhasChild() == false) {
						pair.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
						syncSameIdSelect(pair);
					}
				}
			}
		}
	}
	
	/**
	 * Checking a device sets only its ordinary children, while unchecking also clears its preview
	 * channels; copies of the changed children are updated in a second pass.
	 */
	private void updateChildrenSelect(ListElement parent) {
		List<ListElement> childrenToSync = new ArrayList<ListElement>();
		for(ListElement child : allElements) {
			int isFav = parent.getIsFavorite();
			if(parent.getId() == child.getParent() && child.getIsFavorite()==isFav && (child.previewNum == -1 || isAllSelected(parent) == false)) {
				child.setSelectState(getChildSelectState(parent));
				childrenToSync.add(child);
			}
		}
		
		for (ListElement child: childrenToSync) {
			syncSameIdSelect(child);
		}
	}
	
	/**
	 * Copies the state to every other channel row with the same id and recomputes each one's
	 * parent; it does not call itself, so one pass ends it.
	 */
	private void syncSameIdSelect(ListElement pair) {
		for(ListElement link : allElements) {
			if(pair != link && pair.getId() == link.getId() && link.isMhasChild() == false) {
				link.setSelectState(pair.getSelectState());
				updateParentSelect(link);
			}
		}
	}
	
	/**
	 * The favorite flag of the row picks which device row, normal or favorite, is recomputed.
	 */
	private void updateParentSelect(ListElement pair) {
		int deviceId = pair.getParent();
		
		ListElement parent = findParentElement(pair);
		if(parent != null) {
			parent.setSelectState(computeGroupSelectState(deviceId,pair.getIsFavorite()));
		}
	}

	
	/**
	 * Reads the checkboxes in the order Normal, Alarm, Motion, Smart and returns 0 to 3, or -1 for
	 * All. When nothing is checked it checks All again and still returns -1.
	 */
	private int getPlaybackType() {
		int type = -1;
		if (!checkAll.isSelected()) {
			if (checkNormal.isSelected()) {
				type = 0;
			} else if (checkAlarm.isSelected()) {
				type = 1;
			} else if (checkMotion.isSelected()) {
				type = 2;
			}else if(checkSmart.isSelected()){
				type=3;
			} else {
				checkAll.setSelected(true);
			}

		}
		return type;
	
	}
	
	/**
	 * Inverts the checked state of the one given view.
	 */
	private void toggleCheckbox(View v) {
		CommonUtils3.setViewsSelected(!v.isSelected(), v);
	}


	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		// Passes 1 for the start label and 2 for the end label to the controller.
		case R.id.start_time_text:
			mTimeController.notifyTimeChanged(1);
			break;
		case R.id.end_time_text:
			mTimeController.notifyTimeChanged(2);
			break;
		// Switching tabs rewrites sourceModule and reloads the tree. The test below runs after
		// sourceModule is set to cctv, so here only picture mode hides the record types.
		case R.id.device_playback_type_camera_layout:
			cameraTypeImage.setVisibility(View.VISIBLE);
			doorTypeImage.setVisibility(View.INVISIBLE);
			cameraTypeText.setSelected(true);
			doorTypeText.setSelected(false);
			
			sourceModule = "sourcemodulecctv";
			
			if("playpitcure".equals(source)||("sourcemoduledoor".equals(sourceModule))){
				playbackTypeLayout.setVisibility(View.GONE);
			}else{
				playbackTypeLayout.setVisibility(View.VISIBLE);
			}
			
			loadElements();
			adapter.notifyDataSetChanged();
			break;
		// The door tab always hides the record types and reloads the door device tree.
		case R.id.device_playback_type_door_layout:
			cameraTypeImage.setVisibility(View.INVISIBLE);
			doorTypeImage.setVisibility(View.VISIBLE);
			cameraTypeText.setSelected(false);
			doorTypeText.setSelected(true);
			playbackTypeLayout.setVisibility(View.GONE);
			sourceModule = "sourcemoduledoor";
			
			loadElements();
			adapter.notifyDataSetChanged();
			break;
			
		// Shows or hides the record-type panel and turns its arrow to match.
		case R.id.playback_type_title:
			if (playbackTypeMainLayout.getVisibility() == View.VISIBLE) {
				playbackTypeMainLayout.setVisibility(View.GONE);
				playbackTypeArrow.setBackgroundResource(R.drawable.common_body_next_n);
			} else {
				playbackTypeMainLayout.setVisibility(View.VISIBLE);
				playbackTypeArrow.setBackgroundResource(R.drawable.common_body_down_n);
			}
			break;
		// The record-type boxes act as one choice: tapping an unchecked box clears the others and
		// checks it, and tapping the checked box clears it and falls back to All. Tapping a
		// checked All moves to Normal.
		case R.id.normal_checkbox:
			if(checkNormal.isSelected()){
				CommonUtils3.setViewsSelected(false, checkNormal,checkAlarm,checkMotion,checkSmart);
				toggleCheckbox(checkAll);
			}else{
				CommonUtils3.setViewsSelected(false, checkAll,checkAlarm,checkMotion,checkSmart);
				toggleCheckbox(checkNormal);
			}
			break;
		case R.id.alarm_checkbox:
			if(checkAlarm.isSelected()){
				CommonUtils3.setViewsSelected(false, checkNormal,checkAlarm,checkMotion,checkSmart);
				toggleCheckbox(checkAll);
			}else{
				CommonUtils3.setViewsSelected(false, checkAll,checkNormal,checkMotion,checkSmart);
				toggleCheckbox(checkAlarm);
			}
			break;
		case R.id.motion_checkbox:
			if(checkMotion.isSelected()){
				CommonUtils3.setViewsSelected(false, checkNormal,checkAlarm,checkMotion,checkSmart);
				toggleCheckbox(checkAll);
			}else{
				CommonUtils3.setViewsSelected(false, checkAll,checkNormal,checkAlarm,checkSmart);
				toggleCheckbox(checkMotion);
			}
			break;
		case R.id.smart_checkbox:
			if(checkSmart.isSelected()){
				CommonUtils3.setViewsSelected(false, checkNormal,checkAlarm,checkMotion,checkSmart);
				toggleCheckbox(checkAll);
			}else{
				CommonUtils3.setViewsSelected(false, checkAll,checkNormal,checkAlarm,checkMotion);
				toggleCheckbox(checkSmart);
			}
			break;
		case R.id.all_checkbox:
			if(checkAll.isSelected()){
				CommonUtils3.setViewsSelected(false, checkAll,checkAlarm,checkMotion,checkSmart);
				toggleCheckbox(checkNormal);
			}else{
				CommonUtils3.setViewsSelected(false, checkNormal,checkAlarm,checkMotion,checkSmart);
				toggleCheckbox(checkAll);
			}
			break;
		default:
			break;
		}
		// Every record-type tap stores the resulting type, so initViews restores it next time
		// outside picture mode.
		if(v.getId()==R.id.normal_checkbox
				||v.getId()==R.id.alarm_checkbox
				||v.getId()==R.id.motion_checkbox
				||v.getId()==R.id.all_checkbox
				||v.getId()==R.id.smart_checkbox){
			PlaybackConfigStore.getInstance().setPlaybackType(getPlaybackType());
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Closes the shared database helper and releases the lists before the framework tears the
	 * activity down.
	 */
	@Override
	protected void onDestroy() {
		DBHelper.getInstance().close();
		releaseData();
		super.onDestroy();
		System.gc();
	}

}
