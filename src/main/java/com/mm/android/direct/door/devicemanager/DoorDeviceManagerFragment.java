/*
 * Lists the stored devices of type 1 and lets the user add, rename, delete or export them. It has
 * two modes: a normal list, where tapping a row opens a popup menu for rename or delete, and a
 * card mode, where rows are multi-selected and encoded into a string shown by QRCodeActivity. A
 * SearchInputController calls back into showSearchBar, onQueryChanged and hideSearchBar to filter
 * the normal list by name. Both adapters are built from the shared devices list. That list is
 * reloaded from DeviceDbManager in onCreate, in onResume and after each deletion, and
 * refreshDevices pushes the new list into both adapters.
 */
package com.mm.android.direct.door.devicemanager;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.DoorDeviceConnectTypeActivity;
import com.mm.android.direct.door.DoorPreviewFragment;
import com.mm.android.direct.door.eventmassage.DoorPushMessageStore;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.commonmodule.device.DeviceListCodec;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.mobilepush.MobilePushManager;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.PushDao;
import com.mm.params.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives search callbacks through DeviceSearchCallback and keeps the current mode, the device
 * list and the device last tapped as shared state for all the listeners below.
 */
public class DoorDeviceManagerFragment extends BaseFragment implements DeviceSearchCallback {
    private View realTitleBar;
    private ImageView backButton;
    private ImageView addButton;
    private View searchBarView;
    private View normalSearchView;
    private View searchCancelView;
    private EditText searchEditText;
    private ListView deviceListView;
    private View cardLayout ;
    private View cardTitleBar;
    private View cardActionButton;
    private ImageView selectAllButton;
    private ListView deviceCardListView;
    private ImageView cardBackButton;
    // 当前是否为卡片模式
    private boolean cardMode = false;
    /**
     * Full list of type-1 devices. loadDevices replaces the reference each time, so the adapters
     * only see the new list after setDevices is called on them.
     */
    private List<Device> devices;
    private DeviceListAdapter2 deviceListAdapter;
    private DeviceCardAdapter deviceCardAdapter;
    /**
     * Created in loadDevices and attached to the search views by initSearchViews, so onCreate must
     * run before onCreateView.
     */
    private SearchInputController searchController;
    /**
     * Created lazily on the first row tap, then reused for every later tap.
     */
    private PopupWindow menuPopup;
    // 当前操作的设备
    private Device selectedDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSensorOrientation(false);
        // Must run before onCreateView, because initViews hands devices to both adapters and
        // searchController to the search listeners.
        loadDevices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.door_device_manager, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closes an open menu so it does not stay attached to a window that is going away.
        if(menuPopup!=null&&menuPopup.isShowing()){
            menuPopup.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        // Reloads from the database so adds, renames and deletes done in other screens appear on
        // return. The search is then collapsed so the full list is shown.
        refreshDevices();
        resetSearchViews();
        super.onResume();
    }

    /**
     * This fragment handles no messages.
     */
    @Override
    public void handleMessage2(Message message) {

    }

    private void initViews(View view) {
        initTitleBars(view);
        initSearchViews(view);
        cardLayout = view.findViewById(R.id.door_device_card_layout);
        //卡片模式下按钮
        cardActionButton = view.findViewById(R.id.door_device_card_layout_btn);
        cardActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cardMode){ // 卡片模式下生成加密串
                    ArrayList<Integer> checkedPositions = deviceCardAdapter.getCheckedPositions();
                    // With nothing checked the button does nothing; setCardMode and the item
                    // listener normally keep it disabled in that state anyway.
                    if(checkedPositions.isEmpty()){
                        return;
                    }

                    // At most 10 devices can be exported at once; checking 11 shows the error
                    // toast and encodes nothing.
                    if (checkedPositions.size() > 10) {
                        showErrorToastById(R.string.dev_ouput_max, 0);
                        return;
                    }

                    ArrayList<Device> selectedDevices = new ArrayList<Device>();
                    // Checked positions index the full devices list, which is the same list the
                    // card adapter was built from.
                    for (int i = 0; i < checkedPositions.size(); i++) {
                        selectedDevices.add(devices.get(checkedPositions.get(i)));
                    }

                    // The encoded string goes to QRCodeActivity. Request code 300 makes
                    // onActivityResult leave card mode whatever the result.
                    String encodeResult = DeviceListCodec.getInstance().encodeDevices(selectedDevices, "");
                    Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                    intent.putExtra("encodeResult", encodeResult);
                    startActivityForResult(intent, 300);
                }else{
                    // Entering card mode makes the search entry unclickable so a search cannot
                    // start while items are being selected. The card back button or a return from
                    // the QR screen makes it clickable again.
                    normalSearchView.setClickable(false);
                    setCardMode(true);
                }
            }
        });

        deviceListView = (ListView) view.findViewById(R.id.door_device_list);
        deviceListAdapter = new DeviceListAdapter2(devices, getActivity());
        deviceListView.setAdapter(deviceListAdapter);
        deviceListView.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Closes the keyboard before the row position is measured, so the popup placement
                // uses the final layout.
                searchEditText.clearFocus();
                hideKeyboard();
                // Reads the device from the adapter, not from devices, because during a search the
                // adapter holds the filtered results.
                selectedDevice = (Device) deviceListAdapter.getItem(i);
                if (menuPopup == null) {
                    createMenuPopup();
                }
                int popupY;
                int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int yOff = CommonUtils3.dpToPx(getActivity(), 10.0F);
                //pop大约高度
                int pH = CommonUtils3.dpToPx(getActivity(), 60.0F);
                //点击条目底部Y坐标
                int bottom = location[1] + view.getHeight();
                //点击item底部高度如果大于屏幕高度-pop大约高度，popupY = 点击条目Y轴高度 - pop大约高度 + 10
                boolean isUp = bottom > screenHeight - pH ;
                // Example: screen 1920 px at density 3, so pH is 180 and yOff is 30. A row at y
                // 1700 that is 150 tall has its bottom at 1850, which is more than 1740, so the
                // popup opens above it at 1700 - 180 + 30 = 1550. Otherwise it opens at the row's
                // bottom edge.
                popupY = !isUp ? bottom  : location[1] - pH + yOff;
                menuPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, popupY);
                // Highlights the tapped row; the popup's dismiss listener clears it by passing -1.
                deviceListAdapter.setSelectedPosition(i);
            }
        });

        deviceCardListView = (ListView) view.findViewById(R.id.door_device_card_list);
        deviceCardAdapter = new DeviceCardAdapter(devices, getActivity());
        deviceCardListView.setAdapter(deviceCardAdapter);
        deviceCardListView.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // After toggling, the select-all button is synced so that it reads as selected
                // only when every row is checked, and the next press of it then unchecks all.
                deviceCardAdapter.toggleItem(i);
                boolean allChecked = deviceCardAdapter.isAllChecked();
                selectAllButton.setSelected(allChecked);
                if(allChecked){
                    selectAllButton.setBackgroundResource(R.drawable.common_nav_selectall_n);
                    selectAllButton.setContentDescription("Unselect all");
                }else{
                    selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                    selectAllButton.setContentDescription("Select all");
                }
                // The export button is enabled only while at least one row is checked. The fade
                // animation marks it as disabled.
                if(deviceCardAdapter.getCheckedPositions().size()>0){
                    cardActionButton.setEnabled(true);
                    cardActionButton.clearAnimation();
                }else{
                    cardActionButton.setEnabled(false);
                    cardActionButton.setAnimation(CommonUtils3.createFadeAnimation());
                }
            }
        });
    }

    /**
     * Swaps the title bar and the list between the two modes. The action button sits in cardLayout
     * and is visible in both: it enters card mode from the normal list and exports from card mode.
     */
    private void setCardMode(boolean cardMode) {
        this.cardMode = cardMode;
        if (cardMode) {
            realTitleBar.setVisibility(View.GONE);
            deviceListView.setVisibility(View.GONE);
            deviceCardListView.setVisibility(View.VISIBLE);
            cardTitleBar.setVisibility(View.VISIBLE);
            // Card mode starts with no rows checked, so export starts disabled.
            cardActionButton.setEnabled(false);
            cardActionButton.setAnimation(CommonUtils3.createFadeAnimation());
        } else {
            realTitleBar.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.VISIBLE);
            deviceCardListView.setVisibility(View.GONE);
            cardTitleBar.setVisibility(View.GONE);
            cardActionButton.setEnabled(true);
            cardActionButton.clearAnimation();
            // Leaving card mode clears every check and resets the select-all button, so the next
            // entry starts empty.
            deviceCardAdapter.setAllChecked(false);
            selectAllButton.setSelected(false);
            selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
            selectAllButton.setContentDescription("Select all");
        }
    }

    private void initTitleBars(View container) {
        realTitleBar = container.findViewById(R.id.door_device_real_title);
        TextView titleCenter = (TextView) realTitleBar.findViewById(R.id.title_center);
        titleCenter.setText(getString(R.string.fun_dev_manage));
        backButton = (ImageView) realTitleBar.findViewById(R.id.title_left_image);
        backButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                CommonUtils3.stopFragmentStreams(DoorDeviceManagerFragment.this);
            }
        });
        addButton = (ImageView) realTitleBar.findViewById(R.id.title_right_image);
        addButton.setBackgroundResource(R.drawable.title_add_btn);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DoorDeviceConnectTypeActivity.class);
                // Adding uses request code 8, the same code as rename. onActivityResult does not
                // tell the two apart; the list reloads in onResume.
                startActivityForResult(intent, 8);
            }
        });

        cardTitleBar = container.findViewById(R.id.door_device_card_title);
        TextView center = (TextView) cardTitleBar.findViewById(R.id.title_center);
        center.setText(getString(R.string.dev_device_card_title));
        cardBackButton = (ImageView) cardTitleBar.findViewById(R.id.title_left_image);
        cardBackButton.setBackgroundResource(R.drawable.door_palyback_title_cancel);
        cardBackButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Cancelling card mode makes the search entry clickable again, undoing what
                // entering card mode did.
                normalSearchView.setClickable(true);
                setCardMode(false);
            }
        });
        selectAllButton = (ImageView) cardTitleBar.findViewById(R.id.title_right_image);
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The button's selected state means all rows are checked; pressing it flips every
                // row and the export button together.
                if(selectAllButton.isSelected()){
                    selectAllButton.setSelected(false);
                    selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                    selectAllButton.setContentDescription("Select all");
                    deviceCardAdapter.setAllChecked(false);
                    cardActionButton.setEnabled(false);
                    cardActionButton.setAnimation(CommonUtils3.createFadeAnimation());
                }else{
                    selectAllButton.setSelected(true);
                    selectAllButton.setBackgroundResource(R.drawable.common_nav_selectall_n);
                    selectAllButton.setContentDescription("Unselect all");
                    deviceCardAdapter.setAllChecked(true);
                    cardActionButton.setEnabled(true);
                    cardActionButton.clearAnimation();
                }
            }
        });
    }

    private void loadDevices() {
        // Type 1 selects the devices shown here; onQueryChanged searches with the same type. A new
        // SearchInputController is also built on each call.
        devices = DeviceDbManager.getInstance().getDevicesByType(1);
        searchController = new SearchInputController(this);
    }

    private void initSearchViews(View view) {
        normalSearchView = view.findViewById(R.id.device_search_normal);
        normalSearchView.setOnClickListener(searchController);
        searchBarView = view.findViewById(R.id.device_search_search);
        searchCancelView = view.findViewById(R.id.device_search_cancel);
        searchCancelView.setOnClickListener(searchController);
        searchEditText = (EditText) view.findViewById(R.id.device_search_search_edit);
        searchEditText.addTextChangedListener(searchController);
    }

    private void resetSearchViews() {
        // Restores the non-search layout, including the card layout that showSearchBar hides, and
        // clears the query.
        cardLayout.setVisibility(View.VISIBLE);
        searchBarView.setVisibility(View.GONE);
        normalSearchView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        searchEditText.setText("");
        hideKeyboard();
    }

    private void refreshDevices() {
        loadDevices();
        // The null checks allow this to run before the adapters exist. onResume and deletion
        // normally run after onCreateView has created them.
        if (deviceListAdapter != null) {
            deviceListAdapter.setDevices(devices);
        }
        if (deviceCardAdapter != null) {
            deviceCardAdapter.setDevices(devices);
        }
    }

    private void createMenuPopup() {
        View menuView = View.inflate(getActivity(), R.layout.door_device_manager_menu, null);
        // Full-width menu. A background drawable together with focusable lets a touch outside or
        // the back key dismiss it.
        menuPopup = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setFocusable(true);

        menuPopup.setOnDismissListener(new OnDismissListener() {
            @Override public void onDismiss() {
                // Any dismissal, whether from a menu action, an outside touch or the back key,
                // removes the row highlight.
                deviceListAdapter.setSelectedPosition(-1);
            }
        });

        LinearLayout rename = (LinearLayout) menuView.findViewById(R.id.door_devicemanager_rename);
        rename.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the detail screen in edit mode with the selected device's id and name; the
                // list reloads on return through onResume.
                intent.putExtra("type", "edit");
                intent.putExtra("id", selectedDevice.getId());
                intent.putExtra("name", selectedDevice.getDeviceName());
                intent.setClass(getActivity(), DoorDeviceDetailActivity.class);
                startActivityForResult(intent, 8);
                menuPopup.dismiss();
            }
        });

        LinearLayout delete = (LinearLayout) menuView.findViewById(R.id.door_devicemanager_delete);
        delete.setOnClickListener(new DeleteDeviceClickListener());
    }

    @Override
    public void showSearchBar() {
        // Called by SearchInputController. Hiding cardLayout also hides the card-mode button, so
        // card mode cannot be entered while searching.
        searchBarView.setVisibility(View.VISIBLE);
        normalSearchView.setVisibility(View.GONE);
        searchCancelView.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        cardLayout.setVisibility(View.GONE );
        showKeyboard();
    }

    @Override
    public void onQueryChanged(String query) {
        // 根据查询字符串筛选设备并刷新列表
        DeviceListAdapter2 adapter = deviceListAdapter;
        // Filters in the database by name within type 1. Only the normal list adapter gets the
        // result; the card adapter keeps the full list.
        List<Device> searchResult = DeviceDbManager.getInstance().searchDevicesByName(query.toString(), 1);
        if (adapter != null) {
            adapter.setDevices(searchResult);
        }
    }

    @Override
    public void hideSearchBar() {
        searchBarView.setVisibility(View.GONE);
        normalSearchView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        searchEditText.setText("");
        cardLayout.setVisibility(View.VISIBLE);
        hideKeyboard();
        // Puts the full list back after a search.
        deviceListAdapter.setDevices(devices);
    }

    /**
     * 结果码为1000时跳转至实时监控界面；二维码界面返回后退出卡片模式
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview opens unless the result carries "back_device_list" equal to "true". The
        // returned extras become the preview's arguments, and the fragment is only replaced when
        // the host is a DoorActivity.
        if (resultCode == 1000 && data != null) {
			String string = data.getStringExtra("back_device_list");
			if (string == null || !string.equals("true")) {
				DoorPreviewFragment doorPreviewFragment = new DoorPreviewFragment();
				Bundle arguments = data.getExtras();
				doorPreviewFragment.setArguments(arguments);
				if (getActivity() instanceof DoorActivity) {
					((DoorActivity) getActivity()).replaceFragment(doorPreviewFragment, R.id.content);
				}
				DoorActivity.instance.setMenuSelection(0, 0);
			}
		}
        // Any return from the QR screen, whatever its result code, leaves card mode.
        if(requestCode == 300){
            normalSearchView.setClickable(true);
            setCardMode(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for confirmation, then deletes the selected device. The path taken depends on whether a
     * push record exists for it.
     */
    private class DeleteDeviceClickListener implements OnClickListener {
        @Override public void onClick(View v) {
            new CommonAlertDialog.Builder(getActivity())
                    .setMessage(R.string.device_delete_push_cancel)
                    .setCancelable4(false)
                    .setConfirmButton(R.string.common_title_del, new CommonAlertDialog.OnButtonClickListener() {
                        @Override public void onClick(CommonAlertDialog alertDialog, int which) {
                            //判断当前设备之前有没有开启过推送
                            if (PushDao.getInstance().existsByDeviceId(selectedDevice.getId())) {
                                showProgressDialog(getString(R.string.common_msg_wait), false);
                                // The token is read before the thread starts and passed to the
                                // device in StatusInfo.message.
                                final String token = FirebaseInstanceId.getInstance().getToken();
                                new Thread(){
                                    @Override
                                    public void run() {
                                        // The login handle identifies the session used to delete
                                        // the push config for this token.
                                        long handle = LoginModule.getInstance().login(selectedDevice).handle;
                                        StatusInfo status = new StatusInfo();
                                        status.message = token;
                                        int result = MobilePushManager.getInstance().deleteMobilePushConfig(handle, status);
                                        if (result == 0) {
                                        }
                                        // 删除数据库数据
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Deletes the device, then its channels, push
                                                // records and stored push messages, then reloads
                                                // both lists.
                                                DeviceDbManager.getInstance().deleteDevice(selectedDevice.getId());
                                                ChannelManager.getInstance().deleteDeviceChannels(selectedDevice.getId());
                                                PushDao.getInstance().deleteByDeviceId(selectedDevice.getId());
                                                DoorPushMessageStore.getInstance().removeMessagesByDevice(getActivity(), selectedDevice.getId());
                                                refreshDevices();
                                            }
                                        });
                                        // The pre-login and login entries are removed on the
                                        // worker thread, after the UI-thread deletion has been
                                        // queued.
                                        INameSolution.instance().deletePreLoginDevice(String.valueOf(selectedDevice.getId()));
                                        LoginModule.getInstance().deleteDeviceById(selectedDevice.getId());
                                        dismissProgressDialog();
                                    }
                                }.start();
                            }else{
                                // With no push record there is nothing to unregister. Login
                                // cleanup runs in the background while the local records are
                                // deleted right away on the UI thread.
                                new Thread() {
                                    @Override public void run() {
                                        LoginModule.getInstance().deleteDeviceById(selectedDevice.getId());
                                        INameSolution.instance().deletePreLoginDevice(String.valueOf(selectedDevice.getId()));
                                    }
                                }.start();
                                // 删除数据库数据
                                DeviceDbManager.getInstance().deleteDevice(selectedDevice.getId());
                                ChannelManager.getInstance().deleteDeviceChannels(selectedDevice.getId());
                                PushDao.getInstance().deleteByDeviceId(selectedDevice.getId());
                                DoorPushMessageStore.getInstance().removeMessagesByDevice(getActivity(), selectedDevice.getId());
                                refreshDevices();
                            }
                            // Closing the menu also clears the row highlight through the dismiss
                            // listener.
                            menuPopup.dismiss();
                        }
                    })
                    .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                        @Override public void onClick(CommonAlertDialog alertDialog, int which) {
                            alertDialog.dismiss();
                            // Cancelling closes both the dialog and the menu, leaving the device
                            // untouched.
                            menuPopup.dismiss();
                        }
                    })
                    .show();
        }
    }
}
