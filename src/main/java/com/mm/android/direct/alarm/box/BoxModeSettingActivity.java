/*
 * Lets the user switch between home, outside and custom mode tabs for an alarm box, mark which
 * child parts are active in each, and push the result to the device. The shared state is one map
 * from part serial name to mode-state value. It is filled from saved preferences at start,
 * refreshed from the current fragment before every click, and read by each newly built
 * BoxModeFragment, so edits survive tab switches that rebuild the fragment. Saving starts a string
 * task with a fresh CFG_COMMGLOBAL_INFO. When a CFG_COMMGLOBAL_INFO value comes back, the scene
 * channel lists are rebuilt and sent as a named task, and a zero result persists the parts and
 * closes the screen.
 */
package com.mm.android.direct.alarm.box;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper.AlarmBoxMode;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;

import java.util.ArrayList;
import java.util.HashMap;

public class BoxModeSettingActivity extends BaseFragmentActivity implements
		OnClickListener, ConfigEventDispatcher.ConfigEventListener {

	ImageView titleLeftImage;
	ImageView saveButton;
	View homeModeView;
	View outsideModeView;
	View customModeView;
	BoxModeFragment modeFragment;
	int selectedIndex = 0;
	AlarmBoxDevice alarmBoxDevice;
	SharedPreferences preferences;
	int modeFlag;
	AlarmBoxMode currentMode;
	CFG_COMMGLOBAL_INFO commGlobalInfo;
	HashMap<String, Integer> modeStates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmbox_mode_setting);
		// initViews must run before loadIntentData, because loadChildStates passes preferences,
		// which initViews assigns.
		initViews();
		loadIntentData();
		AlarmBoxMode tabMode = (AlarmBoxMode) getIntent().getSerializableExtra(
				"mode");
		showMode(tabMode);
		// Registering as the dispatcher's listener routes the onResult and onResultWithValue
		// callbacks of later tasks to this activity.
		ConfigEventDispatcher.getInstance().setListener(this);
	}

	private void initViews() {
		initTitleBar();
		homeModeView = findViewById(R.id.home_mode_setting_view);
		outsideModeView = findViewById(R.id.outside_mode_setting_view);
		customModeView = findViewById(R.id.custom_mode_setting_view);
		homeModeView.setOnClickListener(this);
		outsideModeView.setOnClickListener(this);
		customModeView.setOnClickListener(this);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * The channel count given to the new CFG_COMMGLOBAL_INFO is the number of parts shown in the
	 * current fragment.
	 */
	private void sendCommGlobalInfo(AlarmBoxDevice device) {
		int alarmIn = modeFragment.getChildDevices().size();
		CFG_COMMGLOBAL_INFO info = new CFG_COMMGLOBAL_INFO(alarmIn);
		ConfigEventDispatcher.getInstance().startStringTask(device, -1,
				"CommGlobal", info);

	}

	private void initTitleBar() {
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
		titleLeftImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveButton = (ImageView) findViewById(R.id.title_right_image);
		saveButton.setBackgroundResource(R.drawable.title_save_btn);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);

	}

	/**
	 * For each of the first three scenes, picks the tab from emName (2 home, 1 outside, 8 custom,
	 * anything else home). It then packs, from index 0, the channel IDs of the parts enabled for
	 * that tab. Example: parts on channels 3, 5 and 7 with only 3 and 7 enabled give channels [3,
	 * 7] and a count of 2. stuScense needs at least three entries, each channel array needs room
	 * for every enabled part, and every part's serial name must be a key in modeStates.
	 */
	private void saveSceneChannels(AlarmBoxDevice device) {
		for (int i = 0; i < 3; i++) {
			CFG_SCENE_INFO info = commGlobalInfo.stuScense[i];
			AlarmBoxMode tabMode = AlarmBoxHelper.AlarmBoxMode.HOME;
			if (info.emName == 2) {
				tabMode = AlarmBoxHelper.AlarmBoxMode.HOME;
			} else if (info.emName == 1) {
				tabMode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
			} else if (info.emName == 8) {
				tabMode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
			}
			int index = 0;
			for (AlarmPart part : modeFragment.getChildDevices()) {
				if (AlarmBoxHelper.isModeEnabled(tabMode,
						modeStates.get(part.getSnName()))) {
					info.pnAlarmInChannels[index] = part.getChannelID();
					++index;
				}
			}

			info.nAlarmInChannelsCount = index;
			commGlobalInfo.stuScense[i] = info;
		}
		ConfigEventDispatcher.getInstance().startNamedTask(device, -1,
				"CommGlobal", commGlobalInfo);
	}

	private void loadIntentData() {
		alarmBoxDevice = (AlarmBoxDevice) getIntent().getSerializableExtra(
				"alarmBoxInfo");
		commGlobalInfo = (CFG_COMMGLOBAL_INFO) getIntent()
				.getSerializableExtra("alarmBoxStateInfo");
		loadChildStates();
	}

	private void showMode(AlarmBoxMode tabMode) {
		currentMode = tabMode;
		// A new fragment is built on every switch and replaces the old one, so its parts come
		// fresh from the database and take their states from modeStates.
		modeFragment = new BoxModeFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mode", tabMode);
		bundle.putSerializable("alarmBoxInfo", alarmBoxDevice);

		modeFragment.setArguments(bundle);
		showFragment(modeFragment, R.id.mode_container);
		// modeFlag uses the same values that saveSceneChannels matches against emName.
		switch (tabMode) {
		case HOME:
			homeModeView.setSelected(true);
			outsideModeView.setSelected(false);
			customModeView.setSelected(false);
			modeFlag = 2;
			selectedIndex = 1;
			break;
		case OUTSIDE:
			homeModeView.setSelected(false);
			outsideModeView.setSelected(true);
			customModeView.setSelected(false);
			modeFlag = 1;
			selectedIndex = 0;
			break;
		case CUSTOM:
			homeModeView.setSelected(false);
			outsideModeView.setSelected(false);
			customModeView.setSelected(true);
			modeFlag = 8;
			selectedIndex = 2;
			break;
		default:

			break;
		}
	}

	/**
	 * The box's children are replaced with the database rows and handed to restoreModeStates along
	 * with preferences. The map is then built from each part's getModeState, so whatever states
	 * the helper leaves on the parts become the starting map.
	 */
	private void loadChildStates() {
		ArrayList<AlarmPart> devices = (ArrayList<AlarmPart>) AlarmPartDao
				.getInstance().getPartsExcludingTypes(alarmBoxDevice.getIp());

		alarmBoxDevice.setChildDevices(devices);
		modeStates = new HashMap<String, Integer>();
		AlarmBoxHelper.restoreModeStates(preferences, alarmBoxDevice);
		for (AlarmPart d : alarmBoxDevice.getChildDevices()) {
			modeStates.put(d.getSnName(), d.getModeState());
		}
	}

	@Override
	public void onResult(int eventType) {
		dismissProgressDialog();
		// Any nonzero event type counts as failure; the dialog closes and the screen stays open.
		if (eventType != 0) {
			showErrorToastById(R.string.common_msg_save_cfg_failed,
					Toast.LENGTH_SHORT);
		} else {
			showErrorToastById(R.string.common_msg_save_cfg_success, 20000);
			// 保存子设备的保存状态
			AlarmBoxHelper.saveChildDevices(preferences, alarmBoxDevice);
			finish();
		}
	};

	@Override
	public void onResultWithValue(int eventType, int channel, Object result) {
		if (eventType != 0) {
			dismissProgressDialog();
			showErrorToastById(R.string.common_msg_save_cfg_failed,
					Toast.LENGTH_SHORT);
		} else {
			// A successful event whose payload is not a CFG_COMMGLOBAL_INFO is also reported as a
			// save failure.
			if (result instanceof CFG_COMMGLOBAL_INFO) {
				commGlobalInfo = (CFG_COMMGLOBAL_INFO) result;
				saveSceneChannels(alarmBoxDevice);
			} else {
				dismissProgressDialog();
				showErrorToastById(R.string.common_msg_save_cfg_failed,
						Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * commit schedules the replacement rather than running it at once, so the new fragment's view
	 * is created afterwards.
	 */
	public void showFragment(Fragment fragment, int id) {
		if (fragment != null) {
			FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			mFragmentTransaction.replace(id, fragment);
			mFragmentTransaction.commit();
		}
	}

	/**
	 * The tab argument is not read; one map serves all tabs and takes the current fragment's state
	 * for every part it shows.
	 */
	public void refreshModeStates(AlarmBoxMode tabMode) {
		for (AlarmPart part : modeFragment.getChildDevices()) {
			modeStates.put(part.getSnName(), part.getModeState());
		}
	}

	public HashMap<String, Integer> getModeStates(AlarmBoxMode tabMode) {
		return modeStates;
	}

	@Override
	public void onClick(View v) {
		// Capturing the fragment's states first keeps the edits when a tab switch below rebuilds
		// the fragment.
		refreshModeStates(currentMode);
		switch (v.getId()) {
		case R.id.home_mode_setting_view:
			showMode(AlarmBoxHelper.AlarmBoxMode.HOME);
			break;
		case R.id.outside_mode_setting_view:
			showMode(AlarmBoxHelper.AlarmBoxMode.OUTSIDE);
			break;
		case R.id.custom_mode_setting_view:
			showMode(AlarmBoxHelper.AlarmBoxMode.CUSTOM);
			break;
		case R.id.title_right_image:
			// The fragment's edited parts become the box's children, which sendCommGlobalInfo
			// sizes from and saveChildDevices later stores.
			alarmBoxDevice.setChildDevices(modeFragment.getChildDevices());
			showProgressDialog(R.string.common_msg_save_cfg, false);
			sendCommGlobalInfo(alarmBoxDevice);
			break;
		}
	}

}
