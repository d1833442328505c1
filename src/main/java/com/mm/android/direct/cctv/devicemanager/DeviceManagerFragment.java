/*
 * Shows one list that merges devices from the cloud account with devices stored locally, split by
 * two header rows whose ids are -1 (cloud) and -2 (local). loadDevices and filterDevices rebuild
 * the shared devices list in place. The list is then copied into DeviceAdapter with setDevices,
 * and the cloudExpanded/localExpanded flags pick which subset the adapter shows before
 * notifyDataSetChanged. Taps on the title bar, the add-device popup and list rows start activities
 * with request codes, and onActivityResult dispatches on those codes to reload the list or swap
 * the host activity's content fragment. Pull-to-refresh runs DeviceListTask, whose
 * deviceListResult callback reloads the list when it succeeds.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceManagerSynchronizeFragment;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.DoorDeviceConnectTypeActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog.OnButtonClickListener;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.CompletionEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.device.DeviceListCodec;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own refresh, click and device-list callback listener, so every title, popup
 * and card tap lands in the single onClick switch below.
 */
public class DeviceManagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, DeviceListTask.DeviceListCallBack {

	/**
	 * Cached in onCreate. Used to build intents, to show dialogs, and in the instanceof checks
	 * against CCTVMainActivity that decide whether the content fragment can be swapped.
	 */
	private Activity activity;

	private ImageView titleRightImage2;
	private TextView titleCenterText, titleRightText;
	private ImageView titleLeftImage, titleRightImage, titleLeftExImage;
	private View titleArea;

	private View searchNormalView, searchActiveView, searchCancelView;
	private EditText searchEdit;

	private LinearLayout deviceCardLayout;
	private View loginLayout;

	private PullToRefreshListView listView;
	private DeviceAdapter adapter;

	/**
	 * editMode is switched on by the device card button and off by the cancel text and by
	 * onResume. The two expanded flags pick the adapter subset: both true shows every row; only
	 * cloud shows cloud rows plus headers; only local shows non-cloud rows; neither shows header
	 * rows only.
	 */
	private boolean editMode = false, cloudExpanded, localExpanded;
	private ProgressDialog progressDialog;
	private SwipeRefreshLayout refreshLayout;

    /** 添加设备类型弹窗 **/
    private PopupWindow addTypePopup;
	/** 搜索区域 **/
	private View alarmSearchLayout;

	/**
	 * True only between onResume and onPause. The delayed reload posted for the query-over event
	 * checks it, so a hidden fragment skips that reload.
	 */
	private boolean visibleToUser;

	/**
	 * Working list that loadDevices and filterDevices rebuild in place. The adapter keeps its own
	 * copy, so a change only reaches the screen after setDevices and a subset call.
	 */
	private List<Device> devices;

	/**
	 * Builds the add-device popup once, from onCreateView, but does not show it; the title add
	 * button shows it with showAsDropDown. Every option view, and the full-screen backdrop, routes
	 * to this fragment's onClick.
	 */
	private void showAddDevicePopup() {

		addTypePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(
				R.layout.device_manager_add_device_type_pop, null);
		addTypePopup.setContentView(view);
		// The transparent background, together with setOutsideTouchable, lets touches outside the
		// content dismiss the popup.
		addTypePopup.setBackgroundDrawable(new ColorDrawable(0));
		addTypePopup.setOutsideTouchable(true);
		view.findViewById(R.id.device_manager_add_device_type_layout)
				.setOnClickListener(this);
		view.findViewById(R.id.device_manager_add_device_type_cctv)
				.setOnClickListener(this);
        view.findViewById(R.id.device_manager_add_device_type_vto)
                .setOnClickListener(this);
		view.findViewById(R.id.device_manager_add_device_type_alarm)
				.setOnClickListener(this);
		view.findViewById(R.id.device_manager_add_device_type_online)
				.setOnClickListener(this);
	}

    private void initRefreshLayout(View v) {
        refreshLayout = (SwipeRefreshLayout) v
                .findViewById(R.id.devicemanager_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Pull-to-refresh only works when the build needs a cloud account and a login token
        // exists. onResume checks this again because the login state can change while the fragment
        // is away.
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderLocator
                .getAccountProvider().getToken()));
    }

	/**添加设备菜单选项响应**/
	private void onAddDeviceTypeSelected(String type) {
		// The popup is dismissed first, so it is gone whichever option starts a new screen.
		addTypePopup.dismiss();
		if ("cctv".equals(type)) { // 普通视频设备
			Intent intent = new Intent();
			intent.setClass(activity, DeviceTypeActivity.class);
			// Request code 100 returns through onActivityResult. RESULT_OK reloads the list and
			// can show an import count; result 101 takes the edit-return branch.
			startActivityForResult(intent, 100);
		} else if ("door".equals(type)) { // VTO设备
			Intent intent = new Intent();
			intent.setClass(getActivity(), DoorDeviceConnectTypeActivity.class);
			// onActivityResult handles request code 301 only when the result is 1000. It then
			// replaces the host content with a door fragment built from the returned extras.
			startActivityForResult(intent, 301);
		} else if ("alarm".equals(type)) { // 报警设备
			ProviderLocator.getDeviceAddProvider().startAddDevice(getActivity(), 101);
		} else if ("online".equals(type)) { // 广播搜索设备
            ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only a Wi-Fi network in the CONNECTED state lets the broadcast search start. Any
            // other state shows a dialog that can't be cancelled and has only a confirm button.
            NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (state != NetworkInfo.State.CONNECTED) {
                new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.no_wifi_tips).setNegativeButton(R.string.common_confirm, new OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            } else {
                // Request code 102 shares the RESULT_OK branch with 100 in onActivityResult, so a
                // finished scan also reloads the list and can report the import count.
                ProviderLocator.getDeviceAddProvider().startAddDevice(getActivity(), 102);
            }
		}
	}

    /**显示正常搜索区域**/
	private void showNormalViews() {
		// Collapses the search bar back to its idle state and shows the login area again. onResume
		// uses it to drop any search that was left open.
		searchActiveView.setVisibility(View.GONE);
		searchNormalView.setVisibility(View.VISIBLE);
		searchCancelView.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
		hideKeyboard();
	}

	/**关键字过滤设备**/
	private void filterDevices(String key) {
		// The key is trimmed only to test for blank input and is passed untrimmed to the queries.
		// For example, "  " takes the else branch, while " cam" searches for " cam".
		if (key != null && !"".equals(key.trim())) {
			devices.clear();

			// The cloud header and the cloud matches are added only while a token exists. This
			// differs from loadDevices, where the cloud header depends on isNeedCloudAccount.
			if (! TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
				Device cloudSeperateLine = new Device();
				cloudSeperateLine.setId(-1);
				devices.add(cloudSeperateLine);
				String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
				// The cloud DAO is opened for the current username and returns entities whose name
				// matches the key. Each entity is converted to a Device, so both sources share one
				// row type.
				List<DeviceEntity> cdevices = DeviceDao.getInstance(getActivity(),
								userName).getAllDeviceListLikeName(
								key);
				for (DeviceEntity device : cdevices) {
					devices.add(device.toDevice());
				}
			}
			if (OEMMoudle.instance().isNeedCloudAccount()) {
				Device localSeperateLine = new Device();
				localSeperateLine.setId(-2);
				devices.add(localSeperateLine);
			}
			// Local matches are queried once per type, 0 through 3, and appended in that order, so
			// the local section is grouped by type.
			List<Device> lanModdleList;
			lanModdleList = DeviceDbManager.getInstance().searchDevicesByName (
					key, 0);
			devices.addAll(lanModdleList);
			lanModdleList = DeviceDbManager.getInstance().searchDevicesByName(
					key, 1);
			devices.addAll(lanModdleList);
			lanModdleList = DeviceDbManager.getInstance().searchDevicesByName(
					key, 2);
			devices.addAll(lanModdleList);
			lanModdleList = DeviceDbManager.getInstance().searchDevicesByName (
					key, 3);
			devices.addAll (lanModdleList);
			adapter.setDevices(devices);
			// Search results force both sections open, so the chain below takes the showAllDevices
			// branch.
			cloudExpanded = true;
			localExpanded = true;
			if (cloudExpanded && localExpanded) {
				adapter.showAllDevices();
			} else if (cloudExpanded && !localExpanded) {
				adapter.showCloudDevices();
			} else if (!cloudExpanded && localExpanded) {
				adapter.showLocalDevices();
			} else {
				adapter.showHeaderRowsOnly();
			}
			adapter.notifyDataSetChanged();
		} else {
			// A blank key leaves only header rows: the cloud header always, and the local header
			// when the build needs a cloud account. The list stays that way until text is typed or
			// the search is cancelled.
			devices.clear();

			Device cloudSeperateLine = new Device();
			cloudSeperateLine.setId(-1);
			devices.add(cloudSeperateLine);

			if (OEMMoudle.instance().isNeedCloudAccount()) {
				Device localSeperateLine = new Device();
				localSeperateLine.setId(-2);
				devices.add(localSeperateLine);
			}

			adapter.setDevices(devices);

			// Here the subset comes from the flags as they already stand, so a section the user
			// collapsed stays collapsed.
			if (cloudExpanded && localExpanded) {
				adapter.showAllDevices();
			} else if (cloudExpanded && !localExpanded) {
				adapter.showCloudDevices();
			} else if (!cloudExpanded && localExpanded) {
				adapter.showLocalDevices();
			} else {
				adapter.showHeaderRowsOnly();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the adapter and the row click handler again. It is called from onCreateView, from
	 * leaving edit mode and from onResume, and resetting the adapter makes the list rebind every
	 * row.
	 */
	private void bindListAdapter() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Device device = (Device) parent.getItemAtPosition(position);
				if (device == null) {
					return;
				}
				// A negative id marks a header row, and a tap toggles its section. For example,
				// with both sections open, tapping the -1 row clears cloudExpanded, and the chain
				// then calls showLocalDevices.
				if (device.getId() < 0) {
					if(device.getId() == -1)
						cloudExpanded = !cloudExpanded;
					else if(device.getId() == -2)
						localExpanded = !localExpanded;

					if (cloudExpanded && localExpanded) {
						adapter.showAllDevices();
					} else if (cloudExpanded && !localExpanded) {
						adapter.showCloudDevices();
					} else if (!cloudExpanded && localExpanded) {
						adapter.showLocalDevices();
					} else {
						adapter.showHeaderRowsOnly();
					}
					adapter.notifyDataSetChanged();
				} else if (editMode) {
					if (!device.isFromCloud()) {
						// Cap of 10. Once 10 or more are checked, tapping a checked row still
						// unchecks it, but an unchecked row stays unchecked; the toast shows in
						// both cases. With 10 checked, tapping an 11th row leaves the count at 10.
						if (adapter.getCheckedCount() >= 10) {
							if (device.isCheck())
								device.setCheck(!device.isCheck());
							showToastById(R.string.dev_ouput_max);
						} else {
							device.setCheck(!device.isCheck());
						}
						adapter.notifyDataSetChanged();
						// The select-all icon follows isAllChecked: it shows the selected drawable
						// only when every shown local row is checked.
						boolean allChecked = adapter.isAllChecked();
						titleLeftExImage.setSelected(allChecked);
						if (allChecked)
							titleLeftExImage
									.setBackgroundResource(R.drawable.common_nav_selectall_n);
						else
							titleLeftExImage
									.setBackgroundResource(R.drawable.common_nav_cancelall_n);
						titleLeftExImage.setContentDescription(getString(allChecked ? R.string.device_module_unselect_all : R.string.device_module_select_all));

						// The export card is enabled at full opacity only when at least one shown
						// non-header row is checked; otherwise it is disabled and drawn at half
						// opacity.
						List<Device> selectedDevice = new ArrayList<Device>();
						for (Device item : adapter.getShownDevices()) {
							if (item.getId() != -2 && item.getId() != -1
									&& item.isCheck()) {
								selectedDevice.add(item);
							}
						}
						if (selectedDevice.size() > 0) {
							deviceCardLayout.setEnabled(true);
							deviceCardLayout.setAlpha(1);
						} else {
							deviceCardLayout.setEnabled(false);
							deviceCardLayout.setAlpha(0.5f);
						}
					}
				} else {
					// Outside edit mode a tap opens the device. The search field loses focus and
					// the keyboard is hidden first, so neither stays over the next screen.
					searchEdit.clearFocus();
					hideKeyboard();
					// Type 3 opens the alarm box detail screen with request code 302. The "sn"
					// extra is taken from getIp, and the device's own id goes in "id".
					if (device.getType() == 3) {
						Intent alarmDetailIntent = new Intent(getActivity(),
								AlarmBoxDetailActivity.class);
						alarmDetailIntent.putExtra("name",
								device.getDeviceName());
						alarmDetailIntent.putExtra("sn",
								device.getIp());
						alarmDetailIntent.putExtra("id", device.getId());
						alarmDetailIntent.putExtra("type",
								device.getDeviceType());
						alarmDetailIntent.putExtra("deviceType", 3);
						alarmDetailIntent.putExtra("action", 0);
						alarmDetailIntent.putExtra("flag", true);

						startActivityForResult(alarmDetailIntent,302);

					} else {
						Intent intent = new Intent();
						intent.putExtra("device", device);
						intent.setClass(
								getActivity(),
								DeviceFunctionActivity.class);
						// Ids of 1000000 and above use request code 201 and the rest use 200. Both
						// codes land in the same onActivityResult branch.
						if(device.getId()>=1000000){
							startActivityForResult(intent, 201);
						}else{
							startActivityForResult(intent, 200);
						}
					}
				}
			}
		});

	}

	/**
	 * Opens the same device-type screen as the "cctv" popup option, with request code 100, plus a
	 * slide transition. onActivityResult calls it when request code 1001 returns RESULT_OK.
	 */
	private void openDeviceTypeWithAnim() {
		Intent intent = new Intent();
		intent.setClass(activity, DeviceTypeActivity.class);
		startActivityForResult(intent, 100);
		activity.overridePendingTransition(R.anim.activity_right,
				R.anim.activity_left);
	}


	private void dismissProgressDialog2() {
		// Dismisses only a dialog that is still showing, then drops the reference so a later call
		// does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void dismissAddTypePopup() {
		if (addTypePopup != null)
			addTypePopup.dismiss();
	}

	/**获取全部设备**/
	private void loadDevices() {

		// Rebuilds the list in this order: the cloud header (-1) if a cloud account is needed, the
		// cloud devices, the local header (-2) or the local-only setup, then local devices of
		// types 0 to 3. Apart from the local-only branch it does not touch the adapter, so callers
		// follow with setDevices and a subset call.
		devices.clear();
		if (OEMMoudle.instance().isNeedCloudAccount()) {
			Device cloudSeperateLine = new Device();
			cloudSeperateLine.setId(-1);
			devices.add(cloudSeperateLine);
		}

		if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider()
						.getToken())) {
			String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
			// Cloud devices are added only when a token exists and MyApplication's passwordChecked
			// is false; otherwise the cloud section stays empty.
			if (!MyApplication.getInstance().passwordChecked) {
				for (DeviceEntity device : DeviceDao.getInstance(getActivity(),
						userName).getALLDeviceList()) {
					devices.add(device.toDevice());
				}
			}
		}

		if (OEMMoudle.instance().isNeedCloudAccount()) {
			Device localSeperateLine = new Device();
			localSeperateLine.setId(-2);
			devices.add(localSeperateLine);
		} else {
			// With no cloud account there are no headers, so the local section is forced open. The
			// adapter is null during the first call from onCreateView, which runs before the
			// adapter is built; that is why the null check is here.
			localExpanded = true;
			if (adapter != null) {
				adapter.showLocalDevices();
			}
		}
		List<Device> lanModdleList;
		lanModdleList = DeviceDbManager.getInstance().getDevicesByType(0);
		devices.addAll(lanModdleList);
		lanModdleList = DeviceDbManager.getInstance().getDevicesByType(1);
		devices.addAll(lanModdleList);
		lanModdleList = DeviceDbManager.getInstance().getDevicesByType(2);
		devices.addAll(lanModdleList);
		lanModdleList = DeviceDbManager.getInstance().getDevicesByType(3);
		devices.addAll(lanModdleList);
	}

	@Override
	public void handleMessage2(Message msg) {

	}

	@Override
	public void deviceListResult(int code) {
        // The spinner is stopped before the visibility check, so it also stops when the fragment
        // is hidden and the rest is skipped.
        refreshLayout.setRefreshing(false);
		LogHelper.i("blue", "deviceListResult over", null);
		if (!isVisible()) {
			LogHelper.i("blue", "deviceListResult return", null);
			return;
		} else {
			LogHelper.i("blue", "deviceListResult not return", null);
		}
		// Code 20000 is handled as success. Clearing the search text runs the watcher, which calls
		// filterDevices with an empty key and leaves only header rows. loadDevices runs
		// afterwards, so the full list replaces them.
		if (code == 20000) {
			searchEdit.setText("");
			loadDevices();
			adapter.setDevices(devices);
			if (cloudExpanded && localExpanded) {
				adapter.showAllDevices();
			} else if (cloudExpanded && !localExpanded) {
				adapter.showCloudDevices();
			} else if (!cloudExpanded && localExpanded) {
				adapter.showLocalDevices();
			} else {
				adapter.showHeaderRowsOnly();
			}
			adapter.notifyDataSetChanged();
			// After a reload in edit mode, the select-all icon is reset to its unselected drawable
			// and description.
			if (editMode) {
				titleLeftExImage.setSelected(false);
				titleLeftExImage
						.setBackgroundResource(R.drawable.common_nav_cancelall_n);
				titleLeftExImage.setContentDescription(getString(R.string.device_module_select_all));
			}
		} else if (code != 40004
				&& code != 40005) {
			showErrorToastById(R.string.cloud_device_list_refresh_fail_toast, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 8 with result 1000 builds a door fragment from the extras and puts it in
		// place only if the host is a DoorActivity. It then sets DoorActivity's menu selection to
		// 0, 0. This branch does not call super.onActivityResult.
		if (requestCode == 8) {
			if (resultCode == 1000) {
                Fragment fragment = ProviderLocator.getDMSSCompatibleProvider().createDoorFragment(data.getExtras());
				if(getActivity() instanceof  DoorActivity){
					((DoorActivity) getActivity()).replaceFragment(fragment, R.id.content);
                }
				DoorActivity.instance.setMenuSelection(0,0);
			}
		} else {
			// Data may be null here, so extras are read only
			// after the null check; the device list is reloaded either way.
			if ((requestCode == 100 || requestCode == 102) && resultCode == Activity.RESULT_OK) { // 1.
																				// 搜索局域网设备返回
				if (data != null) {
					// A scan that returns DeviceScan true shows a confirm-only dialog with
					// DeviceScanNum filled into dev_import_num. For example, DeviceScanNum 3
					// formats the message with 3.
					boolean deviceScan = data.getBooleanExtra("DeviceScan",
							false);
					int deviceScanNum = data.getIntExtra("DeviceScanNum", 0);
					if (deviceScan) {
						String hint = String.format(
								getResources().getString(R.string.dev_import_num),
								deviceScanNum);
						new CommonAlertDialog.Builder(getActivity()).setCancelable(false)
								.setMessage(hint)
								.setPositiveButton(R.string.common_confirm, new OnButtonClickListener() {
									@Override
									public void onClick(CommonAlertDialog dialog, int which) {
										dialog.dismiss();
									}
								}).show();
					}
				}
				loadDevices();
				adapter.notifyDataSetChanged();
			} else if ((requestCode == 100 || requestCode == 104)
					&& resultCode == 101) { // 2. 编辑设备返回

				// This branch reads data without a null check, so result 101 must come with an
				// Intent. back_device_list equal to "true" only reloads the list. Any other value,
				// with a CCTVMainActivity host, opens the preview fragment and highlights the menu
				// entry found for key 1.
				String frommanager = data.getStringExtra("back_device_list");
				if (frommanager != null && frommanager.equals("true")) {
					loadDevices();
					adapter.notifyDataSetChanged();
				} else {
					if (activity instanceof CCTVMainActivity) {
						Fragment fragment  = ProviderLocator.getDMSSCompatibleProvider()
								.createPreviewFragment(data.getExtras());

						((CCTVMainActivity) activity)
								.replaceContentFragment(fragment);
						CCTVMainActivity.activeInstance
								.refreshMenuSelection(CCTVMainActivity.activeInstance
										.findMenuPosition(1));
					}
				}

			} else if ((requestCode == 200 || requestCode == 201)&& resultCode == 101) { // 修改设备返回
				LogHelper.d("blue", "edit device result start preview", null);
				String frommanager = data.getStringExtra("back_device_list");
				if (frommanager != null && frommanager.equals("true")) {
					loadDevices();
					adapter.notifyDataSetChanged();
				} else {
					if (activity instanceof CCTVMainActivity) {
						// The DeviceType extra picks the destination. "AlarmBox" opens an
						// AlarmBoxFragment for the device looked up by box_id (default -1), with
						// menu key 102. "Door" opens the door fragment with key 101. Anything else
						// opens the preview with key 1.
						if ("AlarmBox".equals(data.getStringExtra("DeviceType"))) {
							Device bean = DeviceDbManager.getInstance().getDeviceById3(data.getIntExtra("box_id", -1));
							Fragment fragment = new AlarmBoxFragment();
							Bundle b = new Bundle();
							b.putSerializable("alarmBoxInfo", bean);
							fragment.setArguments(b);
								((CCTVMainActivity) activity).replaceContentFragment(fragment);
							CCTVMainActivity.activeInstance.refreshMenuSelection(CCTVMainActivity.activeInstance.findMenuPosition(102));
						} else if ("Door".equals(data.getStringExtra("DeviceType"))){
							Fragment fragment = ProviderLocator.getDMSSCompatibleProvider()
                                    .createDoorFragment(data.getExtras());
							((CCTVMainActivity) activity).replaceContentFragment(fragment);
							CCTVMainActivity.activeInstance.refreshMenuSelection(CCTVMainActivity.activeInstance.findMenuPosition(101));
						} else {
							Fragment fragment = ProviderLocator.getDMSSCompatibleProvider()
									.createPreviewFragment(data.getExtras());
							((CCTVMainActivity) activity).replaceContentFragment(fragment);
							CCTVMainActivity.activeInstance.refreshMenuSelection(CCTVMainActivity.activeInstance.findMenuPosition(1));
						}
					}
				}
			} else if (requestCode == 112) {
				// Request code 112 triggers a cloud refresh whatever the result, and the spinner
				// is shown by hand because no swipe started it.
				refreshLayout.setRefreshing(true);
				onRefresh();
			} else if (requestCode == 1001) {
				if (resultCode == Activity.RESULT_OK) {
					openDeviceTypeWithAnim();
				}
            } else if (requestCode == 301 && resultCode == 1000) {
                Fragment fragment = ProviderLocator.getDMSSCompatibleProvider()
						.createDoorFragment(data.getExtras());
				((CCTVMainActivity) activity).replaceContentFragment(fragment);
				CCTVMainActivity.activeInstance
						.refreshMenuSelection(CCTVMainActivity.activeInstance
								.findMenuPosition(101));
			} else if (requestCode == 302 && resultCode == 101) {
				// box_id falls back to -1 when it is missing.
				Device bean = DeviceDbManager.getInstance().getDeviceById3(data.getIntExtra("box_id", -1));
				Fragment fragment = new AlarmBoxFragment();
				Bundle b = new Bundle();
				b.putSerializable("alarmBoxInfo", bean);
				fragment.setArguments(b);
				((CCTVMainActivity) activity).replaceContentFragment(fragment);
				CCTVMainActivity.activeInstance.refreshMenuSelection(CCTVMainActivity.activeInstance.findMenuPosition(102));
			} else if (requestCode==303 && resultCode==101){
				Fragment fragment = ProviderLocator.getDMSSCompatibleProvider()
						.createPreviewFragment(data.getExtras());
				// The result extras are also set as the fragment's arguments, replacing any the
				// provider set.
				fragment.setArguments(data.getExtras());
				((CCTVMainActivity) activity).replaceContentFragment(fragment);
				CCTVMainActivity.activeInstance.refreshMenuSelection(CCTVMainActivity.activeInstance.findMenuPosition(1));
			}
			// super.onActivityResult runs for every request code except 8.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_search_normal:
			// Opens the search bar and hides the title and login areas. Clearing the text runs the
			// watcher, so the list shows only header rows until the user types.
			searchActiveView.setVisibility(View.VISIBLE);
			searchNormalView.setVisibility(View.GONE);
			searchCancelView.setVisibility(View.VISIBLE);
			searchEdit.requestFocus();
			searchEdit.setText("");
			loginLayout.setVisibility(View.GONE);
			showKeyboard();
			titleArea.setVisibility(View.GONE);
			break;
		case R.id.device_search_cancel:
			// Cancelling the search restores the idle views, reloads the full list and opens both
			// sections before showing the title again.
			searchActiveView.setVisibility(View.GONE);
			searchNormalView.setVisibility(View.VISIBLE);
			searchCancelView.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			hideKeyboard();
			loadDevices();
			adapter.setDevices(devices);
			cloudExpanded = true;
			localExpanded = true;
			if (cloudExpanded && localExpanded) {
				adapter.showAllDevices();
			} else if (cloudExpanded && !localExpanded) {
				adapter.showCloudDevices();
			} else if (!cloudExpanded && localExpanded) {
				adapter.showLocalDevices();
			} else {
				adapter.showHeaderRowsOnly();
			}
			adapter.notifyDataSetChanged();
			titleArea.setVisibility(View.VISIBLE);
			break;
		case R.id.title_rightex_image:// 取消编辑

            // Leaving edit mode brings back the search area, the add button and the normal title.
            // The device card is re-enabled at full opacity so the next tap enters edit mode
            // again.
            alarmSearchLayout.setVisibility(View.VISIBLE);
			editMode = false;
            if (titleRightImage2 != null) {
                titleRightImage2.setVisibility(View.VISIBLE);
            }
			bindListAdapter();
			titleCenterText.setText(R.string.fun_dev_manage);
			titleLeftExImage.setVisibility(View.GONE);
			titleLeftImage.setVisibility(View.VISIBLE);
			titleRightText.setVisibility(View.GONE);
			titleRightImage.setVisibility(View.VISIBLE);
			deviceCardLayout.setEnabled(true);
			deviceCardLayout.clearAnimation();
			deviceCardLayout.setAlpha(1);
			break;
		case R.id.device_manager_add_device_type_layout:
			// A tap on the popup's full-screen backdrop closes it without choosing a type.
			addTypePopup.dismiss();
			break;
		case R.id.title_left_image:
			// Streams owned by this fragment are stopped before the main activity switches to the
			// menu entry found for key 3.
			CommonUtils3.stopFragmentStreams(this);
			CCTVMainActivity.activeInstance.refreshMenuSelection(CCTVMainActivity.activeInstance.findMenuPosition(3));
			break;
		case R.id.title_right_image:
			// The popup is anchored below the add button that was tapped.
			addTypePopup.showAsDropDown(v);

			break;
		case R.id.title_leftex_image:// 全选按钮
            // Select-all works only on shown local rows. No such rows returns at once. More than
            // 10 shows the cap toast and changes nothing: for example, 12 local rows give the
            // toast, while 5 rows toggle all five.
            List<Device> allLocalDevice = new ArrayList<Device>();
            for (Device selectDevice : adapter.getShownDevices()) {
                if (selectDevice.getId() != -2 && selectDevice.getId() != -1
                        && !selectDevice.isFromCloud()) {
                    allLocalDevice.add(selectDevice);
                }
            }
            if (allLocalDevice.isEmpty()) {
                return;
            }
			if (allLocalDevice.size() > 10) {
				showToastById(R.string.dev_ouput_max);
			} else {
				// The icon's selected state holds the toggle, so it must stay in step with the row
				// checks that the row click handler also updates.
				if (titleLeftExImage.isSelected()) {
					titleLeftExImage.setSelected(false);

					titleLeftExImage.setBackgroundResource(R.drawable.common_nav_cancelall_n);
					titleLeftExImage.setContentDescription(getString(R.string.device_module_select_all));

					adapter.checkAllDevices(false);

					deviceCardLayout.setEnabled(false);
                    // When nothing is selected, the card gets a fade animation and is dimmed to
                    // half opacity.
                    deviceCardLayout.setAnimation(CommonUtils3.createFadeAnimation());
					deviceCardLayout.setAlpha(0.5f);
				} else {
					titleLeftExImage.setSelected(true);

					titleLeftExImage
							.setBackgroundResource(R.drawable.common_nav_selectall_n);
					titleLeftExImage.setContentDescription(getString(R.string.device_module_unselect_all));

					adapter.checkAllDevices(true);

					deviceCardLayout.setEnabled(true);
                    deviceCardLayout.clearAnimation();
					deviceCardLayout.setAlpha(1);
				}
			}

			break;
        case R.id.title_rightex_image2://添加设备
            // Only onGuarantee, the callback after the camera permission is granted, starts the
            // add flow with request code 100; deny and close do nothing.
            HiPermission.create(activity).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
                @Override
                public void onClose() {}

                @Override
                public void onFinish() {
                }

                @Override
                public void onDeny(String permission, int position) {

                }

                @Override
                public void onGuarantee(String permission, int position) {
                    ProviderLocator.getDeviceAddProvider().startAddDevice(getActivity(), 100);
                }
            });
            break;
		case R.id.device_manager_device_card:
			// In edit mode the card exports the checked devices; outside edit mode it switches
			// edit mode on.
			if (editMode) {
				// The local section is forced open, so shownDevices holds every local row before
				// the checked rows are collected. The cloud section keeps its current state; for
				// example, with cloud collapsed the chain picks showLocalDevices.
				localExpanded = true;
				if (cloudExpanded && localExpanded) {
					adapter.showAllDevices();
				} else if (cloudExpanded && !localExpanded) {
					adapter.showCloudDevices();
				} else if (!cloudExpanded && localExpanded) {
					adapter.showLocalDevices();
				} else {
					adapter.showHeaderRowsOnly();
				}

				final List<Device> selectedDevice = new ArrayList<Device>();
				for (Device item : adapter.getShownDevices()) {
					if (item.getId() != -2
							&& item.getId() != -1
							&& item.isCheck()) {
						selectedDevice.add(item);
					}
				}
				if (selectedDevice.isEmpty()) {
					return;
				}
				// More than 10 checked rows are refused with an error toast, matching the cap used
				// by row taps and select-all.
				if (selectedDevice.size() > 10) {
                    showErrorToastById(R.string.dev_ouput_max, 0);
				} else {
					// The selection is copied into a final list so the two dialog listeners below
					// can capture it.
					final List<Device> selected = new ArrayList<Device>();
					selected.addAll(selectedDevice);

					// Confirm opens the password screen with the selection passed as a
					// Serializable list. Cancel encodes the selection with DeviceListCodec,
					// passing an empty second argument, and shows the result in QRCodeActivity.
					new CommonAlertDialog.Builder(activity)
							.setMessage(R.string.device_manager_export_device_tips).setPositiveButton(R.string.common_confirm, new OnButtonClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							Intent intent = new Intent();
							intent.putExtra("allDevice", (java.io.Serializable) selected);
							intent.setClass(activity, DeviceManagerDeviceCardPwdActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton(R.string.common_cancel, new OnButtonClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							String encodeResult = DeviceListCodec.getInstance().encodeDevices(selected, "");
							Intent qrIntent = new Intent(getActivity(), QRCodeActivity.class);
							qrIntent.putExtra("encodeResult", encodeResult);
							startActivity(qrIntent);
						}
					}).show();
				}
			} else {
				// Entering edit mode hides the search area and the add button, swaps the title
				// buttons and unchecks every local row. The card stays disabled until a row is
				// checked.
				alarmSearchLayout.setVisibility(View.GONE);
				editMode = true;
                if (titleRightImage2 != null) {
                    titleRightImage2.setVisibility(View.GONE);
                }
				titleLeftImage.setVisibility(View.INVISIBLE);
				titleLeftExImage.setVisibility(View.VISIBLE);
				titleRightText.setVisibility(View.VISIBLE);
				titleRightImage.setVisibility(View.INVISIBLE);
				titleCenterText.setText(R.string.dev_device_card_title);

				titleLeftExImage.setSelected(false);

				titleLeftExImage
						.setBackgroundResource(R.drawable.common_nav_cancelall_n);
				titleLeftExImage.setContentDescription(getString(R.string.device_module_select_all));


				adapter.checkAllDevices(false);
				adapter.notifyDataSetChanged();
				deviceCardLayout.setEnabled(false);
				deviceCardLayout.setAlpha(0.5f);

			}
			break;
		case R.id.device_manager_add_device_type_cctv:
			// 普通视频设备
			onAddDeviceTypeSelected("cctv");
			break;
        case R.id.device_manager_add_device_type_vto:
            // VTO设备
            onAddDeviceTypeSelected("door");
            break;
		case R.id.device_manager_add_device_type_alarm:
			// 报警设备
			onAddDeviceTypeSelected("alarm");
			break;
		case R.id.device_manager_add_device_type_online:
			// 广播搜索设备
			onAddDeviceTypeSelected("online");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity is captured and the app environment initialised before super.onCreate.
		// The window's keep-screen-on flag is cleared so the screen can sleep on this page.
		activity = getActivity();

		CommonUtils3.initAppEnvironment(activity);

		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.device_manager, container, false);
		titleArea = v.findViewById(R.id.title_area);

		titleRightImage2 = (ImageView) v.findViewById(R.id.title_rightex_image2);
		titleRightImage2.setOnClickListener(this);

        titleCenterText = (TextView) v.findViewById(R.id.title_center);
		titleCenterText.setText(R.string.fun_dev_manage);

		titleLeftImage = (ImageView) v.findViewById(R.id.title_left_image);
		titleLeftImage.setBackgroundColor(0);

		titleRightImage = (ImageView) v.findViewById(R.id.title_right_image);
		titleRightImage.setBackgroundResource(R.drawable.title_add_btn);
        titleRightImage.setVisibility(View.VISIBLE);
		titleRightImage.setOnClickListener(this);

		titleLeftExImage = (ImageView) v.findViewById(R.id.title_leftex_image);
		titleLeftExImage.setOnClickListener(this);

		titleRightText = (TextView) v.findViewById(R.id.title_rightex_image);
		titleRightText.setOnClickListener(this);

		loginLayout = v.findViewById(R.id.login_layout);
		loginLayout.setVisibility(View.VISIBLE);
		// The device card is looked up inside the login layout, so hiding that layout during
		// search also hides the card.
		deviceCardLayout = (LinearLayout) loginLayout.findViewById(R.id.device_manager_device_card);
		deviceCardLayout.setOnClickListener(this);

		// The list must exist before loadDevices fills it. The adapter is built afterwards and
		// copies the filled list, starting with header rows only.
		devices = new ArrayList<Device>();
		loadDevices();

		adapter = new DeviceAdapter(activity, R.layout.device_item, devices);
		// Without a cloud account there are no header rows, so the header-only start would leave
		// the list empty; local rows are shown explicitly here.
		if (!OEMMoudle.instance().isNeedCloudAccount()) {
			adapter.showLocalDevices();
			adapter.notifyDataSetChanged();
		}
		listView = (PullToRefreshListView) v.findViewById(R.id.device_listview);
		bindListAdapter();

		// 搜索区域
		alarmSearchLayout = v.findViewById(R.id.alarm_device_search_layout);
		searchNormalView = v.findViewById(R.id.device_search_normal);
		searchNormalView.setOnClickListener(this);
		searchActiveView = v.findViewById(R.id.device_search_search);
		searchCancelView = v.findViewById(R.id.device_search_cancel);
		searchCancelView.setOnClickListener(this);
		searchEdit = (EditText) v.findViewById(R.id.device_search_search_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				 // Each text change refilters at once, running the cloud and local database
				 // queries on every keystroke.
				 filterDevices(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

        //添加下拉刷新控件
        initRefreshLayout(v);
        //添加设备菜单
        showAddDevicePopup();
        return v;
    }

	@Override
	public void onDestroy() {

		// The title area may still be hidden by an open search. The progress dialog and popup are
		// dismissed before super.onDestroy so their windows are not left attached to the activity.
		if (titleArea != null) {
			titleArea.setVisibility(View.VISIBLE);
		}

		dismissProgressDialog2();
        dismissAddTypePopup();
		super.onDestroy();
	}

	/**
	 * EventBus delivers events on the main thread, so each new Handler posts to the main looper. A
	 * FlagEvent with CODE_QUERY_DEVICE_OVER runs the success path of deviceListResult after 300
	 * ms, only if the fragment is visible. A CompletionEvent reloads everything with both sections
	 * open after 100 ms.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(final BaseEvent event) {
		if (event instanceof FlagEvent) {
			if ("CODE_QUERY_DEVICE_OVER".equals(event.getMessage())) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (visibleToUser)
							deviceListResult(20000);
						}
				}, 300);
			}
		} else if (event instanceof CompletionEvent) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					cloudExpanded = true;
					localExpanded = true;
					loadDevices();
					adapter.setDevices(devices);
					adapter.showAllDevices();
					adapter.notifyDataSetChanged();
				}
			}, 100);
		}
	}

	/**
	 * Holds the row's child views and is stored as the row view's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {

		View rootView;
		ImageView deviceIcon;
		TextView descText;
		ImageView arrowImage;
		View dividerView;
		ImageView stateImage;
		View localSyncView;
	}

	/**
	 * Keeps two lists: allDevices, a copy of the fragment's list, and shownDevices, the subset the
	 * ListView reads. As an inner class it reads the fragment's editMode and expanded flags while
	 * binding and selecting.
	 */
	private class DeviceAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int layoutRes;

		private List<Device> allDevices;
		private List<Device> shownDevices;

		public DeviceAdapter(Context ctx, int layoutRes, List<Device> data) {
			this.inflater = LayoutInflater.from(ctx);
			this.layoutRes = layoutRes;
			this.allDevices = new ArrayList<Device>();
			this.shownDevices = new ArrayList<Device>();
			this.allDevices.addAll(data);
			// A new adapter shows only header rows until a subset method is called.
			showHeaderRowsOnly();
		}

		public void showAllDevices() {
			 shownDevices.clear();
			 shownDevices.addAll(allDevices);
		}

		/**
		 * Replaces the full copy but leaves shownDevices as it was, so callers must call a subset
		 * method and notifyDataSetChanged next.
		 */
		public void setDevices(List<Device> data) {
			 allDevices.clear();
			allDevices.addAll(data);
		}

        /**
         * 设备 全选
         */
        public void checkAllDevices(boolean check) {

            // Forces the local section open and rebuilds the subset through the fragment's adapter
            // field, which is this same instance. It then sets the check on the non-cloud rows now
            // shown.
            localExpanded = true;
            if (cloudExpanded && localExpanded) {
                adapter.showAllDevices();
            } else if (cloudExpanded && !localExpanded) {
                adapter.showCloudDevices();
            } else if (!cloudExpanded && localExpanded) {
                adapter.showLocalDevices();
            } else {
                adapter.showHeaderRowsOnly();
            }
            for (Device item : shownDevices) {
                if (!item.isFromCloud()) {
                    item.setCheck(check);
                }
            }
            notifyDataSetChanged();
        }

		public void showCloudDevices() {
			 shownDevices.clear();
			// Keeps the cloud rows and both header rows in their original order.
			for (Device item : allDevices) {
				if (item.isFromCloud()) {
					 shownDevices.add(item);
				}
				if (item.getId() == -1 || item.getId() == -2) {
					 shownDevices.add(item);
				}
			}
		}

		public void showLocalDevices() {
			 shownDevices.clear();
			for (Device item : allDevices) {
				// Keeps every row whose isFromCloud is false.
				if (!item.isFromCloud()) {
					 shownDevices.add(item);
				}
			}
		}

		public void showHeaderRowsOnly() {
			 shownDevices.clear();
			for (Device item : allDevices) {
				if (item.getId() == -1 || item.getId() == -2)
					 shownDevices.add(item);
			}
		}

		/**
		 * Returns false at the first shown local device row that is unchecked. A list with no
		 * local device rows returns true.
		 */
		public boolean isAllChecked() {
			for (Device item : shownDevices) {
				if (item.getId() != -1 && item.getId() != -2
						&& !item.isFromCloud() && !item.isCheck()) {
					return false;
				}
			}
			return true;
		}

		public int getCheckedCount() {
			int count = 0;
			for (Device item : shownDevices) {
				// Only rows with an id above 0 count, so header rows never add to the count.
				if (item.getId() > 0 && item.isCheck()) {
					count++;
				}
			}
			return count;
		}

		public List<Device> getShownDevices() {
			// Returns the live list, not a copy; callers only iterate over it.
			return shownDevices;
		}

		@Override
		public int getCount() {
			return  shownDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return  shownDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, because rows have no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Three row styles are bound: id 0 and up for devices, -1 for the cloud header, and -2
			// for the local header. Rows are recycled across styles, so each branch sets the
			// visibility of every child it depends on.
			Device item =  shownDevices.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(layoutRes, null);
				convertView.setBackgroundResource(R.color.color_common_all_list_bg_n);
				holder.rootView = convertView.findViewById (R.id.root);
				holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
				holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
				holder.arrowImage = (ImageView) convertView
						.findViewById(R.id.device_arrow);
				holder.stateImage = (ImageView) convertView
						.findViewById(R.id.device_state_img);
				holder.localSyncView = convertView
						.findViewById(R.id.device_item_local_synchronize);
				holder.dividerView = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The divider is hidden first and turned back on only for device rows.
			holder.dividerView.setVisibility(View.GONE);

			if (item.getId() >= 0) {

				holder.rootView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp12),
						getResources().getDimensionPixelSize(R.dimen.dp8),
						getResources().getDimensionPixelSize(R.dimen.dp4),
						getResources().getDimensionPixelSize(R.dimen.dp8));
				holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
				holder.arrowImage.setVisibility(View.VISIBLE);
				holder.localSyncView.setVisibility(View.GONE);
				if (!item.isFromCloud()) {
					holder.dividerView.setVisibility(View.VISIBLE);
					// The icon chosen from the username is overwritten for types 0 to 3, so it
					// stays only for other types.
					if (item.getUserName() == null || "".equals(item.getUserName())) {
						holder.deviceIcon.setBackgroundResource(R.drawable.devicemanager_device_error_select);
					} else {
						holder.deviceIcon.setBackgroundResource(R.drawable.devicemanager_device_select);
					}
                    holder.deviceIcon.setVisibility(View.VISIBLE);
					if (item.getType() == 0) {
                        holder.deviceIcon.setBackgroundResource(R.drawable.common_list_livepreview_n);
					} else if (item.getType() == 1) {
                        holder.deviceIcon.setBackgroundResource(R.drawable.common_list_vto_n);
					} else if (item.getType() == 2
                            || item.getType() == 3) {
                        holder.deviceIcon.setBackgroundResource(R.drawable.common_list_alrambox_n);
					}

					// In edit mode the arrow becomes a check selector that mirrors isCheck;
					// otherwise it is the settings arrow.
					if (editMode) {
						holder.arrowImage.setImageResource(R.drawable.common_body_check_selector);
						holder.arrowImage.setContentDescription("Select");
						if (item.isCheck()) {
							holder.arrowImage.setSelected(true);
						} else {
							holder.arrowImage.setSelected(false);
						}
					} else {
                        holder.arrowImage.setImageResource(R.drawable.devicemanager_arrow_select);
                        holder.arrowImage.setContentDescription("Settings");
					}
					holder.descText.setText(item.getDeviceName());
					holder.descText.setTextColor(getResources().getColor(R.color.color_common_main_text));
					holder.descText.setTextSize(18);

					String accountName = ProviderLocator.getAccountProvider()
							.getToken();
					// The sync badge shows only when getFromCloudLocal is 1 and a login token
					// exists.
					if (item.getFromCloudLocal() == 1
							&& !TextUtils.isEmpty(accountName)) {
						holder.stateImage.setVisibility(View.VISIBLE);
                        holder.stateImage.setBackgroundResource(R.drawable.devicemanager_synchro_list_localdevice_n);
					} else {
						holder.stateImage.setVisibility(View.GONE);
					}

				} else {
					holder.dividerView.setVisibility(View.VISIBLE);
					holder.arrowImage.setImageResource(R.drawable.devicemanager_arrow_select);
					holder.arrowImage.setContentDescription("Settings");
					holder.deviceIcon.setVisibility(View.VISIBLE);

					// Cloud rows take their name from the attached cloud device and are greyed in
					// edit mode, because row taps ignore them there.
					holder.descText.setText(item.getCloudDevice().getDeviceName());
					if (editMode) {
						holder.descText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
					} else {
						holder.descText.setTextColor(getResources().getColor(R.color.color_common_main_text));
					}

					if (item.getType() == 0) {
                        holder.deviceIcon.setBackgroundResource(R.drawable.common_list_livepreview_n);
					} else if (item.getType() == 1) {
                        holder.deviceIcon.setBackgroundResource(R.drawable.common_list_vto_n);
					} else if (item.getType() == 2
                            || item.getType() == 3) {
                        holder.deviceIcon.setBackgroundResource(R.drawable.common_list_alrambox_n);
					}
					holder.descText.setTextSize(18);

					// 1是有，0是没有
					if (item.getCloudDevice().getIsShared() == 1) {
						holder.stateImage.setVisibility(View.VISIBLE);
                        holder.stateImage.setBackgroundResource(R.drawable.devicemanager_synchro_list_share_n);
					} else {
						holder.stateImage.setVisibility(View.GONE);
					}


				}
            } else if (item.getId() == -1) {//这是云设备的那条线
				holder.rootView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp12),
						getResources().getDimensionPixelSize(R.dimen.dp4),
						getResources().getDimensionPixelSize(R.dimen.dp4),
						getResources().getDimensionPixelSize(R.dimen.dp4));
				holder.rootView.setBackgroundResource(R.color.color_common_all_page_bg);
                holder.dividerView.setVisibility(View.GONE);
                holder.deviceIcon.setVisibility(View.GONE);
				holder.descText.setText(R.string.cloud_device);
				holder.descText.setTextSize(14);
				holder.descText.setTextColor(getResources().getColor(R.color.color_common_main_text));
				holder.arrowImage.setVisibility(View.GONE);
				holder.localSyncView.setVisibility(View.GONE);
				holder.stateImage.setVisibility(View.GONE);

            } else if (item.getId() == -2) {//这是本地+设备那一行
				holder.rootView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp12),
						getResources().getDimensionPixelSize(R.dimen.dp4),
						getResources().getDimensionPixelSize(R.dimen.dp4),
						getResources().getDimensionPixelSize(R.dimen.dp4));

				holder.rootView.setBackgroundResource(R.color.color_common_all_page_bg);
                holder.dividerView.setVisibility(View.GONE);
                holder.deviceIcon.setVisibility(View.GONE);
				holder.descText.setText(R.string.local_device);
				holder.descText.setTextSize(14);
				holder.descText.setTextColor(getResources().getColor(R.color.color_common_main_text));
				holder.arrowImage.setVisibility(View.GONE);
				holder.stateImage.setVisibility(View.GONE);
				// The sync button on the local header shows only when isNeedSynchronize is true.
				if (!OEMMoudle.instance().isNeedSynchronize()) {
					holder.localSyncView.setVisibility(View.GONE);
				} else {
					holder.localSyncView.setVisibility(View.VISIBLE);
				}
				// The listener is set again on each bind. On a tap it gathers the local devices of
				// types 0 to 3 whose getFromCloudLocal is 0, and opens the sync dialog only when
				// logged in and at least one device was found.
				holder.localSyncView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String accountName = ProviderLocator.getAccountProvider()
								.getToken();
						if (!TextUtils.isEmpty(accountName)) {
							List<Device> syncList = new ArrayList<Device>();
							List<Device> localDevices = DeviceDbManager
									.getInstance().getDevicesByType(
											0);

							for (Device device : localDevices) {
								if (device.getFromCloudLocal() == 0)
									syncList.add(device);
							}
							localDevices = DeviceDbManager.getInstance()
									.getDevicesByType(1);
							for (Device device : localDevices) {
								if (device.getFromCloudLocal() == 0)
									syncList.add(device);
							}
							localDevices = DeviceDbManager.getInstance()
									.getDevicesByType(2);

							for (Device device : localDevices) {
								if (device.getFromCloudLocal() == 0)
									syncList.add(device);
							}
							localDevices = DeviceDbManager.getInstance()
									.getDevicesByType(3);

							for (Device device : localDevices) {
								if (device.getFromCloudLocal() == 0)
									syncList.add(device);
							}

							if (syncList != null && syncList.size() > 0) {

								DeviceManagerSynchronizeFragment dialog = new DeviceManagerSynchronizeFragment();
								dialog.show(getActivity()
										.getSupportFragmentManager(),
										"deviceManagerSynchronizeFragment");
							}
						}
					}
				});

			}

			return convertView;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared after super so any delayed query-over reload posted from now on is skipped.
		visibleToUser = false;
	}

	@Override
	public void onRefresh() {
		// Fetches the cloud device list for the current account. The result comes back through
		// deviceListResult, because this fragment is passed as the callback.
		String userName = ProviderLocator.getAccountCustomProvider().getUsername(
                3);
		String token = ProviderLocator.getAccountProvider()
				.getToken();
		LogHelper.i("info", userName + "---" + token, null);
		DeviceListTask task = new DeviceListTask(getActivity(), userName, token, this);
		task.execute("");
	}

	@Override
	public void onResume() {
		// Reloads and rebinds the list, then resets to the normal, non-edit state with both
		// sections open. The first subset call uses the flags as they were left; the
		// showAllDevices call after the reset then replaces that subset.
		if (titleArea != null) {
			titleArea.setVisibility(View.VISIBLE);
		}
		loadDevices();
		adapter.setDevices(devices);
		if (cloudExpanded && localExpanded) {
			adapter.showAllDevices();
		} else if (cloudExpanded && !localExpanded) {
			adapter.showCloudDevices();
		} else if (!cloudExpanded && localExpanded) {
			adapter.showLocalDevices();
		} else {
			adapter.showHeaderRowsOnly();
		}
		adapter.notifyDataSetChanged();

		cloudExpanded = true;
		localExpanded = true;
		adapter.showAllDevices();
		alarmSearchLayout.setVisibility(View.VISIBLE);
		editMode = false;
        if (titleRightImage2 != null) {
            titleRightImage2.setVisibility(View.VISIBLE);
        }
		bindListAdapter();
		titleCenterText.setText(R.string.fun_dev_manage);
		titleLeftExImage.setVisibility(View.GONE);
		titleLeftImage.setVisibility(View.VISIBLE);
		titleRightText.setVisibility(View.GONE);
		titleRightImage.setVisibility(View.VISIBLE);
		deviceCardLayout.setEnabled(true);
		deviceCardLayout.clearAnimation();
		deviceCardLayout.setAlpha(1);

		// Closes any open search and hides the keyboard, so every return to the page starts from
		// the idle search bar.
		showNormalViews();
		visibleToUser = true;

        if (refreshLayout != null) {
            // Refresh availability is checked again because the login token or build setting may
            // have changed while the fragment was paused.
            refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderLocator
                    .getAccountProvider().getToken()));
        }
		super.onResume();
	}
}
