/*
 * Shows the alarm boxes in a list with add, search, per-row edit, config and delete, and a card
 * mode that packs selected devices into a QR code. onResume and the delete flow refresh the list
 * from the database, and search text goes to BoxManagerPresenter, which calls back filterDevices.
 * Card mode swaps the list adapter for AlarmDeviceCardSelectAdapter, hides the activity title bar
 * and blocks search until it is left through the cancel image or a successful create. Deletion
 * runs database and push work on a background thread, then returns to the UI thread to refresh.
 * Several handlers cast getActivity() to AlarmActivity, so the host must be one.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.direct.cctv.push.FcmPushSender;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.commonmodule.device.DeviceListCodec;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.MessageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoxManagerFragment extends BaseFragment implements OnClickListener, AlarmBoxAdapter.ItemActionListener, BoxManagerPresenter.BoxManagerListener {

    private BoxManagerPresenter presenter;
    private View rootView;
    Activity activity;
    LinearLayout noInfoLayout;
    ImageView addButton;
    PullToRefreshListView boxListView;
    AlarmBoxAdapter boxAdapter;
    /**
     * Device chosen by the last delete, edit or config action; the delete thread reads this field
     * when it runs, not a copy taken at confirm time.
     */
    AlarmBoxDevice selectedDevice;
    View createCardView;
    /**
     * True from entering card mode until leaving it; the create button checks it together with
     * cardTitleView's visibility.
     */
    boolean cardModeActive = false;
    View cardTitleView;
    ImageView titleLeftImage;
    ImageView titleRightImage;
    /**
     * Created anew on each entry to card mode, so earlier selections are not carried over; null
     * until card mode is first entered.
     */
    AlarmDeviceCardSelectAdapter cardSelectAdapter;

    private View searchNormalView;
    private View searchView;
    private View searchCancelView;
    private EditText searchEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter holds this fragment as its listener and is later registered as the search
        // field's text watcher, so it must exist before onCreateView calls initViews.
        presenter = new BoxManagerPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alarm_boxmanager, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View root) {

        cardTitleView = root.findViewById(R.id.alarm_device_card_title);
        View viewCenter = root.findViewById(R.id.title_center);
        ((TextView)viewCenter).setText(getString(R.string.dev_device_card_title));
        titleLeftImage = (ImageView) root.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.door_palyback_title_cancel);
        titleRightImage = (ImageView) root.findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        // Leaving card mode without creating: restores the title bar, the normal adapter, the
        // create button and the search entry.
        titleLeftImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AlarmActivity)getActivity()).showTitleBar();
                cardTitleView.setVisibility(View.GONE);
                // 重置多选状态
                cardModeActive = false;
                // Leaving card mode puts the normal adapter back; cardSelectAdapter is kept, but
                // list taps only reach it while card mode is on.
                boxListView.setAdapter(boxAdapter);
                createCardView.setEnabled(true);
                createCardView.clearAnimation();
                searchNormalView.setClickable(true);
            }
        });
        // Select-all toggle, where selected means every row is checked; clearing all also disables
        // and fades the create button because nothing would be encoded.
        titleRightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(titleRightImage.isSelected()) {
                    titleRightImage.setSelected(false);
                    titleRightImage.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                    titleRightImage.setContentDescription(getString(R.string.device_module_select_all));
                    //重置多选状态
                    cardSelectAdapter.setAllChecked(false);
                    createCardView.setEnabled(false);
                    createCardView.setAnimation(CommonUtils3.createFadeAnimation());
                }else {
//                    全选逻辑
                    titleRightImage.setSelected(true);
                    titleRightImage.setBackgroundResource(R.drawable.common_nav_selectall_n);
                    titleRightImage.setContentDescription(getString(R.string.device_module_unselect_all));
                    cardSelectAdapter.setAllChecked(true);
                    createCardView.setEnabled(true);
                    createCardView.clearAnimation();
                }
            }
        });

        activity = getActivity();
        boxListView = (PullToRefreshListView) root.findViewById(R.id.alarmBox_list);
        noInfoLayout = (LinearLayout) root.findViewById(R.id.alarmbox_no_info);
        addButton = (ImageView) root.findViewById(R.id.add_btn);
        createCardView = root.findViewById(R.id.create_card);

        addButton.setOnClickListener(this);
        createCardView.setOnClickListener(this);

        boxAdapter = new AlarmBoxAdapter(getActivity(), this, boxListView);
        boxListView.setAdapter(boxAdapter);
        // Only card mode reacts to list taps here; in normal mode rows handle their own top-area
        // clicks inside AlarmBoxAdapter.
        boxListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(cardModeActive && cardSelectAdapter != null){
                    // The click position is shifted down by one before toggling, so list position
                    // 1 toggles adapter item 0.
                    cardSelectAdapter.toggleItem(position - 1);

                    // After each toggle the select-all image and the create button follow the
                    // selection, e.g. checking the last unchecked row marks select-all, and
                    // unchecking the only checked row disables create.
                    boolean isChecked = cardSelectAdapter.isAllChecked();
                    titleRightImage.setSelected(isChecked);
                    if (isChecked){
                        titleRightImage.setBackgroundResource(R.drawable.common_nav_selectall_n);
                        titleRightImage.setContentDescription(getString(R.string.device_module_unselect_all));
                    }else {
                        titleRightImage.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                        titleRightImage.setContentDescription(getString(R.string.device_module_select_all));
                    }
                    if (cardSelectAdapter.getCheckedPositions().size() > 0) {
                        createCardView.setEnabled(true);
                        createCardView.clearAnimation();
                    }else {
                        createCardView.setEnabled(false);
                        createCardView.setAnimation(CommonUtils3.createFadeAnimation());
                    }
                }
            }
        });


        // 搜索
        searchNormalView = rootView.findViewById(R.id.device_search_normal);
        searchNormalView.setOnClickListener(this);
        searchView = rootView.findViewById(R.id.device_search_search);
        searchCancelView = rootView.findViewById(R.id.device_search_cancel);
        searchCancelView.setOnClickListener(this);
        searchEdit = (EditText)rootView.findViewById(R.id.device_search_search_edit);
        // Every edit of the search text is handed to the presenter.
        searchEdit.addTextChangedListener(presenter);
    }

    /**
     * Returns the search bar to its idle state and clears the text; it does not reload the list
     * itself, which onResume does just before calling it.
     */
    private void resetSearch() {
        createCardView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        searchEdit.setText("");
        hideKeyboard();
    }

    /**
     * With no devices the list is hidden and the empty layout is shown in its place.
     */
    private void updateEmptyView() {
        if (boxAdapter.getCount() == 0) {
            noInfoLayout.setVisibility(View.VISIBLE);
            boxListView.setVisibility(View.GONE);
        } else {
            noInfoLayout.setVisibility(View.GONE);
            boxListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemExpanded() {
        hideKeyboard();
    }

    @Override
    public void onDeleteItem(final int position) {
        hideKeyboard();
        selectedDevice = (AlarmBoxDevice) boxAdapter.getItem(position);
        new CommonAlertDialog.Builder(activity)
                .setMessage(R.string.device_delete_push_cancel)
                .setConfirmButton(R.string.common_title_del, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        showProgressDialog(R.string.common_msg_connecting, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // For an alarm-capable box, logs in to get a handle and
                                // unsubscribes push before the local records are removed; other
                                // boxes skip the network work.
                                if (selectedDevice.isAlarm()) {
                                    LoginHandle loginHandle = LoginModule.getInstance().login(selectedDevice);
                                    stopAlarmPush(selectedDevice, loginHandle.handle);
                                }
                                DeviceDbManager.getInstance().deleteDevice(selectedDevice.getId());
                                // Parts and messages are keyed by the value from getIp, the same
                                // value the edit screen receives as sn.
                                AlarmPartDao.getInstance().deletePartsByBox(selectedDevice.getIp());
                                MessageDao.getInstance().deleteMessagesBySn(selectedDevice.getIp());
                                final Activity act = getActivity();
                                // If the fragment has been detached in the meantime there is no
                                // activity to post to, so the refresh and the dialog dismissal are
                                // skipped.
                                if (act == null) {
                                    return;
                                }
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((AlarmActivity)act).refreshAlarmBox(selectedDevice.getId());
                                        boxAdapter.reloadDevices();
                                        updateEmptyView();
                                        dismissProgressDialog();

                                    }
                                });
                            }
                        }).start();
                    }
                }).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The delete button already removed this row's expanded flag; reloading
                        // adds it back as false so the row can bind again.
                        boxAdapter.reloadDevices();
                        dialog.dismiss();
                    }
                }).show();

    }

    @Override
    public void handleMessage2(Message msg) {

    }

    /**
     * 关闭远程报警推送
     */
    public void stopAlarmPush(AlarmBoxDevice dev, long handle) {
        // Sends a type-2 push request under a topic built from the package name with dots
        // replaced, e.g. package a.b.c gives a_b_c_alarmbox, with an empty map plus the device's
        // uid and name; with no token no request is sent.
        String token = FcmPushSender.getInstance().getToken(getActivity());
        if (token != null) {
            FcmPushSender.getInstance().sendTypedPush(handle, token, activity.getPackageName().replace(
                    ".", "_") + "_alarmbox", 1000L, new HashMap<String, ArrayList<Integer>>(), dev.getUid(), dev.getDeviceName(), 2);

        }
        // The login is released whether or not a token was found.
        LoginManager.instance().release(String.valueOf(dev.getId()));
    }

    @Override
    public void filterDevices(String keyword) {
        // Guards against the presenter calling back before onCreateView has built the adapter.
        if(boxAdapter != null) {
            boxAdapter.searchDevices(keyword);
        }
    }

    @Override
    public void onConfigItem(int position) {
        // The device object itself travels to AlarmBoxConfigActivity as an extra, so
        // AlarmBoxDevice must be storable in an Intent.
        selectedDevice = (AlarmBoxDevice) boxAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), AlarmBoxConfigActivity.class);
        intent.putExtra("device", selectedDevice);
        startActivity(intent);
    }

    @Override
    public void onEditItem(int position) {
        hideKeyboard();
        selectedDevice = (AlarmBoxDevice) boxAdapter.getItem(position);
        // The detail screen gets name, sn (taken from getIp), id and type as separate extras
        // rather than the device object.
        Intent intent = new Intent(getActivity(), AlarmBoxDetailActivity.class);
        intent.putExtra("name", selectedDevice.getDeviceName());
        intent.putExtra("sn", selectedDevice.getIp());
        intent.putExtra("id", selectedDevice.getId());
        intent.putExtra("type", selectedDevice.getDeviceType());
        intent.putExtra("action", 0);//edit
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 is the add-box screen; on success only the empty view is updated here, since
        // onResume reloads the list.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            updateEmptyView();
        }

        // 取消cardSharing选中状态
        if (requestCode == 300) {
            // Request 300 is the QR screen; any result code clears the select-all image's selected
            // state.
            titleRightImage.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            case R.id.add_btn:
                intent = new Intent(getActivity(), AddAlarmBoxActivity.class);
                startActivityForResult(intent, 111);
                break;
            // Opening search hides the create button, so card mode cannot start while the search
            // bar is open.
            case R.id.device_search_normal:
                searchView.setVisibility(View.VISIBLE);
                searchNormalView.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                createCardView.setVisibility(View.GONE);
                showKeyboard();
                break;
            // Cancel clears the text and reloads the full list from the database instead of
            // leaving filtered results.
            case R.id.device_search_cancel:
                searchView.setVisibility(View.GONE);
                searchNormalView.setVisibility(View.VISIBLE);
                searchCancelView.setVisibility(View.GONE);
                searchEdit.setText("");
                createCardView.setVisibility(View.VISIBLE);
                hideKeyboard();
                boxAdapter.reloadDevices();
                break;
            case R.id.create_card:
                // First tap enters card mode; the create button starts disabled and faded until a
                // row is checked.
                if (cardTitleView.getVisibility() == View.GONE && !cardModeActive){
                    cardModeActive = true;
                    ((AlarmActivity)getActivity()).hideTitleBar();
                    cardTitleView.setVisibility(View.VISIBLE);
                    cardSelectAdapter = new AlarmDeviceCardSelectAdapter(getActivity());
                    boxListView.setAdapter(cardSelectAdapter);
                    createCardView.setEnabled(false);
                    createCardView.setAnimation(CommonUtils3.createFadeAnimation());
                    searchNormalView.setClickable(false);
                }else if (cardTitleView.getVisibility() == View.VISIBLE && cardModeActive){
                    ArrayList<Integer> checkedPositions = cardSelectAdapter.getCheckedPositions();
                    // Checked positions index into this fresh type-2 query, e.g. positions [0, 2]
                    // take its first and third devices.
                    List<Device> dataSource = DeviceDbManager.getInstance().getDevicesByType(2);
                    if (!checkedPositions.isEmpty()) {
                        if (checkedPositions.size() > 10) {
                            showErrorToastById(R.string.dev_ouput_max,0);
                            break;
                        }
                        ((AlarmActivity)getActivity()).showTitleBar();
                        cardTitleView.setVisibility(View.GONE);
                        cardModeActive = false;
                        boxListView.setAdapter(boxAdapter);
                        createCardView.setEnabled(true);
                        createCardView.clearAnimation();
                        searchNormalView.setClickable(true);
                        ArrayList<Device> list = new ArrayList<Device>();
                        for (int i = 0; i < checkedPositions.size(); i++) {
                            Device device = dataSource.get(checkedPositions.get(i));
                            list.add(device);
                        }

                        // The encoded string is handed to QRCodeActivity, whose return arrives as
                        // request 300.
                        String res = DeviceListCodec.getInstance().encodeDevices(list, "");
                        Intent it =new Intent(getActivity(), QRCodeActivity.class);
                        it.putExtra("encodeResult", res);
                        this.startActivityForResult(it, 300);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up boxes added, edited or deleted on other screens; then the empty
        // view and the search bar are brought in line with the new list.
        boxAdapter.reloadDevices();
        updateEmptyView();
        resetSearch();
    }
}
