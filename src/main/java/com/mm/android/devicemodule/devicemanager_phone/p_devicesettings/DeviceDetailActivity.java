/*
 * Runs the add/edit form for one stored device in one of six connection modes, where the mode
 * decides which rows show and whether the address comes from the serial-number text or the address
 * field. A save or preview first validates the form and then either logs in locally on a worker
 * thread, or hands a serial number to the presenter, which answers through the view callbacks
 * further down. The local path inserts a temporary row when deviceId is -1, logs in, and deletes
 * that row again on failure. Fields such as deviceId, actionType, deviceType and the two stream
 * indexes are shared by the UI handlers, the worker threads and the presenter callbacks.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.presenter.AddDevicePresenter;
import com.mm.android.devicemodule.devicemanager_base.view.AddDeviceView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringCheckUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.channeltitle.CctvShareConfigManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.BitMaskUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * As an AddDeviceView, the presenter created in initIntentData reports back through
 * onAddSucceeded, onSyncBinding, onLoginFailed, onAddCancelled, onError and isSyncRequired.
 */
public class DeviceDetailActivity extends BaseMvpActivity implements
		View.OnClickListener, AddDeviceView {

	private ClearPasswordEditText nameEdit;

	private ClearPasswordEditText addressEdit;

	private ClearPasswordEditText portEdit;

	private ClearPasswordEditText userNameEdit;

	private ClearPasswordEditText passwordEdit;

	/**
	 * Holds "add" or "edit" from the "type" extra. onCreate and onClick call equals on it
	 * directly, so the extra must be present. After a successful local login it is set to "edit",
	 * so a later save updates the record instead of inserting another one.
	 */
	private String actionType;

	/**
	 * -1 means no stored record yet. It is set by saveDevice after an insert, by the "id" extra in
	 * edit mode, or by a request-126 result. A failed login restores it to -1.
	 */
	private int deviceId = -1;

	/**
	 * Lets handleBack show the no-preview hint only once; the second back press leaves.
	 */
	private boolean noPreviewHintShown = false;

	private ProgressDialog progressDialog;

	/**
	 * Stops loginAndConnect from starting a second login while one is running. It is cleared only
	 * in dismissLoading, and only when the dialog was still showing.
	 */
	private boolean loading = false;

	/**
	 * Set before a stream chooser opens and cleared when the user picks or cancels, so a repeated
	 * tap on a row cannot stack two dialogs.
	 */
	private boolean dialogShowing = false;

	/**
	 * Built in onCreate with exactly two entries, main stream then extra stream. previewType and
	 * playbackType index into it.
	 */
	private String[] streamNames;
	private Spinner previewSpinner, playbackSpinner;
	private TextView livePreviewText, playbackText;
	/**
	 * Index into streamNames, stored on the device unchanged.
	 */
	private int previewType = 1;
	/**
	 * Index into streamNames. The device stores it plus one, so index 1 is saved as 2 and
	 * loadDevice turns 2 back into 1.
	 */
	private int playbackType = 1;

	/**
	 * Values of the stored record, refreshed by loadDevice and saveDevice. validateInput compares
	 * the form against them, so an unchanged name or address is not reported as a duplicate of
	 * itself.
	 */
	private String deviceName;
	private String port;
	private String ip;
	private String userName;
	private String password;

	private TextView portTitle;

	private ImageView rightImage;

	private View registerModeRow;
	private TextView registerModeText;

	private View portRow;
	private View snRow;
	private View playbackRow;
	private View addressRow;
	private View modifyPasswordRow;
	/**
	 * One of the six mode codes declared near the end of the class. It comes from the "deviceType"
	 * extra, is replaced by the stored type when editing, and updateModeUi changes it.
	 */
	private int deviceType = DEVICE_P_TO_P;

	private TextView snText;

	private ImageView synchronizeLocalSwitch;

	private View synchronizeLocalRow;
	private View previewButton;
	private View nextButton;
	private AddDevicePresenter presenter;

	/**
	 * The only message code the handler below reacts to.
	 */
	private final int MSG_CHECK_PORT = 1;

	// 根据SN是否为Oz设备切换端口输入框的可编辑状态
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_PORT: {
				// Only the two serial-number modes that log in by SN react here; other modes keep
				// the port field as it is.
				if (deviceType == DEVICE_OZWILLO || deviceType == DEVICE_P_TO_P) {
					if (Device.isOzDevice(snText.getText().toString().trim())) {
						setPortEditable(true);
					} else {
						setPortEditable(false);
					}
				}
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Must run before findViews: initTitleBar reads deviceType through getModeTitle, and onCreate
	 * reads actionType right after. The "deviceType" extra falls back to DEVICE_DOMAINNAME when it
	 * is missing.
	 */
	private void initIntentData() {
		presenter = new AddDevicePresenter(this, this);
		actionType = getIntent().getStringExtra("type");
		deviceType = getIntent().getIntExtra("deviceType", DEVICE_DOMAINNAME);
	}

	/**
	 * Only the two DDNS modes get a suffix hint; every other mode sets a null hint, which disables
	 * the suffix prefill in the address focus listener.
	 */
	private void initAddressHint() {
		String hintSuffix = null;
		switch (deviceType) {
		case DEVICE_QUICK_DDNS: {
			hintSuffix = ".fastdns.example";
			break;
		}
		case DEVICE_DAHUA_DDNS: {
			hintSuffix = ".vendordns.example";
			break;
		}
		}
		addressEdit.setHint(hintSuffix);

		// A field holding nothing but one of the suffixes is a hint left from a previous focus,
		// not an address, so it is cleared.
		String text = addressEdit.getText().toString().trim();
		if (".vendordns.example".equals(text) || ".fastdns.example".equals(text)) {
			addressEdit.setText("");
		}
	}

	
	/**
	 * Sets each field's error to its current value so the error popups are drawn again after a
	 * configuration change; fields without an error get null again.
	 */
	private void refreshErrors() {
		nameEdit.setError(nameEdit.getError());
		addressEdit.setError(addressEdit.getError());
		portEdit.setError(portEdit.getError());
		userNameEdit.setError(userNameEdit.getError());
		passwordEdit.setError(passwordEdit.getError());
	}

	/**
	 * initTitleBar runs first so the title bar and the two bottom buttons exist before any
	 * listener is set. The chooser dialogs opened from the rows write into livePreviewText and
	 * playbackText, which onCreate assigns only after findViews.
	 */
	private void findViews() {
		initTitleBar();
		portTitle = (TextView) findViewById(R.id.device_edit_port_title);
		registerModeRow = findViewById(R.id.register_mode_row);
		portRow = findViewById(R.id.port_row);
		snRow = findViewById(R.id.sn_row);
		addressRow = findViewById(R.id.address_row);
		modifyPasswordRow = findViewById(R.id.modify_password_row);
		modifyPasswordRow.setOnClickListener(this);

		nameEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_name);
		addressEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_address);
		snText = (TextView) findViewById(R.id.device_edit_sn);
		portEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_port);
		userNameEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_user_name);
		passwordEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_password);
		passwordEdit.setNeedEye(true);
		previewSpinner = (Spinner) findViewById(R.id.spinner_preview);
		playbackSpinner = (Spinner) findViewById(R.id.spinner_play_back);

		playbackRow = findViewById(R.id.playback_row);
		findViewById(R.id.playback_row).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!dialogShowing) {
							dialogShowing = true;
							showPlaybackDialog();
						}
					}
				});

		registerModeText = (TextView) findViewById(R.id.register_mode_text);
		findViewById(R.id.live_preview_row).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogShowing == false) {
							dialogShowing = true;
							showLivePreviewDialog();
						}
					}
				});

		synchronizeLocalRow = findViewById(R.id.synchronize_local_row);
		synchronizeLocalSwitch = (ImageView) findViewById(R.id.synchronize_local_switch);
		synchronizeLocalSwitch.setOnClickListener(this);
		findViewById(R.id.synchronize_local_help).setOnClickListener(this);
	}

	private void initFocusListeners() {
		// The cursor goes to the end of the trimmed text. For "cam1  " (six characters) it lands
		// at 4, before the trailing spaces.
		nameEdit.setSelection(nameEdit.getText().toString().trim().length());
		addressEdit.setSelection(addressEdit.getText().toString().trim()
				.length());

		nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					nameEdit.setSelection(nameEdit.getText().toString().trim()
							.length());
				}
			}
		});

		addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing an empty field fills in the mode's suffix hint and puts the cursor
					// at 0, so the user types only the host part in front.
					if (addressEdit.getText().toString().length() == 0
							&& addressEdit.getHint() != null) {
						addressEdit.setText(addressEdit.getHint());
						addressEdit.setSelection(0);
					} else {
						addressEdit.setSelection(addressEdit.getText().toString()
								.trim().length());
					}
				}
			}
		});

		portEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					portEdit.setSelection(portEdit.getText().toString().trim()
							.length());
				}
			}
		});

		userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					userNameEdit.setSelection(userNameEdit.getText().toString()
							.trim().length());
				}
			}
		});

		passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordEdit.setSelection(passwordEdit.getText().toString()
							.trim().length());
				}
			}
		});
	}

	/**
	 * The title uses the "name" extra when present, otherwise the mode title. In edit mode it is
	 * built before loadDevice, so it reflects the intent's deviceType and not the stored one.
	 */
	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setBackgroundResource(R.drawable.title_manage_back_btn);
		back.setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.title_center);
		String name = getIntent().getStringExtra("name");
		if (name == null) {
			tv.setText(getModeTitle());
		} else {
			tv.setText(name);
		}

		rightImage = (ImageView) findViewById(R.id.title_right_image);
		rightImage.setBackgroundResource(R.drawable.title_save_btn);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
		previewButton = findViewById(R.id.preview_btn);
		previewButton.setOnClickListener(this);
		nextButton = findViewById(R.id.next_btn);
		nextButton.setOnClickListener(this);
	}

	/**
	 * Returns null for a code that is not handled below, leaving the title empty.
	 */
	private String getModeTitle() {
		String deviceTitle = null;
		switch (deviceType) {
		case DEVICE_DAHUA_DDNS: {
			deviceTitle = getString(R.string.dahua_ddns);
			break;
		}
		case DEVICE_QUICK_DDNS: {
			deviceTitle = getString(R.string.quick_ddns);
			break;
		}
		case DEVICE_DOMAINNAME: {
			deviceTitle = getString(R.string.ip_domian);
			break;
		}
		case DEVICE_SMARTCONFIG: {
			deviceTitle = getString(R.string.dev_type_smart_cinfig);
			break;
		}
		case DEVICE_OZWILLO:
		case DEVICE_P_TO_P: {
			deviceTitle = getString(R.string.p_to_p);
			// 带flag时P2P类型标题显示为"添加设备"
			if (getIntent().getBooleanExtra("flag", false)) {
				deviceTitle = getString(R.string.dev_add_device);
			}
			break;
		}
		}
		return deviceTitle;
	}

	/**
	 * Does nothing when the dialog is null or already gone. This also makes the call in onDestroy
	 * harmless after a finished login.
	 */
	private void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
			loading = false;
		}
	}

	/**
	 * Errors are cleared first, so messages from an earlier attempt do not survive a reload.
	 * fillAddress then writes the stored address into either the address field or the SN text,
	 * depending on the mode.
	 */
	private void fillForm() {
		nameEdit.setError(null);
		addressEdit.setError(null);
		portEdit.setError(null);
		userNameEdit.setError(null);
		passwordEdit.setError(null);

		fillAddress(deviceType);
		nameEdit.setText(deviceName);
		portEdit.setText(port);
		userNameEdit.setText(userName);
		passwordEdit.setText(password);
	}

	/**
	 * Assumes the id exists, because the returned device is used without a null check. The stored
	 * playback value is reduced by one to an index, so a stored 2 becomes 1. Overwriting
	 * deviceType here makes the later updateModeUi call in onCreate show the stored mode.
	 */
	private void loadDevice(int id) {
		Device device = DeviceDbManager.getInstance().getDeviceById(id);
		ip = device.getIp();
		port = device.getPort();
		userName = device.getUserName();
		password = device.getPassWord();
		deviceName = device.getDeviceName();
		previewType = device.getPreviewType();
		playbackType = device.getPlaybackType() - 1;
		deviceType = device.getDeviceType();
		fillForm();
	}

	/**
	 * Needs a form that already passed validateInput. A new device is first written to the
	 * database, so that login, channel creation and channel-name updates have a row id to use. A
	 * failed login removes that row again, while an edit only changes the in-memory device until
	 * the login succeeds.
	 */
	private void loginAndConnect() {
		if (!loading) {
			progressDialog = ProgressDialog.show(this,
					getString(R.string.common_msg_wait),
					getString(R.string.common_msg_connecting));
			progressDialog.setCancelable(false);
			loading = true;
			new Thread() {
				@Override
				public void run() {
					boolean addDevice = false;
					// Called with the current deviceId before every login, which is -1 for a form
					// that has not been saved yet.
					LoginModule.getInstance().deleteDeviceById(deviceId);

					final Device device;
					// Keeps the id from before saveDevice, so a failed login can put deviceId back
					// to it.
					int newDeviceId = deviceId;
					if (deviceId == -1) {
						// saveDevice inserts the row and moves deviceId to the new sequence value,
						// which the read below relies on. If the insert throws, saveDevice shows
						// its own dialog and deviceId stays unchanged.
						saveDevice(1);
						device = DeviceDbManager.getInstance()
								.getDeviceById(deviceId);
						addDevice = true;
					} else {
						// In edit mode only this object is changed; updateDevice writes it after a
						// successful login.
						device = DeviceDbManager.getInstance()
								.getDeviceById(deviceId);
						device.setDeviceName(nameEdit.getText().toString()
								.trim());
						device.setIp(getAddress(deviceType).toUpperCase(
								Locale.US));
						// An empty port is accepted only in the SN modes and is saved as 37777;
						// any other text is stored as typed, because validateInput has already
						// checked its range.
						if (portEdit.getText().toString().trim().isEmpty()
								&& isPortOptional()) {
							device.setPort(String.valueOf(37777));
						} else {
							device.setPort(portEdit.getText().toString().trim());
						}
						device.setUserName(userNameEdit.getText().toString()
								.trim());
						device.setPassWord(passwordEdit.getText().toString()
								.trim());
						device.setPreviewType(previewType);
						// The dialog index is stored plus one, matching saveDevice and the minus
						// one in loadDevice.
						device.setPlaybackType(playbackType + 1);
						device.setDeviceType(deviceType);
					}

					final LoginHandle handle = LoginModule.getInstance().login(
							device);
					// A handle of 0 is a failed login. A row inserted for this attempt is deleted
					// and deviceId restored, so the next attempt inserts again rather than reusing
					// a dead id.
					if (handle.handle == 0) {
						if (addDevice) {
							DeviceDbManager.getInstance()
									.deleteDevice(deviceId);
							deviceId = newDeviceId;
						}
						dismissLoading();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The six codes in the first group show a remaining-count message
								// when leftLogTimes is 1 to 5, otherwise the provider's text for
								// the code. The next two codes show a fixed message, and any other
								// code is shown as a short toast. connectDevice and onLoginFailed
								// use the same grouping.
								switch (handle.errorCode) {
								case -2147483548:
								case -2147483547:
								case -2147483531:
								case 201:
								case 202:
								case 217: {
									// leftLogTimes is passed twice because the format string
									// receives two arguments.
									if (handle.leftLogTimes > 0
											&& handle.leftLogTimes <= 5) {
										String tips = String
												.format(getResources()
														.getString(
																R.string.device_add_login_error_count),
														handle.leftLogTimes,
														handle.leftLogTimes);
										new CommonAlertDialog.Builder(
												DeviceDetailActivity.this)
												.setMessage(tips)
												.setCancelButton(
														R.string.device_add_kown_tag,
														new CommonAlertDialog.OnButtonClickListener() {

															@Override
															public void onClick(
																	CommonAlertDialog dialog,
																	int which) {
																dialog.dismiss();
															}
														})
												.show();
									} else {
										String errorString = ProviderLocator
												.getDMSSMainProvider()
												.getErrorString(DeviceDetailActivity.this, handle.errorCode, "");
										new CommonAlertDialog.Builder(
												DeviceDetailActivity.this)
												.setMessage(errorString)
												.setCancelButton(
														R.string.device_add_kown_tag,
														new CommonAlertDialog.OnButtonClickListener() {

															@Override
															public void onClick(
																	CommonAlertDialog dialog,
																	int which) {
																dialog.dismiss();
															}
														})
												.show();
									}
									break;
								}
								case -2147483544:
								case 205: {
									new CommonAlertDialog.Builder(
											DeviceDetailActivity.this)
											.setMessage(
													R.string.device_add_lock_tag)
											.setCancelButton(
													R.string.common_cancel,
													new CommonAlertDialog.OnButtonClickListener() {

														@Override
														public void onClick(
																CommonAlertDialog dialog,
																int which) {
															dialog.dismiss();
														}
													})
											.setCancelable(false).show();
									break;
								}
								default: {
									String errorString = ProviderLocator
											.getDMSSMainProvider()
											.getErrorString(DeviceDetailActivity.this, handle.errorCode, "");
									showToast(errorString, Toast.LENGTH_SHORT);
									break;
								}
								}
							}
						});
					} else
						/* login success */
					{
						List<String> names = new ArrayList<String>();
						// Passing -1 asks for the names of every channel. The stored names are
						// replaced only when the call returns 0; otherwise the default names
						// created by saveDevice stay.
						if (CctvShareConfigManager.getInstance().getChannelNames(handle, -1, names) == 0) {
							ChannelManager
									.getInstance()
									.updateChannelNames(deviceId,
											names.toArray(new String[names
													.size()]));
						}
						/* modify */
						if (actionType.equals("edit")) {
							// Edit mode persists the changed device first. The cloud copy is
							// updated only when synchronisation is required and a user id exists;
							// without either the activity simply finishes.
							DeviceDbManager.getInstance().updateDevice(device);
							String uid = ProviderLocator.getAccountProvider()
									.getUserId();
							if (OEMMoudle.instance().isNeedSynchronize()
									&& !TextUtils.isEmpty(uid)) {
								CloudDeviceInfo cloudDeviceinfo = new CloudDeviceInfo(
										ProviderLocator.getAccountProvider()
												.getUserAccount(), device.getDeviceType(),
										device.getType(), device.getIp(),
										device.getPort(),
										device.getUserName(),
										device.getPassWord(),
										device.getDeviceName(),
										device.getChannelCount(),
										device.getPreviewType(),
										device.getPlaybackType(), 0, "", "");
								// Starts as false, so an exception from modifyDevice takes the
								// same failure path as a false result.
								boolean b_add = false;
								try {
									b_add = ProviderLocator
											.getSaasProvider()
											.modifyDevice(cloudDeviceinfo, 15000);
									LogHelper.d("blue", " modify result = "
											+ b_add, null);
								} catch (BusinessException e) {
									e.printStackTrace();
								}
								// If the cloud update reports false or throws, the activity stays
								// open and a failure toast is shown.
								if (!b_add) {
									showToastRes(R.string.emap_save_failed,
											Toast.LENGTH_SHORT);
									dismissLoading();
									return;
								}
							}
							finish();
						} else {
							// Add mode ends by returning the ids of the new device's normal
							// channels under "gIds" with result code 101. finish comes before
							// dismissLoading, and onDestroy dismisses the dialog again if it is
							// still open.
							actionType = "edit";

							ArrayList<Integer> nIds = new ArrayList<Integer>();
							for (ChannelInfo channelInfo : ChannelManager
									.getInstance().getNormalChannels(deviceId)) {
								nIds.add(channelInfo.getId());
							}

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putIntegerArrayList("gIds", nIds);
							intent.putExtras(bundle);
							setResult(101, intent);
							finish();
							dismissLoading();
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Builds the record used in smart-config mode. The address is the upper-cased SN text, the
	 * port is always 37777, there is one channel, and both type fields are set to DEVICE_P_TO_P
	 * whatever the current mode is.
	 */
	private Device buildDevice() {
		Device device = new Device();
		device.setType(DEVICE_P_TO_P);
		device.setUid(UUID.randomUUID().toString().trim());
		device.setDeviceType(DEVICE_P_TO_P);
		device.setDeviceName(nameEdit.getText().toString().trim());
		device.setIp(getAddress(DEVICE_SMARTCONFIG));
		device.setPort(String.valueOf(37777));
		device.setUserName(userNameEdit.getText().toString().trim());
		device.setPassWord(passwordEdit.getText().toString().trim());
		device.setPreviewType(previewType);
		device.setPlaybackType(playbackType + 1);
		device.setChannelCount(1);
		return device;
	}

	/**
	 * When a P2P record with this SN and port 37777 already exists, nothing is inserted, nothing
	 * is shown, and no login starts. Otherwise it inserts the row, creates one video channel and
	 * 20 alarm channels, re-reads the row by its address, and logs in through connectDevice.
	 */
	private void saveNewDevice() {
		Device device = buildDevice();
		String ip = getAddress(DEVICE_SMARTCONFIG);
		if (!DeviceDbManager.getInstance().existsByIpPortType(ip,
				String.valueOf(37777), DEVICE_P_TO_P)) {
			DeviceDbManager.getInstance().insertDevice(device);
			// The new row's id is read from the table's sequence; -1 means it could not be read,
			// and channel creation is then skipped.
			int newDeviceId = DBHelper.getInstance().getSequenceValue(
					"devices");
			if (newDeviceId != -1) {
				ChannelManager.getInstance().createChannels(newDeviceId, 1,
						getString(R.string.remote_chn_num));
				AlarmChannelDao.getInstance().insertChannels(newDeviceId, 20,
						getString(R.string.fun_alarm_out));
			}

			Device addeddevice = DeviceDbManager.getInstance()
					.getDeviceByIp(device.getIp());
			connectDevice(addeddevice);
		}
	}

	/**
	 * Runs before the cloud path. It applies the name, address, user-name and password checks of
	 * validateInput but skips the duplicate-name, port and duplicate-address checks, because the
	 * presenter checks the device itself. Only the first failing check gives a toast and focus.
	 */
	private boolean validateSyncInput() {
		boolean validInput = false;
		if (nameEdit.getText().toString().trim().length() == 0) {
			showToastRes(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (!StringCheckUtils.hasNoSpecialSymbols(nameEdit.getText()
				.toString().trim())) {
			showToastRes(R.string.common_name_invalid, Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (nameEdit.getText().toString().trim().length() > 80) {
			showToastRes(R.string.remote_chn_chn_name_too_long,
					Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (getAddress(deviceType).length() == 0) {
			switch (deviceType) {
			case DEVICE_P_TO_P:
			case DEVICE_OZWILLO:
			case DEVICE_SMARTCONFIG: {
				showToastRes(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
				snText.requestFocus();
				break;
			}
			default: {
				showToastRes(R.string.dev_msg_ip_null, Toast.LENGTH_SHORT);
				addressEdit.requestFocus();
				break;
			}
			}
		} else if (userNameEdit.getText().toString().trim().length() == 0) {
			showToastRes(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
			userNameEdit.requestFocus();
		} else if (!StringCheckUtils.hasNoSpecialSymbols(userNameEdit.getText()
				.toString().trim())) {
			showToastRes(R.string.dev_msg_username_invalid,
					Toast.LENGTH_SHORT);
			userNameEdit.requestFocus();
		} else if (!isPasswordLengthValid()) {
			showToastRes(R.string.dev_msg_password_invalid,
					Toast.LENGTH_SHORT);
			passwordEdit.requestFocus();
		} else {
			validInput = true;
		}
		return validInput;
	}

	

	/**
	 * Checks run in a fixed order and stop at the first failure: name present, name free of
	 * special symbols, name at most 80 characters, name not a duplicate, port, address present,
	 * address not a duplicate, user name, password length. Only a form that passes all of them
	 * returns true.
	 */
	private boolean validateInput() {
		boolean validInput = false;
		// 验证名字
		if (nameEdit.getText().toString().trim().length() == 0) {
			showToastRes(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (!StringCheckUtils.hasNoSpecialSymbols(nameEdit.getText()
				.toString().trim())) {
			showToastRes(R.string.common_name_invalid, Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (nameEdit.getText().toString().trim().length() > 80) {
			showToastRes(R.string.remote_chn_chn_name_too_long,
					Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (!nameEdit.getText().toString().trim().equals(deviceName)
				&& DeviceDbManager.getInstance()
						.existsByNameAndType(
								nameEdit.getText().toString().trim(),
								DEVICE_P_TO_P)) {
			showToastRes(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (portEdit.getText().toString().length() == 0
				&& !isPortOptional()) {
			showToastRes(R.string.dev_msg_port_null, Toast.LENGTH_SHORT);
			portEdit.requestFocus();
		} else {
			try {
				int portValue;
				// An empty port in an SN mode is checked as 37777. Text that is not a number
				// throws, which is caught and reported as an invalid port. Values outside 1 to
				// 65535 are rejected: "0" and "70000" fail, "8080" passes.
				if (portEdit.getText().toString().length() == 0 && isPortOptional()) {
					portValue = Integer.parseInt("37777");
				} else {
					portValue = Integer.parseInt(portEdit.getText().toString());
				}
				if (portValue > 65535 || portValue <= 0) {
					showToastRes(R.string.dev_msg_port_invalid, Toast.LENGTH_SHORT);
					portEdit.requestFocus();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToastRes(R.string.dev_msg_port_invalid, Toast.LENGTH_SHORT);
				portEdit.requestFocus();
				return false;
			}
			if (getAddress(deviceType).length() == 0) {
				switch (deviceType) {
				case DEVICE_P_TO_P:
				case DEVICE_OZWILLO:
				case DEVICE_SMARTCONFIG: {
					showToastRes(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
					snText.requestFocus();
					break;
				}
				default: {
					showToastRes(R.string.dev_msg_ip_null, Toast.LENGTH_SHORT);
					addressEdit.requestFocus();
					break;
				}
				}
			} else if (getAddress(deviceType).equals(ip)
					&& (portEdit.getText().toString().trim().equals(port) || portEdit
							.getAlpha() != 1.0f)
					|| !DeviceDbManager.getInstance().existsByIpPortType(
							getAddress(deviceType).toUpperCase(Locale.US),
							("".equals(portEdit.getText().toString().trim())) ? "37777"
									: portEdit.getText().toString().trim(),
							DEVICE_P_TO_P)) {
				if (userNameEdit.getText().toString().trim().length() == 0) {
					showToastRes(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
					userNameEdit.requestFocus();
				} else if (!StringCheckUtils.hasNoSpecialSymbols(userNameEdit.getText()
						.toString().trim())) {
					showToastRes(R.string.dev_msg_username_invalid,
							Toast.LENGTH_SHORT);
					userNameEdit.requestFocus();
				} else if (!isPasswordLengthValid()) {
					showToastRes(R.string.dev_msg_password_invalid,
							Toast.LENGTH_SHORT);
					passwordEdit.requestFocus();
				} else {
					validInput = true;
				}
			} else {
				// Some record already has this address and port; focus goes to the SN or address
				// row, depending on the mode.
				switch (deviceType) {
				case DEVICE_P_TO_P:
				case DEVICE_OZWILLO:
				case DEVICE_SMARTCONFIG: {
					showToastRes(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
					snText.requestFocus();
					break;
				}
				default: {
					showToastRes(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
					addressEdit.requestFocus();
					break;
				}
				}
			}
		}
		return validInput;
	}

	/**
	 * Reads only the Wi-Fi network's state, so a mobile-data connection counts as not connected.
	 * In that case the toast is shown before false is returned.
	 */
	private boolean isWifiConnected() {
		// check whether wifi connected
		boolean isWifiConnected;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		isWifiConnected = wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
		if (!isWifiConnected) {
			showToastRes(R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
		}
		return isWifiConnected;
	}

	/**
	 * Counts UTF-8 bytes rather than characters after trimming. Eleven three-byte characters make
	 * 33 bytes and are rejected, while 32 ASCII characters pass. An empty password passes, and an
	 * encoding exception returns false.
	 */
	private boolean isPasswordLengthValid() {
		boolean result = false;
		try {
			int length = passwordEdit.getText().toString().trim()
					.getBytes("utf-8").length;
			if (length <= 32) {
				result = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs on the login worker threads, so the error dialog is posted with runOnUiThread. The
	 * cached name, address, port and credentials are reset to the saved values, so later
	 * validateInput calls treat them as the stored record's. Any exception shows a dialog whose
	 * confirm button cancels the activity and finishes it.
	 */
	private void saveDevice(int CCTVNumber) {
		try {
			UUID uuid = UUID.randomUUID();
			Device device = new Device();
			// 添加p2p设备时type为0，不是门禁设备
			device.setType(DEVICE_P_TO_P);
			device.setDeviceName(nameEdit.getText().toString().trim());
			device.setIp(getAddress(deviceType).toUpperCase(Locale.US));
			if (portEdit.getText().toString().trim().isEmpty()
					&& isPortOptional()) {
				device.setPort(String.valueOf(37777));
			} else {
				device.setPort(portEdit.getText().toString().trim());
			}
			device.setUserName(userNameEdit.getText().toString().trim());
			device.setPassWord(passwordEdit.getText().toString().trim());
			device.setChannelCount(CCTVNumber);
			device.setUid(uuid.toString().trim());
			device.setPreviewType(previewType);
			device.setPlaybackType(playbackType + 1);
			device.setDeviceType(deviceType);
			DeviceDbManager.getInstance().insertDevice(device);
			int id = DBHelper.getInstance().getSequenceValue("devices");
			// With no id from the sequence, deviceId stays unchanged and no channels are created.
			// The form still caches the values below.
			if (id != -1) {
				deviceId = id;
				ChannelManager.getInstance().createChannels(id, CCTVNumber,
						getString(R.string.remote_chn_num));
				AlarmChannelDao.getInstance().insertChannels(id, 20,
						getString(R.string.fun_alarm_out));
			}
			deviceName = device.getDeviceName();
			this.ip = device.getIp();
			this.port = device.getPort();
			this.userName = device.getUserName();
			this.password = device.getPassWord();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new CommonAlertDialog.Builder(DeviceDetailActivity.this)
							.setMessage(R.string.dev_insert_database_error)
							.setConfirmButton(R.string.common_confirm,
									new CommonAlertDialog.OnButtonClickListener() {

										@Override
										public void onClick(
												CommonAlertDialog dialog,
												int which) {
											dialog.dismiss();
											setResult(RESULT_CANCELED);
											finish();
										}
									}).show();
				}
			});
		}
	}

	/**
	 * Does nothing for a null device. Failure deletes the row by the device's own id and uses the
	 * same error grouping as loginAndConnect, but every alert here cannot be cancelled. Success
	 * calls deleteDeviceById on the login module with that id, then returns the device's
	 * normal-channel ids through finishWithChannels.
	 */
	@SuppressLint("StringFormatMatches")
	private void connectDevice(final Device device) {

		if (device != null) {
			// connecting
			showProgress(R.string.common_msg_connecting, false);
			new Thread() {

				@Override
				public void run() {
					final LoginHandle handle = LoginModule.getInstance().login(
							device);
					if (handle.handle == 0) // 0:failed
					{
						// login failed, delete device info from db
						DeviceDbManager.getInstance()
								.deleteDevice(device.getId());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (handle.errorCode) {
								case -2147483548:
								case -2147483547:
								case -2147483531:
								case 201:
								case 202:
								case 217: {
									if (handle.leftLogTimes > 0
											&& handle.leftLogTimes <= 5) {
										String tips = String
												.format(getResources()
														.getString(
																R.string.device_add_login_error_count),
														handle.leftLogTimes,
														handle.leftLogTimes);
										new CommonAlertDialog.Builder(
												DeviceDetailActivity.this)
												.setMessage(tips)
												.setCancelButton(
														R.string.device_add_kown_tag,
														new CommonAlertDialog.OnButtonClickListener() {

															@Override
															public void onClick(
																	CommonAlertDialog dialog,
																	int which) {
																dialog.dismiss();
															}
														})
												.setCancelable(false).show();
									} else {
										String errorString = ProviderLocator
												.getDMSSMainProvider()
												.getErrorString(DeviceDetailActivity.this,handle.errorCode, "");
										new CommonAlertDialog.Builder(
												DeviceDetailActivity.this)
												.setMessage(errorString)
												.setCancelButton(
														R.string.device_add_kown_tag,
														new CommonAlertDialog.OnButtonClickListener() {

															@Override
															public void onClick(
																	CommonAlertDialog dialog,
																	int which) {
																dialog.dismiss();
															}
														})
												.setCancelable(false).show();
									}
									break;
								}
								case -2147483544:
								case 205: {
									new CommonAlertDialog.Builder(
											DeviceDetailActivity.this)
											.setMessage(
													R.string.device_add_lock_tag)
											.setCancelButton(
													R.string.common_cancel,
													new CommonAlertDialog.OnButtonClickListener() {

														@Override
														public void onClick(
																CommonAlertDialog dialog,
																int which) {
															dialog.dismiss();
														}
													})
											.setCancelable(false).show();
									break;
								}
								default: {
									String errorString = ProviderLocator
											.getDMSSMainProvider()
											.getErrorString(DeviceDetailActivity.this,handle.errorCode, "");
									showToast(errorString, Toast.LENGTH_SHORT);
									break;
								}
								}
							}
						});
						hideProgress();
					} else { // connect success
						LoginModule.getInstance().deleteDeviceById(device.getId());

						ArrayList<Integer> nIds = new ArrayList<Integer>();
						for (ChannelInfo channelInfo : ChannelManager.getInstance()
								.getNormalChannels(device.getId())) {
							nIds.add(channelInfo.getId());
						}
						finishWithChannels(nIds);
						hideProgress();
					}
				}
			}.start();
		}
	}

	/**
	 * Applies only to a form that has not been saved (deviceId -1). When the raw name, the mode's
	 * address and the raw user name are all non-empty, the first back press only shows the hint.
	 * For example, name "cam", SN "ABC" and user "admin" take two presses, while an empty SN
	 * leaves at once.
	 */
	private void handleBack() {
		if (deviceId == -1) {
			boolean sth = false;
			if (nameEdit.getText().toString().length() > 0) {
				sth = true;
			}
			if (getAddress(deviceType).length() <= 0) {
				sth = false;
			}
			if (userNameEdit.getText().toString().length() <= 0) {
				sth = false;
			}
			if (sth && !noPreviewHintShown) {
				noPreviewHintShown = true;
				showToastRes(R.string.dev_msg_no_preview, Toast.LENGTH_SHORT);
				return;
			}
		}
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.activity_right_back,
				R.anim.activity_left_back);
	}

	/**
	 * The chooser opens on the current playbackType. A pick stores the new index and updates the
	 * row text; picking or cancelling both clear dialogShowing so the row can open again.
	 */
	private void showPlaybackDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.fun_playback)
				.setSingleChoiceItems(streamNames, playbackType,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								playbackType = which;
								playbackText.setText(streamNames[which]);
								dialog.dismiss();
								dialogShowing = false;
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialogShowing = false;
					}
				}).show();
	}

	/**
	 * Same flow as showPlaybackDialog, working on previewType and the live-preview row text.
	 */
	private void showLivePreviewDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.fun_preview)
				.setSingleChoiceItems(streamNames, previewType,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which==0"主码流",which==1->"辅码流"
								previewType = which;
								livePreviewText.setText(streamNames[which]);
								dialog.dismiss();
								dialogShowing = false;
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialogShowing = false;
					}
				}).show();
	}

	/**
	 * Editable means the text is set to 35000, the field can take focus, and it is drawn at full
	 * alpha. Locked means the text is cleared, focus is blocked, and the field and its title are
	 * dimmed to 0.5. validateInput reads that alpha to accept an unchanged address with a locked
	 * port. The null check allows calls before findViews.
	 */
	private void setPortEditable(boolean enable) {
		if (portEdit != null) {
			if (enable) {
				portEdit.setText("35000");
				portEdit.setFocusable(true);
				portEdit.setFocusableInTouchMode(true);
				portEdit.setAlpha(1f);
				portTitle.setAlpha(1f);
			} else {
				portEdit.setText("");
				portEdit.setFocusable(false);
				portEdit.setFocusableInTouchMode(false);
				portEdit.setAlpha(0.5f);
				portTitle.setAlpha(0.5f);
			}
		}
	}

	/**
	 * Stores the mode and shows the rows it needs: the SN modes show only the SN row, DDNS modes
	 * show only the address, and DEVICE_DOMAINNAME shows address and port. Smart-config
	 * additionally hides the mode row and the save icon, takes the SN from the "devSN" extra, and
	 * swaps the preview button for next. An unhandled code sets a null title.
	 */
	private void updateModeUi(int mode) {
		deviceType = mode;
		String title = null;
		switch (deviceType) {
		case DEVICE_P_TO_P:
		case DEVICE_OZWILLO: {
			portRow.setVisibility(View.GONE);
			addressRow.setVisibility(View.GONE);
			snRow.setVisibility(View.VISIBLE);
			title = getString(R.string.p_to_p);
			// 带flag时P2P类型标题显示为"添加设备"
			if (getIntent().getBooleanExtra("flag", false)) {
				title = getString(R.string.dev_add_device);
			}
			break;
		}
		case DEVICE_QUICK_DDNS: {
			portRow.setVisibility(View.GONE);
			addressRow.setVisibility(View.VISIBLE);
			snRow.setVisibility(View.GONE);
			title = getString(R.string.quick_ddns);
			break;
		}
		case DEVICE_DAHUA_DDNS: {
			portRow.setVisibility(View.GONE);
			addressRow.setVisibility(View.VISIBLE);
			snRow.setVisibility(View.GONE);
			title = getString(R.string.dahua_ddns);
			break;
		}
		case DEVICE_DOMAINNAME: {
			portRow.setVisibility(View.VISIBLE);
			addressRow.setVisibility(View.VISIBLE);
			snRow.setVisibility(View.GONE);
			title = getString(R.string.ip_domian);
			break;
		}
		case DEVICE_SMARTCONFIG: {
			registerModeRow.setVisibility(View.GONE);
			portRow.setVisibility(View.GONE);
			addressRow.setVisibility(View.GONE);
			snRow.setVisibility(View.GONE);

			String sn = getIntent().getStringExtra("devSN");
			snText.setText(sn);

			rightImage.setVisibility(View.INVISIBLE);
			previewButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);

			playbackRow.setBackgroundResource(R.drawable.table_last_item);
			title = getString(R.string.dev_type_smart_cinfig);
			break;
		}
		}
		registerModeText.setText(title);
	}

	/**
	 * The port field may be left empty only in the three serial-number modes; the save paths then
	 * use 37777.
	 */
	private boolean isPortOptional() {
		return (deviceType == DEVICE_OZWILLO || deviceType == DEVICE_P_TO_P || deviceType == DEVICE_SMARTCONFIG);
	}

	/**
	 * Runs after a successful cloud add when the sync switch is on. When no local record has this
	 * SN, it saves and logs in like loginAndConnect, but reports a failure only as a toast with no
	 * dialog. In every case it returns the cloud result with the SN and finishes, even after a
	 * failed local login.
	 */
	private void syncDevice(final String sn) {
		showProgress(R.string.common_msg_wait, false);
		new Thread() {

			@Override
			public void run() {
				LogHelper.d("blue", "connectDeviceBySynchronize start", null);
				if (!DeviceDbManager.getInstance().existsByIp(sn)) {
					LogHelper.d("blue", "connectDeviceBySynchronize device not exist", null);
					boolean addDevice = false;
					final Device device;
					int newDeviceId = deviceId;
					if (deviceId == -1) {
						addDevice = true;
						saveDevice(1);
						device = DeviceDbManager.getInstance().getDeviceById(deviceId);
					}
					else {
						device = DeviceDbManager.getInstance().getDeviceById(deviceId);
						device.setDeviceName(nameEdit.getText().toString().trim());
						device.setIp(getAddress(deviceType).toUpperCase(Locale.US));
						if (portEdit.getText().toString().trim().isEmpty() && isPortOptional()) {
							device.setPort(String.valueOf(37777));
						} else {
							device.setPort(portEdit.getText().toString().trim());
						}
						device.setUserName(userNameEdit.getText().toString().trim());
						device.setPassWord(passwordEdit.getText().toString().trim());
						device.setPreviewType(previewType);
						device.setPlaybackType(playbackType + 1);
						device.setDeviceType(deviceType);
					}
					final LoginHandle handle = LoginModule.getInstance().login(device);
					if (handle.handle == 0) // 0:failed
					{
						if (addDevice) {
							DeviceDbManager.getInstance().deleteDevice(deviceId);
							deviceId = newDeviceId;
						}
						String message = ProviderLocator.getDMSSMainProvider().getErrorString(DeviceDetailActivity.this, handle.errorCode, "");
						showToast(message, Toast.LENGTH_SHORT);
					} 
					else {
						// Channel names are refreshed as in loginAndConnect. No record update or
						// cloud call follows, because the record was just inserted.
						List<String> names = new ArrayList<String>();
						if (CctvShareConfigManager.getInstance().getChannelNames(handle, -1, names) == 0) {
							ChannelManager.getInstance().updateChannelNames(deviceId,
									names.toArray(new String[names.size()]));
						}
						actionType = "edit";
					}
					
				} else {
					LogHelper.d("blue", "connectDeviceBySynchronize device exist", null);
				}
				hideProgress();
				LogHelper.d("blue", "connectDeviceBySynchronize finish", null);
				Intent intent = new Intent();
				intent.putExtra("previewType", "cloud");
				intent.putExtra("deviceSN", sn);
				setResult(101, intent);
				DeviceDetailActivity.this.finish();
			}
		}.start();
	}

	/**
	 * DEVICE_DOMAINNAME keeps the address as typed, while the DDNS and SN modes upper-case it. Any
	 * other code returns null, and callers call length on the result, so deviceType must be one of
	 * the six constants.
	 */
	private String getAddress(int deviceType) {
		String address = null;
		switch (deviceType) {
		case DEVICE_DOMAINNAME: {
			address = addressEdit.getText().toString().trim();
			break;
		}
		case DEVICE_QUICK_DDNS: {
			address = addressEdit.getText().toString().trim()
					.toUpperCase(Locale.US);
			break;
		}
		case DEVICE_DAHUA_DDNS: {
			address = addressEdit.getText().toString().trim()
					.toUpperCase(Locale.US);
			break;
		}
		case DEVICE_P_TO_P:
		case DEVICE_OZWILLO:
		case DEVICE_SMARTCONFIG: {
			address = snText.getText().toString().trim()
					.toUpperCase(Locale.US);
			break;
		}
		}
		return address;
	}

	/**
	 * Inverse of getAddress: the stored ip goes into the address field in the three address modes
	 * and into the SN text in the three SN modes. Other codes leave both untouched.
	 */
	private void fillAddress(int deviceType) {
		switch (deviceType) {
		case DEVICE_DOMAINNAME: {
			addressEdit.setText(ip);
			break;
		}
		case DEVICE_QUICK_DDNS: {
			addressEdit.setText(ip);
			break;
		}
		case DEVICE_DAHUA_DDNS: {
			addressEdit.setText(ip);
			break;
		}
		case DEVICE_P_TO_P:
		case DEVICE_OZWILLO:
		case DEVICE_SMARTCONFIG: {
			snText.setText(ip);
			break;
		}
		}
	}

	/**
	 * Mode codes shared with the "deviceType" extra and the device's stored deviceType;
	 * updateModeUi, getAddress and fillAddress branch on them.
	 */
	private static final int DEVICE_P_TO_P = 0x00;
	private static final int DEVICE_QUICK_DDNS = 0x01;
	private static final int DEVICE_DAHUA_DDNS = 0x02;
	private static final int DEVICE_DOMAINNAME = 0x03;
	private static final int DEVICE_OZWILLO = 0x04;
	private static final int DEVICE_SMARTCONFIG = 0x05;

	/**
	 * Presenter callback that falls back to the local path. The form is validated in full, then
	 * smart-config saves a new device and logs in, while every other mode uses loginAndConnect.
	 */
	@Override
	public void onAddCancelled() {
		hideProgress();
		if (validateInput()) {
			if (deviceType == DEVICE_SMARTCONFIG) {
				saveNewDevice();	
			}else{
				loginAndConnect();
			}
		}
	}

	/**
	 * Uses the same grouping as loginAndConnect, with aliveTime in place of leftLogTimes. Here the
	 * lock message can be cancelled.
	 */
	@Override
	public void onLoginFailed(int error, int aliveTime) {
		hideProgress();
		switch (error) {
		case -2147483548:
		case -2147483547:
		case -2147483531:
		case 201:
		case 202:
		case 217: {
			if (aliveTime > 0 && aliveTime <= 5) {
				String tips = String.format(
						getResources().getString(
								R.string.device_add_login_error_count),
						aliveTime, aliveTime);
				new CommonAlertDialog.Builder(DeviceDetailActivity.this)
						.setMessage(tips)
						.setCancelButton(R.string.device_add_kown_tag,
								new CommonAlertDialog.OnButtonClickListener() {

									@Override
									public void onClick(
											CommonAlertDialog dialog, int which) {
										dialog.dismiss();
									}
								}).show();
			} else {
				String errorString = ProviderLocator.getDMSSMainProvider()
						.getErrorString(DeviceDetailActivity.this, error, "");
				new CommonAlertDialog.Builder(DeviceDetailActivity.this)
						.setMessage(errorString)
						.setCancelButton(R.string.device_add_kown_tag,
								new CommonAlertDialog.OnButtonClickListener() {

									@Override
									public void onClick(
											CommonAlertDialog dialog, int which) {
										dialog.dismiss();
									}
								}).show();
			}
			break;
		}
		case -2147483544:
		case 205: {
			new CommonAlertDialog.Builder(DeviceDetailActivity.this)
					.setMessage(R.string.device_add_lock_tag)
					.setCancelButton(R.string.common_cancel,
							new CommonAlertDialog.OnButtonClickListener() {

								@Override
								public void onClick(CommonAlertDialog dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		}
		default: {
			String errorString = ProviderLocator.getDMSSMainProvider().getErrorString(
					DeviceDetailActivity.this, error, "");
			showToast(errorString, Toast.LENGTH_SHORT);
			break;
		}
		}
	}

	/**
	 * The local copy is made only when the sync row is visible, which onCreate allows only for a
	 * signed-in user in add mode in an SN mode, and the switch is on. Otherwise the cloud result
	 * is returned at once.
	 */
	@Override
	public void onAddSucceeded(String sn) {
		if (synchronizeLocalRow.getVisibility() == View.VISIBLE 
				&& synchronizeLocalSwitch.isSelected()) {
			syncDevice(sn);
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("previewType", "cloud");
			intent.putExtra("deviceSN", sn);
			setResult(101, intent);
			this.finish();
		}
	}
	
	/**
	 * Result 101 carries the channel id list under "gIds"; callers collect ids from
	 * ChannelManager's normal channels.
	 */
	public void finishWithChannels(ArrayList<Integer> nIds)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("gIds", nIds);
		intent.putExtras(bundle);
		setResult(101, intent);
		finish();
	}

	/**
	 * userAccounts must have at least one entry, because the first one decides the outcome: equal
	 * to the signed-in account means a cloud result, otherwise a local result with that account
	 * masked in a message. Without a local record for the SN, the form is first saved and logged
	 * in. A failed login then finishes only for the own-account case and otherwise leaves the form
	 * open.
	 */
	@Override
	public void onSyncBinding(final List<String> userAccounts, final String sn) {
		showProgress(R.string.common_msg_wait, false);
		new Thread() {

			@Override
			public void run() {
				LogHelper.d("blue", "goSynchronizeLocal start", null);
				if (!DeviceDbManager.getInstance().existsByIp(sn)) {
					LogHelper.d("blue", "goSynchronizeLocal sn not exist", null);
					boolean addDevice = false;
					final Device device;
					int newDeviceId = deviceId;
					if (deviceId == -1) {
						addDevice = true;
						saveDevice(1);
						device = DeviceDbManager.getInstance().getDeviceById(deviceId);
					}
					else {
						device = DeviceDbManager.getInstance().getDeviceById(deviceId);
						device.setDeviceName(nameEdit.getText().toString().trim());
						device.setIp(getAddress(deviceType).toUpperCase(Locale.US));
						if (portEdit.getText().toString().trim().isEmpty() && isPortOptional()) {
							device.setPort(String.valueOf(37777));
						} else {
							device.setPort(portEdit.getText().toString().trim());
						}
						device.setUserName(userNameEdit.getText().toString().trim());
						device.setPassWord(passwordEdit.getText().toString().trim());
						device.setPreviewType(previewType);
						device.setPlaybackType(playbackType + 1);
						device.setDeviceType(deviceType);
					}
					LogHelper.d("blue", "goSynchronizeLocal start login", null);
					final LoginHandle handle = LoginModule.getInstance().login(device);
					if (handle.handle == 0) { // 0:failed
						if (addDevice) {
							DeviceDbManager.getInstance().deleteDevice(deviceId);
							deviceId = newDeviceId;
						}
						String message = ProviderLocator.getDMSSMainProvider().getErrorString(DeviceDetailActivity.this, handle.errorCode, "");
						showToast(message, Toast.LENGTH_SHORT);
						hideProgress();
						// Failure path: with the device bound to the signed-in account it still
						// finishes with the cloud result. For another account it stays on the
						// form, where the temporary row has already been removed.
						if (userAccounts.get(0).equals(ProviderLocator.getAccountProvider().getUserAccount())) {
							LogHelper.d("blue", "goSynchronizeLocal login failed cloud", null);
							Intent intent = new Intent();
							intent.putExtra("previewType", "cloud");
							intent.putExtra("deviceSN", sn);
							setResult(101, intent);
							DeviceDetailActivity.this.finish();
						}
						else {
							LogHelper.d("blue", "goSynchronizeLocal login failed local", null);
						}
					} else { // connect success
						List<String> names = new ArrayList<String>();
						if (CctvShareConfigManager.getInstance().getChannelNames(handle, -1, names) == 0) {
							ChannelManager.getInstance().updateChannelNames(
									deviceId,
									names.toArray(new String[names.size()]));
						}
						actionType = "edit";
						if (userAccounts.get(0).equals(ProviderLocator.getAccountProvider().getUserAccount())) {
							LogHelper.d("blue", "goSynchronizeLocal start login cloud", null);
							showToastRes(R.string.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
							Intent intent = new Intent();
							intent.putExtra("previewType", "cloud");
							intent.putExtra("deviceSN", sn);
							setResult(101, intent);
							DeviceDetailActivity.this.finish();
						} else {
							LogHelper.d("blue", "goSynchronizeLocal start login local", null);
							String tips = getResources().getString(R.string.cloud_add_device_bind_by_others_back);
							try {
								// Falls back to the plain repeat-binding message when masking or
								// formatting throws.
								tips = String.format(tips,BitMaskUtils.mask(userAccounts.get(0)));
							} catch (Exception e) {
								tips = getResources().getString(R.string.cloud_add_device_bind_repeat);
							}
							showToast(tips, Toast.LENGTH_SHORT);
							// Looks the device up by the SN just saved and returns its channel
							// ids; the row is assumed to exist after the successful save.
							Device localDevice = DeviceDbManager.getInstance().getDeviceByIp(sn);
							ArrayList<Integer> nIds = new ArrayList<Integer>();
							for (ChannelInfo channelInfo : ChannelManager.getInstance().getNormalChannels(localDevice.getId())) {
								nIds.add(channelInfo.getId());
							}
							finishWithChannels(nIds);
						}
						hideProgress();
					}
				} 
				else {
					// A local record already exists, so no login is attempted and only the owning
					// account decides between the cloud result and the local channel list.
					if (userAccounts.get(0).equals(ProviderLocator.getAccountProvider().getUserAccount())) {
						// 如果绑定的账号是自己
						LogHelper.d("blue", "goSynchronizeLocal sn exist go cloud", null);
						showToastRes(R.string.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
						Intent intent = new Intent();
						intent.putExtra("previewType", "cloud");
						intent.putExtra("deviceSN", sn);
						setResult(101, intent);
						DeviceDetailActivity.this.finish();
					}
					else 
					{
						LogHelper.d("blue", "goSynchronizeLocal sn exist go local", null);
						String tips = getResources().getString(R.string.cloud_add_device_bind_by_others_back);				
						try {
							tips = String.format(tips,BitMaskUtils.mask(userAccounts.get(0)));
						} catch (Exception e) {
							tips = getResources().getString(R.string.cloud_add_device_bind_repeat);
						}
						showToast(tips, Toast.LENGTH_SHORT);
						
						final Device localDevice = DeviceDbManager.getInstance().getDeviceByIp(sn);
						ArrayList<Integer> nIds = new ArrayList<Integer>();
						for (ChannelInfo channelInfo : ChannelManager.getInstance().getNormalChannels(localDevice.getId())) {
							nIds.add(channelInfo.getId());
						}
						finishWithChannels(nIds);
					}
					hideProgress();
				}
			}
		}.start();
	}

	/**
	 * Each listed presenter code shows a fixed message; 702 and 703 show the object as a String,
	 * so for those codes it must be one. Any other code only hides the progress dialog.
	 */
	@Override
	public void onError(int tip, Object object) {
		hideProgress();
		switch (tip) {
		case 700: {
			showToastRes(R.string.cloud_add_device_no_register, Toast.LENGTH_SHORT);
			break;
		}
		case 701: {
			showToastRes(R.string.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
			break;
		}
		case 702: {
			showToast((String) object, Toast.LENGTH_SHORT);
			break;
		}
		case 703: {
			showToast((String) object, Toast.LENGTH_SHORT);
			break;
		}
		case 704: {
			showToastRes(R.string.cloud_add_device_p2p_offline, Toast.LENGTH_SHORT);
			break;
		}
		case 705: {
			showToast(getResources().getString(R.string.common_connect_failed), Toast.LENGTH_SHORT);
			break;
		}
		case 706: {
			showToastRes(R.string.cloud_add_device_not_support, Toast.LENGTH_SHORT);
			break;
		}
		case 708: {
			showToastRes(R.string.bind_device_failed, Toast.LENGTH_SHORT);
			break;
		}
		}

	}

	/**
	 * These base-class hooks are left empty; this activity does all its setup in onCreate.
	 */
	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {

	}

	/**
	 * Results 101 from requests 127 and 126 forward the child's extras and finish. A request-126
	 * RESULT_OK only adopts a returned "deviceId". Request 156 either forwards the whole intent,
	 * when "back_device_list" is "true", or returns a cloud result with the returned entity's SN.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 127 && resultCode == 101) {
			Intent intent = new Intent();
			intent.putExtras(data.getExtras());
			setResult(101, intent);
			finish();
		}
		else if (requestCode == 126
				&& resultCode == 101) {
			Intent intent = new Intent();
			intent.putExtras(data.getExtras());
			setResult(101, intent);
			finish();

		}else if (requestCode == 126
				&& resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle.containsKey("deviceId")) {
				deviceId = data.getIntExtra("deviceId", -1);
			}
		}
		else if (requestCode == 156
				 &&resultCode == RESULT_OK) {

			if (data != null) {
				String deviceHaveExsit = data.getStringExtra("back_device_list");
				if (deviceHaveExsit != null && deviceHaveExsit.equals("true")) {
					Intent intent = new Intent();
					intent.putExtras(data);
					setResult(101, intent);
					finish();

				} else {
					DeviceEntity deviceEntity = (DeviceEntity) data
							.getSerializableExtra("deviceEntity_back");

					Intent intent = new Intent();
					intent.putExtra("previewType", "cloud");
					intent.putExtra("deviceSN", deviceEntity.getSN());
					setResult(101, intent);
					finish();
				}
			}
		}
		// 返回二维码SN
		else if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String sn = bundle.getString("result");

			updateModeUi(DEVICE_P_TO_P);
			if (!TextUtils.isEmpty(sn)) {
				snText.setError(null);
			}
			snText.setText(sn);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Save and preview share one path. Edit mode always validates and logs in locally. Add mode
	 * uses the presenter when a user id exists, the mode is an SN mode, and the SN is not an Oz
	 * device; it then queues the entity and checks the SN. Next requires Wi-Fi and uses the same
	 * cloud rule, with saveNewDevice as the local fallback.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_left_image) { // back
			handleBack();
		} else if (id == R.id.synchronize_local_switch) {
			// The selected state is the whole setting; isSyncRequired and onAddSucceeded read it
			// from the view.
			v.setSelected(!v.isSelected());
		} else if (id == R.id.synchronize_local_help) {
			startActivity(new Intent(this,
			        SynchronzieLocalHelpActivity.class));
		} else if (id == R.id.preview_btn
				||id == R.id.title_right_image) { // preview
			if (actionType.equals("edit")) {
				if (validateInput()) {
					loginAndConnect();
				}
			} else {
				String pemap = ProviderLocator.getAccountProvider().getUserId();
				if (!TextUtils.isEmpty(pemap)
						&& (deviceType == DEVICE_OZWILLO || deviceType == DEVICE_P_TO_P || deviceType == DEVICE_SMARTCONFIG)
						&& !Device.isOzDevice(snText.getText().toString().trim())) {
					if (validateSyncInput()) {
						showProgress(R.string.common_msg_wait, false);
						presenter.createDeviceEntity(
								snText.getText().toString().trim()
										.toUpperCase(Locale.US), userNameEdit
										.getText().toString().trim(),
								passwordEdit.getText().toString().trim(),
								nameEdit.getText().toString().trim(),
								previewType, playbackType);
						presenter.checkDevice(snText.getText().toString()
								.trim().toUpperCase(Locale.US));
					}
				} else {
					if (validateInput()) {
						loginAndConnect();
					}
				}
			}
		} else if (id == R.id.next_btn) {
			if (isWifiConnected()) {
				String pemap = ProviderLocator.getAccountProvider().getUserId();
				if (!TextUtils.isEmpty(pemap)
						&& (deviceType == DEVICE_OZWILLO || deviceType == DEVICE_P_TO_P || deviceType == DEVICE_SMARTCONFIG)
						&& !Device.isOzDevice(snText.getText().toString().trim())) {
					showProgress(R.string.common_msg_wait, false);
					presenter.createDeviceEntity(
							snText.getText().toString().trim()
									.toUpperCase(Locale.US), userNameEdit
									.getText().toString().trim(), passwordEdit
									.getText().toString().trim(), nameEdit
									.getText().toString().trim(), previewType,
							playbackType);
					presenter.checkDevice(snText.getText().toString().trim()
							.toUpperCase(Locale.US));
				} else {
					if (validateInput()) {
						saveNewDevice();
					}
				}
			}
		} else if (id == R.id.modify_password_row) {
			// Passes deviceId, which is -1 for an unsaved form. A changed password comes back
			// through onMessageEvent, not as an activity result.
			Intent intent = new Intent();
			intent.putExtra("deviceId", deviceId);
			intent.setClass(this, ModifyPasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		refreshErrors();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Order matters: intent data, then views, then the address hint, then mode-specific prefill.
	 * updateModeUi must follow loadDevice so the stored mode is shown. Stream setup must follow
	 * both, because it indexes streamNames with previewType and playbackType. A stored preview
	 * type or reduced playback value outside 0 to 1 would throw here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.device_module_device_edit);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initIntentData();
		findViews();
		initAddressHint();

		if (actionType.equals("add")) {
			userNameEdit.setText("admin");
			deviceName = getIntent().getStringExtra("deviceName");
			port = getIntent().getStringExtra("port");
			// The "name" extra holds the address here, and initTitleBar also shows it as the
			// title.
			ip = getIntent().getStringExtra("name");
			if (deviceName != null) {
				nameEdit.setText(deviceName);
				if (ip != null) {
					addressEdit.setText(ip);
				} else {
					addressEdit.setText(deviceName);
				}
				snText.setText(deviceName);
				// An empty or missing port extra shows 37777.
				portEdit.setText((TextUtils.isEmpty(port)) ? "37777" : port);
				// Clearing the cached values after prefill makes validateInput treat the name and
				// address as new, so the duplicate checks apply to them.
				deviceName = null;
				port = null;
				ip = null;
			}
			// The sync row is shown only for a signed-in user in an SN mode; onAddSucceeded checks
			// its visibility.
			String pemap = ProviderLocator.getAccountProvider().getUserId();
			if (!TextUtils.isEmpty(pemap)
					&& (deviceType == DEVICE_OZWILLO || deviceType == DEVICE_P_TO_P || deviceType == DEVICE_SMARTCONFIG)) {
				synchronizeLocalRow.setVisibility(View.VISIBLE);
			}
		} else if (actionType.equals("edit")) {
			deviceId = getIntent().getIntExtra("id", -1);
			loadDevice(deviceId);
			TextView textView = (TextView) findViewById(R.id.start_preview_btn_text);
			textView.setText(R.string.device_function_edit_save_and_login);

		}
		updateModeUi(deviceType);

		livePreviewText = (TextView) findViewById(R.id.live_preview_text);
		playbackText = (TextView) findViewById(R.id.play_back_text);
		TextView tv2 = (TextView) findViewById(R.id.text_preview);
		tv2.setText(tv2.getText() + ":");
		tv2 = (TextView) findViewById(R.id.text_playback);
		tv2.setText(tv2.getText() + ":");

		final List<String> names = new ArrayList<String>();
		names.add(getString(R.string.dev_stream_main));
		names.add(getString(R.string.dev_stream_extra));
		streamNames = new String[names.size()];
		names.toArray(streamNames);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, streamNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		previewSpinner.setAdapter(adapter);
		// The spinners and the row texts start on the same index; for example, a stored playback
		// value of 2 shows the extra stream.
		previewSpinner.setSelection(previewType);
		livePreviewText.setText(streamNames[previewType]);

		playbackSpinner.setAdapter(adapter);
		playbackSpinner.setSelection(playbackType);
		playbackText.setText(streamNames[playbackType]);

		initFocusListeners();
	}

	@Override
	protected void onDestroy() {
		// Closes a login dialog still open when the activity goes away, for example after the add
		// path finishes before dismissLoading.
		dismissLoading();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after handleBack keeps the default back action from running, so the
		// first press can show only the hint.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);
		if (event instanceof ActionEvent) {
			String action = event.getMessage();
			// Only a devicePwdModify event for the record on screen updates the password field.
			// The local deviceId shadows the field, so the comparison uses this.deviceId.
			if (ActionEvent.devicePwdModify.equalsIgnoreCase(action)) {
				Bundle bundle = ((ActionEvent) event).getBundle();
				int deviceId = bundle.getInt("deviceId");
				String pwd = bundle.getString("devPassword");
				if (this.deviceId == deviceId) {
					passwordEdit.setText(pwd);
				}
			}
		}
	}

	/**
	 * Read by the presenter; it mirrors the sync switch's selected state toggled in onClick.
	 */
	@Override
	public boolean isSyncRequired() {
		return synchronizeLocalSwitch.isSelected();
	}
	
	/**
	 * The scanner opens only after the camera permission is granted. Its result arrives as request
	 * 124 and takes the final RESULT_OK branch of onActivityResult.
	 */
	public void onTDCodeClick(View v) {
		HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
			@Override
			public void onClose() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onDeny(String permission, int position) {				
			}

			@Override
			public void onGuarantee(String permission, int position) {
				Intent intent = new Intent(DeviceDetailActivity.this, CaptureActivity.class);
				startActivityForResult(intent, 124);
			}
		});
	}
}
