/*
 * Lets the user turn push notifications for one device on or off and choose which alarm types and
 * channels should push to this phone. On create it loads the device from the intent extras. If
 * stored push rows exist and the device is not a door station, it logs in on a worker thread,
 * builds a tree of PushNode lists and checks the nodes that match the saved PushItems. The tree
 * has one root per alarm category allowed by the capability string, with children per event type
 * or channel. Tapping a root opens a spinner or select screen, and their results come back through
 * onActivityResult to update the checked flags. Saving flattens the checked tree into a
 * type-to-numbers map, sends it through FcmPushSender with a login handle, replaces the device's
 * PushDao rows and finishes with result 129; disabling sends an empty map, deletes the rows and
 * finishes with 130.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerItem;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.exalarmbox.ExAlarmBoxChannelTask;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.PushDao;
import com.lorvirio.db.PushItem;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Implements ExAlarmBoxChannelTask.ResultListener so that the alarm-box channel lookup started
 * from the sensor root (id 14) continues in onResult.
 */
public class PushConfigActivity extends BaseActivity implements ExAlarmBoxChannelTask.ResultListener {
	
	/**
	 * Loaded in readExtras, from the cloud DeviceDao when deviceId is 1000000 or more and from
	 * DeviceDbManager otherwise; its password may be swapped while an ExAlarmBoxChannelTask runs.
	 */
	private Device device;
	/**
	 * Ids of 1000000 and above mark cloud devices, whose database id is deviceId minus 1000000; -1
	 * is the default when the extra is absent.
	 */
	private int deviceId;
	/**
	 * Kept so onDestroy can join an unfinished save.
	 */
	private Thread saveThread;
	private TextView deviceNameView;
	private ListView listView;
	private ImageView saveButton;
	private ImageView enableImage;
	private View switchLayout;
	private View pushTypeLayout;
	private TextView pushTypeText;
	/**
	 * Index into pushTypeDisplayNames and pushTypeItems, where 0 is the preview entry;
	 * indexToPushType turns it into the push type stored in each PushItem.
	 */
	private int pushTypeIndex;
	/**
	 * Read from R.array.push_type; buildRootNodes and initAlarmLocalItems index it at fixed
	 * positions 0, 1, 3, 4, 8 and 9, so the array needs at least ten entries.
	 */
	private String[] pushTypeNames;
	/**
	 * Built in initPushTypeItems with the preview title placed first, so it is one entry longer
	 * than R.array.push_display_type.
	 */
	private String[] pushTypeDisplayNames;
	private ArrayList<CommonSpinnerItem> pushTypeItems;
	/**
	 * When true, saving sends a typed default subscription instead of the category map, and the
	 * category list is not shown.
	 */
	private boolean directVto;//是否为Vto门口机,默认false
	/**
	 * Filled by loadDeviceData on a worker thread; most init*Items methods make one child per
	 * channel, and several read channels.get(0), so they need at least one channel.
	 */
	private List<ChannelInfo> channels;
	/**
	 * From the extras, default 0; sets how many AlarmLocal and AlarmNet children are built and
	 * whether the AlarmLocal root and the AlarmNet group appear.
	 */
	private Integer alarmInCount;
	/**
	 * Root rows shown by NodeAdapter; each root's push items are either event-type groups or
	 * leaves carrying a channel id and number. Replaced by buildRootNodes.
	 */
	private ArrayList<PushNode> nodes;
	/**
	 * Rows PushDao holds for this device, read in loadSavedItems and matched to tree leaves by
	 * channel id and type.
	 */
	private ArrayList<PushItem> savedItems;
	/**
	 * Firebase registration token; may be null after readExtras, in which case the save thread
	 * asks for it again.
	 */
	private String fcmToken = null;
	/**
	 * Position j here matches position j of R.array.push_storage_type and of storageItems, which
	 * lets loadSavedItems check storageItems.get(j) for a saved row of type j.
	 */
	private static final String[] STORAGE_ALARM_TYPES = { "StorageNotExist", "StorageLowSpace", "StorageFailure" };
	private ArrayList<PushNode> motionItems;
	private ArrayList<PushNode> videoBlindItems;
	private ArrayList<PushNode> videoLossItems;
	private ArrayList<PushNode> faceItems;
	private ArrayList<PushNode> alarmLocalItems;
	private ArrayList<PushNode> noAnswerItems;
	private ArrayList<PushNode> storageItems;
	private ArrayList<PushNode> heatItems;
	private ArrayList<PushNode> fireItems;
	private ArrayList<PushNode> unFocusItems;
	private ArrayList<PushNode> audioItems;
	private String packageName;
	private ArrayList<PushNode> voltageItems;
	private ArrayList<PushNode> intelligentItems;
	private ArrayList<PushNode> thermalItems;
	private ArrayList<PushNode> networkItems;
	private ArrayList<PushNode> sensorItems;
	private ArrayList<PushNode> lowPowerItems;
	private ArrayList<PushNode> solarItems;
	private ArrayList<PushNode> sbaItems;
	/**
	 * Keys of the channel map from onResult; passed to PushSelectActivity alongside
	 * alarmBoxChannelCount. Null until a lookup has finished.
	 */
	private ArrayList<Integer> alarmBoxChannels;
	private NodeAdapter adapter = null;
	/**
	 * Holds the action and list position of the picker last opened: action 0 is the push-type
	 * spinner, action 1 a root's item list. onActivityResult and onResult use the position to find
	 * the root to update.
	 */
	private PushSelection selection;

	/**
	 * Values of the channel map from onResult, parallel to alarmBoxChannels, and also stored
	 * through AppPreferences.saveAlarmConfig.
	 */
	private ArrayList<Integer> alarmBoxChannelCount;
	/**
	 * Loaded lazily in buildPushMap from preferences; entry n gives the per-box input count used
	 * to expand a checked alarm box into a range of numbers.
	 */
	private ArrayList<Integer> alarmConfigList;
	/**
	 * Feature string from CommonUtils3.getIntelligentFeatures; each optional category is built and
	 * shown only when the string contains its token, such as "IVS" or "HddAlarm", tested with a
	 * substring match.
	 */
	private String capabilities;
	/**
	 * Taken from the device in readExtras; adds the NoAnswerCall root.
	 */
	private boolean hasVto = false;
	/**
	 * Non-null only while the decrypted password sits on the device object; onResult puts this
	 * value back and clears it.
	 */
	private String encryptedPassWord;

	/**
	 * Shows one row per root node and reads the activity's nodes field on every call, so a list
	 * replaced by buildRootNodes appears after the next notifyDataSetChanged.
	 */
	private class NodeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PushNode getNode(int position) {
			return nodes.get(position);
		}

		public NodeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns 0 when nodes is null, so the list draws empty instead of failing.
			return nodes == null ? 0: nodes.size();
		}

		@Override
		public Object getItem(int position) {
			return getNode(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflated without a parent; the ViewHolder is stored as the tag so recycled rows
				// skip the findViewById lookups.
				convertView = inflater.inflate(R.layout.device_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
				holder.desc = (TextView) convertView.findViewById(R.id.device_item_desc);
				holder.state = (TextView) convertView.findViewById(R.id.device_state);
				holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is reset on each bind because rows are recycled; without the reset a
			// reused row could keep another node's state text.
			PushNode node = nodes.get(position);
			holder.line.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText("");
			holder.arrow.setVisibility(View.VISIBLE);
			holder.arrow.setImageResource(R.drawable.devicemanager_arrow_select);
			holder.arrow.setContentDescription("Open");
			holder.desc.setText(node.getTitle());

			// Only the direct children's checked flags are read here; for two-level roots those
			// children are the type groups, not their channels.
			ArrayList<String> checkedTitles = new ArrayList<String>();
			for (PushNode pn : node.getPushItems()) // 遍历
			{
				if (pn.isChecked()) {
					checkedTitles.add(pn.getTitle());
				}
			}

			// Joins the checked titles with two spaces and skips the separator after the last one,
			// e.g. ["Ch1", "Ch2", "Ch3"] becomes "Ch1  Ch2  Ch3".
			if (checkedTitles.size() > 0) {
				StringBuffer s = new StringBuffer();
				int size = checkedTitles.size();
				for (int i = 0; i < size; i++) {
					s.append(checkedTitles.get(i));
					if (i == size - 1) {
						break;
					}
					s.append("  ");
				}
				holder.state.setText(s.toString());
			}

			return convertView;
		}

		/**
		 * Caches the row's child views in the row tag.
		 */
		class ViewHolder {
			ImageView icon;
			TextView desc;
			TextView state;
			ImageView arrow;
			View line;
		}
	}

	/**
	 * readExtras has to run before initViews, which reads device and deviceId and starts the load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_config_layout);
		readExtras();
		View contentView = CommonUtils3.getContentView(this);
		initViews(contentView);
	}
	
	/**
	 * Request 118 comes from CommonSpinnerActivity and 148 from PushSelectActivity; selection says
	 * which picker and root the result belongs to.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds the roots from the current item lists when none exist, so the position kept in
		// selection can still be looked up.
		if (null == nodes || nodes.size() == 0) {
			buildRootNodes();
		}
		// item_selected_ids holds positions into the list that was passed to the spinner.
		if (requestCode == 118 && resultCode == RESULT_OK) {
			ArrayList<Integer> selectedItems = data.getIntegerArrayListExtra("item_selected_ids");

			// 如果当前配置的是人脸好友的faceComparison，判断选择取消了哪个通道，并弹出提示框
			if ("FaceComparision::FaceDetection".equals(nodes.get(selection.getPosition()).getType())) {
				ArrayList<PushNode> item = nodes.get(selection.getPosition()).getPushItems();
				ArrayList<Integer> ss = new ArrayList<Integer>();
				for (int i = 0; i < item.size(); i++) {
					if (item.get(i).isChecked()) {
						ss.add(i);
					}
				}
				
				// An empty result while something was checked triggers the same prompt.
				if(ss.size()>0&&selectedItems.size()==0){
					showAlertDialogById(R.string.push_cancel_face_fever_prompt, R.string.common_confirm);
				}else{
					for (int i = 0; i < ss.size(); i++) {
						if (!selectedItems.contains(i)) {
							showAlertDialogById(R.string.push_cancel_face_fever_prompt, R.string.common_confirm);
							break;
						}
					}
				}
			}

			// Action 0 is the single-select push-type spinner: all items are cleared, the chosen
			// one is checked and the label and pushTypeIndex follow it. Picking 2, for instance,
			// is stored later as push type 1 by indexToPushType.
			switch (selection.getAction()) {
			case 0:
				CommonSpinnerItem item;
				// A single-select result, so only its first entry is read.
				int selected = selectedItems.get(0);
				for (Iterator<CommonSpinnerItem> iterator = pushTypeItems.iterator(); iterator.hasNext();) {
					item = iterator.next();
					item.isChecked = false;
				}
				pushTypeItems.get(selected).isChecked = true;
				pushTypeText.setText(pushTypeDisplayNames[selected]);
				pushTypeIndex = selected;
				break;
			case 1:
				// Action 1 is a multi-select over a flat root's children.
				applySelection(nodes.get(selection.getPosition()).getPushItems(), selectedItems);
				break;
			}
		} else if (requestCode == 148 && resultCode == RESULT_OK) {
			// PushSelectActivity returns the edited child list under "data", and it replaces the
			// root's children wholesale.
			ArrayList<PushNode> items = (ArrayList<PushNode>) data.getSerializableExtra("data");
			PushNode pushNode = nodes.get(selection.getPosition());
			pushNode.setPushItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Unchecks every item, then checks each position in selectedItems, so anything left out of the
	 * result ends up unchecked.
	 */
	private void applySelection(ArrayList<PushNode> items, ArrayList<Integer> selectedItems) {
		PushNode item;
		for (Iterator<PushNode> iterator = items.iterator(); iterator.hasNext();) {
			item = iterator.next();
			item.setChecked(false);
		}

		for (Iterator<Integer> iterator1 = selectedItems.iterator(); iterator1.hasNext();) {
			// Each selected id is used as a position in items, which matches the order
			// toSpinnerItems built the spinner list in.
			items.get(iterator1.next()).setChecked(true);
		}

		// 将报警外设编号存入SharePreference
		if ("AlarmLocal".equals(items.get(0).getType())) {
			AppPreferences.saveAlarmLocalNums(this, device.getDeviceName(), selectedItems);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Must run after initTitleBar has set saveButton, which the directVto branch below shows.
	 */
	private void initViews(View contentView) {
		initTitleBar(contentView);
		switchLayout = contentView.findViewById(R.id.switch_open_layout);
		deviceNameView = (TextView) contentView.findViewById(R.id.push_config_device_name);
		deviceNameView.setText(device.getDeviceName());
		enableImage = (ImageView) contentView.findViewById(R.id.push_config_enable_img);
		//如果当前设备有推送，先隐藏设置详情，等待获取到推送后再显示
		if(PushDao.getInstance().existsByDeviceId(deviceId)){
			//设备为Vto，直接显示推送
			if(directVto){
				enableImage.setSelected(true);
				saveButton.setVisibility(View.VISIBLE);
			}else{
				//设备不为Vto，加载设备信息
				loadDeviceData();
			}
		}
		
		// A selected image means push is on, so a tap disables it; otherwise it enables.
		enableImage.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				// Ignores repeated taps that come too quickly.
				if (CommonUtils3.isRapidClick()) {
					return;
				}
				if (enableImage.isSelected()) {
					// Stored rows mean the device holds a subscription, which has to be cancelled
					// remotely before the rows are deleted.
					if(PushDao.getInstance().existsByDeviceId(deviceId)){
						// 先取消对该设备的所有Push推送
						new CommonAlertDialog.Builder(PushConfigActivity.this).setMessage(R.string.push_delete_push)
								.setCancelable4(false)
								.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
									public void onClick(CommonAlertDialog dlg, int which) {
										showProgressDialog(getString(R.string.common_msg_connecting), false);
										// 发布删除推送的消息，并删除数据库中保存的信息
										new Thread(new Runnable() {
											public void run() {
												LoginHandle loginHandle = loginDevice();
												// loginDevice has already shown the error and
												// released the login.
												if (loginHandle.handle == 0L) {
													dismissProgressDialog();
													return;
												}

												// Cancels by sending an empty type map: door
												// stations through sendTypedPush, other devices
												// through sendPush with the same constant the save
												// path uses.
												boolean needNext = directVto ? FcmPushSender.getInstance().sendTypedPush(
														loginHandle.handle, fcmToken, packageName,
														1000L, new HashMap<String, ArrayList<Integer>>(),
														device.getUid(), device.getDeviceName(), 1) : FcmPushSender
														.getInstance().sendPush(loginHandle.handle, fcmToken,
																500654080L,
																new HashMap<String, ArrayList<Integer>>(), device.getUid(),
																device.getDeviceName());
	
												final boolean success = needNext;
	
												// View changes, the database delete and finish run
												// back on the UI thread.
												runOnUiThread(new Runnable() {
													public void run() {
														if (success) {
															ArrayList<Integer> lists = new ArrayList<Integer>();
															lists.add(deviceId);
															// Unchecks and empties every root's child list.
															clearPushItems();
	
															PushDao.getInstance().deleteByDeviceId(deviceId);
															// 取消推送功能时将设备AlarmLocal配置保存的外设编号清除
															AppPreferences.saveAlarmLocalNums(PushConfigActivity.this,
																	device.getDeviceName(), new ArrayList<Integer>());

															enableImage.setSelected(false);
															switchLayout.setVisibility(View.GONE);
															saveButton.setVisibility(View.INVISIBLE);
															adapter.notifyDataSetChanged();
	
															onItemMoved(R.string.push_cancel_push, 20000);
	
															Bundle bundle = new Bundle();
															bundle.putInt("deviceId", deviceId);
	
															Intent intent = new Intent();
															intent.putExtras(bundle);
															// Result 130 with the device id tells the caller
															// that push was removed for this device; saving uses
															// 129.
															setResult(130, intent);
															finish();
														} else {
															onItemMoved(R.string.push_cancel_push_failed, 0);
														}
	
														dismissProgressDialog();
													}
												});
	
												// Runs on the worker thread after the UI work is
												// posted, whatever the outcome.
												LoginManager.instance().release(String.valueOf(deviceId));
											}
										}).start();
									}
								}).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
									public void onClick(CommonAlertDialog dlg, int which) {
										dlg.dismiss();
									}
								}).show();
					}else{
						clearPushItems();
						enableImage.setSelected(false);
						switchLayout.setVisibility(View.GONE);
						saveButton.setVisibility(View.INVISIBLE);
						adapter.notifyDataSetChanged();
					}
					
				} else {
					// Enabling a door station needs no category tree, only the save button; other
					// devices load the tree behind a progress dialog that loadDeviceData
					// dismisses.
					if (directVto) {
						enableImage.setSelected(true);
						switchLayout.setVisibility(View.GONE);
						saveButton.setVisibility(View.VISIBLE);
					} else {
						showProgressDialog(getString(R.string.common_msg_wait), false);
						loadDeviceData();
					}
				}
			}
		});
		pushTypeLayout = contentView.findViewById(R.id.push_config_pushtype_layout);
		pushTypeText = (TextView) contentView.findViewById(R.id.push_config_pushtype_text);
		// Records action 0 and opens the single-select push-type spinner, event 9.
		pushTypeLayout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				selection.setSelection(0, 0);
				startSpinnerActivity(pushTypeItems, false, getResources().getString(R.string.push_type), 9);
			}
		});
		listView = (ListView) contentView.findViewById(R.id.common_list);
		adapter = new NodeAdapter(this);
		listView.setAdapter(adapter);
		// Records action 1 and the tapped position before any picker opens, so its result is
		// applied to this root.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				selection.setSelection(1, position);
				// Roots with two levels open PushSelectActivity. The sensor root (id 14) first
				// asks the device for alarm-box channels, and onResult opens the screen. Flat
				// roots use the multi-select spinner with event 10.
				if (nodes.get(position).hasGrandson()) {
					if (nodes.get(position).getId() == 14) {
						showProgressDialog(R.string.common_msg_wait, false);
						// A cloud device stores its password encrypted with the account key, so it
						// is decrypted before the task logs in. The decrypted value replaces the
						// one on this Device object until onResult restores it.
						if (device.getId() >= 1000000) {
							encryptedPassWord = device.getPassWord();
							String decodeStr = Easy4IpComponentApi.instance().AesDecrypt256(
									ProviderLocator.getAccountProvider().getEncryptKey(),
									device.getPassWord());
							device.setPassWord(decodeStr);
							// Both branches start the same task with no arguments; only the
							// password set on the device differs.
							new ExAlarmBoxChannelTask(device, PushConfigActivity.this).execute(new String[0]);
						} else {
							new ExAlarmBoxChannelTask(device, PushConfigActivity.this).execute(new String[0]);
						}
					} else {
						startSelectActivity(nodes.get(position).getPushItems(), nodes.get(position).getTitle(), 0);
					}
				} else {
					startSpinnerActivity(toSpinnerItems(nodes.get(position).getPushItems()), true, nodes
							.get(position).getTitle(), 10);
				}
			}
		});

		// Returns false so long presses are not consumed.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				return false;
			}
		});
	}

	/**
	 * Also creates saveButton, hidden until push is enabled, and its save handler.
	 */
	private void initTitleBar(View contentView) {
		View titleLayout = contentView.findViewById(R.id.title_layout);
		TextView centerText = (TextView) titleLayout.findViewById(R.id.title_center);
		centerText.setText(device.getDeviceName());
		ImageView leftImg = (ImageView) titleLayout.findViewById(R.id.title_left_image);
		leftImg.setVisibility(View.VISIBLE);
		leftImg.setBackgroundResource(R.drawable.title_btn_back);
		leftImg.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				// The custom back transition is set right after finish.
				finish();
				overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});
		saveButton = (ImageView) titleLayout.findViewById(R.id.title_right_image);
		// INVISIBLE rather than GONE keeps the title bar layout unchanged.
		saveButton.setVisibility(View.INVISIBLE);
		saveButton.setBackgroundResource(R.drawable.title_save_btn);

		saveButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				if (CommonUtils3.isRapidClick()) {
					return;
				}
				
				// Flattens the checked tree into event type mapped to selected numbers; see
				// buildPushMap.
				final HashMap<String, ArrayList<Integer>> hashMap = buildPushMap();
				
					// The combined face key is split into two keys that share one list. Example:
					// {"FaceComparision::FaceDetection": [0, 2]} becomes {"FaceComparision": [0,
					// 2], "FaceDetection": [0, 2]}.
					boolean b = false;
					Iterator<Map.Entry<String, ArrayList<Integer>>> iterator = hashMap.entrySet().iterator();
					while(iterator.hasNext()) {
						Map.Entry<String, ArrayList<Integer>> entry = iterator.next();
					
						LogHelper.i("info", entry.getKey() + "-" + entry.getValue(), null);
						if(entry.getKey().equals("FaceComparision::FaceDetection")){
							b = true;
							break;
						}
					}

					if (b) {
						hashMap.put("FaceComparision", hashMap.get("FaceComparision::FaceDetection"));
						hashMap.put("FaceDetection", hashMap.get("FaceComparision::FaceDetection"));
						hashMap.remove("FaceComparision::FaceDetection");
					}
				
				
				// An empty map stops a save for an ordinary device; a door station is saved anyway
				// because it sends the default subscription.
				if(hashMap.size() == 0&&!directVto){
					onItemMoved(R.string.push_no_data, 0);
					return;
				}
				showProgressDialog(getString(R.string.common_msg_wait), false);
				saveThread = new Thread(new Runnable() {
					public void run() {
						// The token from readExtras may be missing, so it is requested again; the
						// save stops if it is still null or empty.
						if (fcmToken == null || fcmToken.equals("")) {
							fcmToken = FirebaseInstanceId.getInstance().getToken();

							if (fcmToken == null || fcmToken.equals("")) {
								onItemMoved(R.string.push_subscribe_failed, 0);
								dismissProgressDialog();
								return;
							}
						}

						LoginHandle loginHandle = loginDevice();
						if (loginHandle.handle == 0L) {
							dismissProgressDialog();
							return;
						}
						
						// The uid is sent to the push service and stored in every PushItem, so a
						// missing one is generated and written to the device record first.
						if(device.getUid()==null || "".equals(device.getUid())){
							device.setUid(UUID.randomUUID().toString().trim());
							DeviceDbManager.getInstance().updateDevice(device);
						}

						// A door station sends the default subscription with push type 1; other
						// devices send the map built above.
						boolean needNext = directVto ? FcmPushSender.getInstance().sendTypedPush(
								loginHandle.handle, fcmToken, packageName, 500654080L,
								FcmPushSender.getInstance().buildDefaultSubscription(), device.getUid(),
								device.getDeviceName(), 1) : FcmPushSender.getInstance().sendPush(
												loginHandle.handle, fcmToken, 500654080L, hashMap,
								device.getUid(), device.getDeviceName());

						 // On success the device's old rows are deleted and new ones inserted, so
						 // the table holds exactly this save's selection.
						 if(needNext){
							 ArrayList<Integer> lists = new ArrayList<Integer>();
							 lists.add(deviceId);
							 PushDao.getInstance().deleteByDeviceId(deviceId);
							
								 if(directVto){
	
									 // Each row stores the current time in milliseconds plus the
									 // same constant that was passed to the sender.
									 long pushLease = 500654080L
								                + System.currentTimeMillis();
									 
									 // A door station gets a single CallNoAnswered row on its
									 // first channel with push type 2, so it needs at least one
									 // channel.
									 List<ChannelInfo> list = ChannelManager.getInstance().getChannelsByDevice(deviceId);
									 int channelId = list.get(0).getId();
									 PushItem pushItem = new PushItem(channelId, deviceId,device.getUid(), "CallNoAnswered",2,pushLease);
									 PushDao.getInstance().insert4(pushItem);
								 } else{
							 
									 // Walks root, child, grandchild and great-grandchild: a node
									 // with children is descended into, and a checked node without
									 // children becomes a row keyed by its own id, which is the
									 // channel id set when the leaf was built.
									 for (PushNode pushNode : nodes) {
										 List<PushNode> pushItems = pushNode.getPushItems();
	
										 for (PushNode item : pushItems) {
	
											 if (item.hasChildren()) {
												 List<PushNode> pushItems2 = item.getPushItems();
	
												 for (PushNode item2 : pushItems2) {
	
													 if (item2.hasChildren()) {
														 List<PushNode> pushItems3 = item2.getPushItems();
	
														 for (PushNode item3 : pushItems3) {
	
															 if (item3.isChecked()) {
																 long pushLease = 500654080L
		                                        + System.currentTimeMillis();
	
																 // A face leaf is stored as two rows, FaceComparision
																 // and FaceDetection, matching the split map above;
																 // markSavedItems folds both back into the face node.
																 if (item3.getType().equals("FaceComparision::FaceDetection")) {
																	 PushItem pushItem = new PushItem(item3.getId(), deviceId,
																			 device.getUid(), "FaceComparision",
																			 indexToPushType(pushTypeIndex), pushLease);
																	 PushDao.getInstance().insert4(pushItem);
	
																	 PushItem pushItem2 = new PushItem(item3.getId(), deviceId,
																			 device.getUid(), "FaceDetection",
																			 indexToPushType(pushTypeIndex), pushLease);
																	 PushDao.getInstance().insert4(pushItem2);
																 } else {
																	 PushItem pushItem = new PushItem(item3.getId(), deviceId,
																			 device.getUid(), item3.getType(),
																			 indexToPushType(pushTypeIndex), pushLease);
																	 PushDao.getInstance().insert4(pushItem);
																 }
															 }
														 }
													 } else if (item2.isChecked()) {
														 long pushLease = 500654080L
	                                    + System.currentTimeMillis();
	
														 if (item2.getType().equals("FaceComparision::FaceDetection")) {
															 PushItem pushItem = new PushItem(item2.getId(), deviceId,
																	 device.getUid(), "FaceComparision",
																	 indexToPushType(pushTypeIndex), pushLease);
															 PushDao.getInstance().insert4(pushItem);
	
															 PushItem pushItem2 = new PushItem(item2.getId(), deviceId,
																	 device.getUid(), "FaceDetection",
																	 indexToPushType(pushTypeIndex), pushLease);
															 PushDao.getInstance().insert4(pushItem2);
														 } else {
															 PushItem pushItem = new PushItem(item2.getId(), deviceId,
																	 device.getUid(), item2.getType(),
																	 indexToPushType(pushTypeIndex), pushLease);
															 PushDao.getInstance().insert4(pushItem);
														 }
													 }
												 }
											 } else if (item.isChecked()) {
												 long pushLease = 500654080L
	                                + System.currentTimeMillis();
	
												 if (item.getType().equals("FaceComparision::FaceDetection")) {
													 PushItem pushItem = new PushItem(item.getId(), deviceId, device.getUid(),
															 "FaceComparision", indexToPushType(pushTypeIndex), pushLease);
													 PushDao.getInstance().insert4(pushItem);
	
													 PushItem pushItem2 = new PushItem(item.getId(), deviceId, device.getUid(),
															 "FaceDetection", indexToPushType(pushTypeIndex), pushLease);
													 PushDao.getInstance().insert4(pushItem2);
												 } else {
													 PushItem pushItem = new PushItem(item.getId(), deviceId, device.getUid(),
															 item.getType(), indexToPushType(pushTypeIndex), pushLease);
													 PushDao.getInstance().insert4(pushItem);
												 }
											 }
										 }
									 }
								 }

							 // Result 129 with the device id tells the caller that push was saved.
							 onItemMoved(R.string.push_push_success, 20000);
							 Intent intent = new Intent();
							 Bundle bundle = new Bundle();
							 bundle.putInt("deviceId", deviceId);
							 intent.putExtras(bundle);
							 setResult(129, intent);
							 finish();
						 } else{
							 // On failure the activity stays open so the user can retry.
							 onItemMoved(R.string.push_push_failed, 0);
						 }
						// Release and dismissal happen on both outcomes; the early returns above
						// dismiss the dialog themselves.
						LoginManager.instance().release(String.valueOf(deviceId));
						dismissProgressDialog();
					}
				});

				saveThread.start();
			}

		});
	}

	/**
	 * Also sets up selection, the push-type lists, the token and the capability string used by
	 * later steps.
	 */
	private void readExtras() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			deviceId = bundle.getInt("deviceId", -1);
			directVto = bundle.getBoolean("isDirectVTO",false);
			alarmInCount = bundle.getInt("alarmInCount", 0);
		}

		if(deviceId != -1){
			// Cloud devices are read from the account's DeviceDao with the offset removed, e.g.
			// deviceId 1000007 reads entity 7.
			if(deviceId >= 1000000){
				String username = ProviderLocator.getAccountCustomProvider().getUsername(3);
				DeviceEntity entity = DeviceDao.getInstance(this,username).getDeviceById(deviceId - 1000000);
				device = entity.toDevice();
			}else{
				device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
			}
		}

		// Dereferences device, so a device must have been found above.
		hasVto = device.isHasVTO();
		selection = new PushSelection(0, 0);
		pushTypeNames = getResources().getStringArray(R.array.push_type);
		packageName = getPackageName();
		fcmToken = FirebaseInstanceId.getInstance().getToken();
		// Starts empty, so the adapter shows no rows until loadDeviceData builds the tree.
		nodes = new ArrayList<PushNode>();
		initPushTypeItems();
		capabilities = CommonUtils3.getIntelligentFeatures();
	}

	/**
	 * Only the push-type spinner (event 9) is sent without the "from" extra; every other event
	 * sends from 0.
	 */
	private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> items, String title, boolean mutilSelect, int event) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", items);
		bundle.putBoolean("isMutSelect", mutilSelect);
		bundle.putInt("eventId", event);
		if (event != 9) {
			bundle.putInt("from", 0);
		}
		bundle.putString("title", title);
		return bundle;
	}

	private Bundle buildSelectBundle(ArrayList<PushNode> nodes, String title, int from) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", nodes);
		bundle.putInt("eventId", from);
		bundle.putString("title", title);
		return bundle;
	}

	/**
	 * Every spinner launch shares request code 118; selection tells the result handler which one
	 * returned.
	 */
	private void startSpinnerActivity(ArrayList<CommonSpinnerItem> items, boolean mutilSelect, String title, int event) {
		Bundle bundle = buildSpinnerBundle(items, title, mutilSelect, event);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, CommonSpinnerActivity.class);
		startActivityForResult(intent, 118);
	}

	/**
	 * The alarm-box lists are null unless onResult has filled them.
	 */
	private void startSelectActivity(ArrayList<PushNode> nodes, String title, int from) {
		Bundle bundle = buildSelectBundle(nodes, title, from);
		bundle.putIntegerArrayList("AlarmBoxChannels", alarmBoxChannels);
		bundle.putIntegerArrayList("AlarmBoxChannelCount", alarmBoxChannelCount);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, PushSelectActivity.class);
		startActivityForResult(intent, 148);
	}

	/**
	 * Each node becomes an item with its title, its id and its checked flag; the for-loop update
	 * clause adds the item after the body has filled it.
	 */
	private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> nodes) {
		ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
		CommonSpinnerItem item;
		for (Iterator<PushNode> iterator = nodes.iterator(); iterator.hasNext(); items.add(item)) {
			PushNode node = iterator.next();
			item = new CommonSpinnerItem(node.getTitle(), node.getId());
			item.isChecked = node.isChecked();
		}

		return items;
	}

	/**
	 * Puts the preview title first and numbers items from 1. Example: two display names a and b
	 * give ["preview", a, b] with ids 1, 2, 3.
	 */
	private void initPushTypeItems() {
		CommonSpinnerItem item;
		String displayNames[] = getResources().getStringArray(R.array.push_display_type);
		pushTypeDisplayNames = new String[displayNames.length + 1];
		pushTypeItems = new ArrayList<CommonSpinnerItem>();
		pushTypeDisplayNames[0] = getString(R.string.fun_preview);
		for (int i = 0; i < displayNames.length; i++) {
			pushTypeDisplayNames[i + 1] = displayNames[i];
		}

		for (int i = 0; i < pushTypeDisplayNames.length; i++) {
			item = new CommonSpinnerItem(pushTypeDisplayNames[i], i + 1);
			pushTypeItems.add(item);
		}
	}

	/**
	 * Four shapes are handled. Roots 5, 17 and 20 map each checked child's type to null, i.e. no
	 * channel list. Two-level roots map each type group to its checked leaves' nums, and a group
	 * without a type (the sensor's id-15 group) is read one level deeper, keyed by its own
	 * children's types. Flat roots map the root's type to its checked nums. A later put for the
	 * same type replaces the earlier one, as with SCADADevAlarm under both 17 and 20.
	 */
	private HashMap<String, ArrayList<Integer>> buildPushMap() {
		HashMap<String, ArrayList<Integer>> hashMap = new HashMap<String, ArrayList<Integer>>();
		for (PushNode node : nodes) {
			List<PushNode> pushItems = node.getPushItems();
			if (node.getId() == 5) {//硬盘报警
				for (PushNode item3 : pushItems) {
	
					if (item3.isChecked()) {
						hashMap.put(item3.getType(), null);
					}
				}
	
			} else if(node.getId() == 17 || node.getId() == 20){//低电量,太阳能
				for (PushNode item : pushItems) {
	
					if (item.isChecked()) {
						hashMap.put(item.getType(), null);
					}
				}
			} else if (node.hasGrandson()) {
				for (PushNode item : pushItems) {
					
					ArrayList<Integer> selectNodes = new ArrayList<Integer>();
					List<PushNode> pushItems2 = item.getPushItems();
					
					if (item.getType() == null) {// 如果子节点含有子节点
						if (item.hasGrandson()) {
							for (PushNode item2 : pushItems2) {
	
								ArrayList<Integer> selectNodes2 = new ArrayList<Integer>();
								for (PushNode item3 : item2.getPushItems()) {
	
									if (item3.isChecked()) {
										selectNodes2.add(item3.getNum());
									}
								}
	
								if (selectNodes2.size() > 0) {
									hashMap.put(item2.getType(), selectNodes2);
								}
							}
						}
					} else if (item.getType().equals("AlarmBoxAlarm")) {// alarmbox
														// 全选时 ，需要查询所有所有alarmbox通道号
						for (PushNode item2 : pushItems2) {
	
							if (item2.isChecked()) {
								// Loaded once and kept in the field for later saves.
								if (alarmConfigList == null) {
									alarmConfigList = AppPreferences.getAlarmConfigList(device.getDeviceName(),
											this);
								}
	
								if (alarmConfigList != null) {
									if (item2.getNum() < alarmConfigList.size()) {
										// A checked box with num n and count c =
										// alarmConfigList.get(n) adds n*c through (n+1)*c - 1;
										// e.g. n = 1, c = 8 adds 8 to 15. A num beyond the list's
										// size adds nothing.
										for (int i = item2.getNum() * alarmConfigList.get(item2.getNum()); i < (item2
												.getNum() + 1) * alarmConfigList.get(item2.getNum()); i++) {
											selectNodes.add(i);
										}
									}
								}
							}
						}
	
						if (selectNodes.size() > 0) {
							hashMap.put(item.getType(), selectNodes);
						}
					} else {
						for (PushNode item2 : pushItems2) {
	
							if (item2.isChecked()) {
								selectNodes.add(item2.getNum());
							}
						}
	
						if (selectNodes.size() > 0) {
							hashMap.put(item.getType(), selectNodes);
						}
					}
				}
			} else {
				ArrayList<Integer> selectNodes = new ArrayList<Integer>();
				for (PushNode item : pushItems) {
	
					if (item.isChecked()) {
						selectNodes.add(item.getNum());
					}
				}
	
				if (selectNodes.size() > 0) {
					hashMap.put(node.getType(), selectNodes);
				}
			}
		}
		return hashMap;
	}

	/**
	 * Index 0 maps to 2, index 2 to 1 and every other index to 0; pushTypeToIndex reverses it, so
	 * indexes 0, 1 and 2 survive a save and reload.
	 */
	private int indexToPushType(int index) {
		int pushType = 0;
		switch (index) {
		case 0:
			pushType = 2;
			break;
		case 2:
			pushType = 1;
			break;
		}
		return pushType;
	}

	/**
	 * Makes two type groups, each with one child per channel, through addTypeNodes.
	 */
	private void initMotionItems() {
		motionItems = new ArrayList<PushNode>();
		ArrayList<String> typeList = new ArrayList<String>();
		ArrayList<String> titleList = new ArrayList<String>();
		typeList.add("LeHeadDetection");
		titleList.add(getString(R.string.push_type_lehead_detection));
		typeList.add("VideoMotion");
		titleList.add(getString(R.string.push_type_vedio_motion));
		addTypeNodes(motionItems, titleList, typeList);
	}

	private void initNetworkItems() {
		networkItems = new ArrayList<PushNode>();
		ArrayList<String> typeList = new ArrayList<String>();
		ArrayList<String> titleList = new ArrayList<String>();
		// The AlarmNet group is added only when the device reports alarm inputs.
		if(alarmInCount.intValue()>0){
			typeList.add("AlarmNet");
			titleList.add(getString(R.string.push_type_net_alarm));
		}
		typeList.add("NetMonitorAbort");
		titleList.add(getString(R.string.push_type_pic_outline));
		addTypeNodes(networkItems, titleList, typeList);
	}
	
	/**
	 * A single device-wide SCADADevAlarm item on the first channel with num 0.
	 */
	private void initSolarItems() {
		solarItems = new ArrayList<PushNode>();
		PushNode temp = null;
		temp = new PushNode();
		temp.setTitle(getString(R.string.Solar_alarm));
		temp.setType("SCADADevAlarm");
		temp.setId(channels.get(0).getId());
		temp.setNum(0);
		solarItems.add(temp);
	}

	/**
	 * Position 0 is BatteryLowPower and position 1 is SCADADevAlarm; loadSavedItems depends on
	 * this order.
	 */
	private void initLowPowerItems() {
		lowPowerItems = new ArrayList<PushNode>();
		PushNode temp = null;
		temp = new PushNode();
		temp.setTitle(getString(R.string.push_type_low_power_alarm_kind));
		temp.setType("BatteryLowPower");
		temp.setId(channels.get(0).getId());
		temp.setNum(0);
		PushNode temp1 = null;
		temp1 = new PushNode();
		temp1.setTitle(getString(R.string.Solar_alarm));
		temp1.setType("SCADADevAlarm");
		temp1.setId(channels.get(0).getId());
		temp1.setNum(0);
		lowPowerItems.add(temp);
		lowPowerItems.add(temp1);
	}

	/**
	 * Three type groups plus a group with id 15 and no type that holds four temperature and
	 * humidity groups, so this branch is three levels deep; the save walker and buildPushMap both
	 * reach its leaves.
	 */
	private void initSensorItems() {
		PushNode simulateNode;
		ArrayList<PushNode> simulateNodes = new ArrayList<PushNode>();
		ArrayList<String> typeList = new ArrayList<String>();
		ArrayList<String> titleList = new ArrayList<String>();
		sensorItems = new ArrayList<PushNode>();
		typeList.add("AlarmBoxAlarm");
		titleList.add(getString(R.string.push_type_alarm_box));
		typeList.add("AlarmIPC");
		titleList.add(getString(R.string.push_type_pic_outside));
		typeList.add("CoaxialAlarmLocal");
		titleList.add(getString(R.string.push_type_part_switch));
		addTypeNodes(sensorItems, titleList, typeList);
		typeList.clear();
		titleList.clear();
		typeList.add("CoaxialHighTemperatureAlarm");
		titleList.add(getString(R.string.push_type_high_temperature));
		typeList.add("CoaxialLowTemperatureAlarm");
		titleList.add(getString(R.string.push_type_low_temperature));
		typeList.add("CoaxialHighHumidityAlarm");
		titleList.add(getString(R.string.push_type_high_humidity));
		typeList.add("CoaxialLowHumidityAlarm");
		titleList.add(getString(R.string.push_type_low_humidity));
		addTypeNodes(simulateNodes, titleList, typeList);
		simulateNode = new PushNode();
		simulateNode.setTitle(getString(R.string.push_type_simulate));
		simulateNode.setId(15);
		simulateNode.setPushItems(simulateNodes);
		sensorItems.add(simulateNode);
	}

	/**
	 * One VideoBlind leaf per channel, carrying the channel's id, name and number.
	 */
	private void initMaskingItems() {
		videoBlindItems = new ArrayList<PushNode>();
		for (int i = 0; i < channels.size(); i++) {
			ChannelInfo channelInfo = channels.get(i);
			PushNode pushNode = new PushNode(channelInfo.getId(), channelInfo.getName(), "VideoBlind",
					channelInfo.getNumber());
			videoBlindItems.add(pushNode);
		}
	}

	private void initVideoLossItems() {
		videoLossItems = new ArrayList<PushNode>();
		for (int i = 0; i < channels.size(); i++) {
			ChannelInfo channelInfo = channels.get(i);
			PushNode pushNode = new PushNode(channelInfo.getId(), channelInfo.getName(), "VideoLoss",
					channelInfo.getNumber());
			videoLossItems.add(pushNode);
		}
	}

	private void initFaceItems() {
		faceItems = new ArrayList<PushNode>();
		for (int i = 0; i < channels.size(); i++) {
			ChannelInfo channelInfo = channels.get(i);
			PushNode pushNode = new PushNode(channelInfo.getId(), channelInfo.getName(), "FaceComparision::FaceDetection",
					channelInfo.getNumber());
			faceItems.add(pushNode);
		}
	}

	/**
	 * One item per alarm input; inputs beyond the channel count reuse the last channel's id.
	 * Example: 3 inputs and 2 channels give ids ch0, ch1, ch1, titles ending " 01", " 02", " 03"
	 * and nums 0 to 2.
	 */
	private void initAlarmLocalItems() {
		alarmLocalItems = new ArrayList<PushNode>();
		for (int i = 0; i < alarmInCount.intValue(); i++) {
			ChannelInfo channelInfo = i >= channels.size() ? channels.get(channels.size() - 1) : channels.get(i);
			String displayName = pushTypeNames[3] + " " + String.format(Locale.US, "%02d", (new Object[] { Integer.valueOf(i + 1) }));
			PushNode pushNode = new PushNode(channelInfo.getId(), displayName, "AlarmLocal", i);
			alarmLocalItems.add(pushNode);
		}
	}

	/**
	 * Only enabled channels get a NoAnswerCall item.
	 */
	private void initNoAnswerItems() {
		noAnswerItems = new ArrayList<PushNode>();
		for (int i = 0; i < channels.size(); i++) {
			ChannelInfo channelInfo = channels.get(i);
			if (channelInfo.isEnabled()) {
				PushNode pushNode = new PushNode(channelInfo.getId(), channelInfo.getName(), "NoAnswerCall",
						channelInfo.getNumber());

				noAnswerItems.add(pushNode);
			}
		}
	}

	/**
	 * Marks saved selections per root id: ids 0, 1, 2, 3, 8, 9 and any id without a case go to
	 * markSavedItems, while storage, low power and solar are matched by type alone.
	 */
	private void loadSavedItems() {
		savedItems = new ArrayList<PushItem>();
		savedItems = (ArrayList<PushItem>) PushDao.getInstance().findByDeviceId(deviceId);

		for (int i = 0; i < nodes.size(); i++) {
			PushNode node = nodes.get(i);
			switch (node.getId()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 8:
			case 9:
				markSavedItems(node);
				break;
			case 5:
				for (PushItem savedItem : savedItems) {
					for (int j = 0; j < STORAGE_ALARM_TYPES.length; j++) {
						if (savedItem.getType().equals(STORAGE_ALARM_TYPES[j])) {
							// Uses the shared position order of STORAGE_ALARM_TYPES and
							// storageItems.
							storageItems.get(j).setChecked(true);
						}
					}
				}

				break;
			case 17:// 低電量
				for (PushItem savedItem : savedItems) {
					if (savedItem.getType().equals("BatteryLowPower")) {
						lowPowerItems.get(0).setChecked(true);
					}
					if (savedItem.getType().equals("SCADADevAlarm")) {
						lowPowerItems.get(1).setChecked(true);
					}
				}
				break;
			case 20:// 太陽能
				for (PushItem savedItem : savedItems) {
					if (savedItem.getType().equals("SCADADevAlarm")) {
						solarItems.get(0).setChecked(true);
					}
				}
				break;
			default:
				markSavedItems(node);
			}
		}

		// The push type comes from the first row; every row of one save is written with the same
		// push type.
		if (savedItems.size() == 0) {
			pushTypeIndex = 0;
		} else {
			pushTypeIndex = pushTypeToIndex(savedItems.get(0).getPushType());
		}
	}

	/**
	 * Checks the leaves whose channel id and type match a saved row, at the depth of the given
	 * node.
	 */
	private void markSavedItems(PushNode node) {
		String type = node.getType();
		if (node.hasGrandson()) {
			for (PushNode item : node.getPushItems()) {
	
				// Three-level case: for each type group, a row with the group's type and a
				// channel's id checks that channel's leaf.
				if (item.hasGrandson()) {
					for (PushNode item2 : item.getPushItems()) {
	
						for (int j = 0; j < channels.size(); j++) {
							ChannelInfo channel = channels.get(j);
							for (PushItem savedItem : savedItems) {
	
								if (channel.getId() == savedItem.getChannelId()
										&& savedItem.getType().equals(item2.getType())) {
									PushNode findItem3 = item2.getPushChildByChildId(channel.getId());
									if (findItem3 != null) {
										findItem3.setChecked(true);
									}
	
								}
							}
						}
					}
				} else {
					for (int j = 0; j < channels.size(); j++) {
						ChannelInfo channel = channels.get(j);
						for (PushItem savedItem : savedItems) {
							
							// A row with channel id -1 also matches, and its leaf is looked up by
							// that id; this is the USB child that addTypeNodes builds with id -1.
							if((channel.getId() == savedItem.getChannelId()||savedItem.getChannelId() == -1)&&savedItem.getType().equals(item.getType())){
								PushNode findItem2 = item.getPushChildByChildId(savedItem.getChannelId());
								if (findItem2 != null) {
									findItem2.setChecked(true);
								}
							}
						}
					}
				}

			}
		} else {
			// AlarmLocal choices are restored from preferences, where they are stored as num
			// strings and parsed with Integer.valueOf.
			if ("AlarmLocal".equals(node.getType())) {
				for (int i = 0; i < alarmInCount.intValue(); i++) {
					HashSet<String> alarmLocalNums = AppPreferences.getAlarmLocalNums(this, device.getDeviceName());
					if(alarmLocalNums.size()>0){
						for (String num : alarmLocalNums) {
							PushNode findItem = node.getPushChildByChildNum(Integer.valueOf(num));
							if (findItem != null) {
								findItem.setChecked(true);
							}
						}
					}
				}
			} else {
				for (int i = 0; i < channels.size(); i++) {
					ChannelInfo channel = channels.get(i);
					for (PushItem savedItem : savedItems) {
						// face detect
						if (savedItem.getType().equals("FaceComparision") || savedItem.getType().equals("FaceDetection")) {
							if (channel.getId() == savedItem.getChannelId() && "FaceComparision::FaceDetection".equals(type)) {
								PushNode findItem = node.getPushChildByChildId(channel.getId());
								if (findItem != null) {
									findItem.setChecked(true);
								}
							}
						} else {
							if (channel.getId() == savedItem.getChannelId() && savedItem.getType().equals(type)) {
								PushNode findItem = node.getPushChildByChildId(channel.getId());
								if (findItem != null) {
									findItem.setChecked(true);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * On a worker thread it logs in and stops if that fails, then loads the channels, builds the
	 * item lists and roots, marks saved rows and finally turns on the switch and list on the UI
	 * thread.
	 */
	private void loadDeviceData() {
		new Thread(new Runnable() {
			public void run() {
				LoginHandle loginHandle = loginDevice();

				if (loginHandle.handle == 0) {
					dismissProgressDialog();
					return;
				}

				// Cloud devices take their channels from the account's ChannelDao by serial number
				// and convert each entity to ChannelInfo.
				if(deviceId >= 1000000){
					String username = ProviderLocator.getAccountCustomProvider().getUsername(3);
					DeviceEntity entity = DeviceDao.getInstance(PushConfigActivity.this, username).getDeviceById(deviceId - 1000000);
					List<ChannelEntity> channelEntities = ChannelDao.getInstance(PushConfigActivity.this,username).getChannelListBySN(entity.getSN());
					
					channels = new ArrayList<ChannelInfo>();
					for(ChannelEntity channelEntity : channelEntities){
						channels.add(channelEntity.toChannel());
					}
					
				}else{
					channels = ChannelManager.getInstance().getNormalChannels(deviceId);
				}

				// The item lists have to exist before buildRootNodes attaches them, and
				// loadSavedItems has to follow so it can mark the finished tree.
				initMotionItems();

				if (capabilities.contains("NetworkAlarm")) {
					initNetworkItems();
				}
				
				if (capabilities.contains("LowPowerAlarm")) {
					initLowPowerItems();
				}
				
				if (capabilities.contains("SolarAlarm")) {
					initSolarItems();
				}
				
				if (capabilities.contains("SensorAlarm")) {
					initSensorItems();
				}

				if (capabilities.contains("CamMasking")) {
					initMaskingItems();
				}

				if (capabilities.contains("Video_Loss")) {
					initVideoLossItems();
				}

				if (capabilities.contains("FaceDetect")) {
					initFaceItems();
				}

				initAlarmLocalItems();
				initNoAnswerItems();

				if (capabilities.contains("HddAlarm")) {
					initStorageItems();
				}

				initHeatItems();

				initFireItems();

				if (capabilities.contains("Defocus")) {
					initUnFocusItems();
				}

				if (capabilities.contains("AudioDetect")) {
					initAudioItems();
				}
				if (capabilities.contains("VoltageTest")) {
					initVoltageItems();
				}

				if (capabilities.contains("IVS")) {
					initIntelligentItems();
				}

				if (capabilities.contains("ThermalImage")) {
					initThermalItems();
				}

				if (capabilities.contains("SBA")) {
					initSbaItems();
				}

				buildRootNodes();
				loadSavedItems();
				runOnUiThread(new Runnable() {
					public void run() {
						// Shows the push type chosen by loadSavedItems, or preview when nothing is
						// saved.
						pushTypeText.setText(pushTypeDisplayNames[pushTypeIndex]);
						pushTypeItems.get(pushTypeIndex).isChecked = true;
						enableImage.setSelected(true);
						switchLayout.setVisibility(View.VISIBLE);
						saveButton.setVisibility(View.VISIBLE);
					}
				});
				dismissProgressDialog();
				// Released on success as well, since the login only gates the load.
				LoginManager.instance().release(String.valueOf(deviceId));
			}
		}).start();
	}
	
	/**
	 * Every storage type sits on the first channel with num 0; the string array must not be longer
	 * than STORAGE_ALARM_TYPES.
	 */
	private void initStorageItems() {
		storageItems = new ArrayList<PushNode>();
		String names[] = getResources().getStringArray(R.array.push_storage_type);
		for (int i = 0; i < names.length; i++) {
			PushNode node = new PushNode(channels.get(0).getId(), names[i], STORAGE_ALARM_TYPES[i], 0);
			storageItems.add(node);
		}
	}

	private void initHeatItems() {
		heatItems = new ArrayList<PushNode>();
		for (int i = 0; i < channels.size(); i++) {
			ChannelInfo info = channels.get(i);
			PushNode node = new PushNode(info.getId(), info.getName(), "HeatImagingTemper", info.getNumber());
			heatItems.add(node);
		}
	}

	private void initFireItems() {
		fireItems = new ArrayList<PushNode>();
		for (int i = 0; i < channels.size(); i++) {
			ChannelInfo info = channels.get(i);
			PushNode node = new PushNode(info.getId(), info.getName(), "FireWarning", info.getNumber());
			fireItems.add(node);
		}
	}

	private void initUnFocusItems() {
		unFocusItems = new ArrayList<PushNode>();
		for (int i = 0; i < channels.size(); i++) {
			ChannelInfo info = channels.get(i);
			PushNode node = new PushNode(info.getId(), info.getName(), "VideoUnFocus", info.getNumber());
			unFocusItems.add(node);
		}
	}

	private void initAudioItems() {
		audioItems = new ArrayList<PushNode>();
		for (int i = 0; i < channels.size(); i++) {
			ChannelInfo info = channels.get(i);
			PushNode node = new PushNode(info.getId(), info.getName(), "AudioAnomaly", info.getNumber());
			audioItems.add(node);
		}
	}
           
         /**
          * Under- and over-voltage groups with one child per channel.
          */
         private void initVoltageItems() {
        	 voltageItems = new ArrayList<PushNode>();
        	 ArrayList<String> typeList = new ArrayList<String>();
		     ArrayList<String> titleList = new ArrayList<String>();
		     typeList.add("UnderVoltage");
		     titleList.add(getString(R.string.push_type_under_voltage));
		     typeList.add("OverVoltage");
		     titleList.add(getString(R.string.push_type_over_voltage));
		     addTypeNodes(voltageItems, titleList, typeList);
		 }
         
         /**
          * Seven intelligent-analysis type groups with one child per channel.
          */
         private void initIntelligentItems() {
        	 intelligentItems = new ArrayList<PushNode>();
        	 ArrayList<String> typeList = new ArrayList<String>();
		     ArrayList<String> titleList = new ArrayList<String>();
		     typeList.add("CrossLineDetection");
		     titleList.add(getString(R.string.push_type_crossLine_detection));
		     typeList.add("CrossRegionDetection");
		     titleList.add(getString(R.string.push_type_crossregion_detection));
		     typeList.add("LeftDetection");
		     titleList.add(getString(R.string.push_type_left_detection));
		     typeList.add("TakenAwayDetection");
		     titleList.add(getString(R.string.push_type_takenaway_detection));
		     typeList.add("VideoAbnormalDetection&SceneChange");
		     titleList.add(getString(R.string.push_type_scenechange));
		     typeList.add("QueueNumDetection");
		     titleList.add(getString(R.string.push_type_queue_num));
		     typeList.add("QueueStayDetection");
		     titleList.add(getString(R.string.push_type_queue_stay));
		     addTypeNodes(intelligentItems, titleList, typeList);
		 }

         /**
          * Five behaviour-analysis type groups with one child per channel.
          */
         private void initSbaItems() {
        	 sbaItems = new ArrayList<PushNode>();
        	 ArrayList<String> typeList = new ArrayList<String>();
		     ArrayList<String> titleList = new ArrayList<String>();
		     typeList.add("TumbleDetection");
		     titleList.add(getString(R.string.sba_tumble));
		     typeList.add("StayDetection");
		     titleList.add(getString(R.string.sba_stay));
		     typeList.add("FightDetection");
		     titleList.add(getString(R.string.sba_fight));
		     typeList.add("DistanceDetection");
		     titleList.add(getString(R.string.sba_distance));
		     typeList.add("ManNumDetection");
		     titleList.add(getString(R.string.sba_man_num));
		     addTypeNodes(sbaItems, titleList, typeList);
		 }
         
		 /**
		  * Eight thermal and detection type groups with one child per channel.
		  */
		 private void initThermalItems() {
				thermalItems = new ArrayList<PushNode>();
				ArrayList<String> typeList = new ArrayList<String>();
				ArrayList<String> titleList = new ArrayList<String>();
				typeList.add("HeatImagingTemper");
				titleList.add(getString(R.string.push_type_temperature));
				typeList.add("BetweenRulesTemperDiffAlarm");
				titleList.add(getString(R.string.push_type_difference_in_temperature));
				typeList.add("FireWarning");
				titleList.add(getString(R.string.push_type_firewaring));
				typeList.add("HotSpotWarning");
				titleList.add(getString(R.string.push_type_hotspot_warning));
				typeList.add("ColdSpotWarning");
				titleList.add(getString(R.string.push_type_coldspot_warning));
				typeList.add("FaceOverHeating");
				titleList.add(getString(R.string.push_type_fever_warning));

				typeList.add("SmokingDetect");
				titleList.add(getString(R.string.Smoking_alarm));

				typeList.add("PhoneCallDetect");
				titleList.add(getString(R.string.Phonecall_alarm));

				addTypeNodes(thermalItems, titleList, typeList);
			}

	/**
	 * The order here fixes the list rows and so the positions kept in selection. Each id is the
	 * key that loadSavedItems and buildPushMap switch on; roots with a type are flat, the others
	 * hold type groups.
	 */
	private void buildRootNodes() {
		nodes = new ArrayList<PushNode>();

		if (capabilities.contains("IVS")) {
			PushNode intelligent = new PushNode();
			intelligent.setTitle(getResources().getString(R.string.push_type_intelligent));
			intelligent.setId(10);
			intelligent.setPushItems(intelligentItems);
			nodes.add(intelligent);
		}
		
		if(capabilities.contains("SBA")){
			PushNode intelligent = new PushNode();
			intelligent.setTitle(getResources().getString(R.string.stereo_behavior_analysis));
			intelligent.setId(18);
			intelligent.setPushItems(sbaItems);
			nodes.add(intelligent);
		}

		if (capabilities.contains("ThermalImage")) {
			PushNode thermalImage = new PushNode();
			thermalImage.setTitle(getResources().getString(R.string.push_type_thermal_imaging));
			thermalImage.setId(11);
			thermalImage.setPushItems(thermalItems);
			nodes.add(thermalImage);
		}

		PushNode motionNode = new PushNode();
		motionNode.setTitle(pushTypeNames[0]);
		motionNode.setId(0);
		motionNode.setPushItems(motionItems);
		nodes.add(motionNode);

		if (capabilities.contains("CamMasking")) {
			PushNode maskNode = new PushNode();
			maskNode.setTitle(pushTypeNames[1]);
			maskNode.setType("VideoBlind");
			maskNode.setId(1);
			maskNode.setPushItems(videoBlindItems);
			nodes.add(maskNode);
		}

		if (capabilities.contains("Defocus")) {
			PushNode unFocusNode = new PushNode();
			unFocusNode.setTitle(pushTypeNames[8]);
			unFocusNode.setType("VideoUnFocus");
			unFocusNode.setId(8);
			unFocusNode.setPushItems(unFocusItems);
			nodes.add(unFocusNode);
		}

		if (capabilities.contains("FaceDetect")) {
			PushNode faceNode = new PushNode();
			faceNode.setTitle(getResources().getString(R.string.push_type_face_alarm));
			faceNode.setType("FaceComparision::FaceDetection");
			faceNode.setId(2);
			faceNode.setPushItems(faceItems);
			nodes.add(faceNode);
		}

		if (capabilities.contains("AudioDetect")) {
			PushNode audioNode = new PushNode();
			audioNode.setTitle(pushTypeNames[9]);
			audioNode.setType("AudioAnomaly");
			audioNode.setId(9);
			audioNode.setPushItems(audioItems);
			nodes.add(audioNode);
		}
		
		// Shown only when the device reports alarm inputs.
		if(alarmInCount.intValue() > 0){
			PushNode alarmLocalNode = new PushNode();
			alarmLocalNode.setTitle(pushTypeNames[3]);
			alarmLocalNode.setType("AlarmLocal");
			alarmLocalNode.setId(3);
			alarmLocalNode.setPushItems(alarmLocalItems);
			nodes.add(alarmLocalNode);
		}

		if (hasVto) {
			PushNode callNode = new PushNode();
			callNode.setTitle(pushTypeNames[4]);
			callNode.setType("NoAnswerCall");
			callNode.setId(4);
			callNode.setPushItems(noAnswerItems);
			nodes.add(callNode);
		}

		if (capabilities.contains("HddAlarm")) {
			PushNode storageNode = new PushNode();
			storageNode.setTitle(getResources().getString(R.string.push_type_disk_alarm));
			// buildPushMap sends this root's children types, not this root type.
			storageNode.setType("HDD Alarm");
			storageNode.setId(5);
			storageNode.setPushItems(storageItems);
			nodes.add(storageNode);
		}

		if (capabilities.contains("VoltageTest")) {
			PushNode voltageNode = new PushNode();
			voltageNode.setTitle(getString(R.string.push_type_voltage_detection));
			voltageNode.setId(12);
			voltageNode.setPushItems(voltageItems);
			nodes.add(voltageNode);
		}
		
		if (capabilities.contains("NetworkAlarm")) {
			PushNode networkNode = new PushNode();
			networkNode.setTitle(getString(R.string.push_type_net_alarm_kind));
			networkNode.setId(13);
			networkNode.setPushItems(networkItems);
			nodes.add(networkNode);
		}
		
		if (capabilities.contains("LowPowerAlarm")) {
			PushNode lowPowerNode = new PushNode();
			lowPowerNode.setTitle(getString(R.string.push_type_low_power_alarm_title));
			lowPowerNode.setId(17);
			lowPowerNode.setType("BatteryLowPower");
			lowPowerNode.setPushItems(lowPowerItems);
			nodes.add(lowPowerNode);
		}
		
		if (capabilities.contains("SensorAlarm")) {
			PushNode sensorNode = new PushNode();
			sensorNode.setTitle(getString(R.string.push_type_sensor_alarm_kind));
			sensorNode.setId(14);
			sensorNode.setPushItems(sensorItems);
			nodes.add(sensorNode);
		}

		if (capabilities.contains("Video_Loss")) {
			PushNode maskNode = new PushNode();
			maskNode.setTitle(getString(R.string.push_type_alarm_offline));
			maskNode.setType("VideoLoss");
			maskNode.setId(19);
			maskNode.setPushItems(videoLossItems);
			nodes.add(maskNode);
		}
	}
	
	/**
	 * titleList and typeList are read in parallel. AlarmNet gets one child per alarm input,
	 * reusing the last channel past the channel count; CoaxialAlarmLocal gets one child per
	 * channel plus a USB child with id and num -1; other types get one child per channel. Example:
	 * 2 channels with CoaxialAlarmLocal give ch0, ch1, USB.
	 */
	private void addTypeNodes(ArrayList<PushNode> targetList, ArrayList<String> titleList, ArrayList<String> typeList) {
		int size = titleList.size();
		for (int i = 0; i < size; i++) {
			PushNode item = new PushNode();
			item.setTitle(titleList.get(i));
			item.setType(typeList.get(i));
			ArrayList<PushNode> subNodes = new ArrayList<PushNode>();
			if (typeList.get(i).equals("AlarmNet")) {
				for (int j = 0; j < alarmInCount.intValue(); j++) {
					ChannelInfo channel = j >= channels.size() ? channels.get(channels.size() - 1) : channels.get(j);
					String displayName = getString(R.string.remote_alarm_in) + " " + String.format(Locale.US, "%02d", (new Object[] { Integer.valueOf(j + 1) }));
					PushNode pushNode = new PushNode(channel.getId(), displayName, "AlarmNet", j);
					subNodes.add(pushNode);
				}
			} else if (typeList.get(i).equals("CoaxialAlarmLocal")) {
				for (int j = 0; j < channels.size() + 1; j++) {
					if (j == channels.size()) {
						PushNode pushNode = new PushNode(-1, "USB", typeList.get(i), -1);
						subNodes.add(pushNode);
					} else {
						ChannelInfo channel = channels.get(j);
						PushNode pushNode = new PushNode(channel.getId(), channel.getName(), typeList.get(i),
								channel.getNumber());
						subNodes.add(pushNode);
					}
				}
			} else {
				for (int j = 0; j < channels.size(); j++) {
					ChannelInfo channel = channels.get(j);
					PushNode pushNode = new PushNode(channel.getId(), channel.getName(), typeList.get(i),
							channel.getNumber());

					subNodes.add(pushNode);
				}
			}

			item.setPushItems(subNodes);
			targetList.add(item);
		}
	}

	/**
	 * Restores the stored password before anything else so the device object is back to its saved
	 * state.
	 */
	@Override
	public void onResult(int loginRet, SparseArray<Integer> channelMap) {
		dismissProgressDialog();
		if (encryptedPassWord != null) {
			device.setPassWord(encryptedPassWord);
			encryptedPassWord = null;
		}
		PushNode node = nodes.get(selection.getPosition());
		// If the lookup fails, the AlarmBoxAlarm group is dropped from the sensor root and the
		// select screen opens with the rest.
		if (loginRet != 0) { 
			if (node.getId() == 14) {
				int position=-1;
				// Keeps the last matching position; the group is added once in initSensorItems.
				for(int i=0;i<node.getPushItems().size();i++){
					if("AlarmBoxAlarm".equals((node.getPushItems().get(i)).getType())){
						position = i;
					}
				}
				//如果登录失败移除AlarmBox选项
				if(position!=-1){
					node.getPushItems().remove(position);
				}
			}

			startSelectActivity(node.getPushItems(), node.getTitle(), 0);
		} else {
			alarmBoxChannels = new ArrayList<Integer>();
			alarmBoxChannelCount = new ArrayList<Integer>();
			// Copies the channel map into two parallel lists in SparseArray key order.
			for (int i = 0; i < channelMap.size(); i++) {
				alarmBoxChannels.add(channelMap.keyAt(i));
				alarmBoxChannelCount.add(channelMap.valueAt(i));
			}
			// Without alarm-box channels the AlarmBoxAlarm group is removed; otherwise the counts
			// are stored for buildPushMap to read back.
			if(alarmBoxChannels.size()==0){
				//先判断Push中是否有AlarmBox选项
				if (node.getId() == 14) {
					int position=-1;
					for(int i=0;i<node.getPushItems().size();i++){
						if("AlarmBoxAlarm".equals((node.getPushItems().get(i)).getType())){
							position = i;
						}
					}
					//如果没有有通道的视频，移除AlarmBox选项
					if(position!=-1){
						node.getPushItems().remove(position);
					}
				}
			}else{
				AppPreferences.saveAlarmConfig(device.getDeviceName(),this,alarmBoxChannelCount);
			}
			startSelectActivity(node.getPushItems(), node.getTitle(), 0);
		}
	}

	/**
	 * Stored push type 0 maps to index 1, 1 to index 2 and anything else to 0.
	 */
	private int pushTypeToIndex(int pushType) {
		int returnVal = 0;
		switch (pushType) {
		case 0:
			returnVal = 1;
			break;
		case 1:
			returnVal = 2;
			break;
		}
		return returnVal;
	}

	/**
	 * Waits for an unfinished save thread before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (null != saveThread) {
			if (saveThread.isAlive()) {
				try {
					saveThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		this.dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Unchecks each root's children and then empties the list, so no root has items left.
	 */
	private void clearPushItems() {
		for (Iterator<PushNode> iterator = nodes.iterator(); iterator.hasNext();) {
			PushNode temp = iterator.next();
			List<PushNode> pushItems = temp.getPushItems();
			for (PushNode pushItem : pushItems) {
				pushItem.setChecked(false);

			}
			pushItems.clear();
		}
	}

	/**
	 * Runs on a worker thread. A handle of 0 means failure: the error toast is posted to the UI
	 * thread and the login is released here. Callers must check the handle.
	 */
	private LoginHandle loginDevice() {
		LoginHandle loginHandle;
		LogHelper.d("blue","Push Device Name:"+device.getDeviceName(),null);
		// Cloud devices log in with the stored encrypted password plus the account key; local
		// devices log in with the device record.
		if (device.getId() >= 1000000) {
			loginHandle = LoginModule.getInstance().loginWithEncryptedPassword(device.getCloudDevice(), ProviderLocator.getAccountProvider().getEncryptKey());
			if (loginHandle.handle == 0) {
				final int errorCode = loginHandle.errorCode;
				runOnUiThread(new Runnable() {
					public void run() {
						showErrorToast(ErrorMessages.getErrorMessage(errorCode, PushConfigActivity.this), 0);
					}
				});
			}
		} else {
			LogHelper.d("blue","Push Device Pwd2: ***",null);
			loginHandle = LoginModule.getInstance().login(device);
			if (loginHandle.handle == 0) {
				final int errorCode = loginHandle.errorCode;
				runOnUiThread(new Runnable() {
					public void run() {
						showErrorToast(ErrorMessages.getErrorMessage(errorCode, PushConfigActivity.this), 0);
					}
				});
			}
		}
		// A failed login is released here, so callers only check the handle and return.
		if (loginHandle.handle == 0) {
			LoginManager.instance().release(String.valueOf(deviceId));
		}
		return loginHandle;
	}
}
