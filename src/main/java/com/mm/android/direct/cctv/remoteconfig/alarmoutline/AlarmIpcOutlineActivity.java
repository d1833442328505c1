/*
 * Edits one device's network-monitor-abort alarm configuration, a CFG_NET_MONITOR_ABORT_INFO
 * received in the launching intent and held in netInfo. onCreate reads the extras, builds the
 * channel, alarm-in and alarm-out name lists, binds the rows, and renders netInfo through handler
 * messages 101 and 100. Each row either flips a switch whose "on"/"off" tag is its state, or opens
 * a child activity whose result onActivityResult writes straight into netInfo. saveConfig copies
 * the switch tags into netInfo and passes the whole structure to NetMonitorAbortDispatcher, whose
 * listener callbacks onAbortInfo and onSetResult2 this activity implements. A "disconnect"
 * broadcast raises an alert that leaves the page, postponed until onResume while the page is
 * paused.
 */
package com.mm.android.direct.cctv.remoteconfig.alarmoutline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.gdmssphone.DelaySettingActivity;
import com.mm.android.direct.gdmssphone.DetectShowActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.buss.cctv.netmonitorabort.NetMonitorAbortDispatcher;

import java.util.ArrayList;
import java.util.Locale;

/**
 * IPC 断线报警配置界面
 */
public class AlarmIpcOutlineActivity extends BaseActivity implements
		NetMonitorAbortDispatcher.AbortListener {

	/**
	 * Looked up from the database by deviceId; when null, loadConfig reports a connect timeout and
	 * skips building names and rendering.
	 */
	private Device device;
	/**
	 * The configuration being edited, mutated in place by every row and sent whole by saveConfig;
	 * onAbortInfo replaces it with the structure fetched for a newly chosen channel.
	 */
	private CFG_NET_MONITOR_ABORT_INFO netInfo;
	/**
	 * -1 when the intent carries no "deviceId" extra.
	 */
	private int deviceId;
	/**
	 * Chooses the dejitter upper bound: 20 gives 100 seconds, any other value 600.
	 */
	private int dvrType;
	private String[] channelNames;// 所有通道名称
	private String[] alarmInNames;// 所有报警输入名称
	private String[] alarmOutNames;// 所有报警输出名称
	/**
	 * Recomputed in loadConfig as alarmInCount > 1; when false, updateLayoutForAlarmCount hides
	 * the channel rows.
	 */
	private boolean multiAlarmIn = true;// 是否支持多路报警输入
	/**
	 * A value of -1 is mapped to 0 before it is used to index channelNames.
	 */
	private int selectedChannel = 0;// 当前选中的通道
	private int selectedAlarmIn = 0;// 当前选中的报警输入通道
	/**
	 * Boxed Integer, so comparisons and array sizes rely on auto-unboxing; must not be null.
	 */
	private Integer alarmInCount = 0;// 报警输入通道数
	private Integer alarmOutCount = 0;// 报警输出通道数
	/**
	 * Starts from the intent extra and is only ever cleared afterwards, when the structure's
	 * abFlashEn is false; once false, updateViews hides the flash rows.
	 */
	private boolean flashLightEnabled = true;// 是否支持闪烁灯
	/**
	 * Reset to null after unregistering so that cleanup and the receiver itself never unregister
	 * it twice.
	 */
	private DisconnectReceiver disconnectReceiver;
	private static enum ActivityState {
		Pause, Resume
	}
	/**
	 * Null until the first onPause or onResume; the receiver treats null like Resume and shows the
	 * alert at once.
	 */
	private ActivityState state;
	/**
	 * Set when a disconnect arrives while paused, so onResume can show the postponed alert and
	 * clear the flag.
	 */
	private boolean disconnected = false;
	/**
	 * Monitor guarding state and disconnected, which the receiver and the lifecycle methods both
	 * read and write.
	 */
	private byte[] stateLock = new byte[1];
	/**
	 * Created in initData and closed in cleanup.
	 */
	private DBHelper dbHelper;	

	private View alarmChannelLayout;
	private TextView alarmChannelText;
	private View startupLayout;	
	private ImageView startupSwitch;
	private View detailLayout;

	/**
	 * Its tag, not a field, records whether the detail section is expanded; toggleDetail reads it.
	 */
	private ImageView detailSwitch;
	private View detailParent;
	private View alarmInLayout;
	private TextView alarmInText;
	private View detectLayout;
	private TextView detectText;
	private View dejitterLayout;
	private TextView dejitterText;
	private View sensorLayout;
	private ImageView sensorSwitch;
	private View flashLayout;
	private ImageView flashSwitch;
	private View flashDelayLayout;
	private TextView flashDelayText;
	private View recordLayout;
	private ImageView recordSwitch;
	private View recordDelayLayout;
	private TextView recordDelayText;
	private View recordChannelLayout;
	private TextView recordChannelText;
	private View alarmOutLayout;
	private ImageView alarmOutSwitch;
	private View alarmOutDelayLayout;
	private TextView alarmOutDelayText;
	private View alarmOutChannelLayout;
	private TextView alarmOutChannelText;
	private View snapLayout;
	private View snapChannelChooseLayout;
	private TextView snapChannelText;
	private ImageView snapSwitch;
	
	/**
	 * Loaded in initData; slideOutAnim's listener hides detailParent only when the animation ends,
	 * so the slide-out stays visible while it plays.
	 */
	private Animation slideInAnim;
	private Animation slideOutAnim;

	/**
	 * Must run before loadConfig and initViews: it fills netInfo, device and the counts they read.
	 * Missing extras fall back to defaults, for example 0 alarm inputs and a selected channel of
	 * 0.
	 */
	private void initData() {
		CommonUtils3.initAppEnvironment(this);
		dbHelper = new DBHelper();

		Intent intent = getIntent();		
		flashLightEnabled = intent.getBooleanExtra("flashLightInfo", true);
		deviceId = intent.getIntExtra("deviceId", -1);
		dvrType = intent.getIntExtra("dvrType", 0);
		alarmInCount = intent.getIntExtra("alarmInCount", 0);
		alarmOutCount = intent.getIntExtra("alarmOutCount", 0);
		netInfo = (CFG_NET_MONITOR_ABORT_INFO) intent.getSerializableExtra("alamrNetInfo");
		selectedChannel = intent.getIntExtra("chooseChannel", 0);
		device = DeviceDbManager.getInstance().getDeviceById(deviceId);
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
		slideOutAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding here instead of in toggleDetail lets the slide-out play before the
				// section vanishes.
				detailParent.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * 开启时间延时设置界面
	 * 
	 * @param requestCode
	 * @param delay
	 *            当前延时
	 * @param min
	 *            最小延时
	 * @param max
	 *            最大延时
	 * @param time
	 *            配置标题
	 */
	private void startDelaySetting(int requestCode, int delay, int min, int max,
			String time) {
		// The chosen value returns in onActivityResult as the "delay" extra under the same
		// requestCode; 103 to 106 each map to one latch field of stuEventHandler.
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
		intent.putExtra("delay", delay);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", time);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * With sync false, shows a wait dialog and asks the dispatcher to query the given channel; the
	 * result reaches onAbortInfo, which renders it. With sync true, it renders the netInfo already
	 * held by posting message 100, so updateViews runs later on the handler's looper, not inside
	 * this call.
	 */
	private void loadChannelState(int channel, int alarmInChannel, boolean sync) {
		if (!sync) {
			showProgressDialog(R.string.common_msg_wait, false);
			NetMonitorAbortDispatcher.getInstance().queryAndAbort(device, channel);
		}
		else {
			// 获取闪烁灯状态
			if (netInfo.stuEventHandler.abFlashEn == false) {
				flashLightEnabled = false;
			}
			Message message = new Message();
			// Only the local copy changes; the selectedChannel field keeps its -1 in this path.
			if (channel == -1) 
				channel = 0;
			message.what = 100;
			message.arg1 = channel;
			message.arg2 = alarmInChannel;
			handler.sendMessage(message);
		}
	}

	/**
	 * 开关切换
	 * 
	 * @param imageView
	 */
	private void toggleSwitch(ImageView imageView) {
		// getTag() must not be null here; any tag other than "off" counts as on, so the switch
		// turns off.
		if (imageView.getTag().equals("off")) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * 设置开关状态
	 * 
	 * @param imageView
	 * @param enabled
	 */
	private void setSwitchState(ImageView imageView, boolean enabled) {
		// Keeps tag and selected state in step, because saveConfig reads the tag and the drawable
		// follows the selected state.
		if (enabled) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * Reads one entry in the form written by openTimeSectionEditor. For "3 08:00:00-17:30:00" it
	 * sets dwRecordMask 3, begin 8:0:0 and end 17:30:0; a malformed entry throws
	 * NumberFormatException or ArrayIndexOutOfBoundsException.
	 */
	private void parseTimeSection(String time, CFG_TIME_SECTION section) {
		// 每个时间段格式： 通道掩码 开始时间-结束时间
		String[] tmp = time.split(" ");
		section.dwRecordMask = Integer.parseInt(tmp[0]);
		String[] s = tmp[1].split("-");
		String[] beginTime = s[0].split(":");
		String[] endTime = s[1].split(":");
		section.nBeginHour = Integer.parseInt(beginTime[0]);
		section.nBeginMin = Integer.parseInt(beginTime[1]);
		section.nBeginSec = Integer.parseInt(beginTime[2]);
		section.nEndHour = Integer.parseInt(endTime[0]);
		section.nEndMin = Integer.parseInt(endTime[1]);
		section.nEndSec = Integer.parseInt(endTime[2]);
	}

	/**
	 * Writes into the existing section objects in place. The list must be non-null with at least
	 * 42 entries in day-major order: day 2, section 3 reads entry 2*6+3 = 15.
	 */
	private void parseTimeSections(ArrayList<String> array) {
		CFG_TIME_SECTION[][] stuTimeSection = netInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		// 每天6个时间段
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				parseTimeSection(array.get(i * 6 + j), stuTimeSection[i][j]);
			}
		}
	}

	/**
	 * Indexes at or past channelNames.length are skipped: with 4 names and {0, 5}, only name 0 is
	 * shown, followed by a space.
	 */
	private void showRecordChannels(int[] index) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < index.length; i++) {
			int d = index[i];
			if (d < channelNames.length) {
				text.append(channelNames[d]).append(" ");
			}
		}
		recordChannelText.setText(text.toString());
	}
	
	/**
	 * Runs after loadConfig so that channelNames is known when deciding whether the snapshot
	 * channel chooser is shown.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_alarm_ipc_outline);
		ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
		imageView.setBackgroundResource(R.drawable.title_btn_back);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});

		imageView = (ImageView) findViewById(R.id.title_right_image);
		imageView.setBackgroundResource(R.drawable.title_save_btn);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});

		alarmChannelText = (TextView)findViewById(R.id.alarm_channel);
		alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
		alarmChannelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each chooser request code (108 to 112) selects how openChannelChooser fills the
				// intent and how onActivityResult stores the answer.
				openChannelChooser(108);
			}
		});

		startupSwitch = (ImageView)findViewById(R.id.alarm_startup);		
		startupLayout = findViewById(R.id.alarm_startup_layout);		
		startupLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(startupSwitch);
			}
		});
		
		detailSwitch = (ImageView)findViewById(R.id.alarm_detail);
		detailLayout = findViewById(R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDetail();
			}
		});

		detailParent = findViewById(R.id.alarm_detail_parent);

		alarmInText = (TextView)findViewById(R.id.alarm_in);
		alarmInLayout = findViewById(R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(110);
			}
		});

		detectText = (TextView)findViewById(R.id.alarm_detect);
		detectLayout = findViewById(R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openTimeSectionEditor();
			}
		});
		// The detect, dejitter and sensor rows are bound but hidden, so their handlers are
		// unreachable while the rows stay gone.
		detectLayout.setBackgroundResource(R.color.color_common_all_list_bg_n);
        detectLayout.setVisibility(View.GONE); 

		dejitterText = (TextView)findViewById(R.id.alarm_dejitter);
		dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dejitter delay may range from 0 to 100 seconds on dvrType 20, otherwise from 0
				// to 600.
				int max = 20 == dvrType ? 100 : 600;
				int delay = netInfo.stuEventHandler.nEventLatch;
				startDelaySetting(103, delay, 0, max,
						getString(R.string.remote_dejitter));
			}
		});

        dejitterLayout.setVisibility(View.GONE); 

		sensorSwitch = (ImageView)findViewById(R.id.alarm_sensor);
		sensorLayout = findViewById(R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(sensorSwitch);
			}
		});

        sensorLayout.setVisibility(View.GONE); 

		flashSwitch = (ImageView)findViewById(R.id.alarm_flash_light);
		flashLayout = findViewById(R.id.alarm_flashlight_layout);
		flashLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(flashSwitch);
			}
		});

		flashDelayText = (TextView)findViewById(R.id.alarm_flashlight_delay);
		flashDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
		flashDelayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int delay = netInfo.stuEventHandler.nFlashLatch;
				// The flash and record delays share a 10 to 300 second range; the alarm-out delay
				// below allows 0 to 300.
				startDelaySetting(104, delay, 10, 300,
						getString(R.string.remote_delay));
			}
		});

		recordSwitch = (ImageView)findViewById(R.id.alarm_record);
		recordLayout = findViewById(R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(recordSwitch);
			}
		});

		recordDelayText = (TextView)findViewById(R.id.alarm_record_delay);
		recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int delay = netInfo.stuEventHandler.nRecordLatch;
				startDelaySetting(105, delay, 10, 300,
						getString(R.string.remote_delay));
			}
		});

		recordChannelText = (TextView)findViewById(R.id.alarm_record_channel);
		recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(109);
			}
		});

		alarmOutSwitch = (ImageView)findViewById(R.id.alarm_alarmout);
		alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutSwitch);
			}
		});

		alarmOutDelayText = (TextView)findViewById(R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int delay = netInfo.stuEventHandler.nAlarmOutLatch;
				startDelaySetting(106, delay, 0, 300,
						getString(R.string.remote_delay));
			}
		});

		alarmOutChannelText = (TextView)findViewById(R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(111);
			}
		});

		snapSwitch = (ImageView)findViewById(R.id.alarm_alarmout_snap);
		
		snapChannelText = (TextView)findViewById(R.id.snap_channel);
		snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(snapSwitch);
			}
		});
		snapChannelChooseLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelChooseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(112);
			}
		});

		//无需显示抓图通道选择
		if (channelNames != null && channelNames.length == 1) {
			snapChannelChooseLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds 1-based two-digit names: count 3 gives the prefix followed by " 01", " 02" and " 03";
	 * count 0 gives an empty array.
	 */
	private void buildAlarmInNames(int count) {
		String prefix = getString(R.string.remote_alarm_in);
		alarmInNames = new String[count];
		for (int i = 0; i < count; i++) {
			String name = prefix
					+ String.format(Locale.US, " %02d", i + 1);
			alarmInNames[i] = name;
		}
	}
	
	/**
	 * alarm_channel must be a valid index into channelNames. The alarm-in label is built from
	 * alarm_chaneel_id + 1, the same format buildAlarmInNames produces.
	 */
	private void updateViews(int alarm_channel, int alarm_chaneel_id) {
		CFG_ALARM_MSG_HANDLE stuEventHandler = netInfo.stuEventHandler;
		alarmChannelText.setText(channelNames[alarm_channel]);
		setSwitchState(startupSwitch, netInfo.bEnable);

		alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarm_chaneel_id + 1));
		String second = getString(R.string.remote_second);
		detectText.setText("");
		dejitterText.setText(String.valueOf(stuEventHandler.nEventLatch) + second);

		// 配置闪烁灯开启，显示控件
		if (flashLightEnabled)
		{
			setSwitchState(flashSwitch, stuEventHandler.bFlashEnable);
			flashDelayText.setText(stuEventHandler.nFlashLatch + second);
		}
		else 
		{
			// Nothing in this class shows these rows again once they are hidden.
			flashLayout.setVisibility(View.GONE);
			flashDelayLayout.setVisibility(View.GONE);
		}
		
		setSwitchState(recordSwitch, stuEventHandler.bRecordEnable);
		recordDelayText.setText(stuEventHandler.nRecordLatch + second);

		// 显示录象通道配置信息
		int[] index = CommonUtils2.bitmaskToIndexArray(stuEventHandler.dwRecordMask);
		showRecordChannels(index);			

		setSwitchState(alarmOutSwitch, stuEventHandler.bAlarmOutEn);
		alarmOutDelayText.setText(stuEventHandler.nAlarmOutLatch + second);
		// 显示报警输出通道配置信息
		index = CommonUtils2.bitmaskToIndexArray(stuEventHandler.dwAlarmOutMask);
		showAlarmOutChannels(index);			
		// 显示抓图通道配置信息
		index = CommonUtils2.bitmaskToIndexArray(stuEventHandler.dwSnapshot);
		showSnapChannels(index);
		setSwitchState(snapSwitch, stuEventHandler.bSnapshotEn);

	}

	/**
	 * Posts to the UI thread and skips a finishing activity. The dialog is not cancelable, so only
	 * the confirm button dismisses it, and with exit true that button leaves the page. Exceptions
	 * from building or showing it are printed and swallowed.
	 */
	private void showAlertDialog(final int resId, final boolean exit) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing())
					return;

				CommonAlertDialog.Builder builder = null;
				try {
					builder = new CommonAlertDialog.Builder(AlarmIpcOutlineActivity.this)
					.setMessage(resId).setCancelable(false);
					builder.setConfirmButton(
							R.string.common_confirm,
							new CommonAlertDialog.OnButtonClickListener() {

								@Override
								public void onClick(CommonAlertDialog dialog,
										int buttonId) {
									if (exit) {
										exitPage();
									}
								}
							}).show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

	}

	/**
	 * Same skipping rule as showRecordChannels, written to the snapshot row.
	 */
	private void showSnapChannels(int[] index) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < index.length; i++) {
			int d = index[i];
			if (d < channelNames.length) {
				text.append(channelNames[d]).append(" ");
			}
		}
		snapChannelText.setText(text.toString());
	}

	/**
	 * 报警输入通道不大于1时，隐藏通道相关Layout
	 */
	private void updateLayoutForAlarmCount() {
		// Only hides or restyles rows; nothing here makes them visible again.
		if (!multiAlarmIn) {
			alarmChannelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}		
	}

	/**
	 * 108 and 110 pass one current selection and add type 100; 109, 111 and 112 pass the indexes
	 * decoded from the matching bitmask. An unknown code sends null names and selection.
	 */
	private void openChannelChooser(int requestCode) {
		Intent intent = new Intent();
		String[] names = null;
		int[] selectedChannels = null;

		CFG_ALARM_MSG_HANDLE stuEventHandler = netInfo.stuEventHandler;

		switch (requestCode) {
		case 108:
			intent.putExtra("type", 100);
			selectedChannels = new int[]{selectedChannel};
			names = channelNames;
			break;
		case 109:
			// 选中通道
			selectedChannels = CommonUtils2
			.bitmaskToIndexArray(stuEventHandler.dwRecordMask);
			names = channelNames;
			break;
		case 110:
			intent.putExtra("type", 100);			
			selectedChannels = new int[]{selectedAlarmIn};
			names = alarmInNames;
			break;
		case 111:
			selectedChannels = CommonUtils2
			.bitmaskToIndexArray(stuEventHandler.dwAlarmOutMask);
			names = alarmOutNames;
			break;
		case 112:
			selectedChannels = CommonUtils2
			.bitmaskToIndexArray(stuEventHandler.dwSnapshot);
			names = channelNames;
			break;
		}

		intent.putExtra("usefulChannel", selectedChannels);
		intent.putExtra("channelNames", names);
		intent.setClass(this, ChannelChooseActivity.class);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * Builds alarmOutNames from this index list when none exist yet. Each index is a position in
	 * alarmOutNames: with names " 01" and " 02", index 0 shows the " 01" name.
	 */
	private void showAlarmOutChannels(int[] index) {
		if (alarmOutNames == null)
			buildAlarmOutNames(index);
		// Still null when the list was empty and no names existed, so the row text is left as it
		// was.
		if (alarmOutNames != null) {
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < index.length; i++) {
				int d = index[i];
				if (d < alarmOutNames.length) {
					text.append(alarmOutNames[d]).append(" ");
				}
			}
			alarmOutChannelText.setText(text.toString());
		}		
	}

	/**
	 * Expanding sets VISIBLE before the slide-in starts; collapsing leaves visibility to
	 * slideOutAnim's end callback.
	 */
	private void toggleDetail() {
		if (detailSwitch.getTag().equals("off")) {
			detailSwitch.setTag("on");
			detailSwitch.setSelected(true);
			detailParent.setVisibility(View.VISIBLE);
			detailParent.startAnimation(slideInAnim);
		} else {
			detailSwitch.setTag("off");
			detailSwitch.setSelected(false);
			detailParent.startAnimation(slideOutAnim);
		}
	}

	/**
	 * Uses each index value as written: loadConfig passes 1 to count, so count 2 gives names
	 * ending " 01" and " 02". An empty list leaves alarmOutNames unchanged.
	 */
	private void buildAlarmOutNames(int[] index) {
		int count = index.length;
		if (count > 0) {
			String prefix = getString(R.string.fun_alarm_out);
			alarmOutNames = new String[count];
			for (int i = 0; i < count; i++) {
				String name = prefix
						+ String.format(Locale.US, " %02d", index[i]);
				alarmOutNames[i] = name;
			}
		}
	}

	/**
	 * Flattens the 7 by 6 section grid day-major into 42 strings that parseTimeSection reads back;
	 * a full-day section with mask 1 becomes "1 00:00:00-23:59:59". The edited list returns under
	 * request 102.
	 */
	private void openTimeSectionEditor() {
		ArrayList<String> array = new ArrayList<String>();
		CFG_TIME_SECTION[][] stuTimeSection = netInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 6; j++) {
				array.add(String.format(Locale.US, 
						"%d %02d:%02d:%02d-%02d:%02d:%02d", 
						stuTimeSection[i][j].dwRecordMask, 
						stuTimeSection[i][j].nBeginHour, stuTimeSection[i][j].nBeginMin, stuTimeSection[i][j].nBeginSec,
						stuTimeSection[i][j].nEndHour, stuTimeSection[i][j].nEndMin, stuTimeSection[i][j].nEndSec));
			}
		Intent intent = new Intent();
		intent.setClass(this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", array);
		startActivityForResult(intent, 102);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void loadConfig() {
		if (device == null) {
			onItemMoved(R.string.common_msg_connect_timeout,
					0);
		} else {
			// More than one alarm input turns on the channel rows; 0 or 1 hides them.
			if (alarmInCount > 1) {
				multiAlarmIn = true;
			}
			else {
				multiAlarmIn = false;
			}
			// Queued before message 100 from loadChannelState, so the handler applies the layout
			// before rendering the values.
			handler.sendEmptyMessage(101);
			// Alarm outputs are numbered from 1: alarmOutCount 3 gives {1, 2, 3}.
			int[] index = new int[alarmOutCount];
			for (int i = 0; i < alarmOutCount; i++) {
				index[i] = i + 1;
			}
			buildAlarmInNames(alarmInCount);
			buildAlarmOutNames(index);
			channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);
			// Renders the intent's netInfo directly, with alarm input 0, instead of querying the
			// device.
			loadChannelState(selectedChannel, 0, true);
		}
	}

	/**
	 * Delays, masks and time sections were already written to netInfo in onActivityResult, so only
	 * the switch tags are read here. The wait dialog is dismissed in onSetResult2.
	 */
	private void saveConfig() {
		showProgressDialog(R.string.common_msg_wait,
				false);

		CFG_ALARM_MSG_HANDLE stuEventHandler = netInfo.stuEventHandler;
		// 写入配置结构体
		netInfo.bEnable = startupSwitch.getTag().equals("on");

		stuEventHandler.bFlashEnable = flashSwitch.getTag().equals("on");
		stuEventHandler.bRecordEnable = recordSwitch.getTag().equals("on");
		stuEventHandler.bAlarmOutEn = alarmOutSwitch.getTag().equals("on");
		stuEventHandler.bSnapshotEn = snapSwitch.getTag().equals("on");
		// 调用接口保存配置
		NetMonitorAbortDispatcher.getInstance().abortNetMonitor(device, selectedChannel, netInfo);
	}

	private void release() {
	}

	/**
	 * Reached from both exitPage and onDestroy; the receiver field's null check keeps the second
	 * unregistration from running.
	 */
	private void cleanup() {
		dbHelper.close();
		release();
		unregisterDisconnectReceiver();
	}

	private void exitPage() {
		cleanup();
		finish();
		overridePendingTransition(R.anim.activity_right_back,
				R.anim.activity_left_back);
	}

	private void unregisterDisconnectReceiver() {
		if (disconnectReceiver != null) {
			this.unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}

	/**
	 * Type 0 takes the fetched structure as netInfo and re-renders with the stored channel and
	 * alarm input through the handler, so updateViews runs on the handler's looper. Any other type
	 * reports that reading the configuration failed.
	 */
	@Override
	public void onAbortInfo(int type, LoginHandle loginHandle, final Integer channelMask,
			final Integer dwAlarmChn,
			CFG_NET_MONITOR_ABORT_INFO netMonitorAbortInfo) {
		dismissProgressDialog();
		if (type == 0) {
			netInfo = netMonitorAbortInfo;
			// 获取闪烁灯状态
			if (netInfo.stuEventHandler.abFlashEn == false) {
				flashLightEnabled = false;
			}
			Message message = new Message();
			// Unlike loadChannelState, this writes 0 back into the field.
			if (selectedChannel == -1) 
				selectedChannel = 0;
			message.what = 100;
			message.arg1 = selectedChannel;
			message.arg2 = selectedAlarmIn;
			handler.sendMessage(message);	
		} else {
			onItemMoved(R.string.common_msg_get_cfg_failed, 0);
		}
	}

	@Override
	public void onSetResult2(int type) {
		dismissProgressDialog();
		// Type 0 means success; any other value reports a save failure.
		if (type == 0) {
			onItemMoved(R.string.common_msg_save_cfg_success, 20000);
		} else {
			onItemMoved(R.string.common_msg_save_cfg_failed, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled children change nothing; the delay extra is read once for every request code
		// and is 0 when absent.
		if (resultCode != RESULT_OK) {
			return;
		}
		String result = getString(R.string.remote_second);
		int delay = 0;
		if (intent != null)
			delay = intent.getIntExtra("delay", 0);
		CFG_ALARM_MSG_HANDLE stuEventHandler = netInfo.stuEventHandler;
		switch (requestCode) {
		case 108:
			if (intent != null) {
				// Changing the channel triggers a device query for that channel; the screen
				// updates when onAbortInfo answers.
				selectedChannel = intent.getIntExtra("channelNum", 0);	
				loadChannelState(selectedChannel, selectedAlarmIn, false);
			}
			break;
		case 110:
			if (intent != null) {
				int channel = intent.getIntExtra("channelNum", 0);
				// 设置通道名称
				alarmInText.setText(alarmInNames[channel]);
				selectedAlarmIn = channel;
				updateViews(selectedChannel, selectedAlarmIn);
			}
			break;
		case 103:
			dejitterText.setText(delay + result);
			stuEventHandler.nEventLatch = delay;
			break;
		case 104:
			flashDelayText.setText(delay + result);
			stuEventHandler.nFlashLatch = delay;
			break;
		case 105:
			recordDelayText.setText(delay + result);
			stuEventHandler.nRecordLatch = delay;
			break;
		case 106:
			alarmOutDelayText.setText(delay + result);
			stuEventHandler.nAlarmOutLatch = delay;
			break;
		case 109:
			if (intent != null) {
				int[] selectedChannels = intent
						.getIntArrayExtra("usefulChannel");
				// The old mask is passed along with the chosen indexes; the matching ab flag is
				// set only when at least one channel was chosen, and the same steps repeat for
				// requests 111 and 112.
				stuEventHandler.dwRecordMask = CommonUtils2.indexArrayToBitmask(
						selectedChannels, stuEventHandler.dwRecordMask);
				if (selectedChannels.length > 0) {
					stuEventHandler.abRecordMask = true;
				}

				showRecordChannels(selectedChannels);
			}
			break;
		case 111:
			if (intent != null) {
				int[] selectedChannels = intent
						.getIntArrayExtra("usefulChannel");
				stuEventHandler.dwAlarmOutMask = CommonUtils2
						.indexArrayToBitmask(selectedChannels,
								stuEventHandler.dwAlarmOutMask);
				if (selectedChannels.length > 0) {
					stuEventHandler.abAlarmOutMask = true;
				}
				showAlarmOutChannels(selectedChannels);
			}
			break;
		case 112:
			if (intent != null) {
				int[] selectedChannels = intent
						.getIntArrayExtra("usefulChannel");
				stuEventHandler.dwSnapshot = CommonUtils2
						.indexArrayToBitmask(selectedChannels,
								stuEventHandler.dwSnapshot);
				if (selectedChannels.length > 0) {
					stuEventHandler.abSnapshot = true;
				}
				showSnapChannels(selectedChannels);
			}
			break;
		case 102:
			if (intent != null) {
				ArrayList<String> stringArray = intent.getStringArrayListExtra("time");
				// Requires the 42-entry day-major list produced by openTimeSectionEditor.
				parseTimeSections(stringArray);			
			}
			break;
		}
	}


	/**
	 * Startup order matters. initData must run first because it loads netInfo, device and the
	 * animations. loadConfig must run before initViews, because initViews reads
	 * channelNames.length when loadConfig has filled it in. Messages 101 and 100 posted by
	 * loadConfig run after onCreate returns, so the views are bound by the time
	 * updateLayoutForAlarmCount and updateViews touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		setContentView(R.layout.alarm_motion_config);
		loadConfig();
		initViews();

		// The receiver unregisters itself after the first "disconnect", so the page shows at most
		// one disconnect alert.
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		disconnectReceiver = new DisconnectReceiver();
		this.registerReceiver(disconnectReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		cleanup();
		super.onDestroy();
	}

	/**
	 * 监听返回键安下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and leaves through exitPage; other keys go to the superclass.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			exitPage();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Shows the disconnect alert at once unless the page is paused, in which case onResume shows
	 * it.
	 */
	private class DisconnectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if (strAction.equals("disconnect")) {
				synchronized (stateLock) {
					if (state == AlarmIpcOutlineActivity.ActivityState.Pause) {
						disconnected = true;
					} else {
						showAlertDialog(R.string.dev_state_disconnected, true);
					}
				}
				
				unregisterDisconnectReceiver();
			}
		}
	}
	
	@Override
	protected void onPause() {
		synchronized (stateLock) {
			state = AlarmIpcOutlineActivity.ActivityState.Pause;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Shows the alert postponed by the receiver, under the same lock, so a disconnect arriving
		// during the switch is handled exactly once.
		synchronized (stateLock) {
			state = AlarmIpcOutlineActivity.ActivityState.Resume;
			if (disconnected) {
				disconnected = false;
				showAlertDialog(R.string.dev_state_disconnected, true);
			}
		}
		
		// Registers this activity as the dispatcher listener that receives onAbortInfo and
		// onSetResult2.
		NetMonitorAbortDispatcher.getInstance().addListener(this);
		super.onResume();
	}
	
	/**
	 * Created during construction, so messages run on the main thread. Messages arriving after the
	 * page starts finishing are dropped; 100 carries the channel in arg1 and the alarm input in
	 * arg2, and 101 applies the alarm-count layout.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case 100:
					int alarm_channel = msg.arg1; 
					int alarm_chnnel_id = msg.arg2;
					updateViews(alarm_channel, alarm_chnnel_id);
					break;
				case 101:
					updateLayoutForAlarmCount();/*更新报警联动layout*/
					break;
				}
			}
		};
	};
}
