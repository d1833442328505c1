/*
 * Shows the device list screen: a searchable, filterable list that works in two modes. In the
 * normal mode, tapping a device opens its function screen. In the selection mode, local devices
 * can be checked, up to 10, and then exported. DeviceListPresenter is created in initData and
 * receives user input: search text, type filter, refresh and long press. It calls back into the
 * show* methods, which update the list, tips and progress views. The adapter is built on the first
 * showDeviceList call and is shared by the click handlers. onResume, onPause and the title buttons
 * switch between the normal title bar and the selection title bar, and post matching card show or
 * hide events.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;


import com.mm.android.devicemodule.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.AnimationHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceInfoContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceInfoContract.DeviceInfoContractPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceListAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerSynchronizeFragment;
import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.eventbus.event.PostingEvent;
import com.mm.android.mobilecommon.eventbus.event.CompletionEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.buss.commonmodule.device.DeviceListCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One listener object serves all widgets. onClick dispatches on the clicked view's id, and the
 * list item, long-press, text and refresh callbacks go straight to the presenter or the adapter.
 * initData always stores a DeviceListPresenter, cast to T, so the casts to DeviceListPresenter
 * elsewhere rely on that.
 */
public class DeviceListFragment<T extends DeviceInfoContract.DeviceInfoContractPresenter> extends BaseMvpFragment<T> implements SwipeRefreshLayout.OnRefreshListener,TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DeviceInfoContract.DeviceInfoContractView {
    private View alarmDeviceSearchLayout;
    private View searchNormalLayout;
    private View searchLayout;
    private View searchCancel;
    private ClearPasswordEditText searchEdit;
    private View titleArea;
    private TextView titleLeftExText;
    private TextView titleCenter;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    private TextView titleRightExImage;
    private ImageView titleRightExImage2;
    private ListView listView;
    /**
     * Null until the first showDeviceList call. After that it is only reused, with each new list
     * passed to setSourceDevices.
     */
    DeviceListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView refreshTip;
    private LinearLayout noDeviceTip;
    private TextView noDeviceTipText;
    private ProgressBar loadingProgress;
    private PopupWindow addTypePopup;
    private PopupWindow filterTypePopup;
    private View deviceCardView;
    private ImageView exportImage;
    /**
     * Created in initViews and bound to the thread that runs it. Used for the delayed hide of the
     * refresh tip and the delayed reset after a CompletionEvent.
     */
    private Handler handler;

    /**
     * True between onResume and onPause. onMessageEvent forwards the query-over flag to the
     * presenter only while it is true.
     */
    private boolean resumed;


    @Override
    protected void initViews(View rootView) {
        // Created before any callback can run, because showOnlineState and onMessageEvent post to
        // it.
        this.handler = new Handler();
        this.initTitleBar(rootView);
        this.initSearch(rootView);
        this.initExportAndCard(rootView);
        this.initListView(rootView);
        this.initRefreshLayout(rootView);
        // Both popups inflate with getActivity(), so the fragment must already be attached when
        // initViews runs.
        this.initAddPopup();
        this.initFilterPopup();
    }

    private void initTitleBar(View rootView) {
        this.titleArea = rootView.findViewById(R.id.title_area);
        this.titleArea.setOnClickListener(this);
        this.titleRightExImage2 = (ImageView)rootView.findViewById(R.id.title_rightex_image2);
        this.titleRightExImage2.setOnClickListener(this);
        this.titleCenter = (TextView)rootView.findViewById(R.id.title_center);
        this.titleCenter.setText(R.string.fun_dev_manage);

        this.titleLeftImage = (ImageView)rootView.findViewById(R.id.title_left_image);
        // INVISIBLE rather than GONE keeps the image's space in the title row, so the other title
        // views do not move.
        this.titleLeftImage.setVisibility(View.INVISIBLE);
        this.titleLeftImage.setOnClickListener(this);

        this.titleRightImage = (ImageView)rootView.findViewById(R.id.title_right_image);
        this.titleRightImage.setBackgroundResource(R.drawable.title_add_btn);
        this.titleRightImage.setVisibility(View.VISIBLE);
        this.titleRightImage.setOnClickListener(this);
        this.titleLeftExText = (TextView)rootView.findViewById(R.id.title_leftex_txt);
        this.titleLeftExText.setOnClickListener(this);
        this.titleRightExImage = (TextView)rootView.findViewById(R.id.title_rightex_image);
        this.titleRightExImage.setOnClickListener(this);
    }

    private void initExportAndCard(View rootView) {
        this.exportImage = (ImageView)rootView.findViewById(R.id.device_export_img);
        this.exportImage.setOnClickListener(this);
        this.deviceCardView = rootView.findViewById(R.id.device_manager_device_card);
        this.deviceCardView.setOnClickListener(this);
        // Hidden at start. updateDeviceCardVisibility shows the card only when the presenter
        // reports online mode.
        this.deviceCardView.setVisibility(View.GONE);
    }

    private void initListView(View rootView) {
        this.listView = (ListView)rootView.findViewById(R.id.device_listview);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        this.noDeviceTip = (LinearLayout)rootView.findViewById(R.id.no_device_tip);
        this.noDeviceTipText = (TextView)rootView.findViewById(R.id.no_device_tip_txt);
        this.loadingProgress = (ProgressBar)rootView.findViewById(R.id.loading_progress);
    }

    private void initRefreshLayout(View rootView) {
        this.refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.devicemanager_refresh_layout);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        this.refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Pull-to-refresh is allowed only when the OEM setup needs a cloud account and an account
        // name is present. onResume repeats this check each time the fragment comes back.
        this.refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderLocator.getAccountProvider().getAccountName()));
        this.refreshTip = (TextView)rootView.findViewById(R.id.list_refresh_tip);
    }

    private void initSearch(View rootView) {
        this.alarmDeviceSearchLayout = rootView.findViewById(R.id.alarm_device_search_layout);
        this.searchNormalLayout = rootView.findViewById(R.id.device_search_normal);
        this.searchNormalLayout.setOnClickListener(this);
        this.searchLayout = rootView.findViewById(R.id.device_search_search);
        this.searchCancel = rootView.findViewById(R.id.device_search_cancel);
        this.searchCancel.setOnClickListener(this);
        this.searchEdit = (ClearPasswordEditText)rootView.findViewById(R.id.device_search_search_edit);
        // Every edit reaches onTextChanged, which passes the full text to the presenter as the
        // name filter. Searching is therefore live, with no separate submit step.
        this.searchEdit.addTextChangedListener(this);
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // The IME search key only hides the keyboard, because the filter is already
                // applied as the user types. Returning true consumes the action so the IME does
                // nothing more.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    DeviceListFragment.this.hideKeyboard();
                    ret = true;
                }

                return ret;
            }
        });
    }

    private void setExportEnabled(boolean b) {
        this.exportImage.setEnabled(b);
        // A disabled button is drawn at half opacity: true gives 1.0, false gives 0.5.
        float alpha = b?1.0F:0.5F;
        this.exportImage.setAlpha(alpha);
    }

    private void initAddPopup() {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to its content in both
        // directions.
        this.addTypePopup = new PopupWindow(-2, -2);
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.device_module_device_manager_device_add_type_pop, (ViewGroup)null);
        this.addTypePopup.setContentView(view);
        // A transparent ColorDrawable is set as the background so that, together with
        // setOutsideTouchable, a touch outside the popup can dismiss it.
        this.addTypePopup.setBackgroundDrawable(new ColorDrawable(0));
        this.addTypePopup.setOutsideTouchable(true);
        View addTypeAreaView = view.findViewById(R.id.device_manager_add_device_type_layout);
        // Tapping the popup's outer area goes to onClick, which only dismisses the popup.
        addTypeAreaView.setOnClickListener(this);
        View addTypeScanView = view.findViewById(R.id.device_manager_add_device_type_scan);
        addTypeScanView.setOnClickListener(this);
        View addTypeIPView = view.findViewById(R.id.device_manager_add_device_type_ip);
        addTypeIPView.setOnClickListener(this);
        View addTypeOnlineView = view.findViewById(R.id.device_manager_add_device_type_online);
        addTypeOnlineView.setOnClickListener(this);
        View addTypeImportView;
        // The import row is wired and shown only when the local data provider reports import as
        // enabled or allowed. The online row's background then switches to the middle-item
        // selector.
        if(ProviderLocator.getDMSSLocalDataProvider().isImportEnabled() || ProviderLocator.getDMSSLocalDataProvider().isImportAllowed()) {
            addTypeImportView = view.findViewById(R.id.device_manager_add_device_type_import);
            addTypeImportView.setOnClickListener(this);
            addTypeImportView.setVisibility(View.VISIBLE);
            addTypeOnlineView.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
        }

    }

    private void initFilterPopup() {
        this.filterTypePopup = new PopupWindow(-2, -2);
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.device_module_device_manager_filterdevice_type_pop, (ViewGroup)null);
        this.filterTypePopup.setContentView(view);
        this.filterTypePopup.setBackgroundDrawable(new ColorDrawable(0));
        this.filterTypePopup.setOutsideTouchable(true);
        // Same setup as the add popup. The outer area dismisses the popup, and each type row goes
        // to filterDevices with its own DeviceType.
        View filterTypeAreaView = view.findViewById(R.id.device_manager_filter_device_type_layout);
        filterTypeAreaView.setOnClickListener(this);
        View filterTypeAllView = view.findViewById(R.id.device_manager_filter_device_type_all);
        filterTypeAllView.setOnClickListener(this);
        View filterTypeCCTVView = view.findViewById(R.id.device_manager_filter_device_type_cctv);
        filterTypeCCTVView.setOnClickListener(this);
        View filterTypeVtoView = view.findViewById(R.id.device_manager_filter_device_type_vto);
        filterTypeVtoView.setOnClickListener(this);
        View filterTypeAlarmView = view.findViewById(R.id.device_manager_filter_device_type_alarm);
        filterTypeAlarmView.setOnClickListener(this);
    }

    /**
     * Returns the view's position in window coordinates as {x, y}. onClick uses only x, as the
     * horizontal offset for showAsDropDown.
     */
    private int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * Mirrors setExportEnabled for the device card: the enabled state plus 1.0 or 0.5 opacity.
     */
    private void setDeviceCardEnabled(boolean b) {
        this.deviceCardView.setEnabled(b);
        float alpha = b?1.0F:0.5F;
        this.deviceCardView.setAlpha(alpha);
    }

    /**
     * Drives the swipe-refresh spinner directly. onActivityResult turns it on for request 112
     * before starting a reload.
     */
    public void showPermission(boolean showProgress) {
        this.refreshLayout.setRefreshing(showProgress);
    }

    public void registerActionReceiver() {
        // getSupportFragmentManager requires the host activity to be a FragmentActivity. The
        // dialog is added under a fixed tag.
        DeviceManagerSynchronizeFragment fragment = new DeviceManagerSynchronizeFragment();
        fragment.show(this.getActivity().getSupportFragmentManager(), "deviceManagerSynchronizeFragment");
    }

    public void showLoading() {
        // Clears the search text without reaching the presenter. The fragment is detached both
        // from the edit's own watcher setter and from its TextWatcher list before the text is
        // emptied, so onTextChanged does not fire with "". It is then re-attached only through the
        // edit's own setter.
        this.searchEdit.setTextWathcher((TextWatcher)null);
        this.searchEdit.removeTextChangedListener(this);
        this.searchEdit.setText("");
        this.searchEdit.setTextWathcher(this);
    }

    public void canShowProgress() {
        // Only in online mode: resets the select-all toggle to its unselected state and label.
        if(((DeviceInfoContractPresenter)this.presenter).isOnline()) {
            this.titleLeftExText.setSelected(false);
            this.titleLeftExText.setText(this.getResources().getText(R.string.device_module_select_all));
        }
    }

    public void showAlarmState(boolean bSuccess) {
        // true shows the loading spinner and hides the no-device tip. false only hides the spinner
        // and leaves the tip as it was.
        if(bSuccess) {
            this.showNoDeviceTip(false);
        }

        this.loadingProgress.setVisibility(bSuccess?View.VISIBLE:View.GONE);
    }

    /**
     * In online mode the device card replaces the export button and starts disabled until
     * something is checked. Outside online mode, export is shown only while the list itself is
     * visible.
     */
    private void updateDeviceCardVisibility() {
        if(((DeviceInfoContractPresenter)this.presenter).isOnline()) {
            this.deviceCardView.setVisibility(View.VISIBLE);
            this.exportImage.setVisibility(View.GONE);
            this.setDeviceCardEnabled(false);
        } else {
            this.deviceCardView.setVisibility(View.GONE);
            // Export stays hidden while the list is GONE. showDeviceList sets the list to GONE for
            // an empty result, so an empty list never brings back the export button here.
            if(this.listView.getVisibility() != View.GONE) {
                this.exportImage.setVisibility(View.VISIBLE);
            }
        }

    }

    public void showNoDeviceTip(boolean bSuccess) {
        // The parameter name aside, true shows the tip and false hides it.
        this.noDeviceTip.setVisibility(bSuccess?View.VISIBLE:View.GONE);
    }

    public void showDeviceList(List<Device> deviceList, boolean isSearch) {
        // A non-empty list shows the list and enables export. Export is made visible only outside
        // online mode, where the device card takes its place.
        if(deviceList.size() > 0) {
            this.listView.setVisibility(View.VISIBLE);
            if(!((DeviceInfoContractPresenter)this.presenter).isOnline()) {
                this.exportImage.setVisibility(View.VISIBLE);
            }

            this.noDeviceTip.setVisibility(View.GONE);
            this.setExportEnabled(true);
        } else {
            this.listView.setVisibility(View.GONE);
            this.noDeviceTip.setVisibility(View.VISIBLE);
            this.exportImage.setVisibility(View.GONE);
            this.setExportEnabled(false);
            this.exportImage.setVisibility(View.GONE);
            // For an empty result, the tip text depends on isSearch: a search-specific message for
            // an empty search, otherwise the lead message for having no devices.
            if(isSearch) {
                this.noDeviceTipText.setText(R.string.device_module_no_search_device_tip);
            } else {
                this.noDeviceTipText.setText(R.string.device_module_no_device_tip_lead);
            }
        }

        // The first call builds the adapter and attaches it to the ListView. Later calls keep that
        // adapter and swap only its source list.
        if(this.adapter == null) {
            this.adapter = new DeviceListAdapter(R.layout.device_module_device_item, deviceList, this.getActivity());
            // The presenter is cast to DeviceListPresenter to serve as the row listener, which
            // holds because initData creates exactly that class.
            this.adapter.setListener((DeviceListPresenter)this.presenter);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.setSourceDevices(deviceList);
        }

        // Runs on every call so the adapter's current list mode is applied to the new data before
        // it is drawn.
        this.adapter.applyFilter();
    }

    public void showDevice(final Device device) {
        (new CommonAlertDialog.Builder(this.getActivity())).setMessage(R.string.device_delete_push_cancel).setCancelable(false).setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnButtonClickListener() {
            public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                ((DeviceInfoContractPresenter)DeviceListFragment.this.presenter).updateDevice(device);
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
            public void onClick(CommonAlertDialog commonAlertDialog, int id) {
            }
        }).show();
    }

    public void showOnlineState(boolean bSuccess) {
        if(bSuccess) {
            // The tip text reflects whether the refresh succeeded. The tip then slides in and is
            // hidden again 2000 ms later.
            this.refreshTip.setText(R.string.device_module_list_refresh_tip);
        } else {
            this.refreshTip.setText(R.string.cloud_device_list_refresh_fail_toast);
        }

        TranslateAnimation animation = AnimationHelper.createShowAnimation();
        this.refreshTip.setAnimation(animation);
        this.refreshTip.setVisibility(View.VISIBLE);
        // Each call posts its own hide. If a second call comes within 2 s, the first call's
        // runnable hides the second tip early: a call at 0 s and one at 1.5 s both lose the tip at
        // 2 s.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                TranslateAnimation animation = AnimationHelper.createHideAnimation();
                DeviceListFragment.this.refreshTip.setAnimation(animation);
                DeviceListFragment.this.refreshTip.setVisibility(View.GONE);
            }
        }, 2000L);
    }

    public void showDeviceDetail(Device device) {
        // Does nothing before the first showDeviceList, because there is no adapter to remove the
        // device from.
        if(this.adapter != null) {
            this.adapter.removeDevice(device);
        }

    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((DeviceInfoContractPresenter)this.presenter).setDeviceName(s.toString());
    }

    /**
     * A swipe asks the presenter to reload the devices. onActivityResult also calls this for
     * request 112.
     */
    public void onRefresh() {
        ((DeviceInfoContractPresenter)this.presenter).loadDevice();
    }

    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        final Device current = (Device)parent.getItemAtPosition(position);
        if(current != null) {
            // Negative ids are the section header rows; tapping one toggles the list mode
            if(current.getId() < 0) {
                // The -1 and -2 rows each flip one of the two section states. -1 swaps showAll
                // with showLocal and showNone with showCloud. -2 swaps showAll with showCloud and
                // showNone with showLocal. For example, showAll tapped on -1 becomes showLocal,
                // and a tap on -2 then gives showNone.
                if(current.getId() == -1) {
                    switch(this.adapter.getListMode()) {
                        case showAll:
                            this.adapter.setListMode(DeviceListAdapter.ListMode.showLocal);
                            break;
                        case showNone:
                            this.adapter.setListMode(DeviceListAdapter.ListMode.showCloud);
                            break;
                        case showCloud:
                            this.adapter.setListMode(DeviceListAdapter.ListMode.showNone);
                            break;
                        case showLocal:
                            this.adapter.setListMode(DeviceListAdapter.ListMode.showAll);
                            break;
                    }
                } else if(current.getId() == -2) {
                    switch(this.adapter.getListMode()) {
                        case showAll:
                            this.adapter.setListMode(DeviceListAdapter.ListMode.showCloud);
                            break;
                        case showNone:
                            this.adapter.setListMode(DeviceListAdapter.ListMode.showLocal);
                            break;
                        case showCloud:
                            this.adapter.setListMode(DeviceListAdapter.ListMode.showAll);
                            break;
                        case showLocal:
                            this.adapter.setListMode(DeviceListAdapter.ListMode.showNone);
                            break;
                    }
                }

                // Rebuilds the displayed rows so the new list mode takes effect at once.
                this.adapter.applyFilter();
            } else if(((DeviceInfoContractPresenter)this.presenter).isOnline()) {
                // In online mode only local devices can be checked. Taps on cloud rows are
                // ignored.
                if(!current.isFromCloud()) {
                    // At 10 or more checked, an unchecked device cannot be checked, but a checked
                    // one can still be unchecked. The toast is shown in both cases. With 10
                    // checked, tapping a checked row leaves 9 checked and still shows the toast.
                    if(this.adapter.getCheckedCount() >= 10) {
                        if(current.isCheck()) {
                            current.setCheck(!current.isCheck());
                        }

                        this.showToastRes(R.string.dev_ouput_max, Toast.LENGTH_SHORT);
                    } else {
                        current.setCheck(!current.isCheck());
                    }

                    // The title shows the live count, for example the card title followed by "
                    // (3)" when three devices are checked.
                    String title = String.format(this.getResources().getString(R.string.dev_device_card_title) + " (%s)", new Object[]{Integer.valueOf(this.adapter.getCheckedCount())});
                    this.titleCenter.setText(title);
                    this.adapter.notifyDataSetChanged();
                    // The select-all toggle's state and label follow the adapter's answer on
                    // whether everything is selected.
                    boolean selectAll = this.adapter.isAllSelected();
                    this.titleLeftExText.setSelected(selectAll);
                    if(selectAll) {
                        this.titleLeftExText.setText(this.getResources().getText(R.string.device_module_unselect_all));
                    } else {
                        this.titleLeftExText.setText(this.getResources().getText(R.string.device_module_select_all));
                    }

                    // Counts checked devices among the displayed rows only, skipping the -1 and -2
                    // header rows. The card is enabled when at least one is found.
                    ArrayList checkedList = new ArrayList();
                    Iterator iterator = this.adapter.getDisplayedDevices().iterator();

                    while(iterator.hasNext()) {
                        Device device = (Device)iterator.next();
                        if(device.getId() != -1 && device.getId() != -2 && device.isCheck()) {
                            checkedList.add(device);
                        }
                    }

                    if(checkedList.size() > 0) {
                        this.setDeviceCardEnabled(true);
                    } else {
                        this.setDeviceCardEnabled(false);
                    }
                }
            } else {
                // In normal mode, search focus and the keyboard are dropped before the function
                // screen opens, so the keyboard does not stay over it.
                this.searchEdit.clearFocus();
                this.hideKeyboard();
                this.openDeviceFunction(current);
            }
        }

    }

    /**
     * Any non-null row, including the negative-id header rows, is passed to the presenter's
     * setDevice. Returning true consumes the long press so the tap handler does not also run.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Device device = (Device)parent.getItemAtPosition(position);
        boolean bRet = false;
        if(device != null) {
            bRet = true;
            this.searchEdit.clearFocus();
            this.hideKeyboard();
            ((DeviceInfoContractPresenter)this.presenter).setDevice(device);
        }

        return bRet;
    }

    public void onDestroy() {
        // Popups are dismissed before teardown so no popup window outlives the fragment.
        this.dismissPopups();
        super.onDestroy();
    }

    private void dismissPopups() {
        if(this.addTypePopup != null) {
            this.addTypePopup.dismiss();
        }

        if(this.filterTypePopup != null) {
            this.filterTypePopup.dismiss();
        }

    }

    protected void initEvents() {
    }

    protected void initData() {
        // The presenter is created here with this fragment as its view. Every presenter call and
        // cast in the fragment depends on it.
        this.presenter = (T) new DeviceListPresenter(this);
    }

    public void onPause() {
        super.onPause();
        this.resumed = false;
        (new PostingEvent("device_manager_card_show_action")).post2();
    }

    public void onResume() {
        super.onResume();
        this.resumed = true;
        // Performs the same title-bar restore as the title_rightex_image exit path in onClick, and
        // also resets the type filter to all. Returning to the fragment therefore puts the title
        // and search back in their normal state.
        if(this.titleArea != null) {
            this.titleArea.setVisibility(View.VISIBLE);
        }

        ((DeviceInfoContractPresenter)this.presenter).setDeviceType(DeviceConstantHelper.DeviceType.all);
        this.alarmDeviceSearchLayout.setVisibility(View.VISIBLE);
        ((DeviceInfoContractPresenter)this.presenter).setEnabled(false);
        if(this.titleRightExImage2 != null) {
            this.titleRightExImage2.setVisibility(View.VISIBLE);
        }

        this.titleCenter.setText(R.string.fun_dev_manage);
        this.titleLeftExText.setVisibility(View.GONE);
        this.titleLeftImage.setVisibility(View.INVISIBLE);
        this.titleRightExImage.setVisibility(View.GONE);
        this.titleRightImage.setVisibility(View.VISIBLE);
        // Also re-evaluates the device card and export visibility against the presenter's current
        // mode.
        this.showNormalMode();
        this.resumed = true;
        if(this.refreshLayout != null) {
            this.refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderLocator.getAccountProvider().getAccountName()));
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 8 returns here with nothing done, not even the call to super.onActivityResult.
        if(requestCode != 8) {
            // Request 100 or 102 with RESULT_OK is the add-device return. Any scan-import
            // count is shown first, then the filter is reset to all types.
            if((requestCode != 100 || resultCode != Activity.RESULT_OK) && (requestCode != 102 || resultCode != Activity.RESULT_OK)) {
                // Request 100 or 104 with result 101: a back_device_list extra of "true" only
                // resets the filter to all types. Any other value hands the extras to the
                // presenter as a preview request.
                if((requestCode != 100 || resultCode != 101) && (requestCode != 104 || resultCode != 101)) {
                    // Request 200 or 201 with result 101 comes back from the function screen that
                    // openDeviceFunction starts. The extras choose between resetting the filter,
                    // opening the alarm-box page, a door request or a preview request.
                    if((requestCode != 200 || resultCode != 101) && (requestCode != 201 || resultCode != 101)) {
                        // Request 301 with result 1000 hands the extras to the presenter as a door
                        // play request.
                        if(requestCode == 301 && resultCode == 1000) {
                            ((DeviceInfoContractPresenter)this.presenter).handleArguments(data.getExtras(), AppDefine.PlayType.door.ordinal());
                        } else if(requestCode == 302 && resultCode == 101) {
                            // A missing box_id falls back to -1 before the device database lookup.
                            // The result is passed to page 4 under the alarmBoxInfo key.
                            Device device = DeviceDbManager.getInstance().getDeviceById3(data.getIntExtra("box_id", -1));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("alarmBoxInfo", device);
                            ProviderLocator.getDMSSMainProvider().openPage(this.getActivity(), bundle, 4);
                        } else if(requestCode == 303 && resultCode == 101) {
                            ((DeviceInfoContractPresenter)this.presenter).handleArguments(data.getExtras(), AppDefine.PlayType.preview.ordinal());
                        } else if(requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                            ((DeviceInfoContractPresenter)this.presenter).refresh();
                        } else if(requestCode == 112) {
                            this.showPermission(true);
                            this.onRefresh();
                        }
                    } else {
                        LogHelper.d("blue", "edit device result start preview", null);
                        String backDeviceList = data.getStringExtra("back_device_list");
                        if(backDeviceList != null && backDeviceList.equals("true")) {
                            ((DeviceInfoContractPresenter)this.presenter).setDeviceType(DeviceConstantHelper.DeviceType.all);
                        } else if("AlarmBox".equals(data.getStringExtra("DeviceType"))) {
                            Device device = DeviceDbManager.getInstance().getDeviceById3(data.getIntExtra("box_id", -1));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("alarmBoxInfo", device);
                            ProviderLocator.getDMSSMainProvider().openPage(this.getActivity(), bundle, 4);
                        } else if("Door".equals(data.getStringExtra("DeviceType"))) {
                            ((DeviceInfoContractPresenter)this.presenter).handleArguments(data.getExtras(), AppDefine.PlayType.door.ordinal());
                        } else {
                            ((DeviceInfoContractPresenter)this.presenter).handleArguments(data.getExtras(), AppDefine.PlayType.preview.ordinal());
                        }
                    }
                } else {
                    String backDeviceList = data.getStringExtra("back_device_list");
                    if(backDeviceList != null && backDeviceList.equals("true")) {
                        ((DeviceInfoContractPresenter)this.presenter).setDeviceType(DeviceConstantHelper.DeviceType.all);
                    } else {
                        ((DeviceInfoContractPresenter)this.presenter).handleArguments(data.getExtras(), AppDefine.PlayType.preview.ordinal());
                    }
                }
            } else {
                if(data != null) {
                    // The dialog appears only when DeviceScan is true. DeviceScanNum, default 0,
                    // is formatted into the import-count message, so 5 would be shown as the
                    // import count 5.
                    boolean deviceScan = data.getBooleanExtra("DeviceScan", false);
                    int deviceScanNum = data.getIntExtra("DeviceScanNum", 0);
                    if(deviceScan) {
                        String message = String.format(this.getResources().getString(R.string.dev_import_num), new Object[]{Integer.valueOf(deviceScanNum)});
                        (new CommonAlertDialog.Builder(this.getActivity())).setCancelable(false).setMessage(message).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                            public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                                commonAlertDialog.dismiss();
                            }
                        }).show();
                    }
                }

                ((DeviceInfoContractPresenter)this.presenter).setDeviceType(DeviceConstantHelper.DeviceType.all);
            }

            // Every request except 8 is also passed to the superclass, whichever branch ran.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onClick(final View view) {
        // Dispatches on the view id. Popup rows, title buttons, search controls and the export and
        // card views all share this handler.
        int id = view.getId();
        if(id == R.id.device_manager_add_device_type_layout) {
            this.addTypePopup.dismiss();
        }else if(id == R.id.device_manager_filter_device_type_layout) {
            this.filterTypePopup.dismiss();
        }else if(id == R.id.device_manager_add_device_type_scan) {
            // Each add row passes its own type code, 100 to 103, to the add-device provider.
            // openAddDevice then dismisses the popup.
            this.openAddDevice(100);
        }else if(id == R.id.device_manager_add_device_type_ip) {
            this.openAddDevice(101);
        }else if(id == R.id.device_manager_add_device_type_online) {
            this.openAddDevice(102);
        }else if(id == R.id.device_manager_add_device_type_import) {
            this.openAddDevice(103);
        }else if(id == R.id.device_manager_filter_device_type_all) {
            this.filterDevices(DeviceConstantHelper.DeviceType.all);
        }else if(id == R.id.device_manager_filter_device_type_cctv) {
            this.filterDevices(DeviceConstantHelper.DeviceType.all_common);
        }else if(id == R.id.device_manager_filter_device_type_vto) {
            this.filterDevices(DeviceConstantHelper.DeviceType.all_door);
        }else if(id == R.id.device_manager_filter_device_type_alarm) {
            this.filterDevices(DeviceConstantHelper.DeviceType.all_alarm);
        }else if(id == R.id.title_right_image) {
            int[] location = this.getLocation(view);
            int x = location[0];
            int y = location[1];
            // The popup drops below the tapped button, shifted right by the button's x position in
            // the window.
            this.addTypePopup.showAsDropDown(view, x, 0);
        }else if(id == R.id.title_rightex_image2) {
            int[] location = this.getLocation(view);
            int x = location[0];
            int y = location[1];
            this.filterTypePopup.showAsDropDown(view, x, 0);
        }else if(id == R.id.title_leftex_txt) {
            // Select-all works only on local devices in the displayed rows. If there are none,
            // nothing happens. If there are more than 10, a toast is shown and nothing changes.
            // Exactly 10 is allowed, even though single taps stop at 10.
            ArrayList<Device> selectableList = new ArrayList();
            Iterator iterator = this.adapter.getDisplayedDevices().iterator();

            while(iterator.hasNext()) {
                Device device = (Device)iterator.next();
                if(device.getId() != -1 && device.getId() != -2 && !device.isFromCloud()) {
                    selectableList.add(device);
                }
            }

            if(!selectableList.isEmpty()) {
                if(selectableList.size() > 10) {
                    this.showToastRes(R.string.dev_ouput_max, Toast.LENGTH_SHORT);
                } else {
                    // The toggle's selected state decides the direction: selected means uncheck
                    // all and disable the card, otherwise check all and enable it.
                    if(this.titleLeftExText.isSelected()) {
                        this.titleLeftExText.setSelected(false);
                        this.titleLeftExText.setText(this.getResources().getText(R.string.device_module_select_all));
                        this.adapter.checkAll(false);
                        this.setDeviceCardEnabled(false);
                    } else {
                        this.titleLeftExText.setSelected(true);
                        this.titleLeftExText.setText(this.getResources().getText(R.string.device_module_unselect_all));
                        this.adapter.checkAll(true);
                        this.setDeviceCardEnabled(true);
                    }

                    String title = String.format(this.getResources().getString(R.string.dev_device_card_title) + " (%s)", new Object[]{Integer.valueOf(this.adapter.getCheckedCount())});
                    this.titleCenter.setText(title);
                }
            }
        }else if(id == R.id.title_rightex_image) {
            // Leaves selection mode. The presenter is switched back, the normal title bar is
            // restored, the card and export visibility are recomputed, and the card show event is
            // posted.
            this.alarmDeviceSearchLayout.setVisibility(View.VISIBLE);
            ((DeviceInfoContractPresenter)this.presenter).setEnabled(false);
            if(this.titleRightExImage2 != null) {
                this.titleRightExImage2.setVisibility(View.VISIBLE);
            }

            this.titleCenter.setText(R.string.fun_dev_manage);
            this.titleLeftExText.setVisibility(View.GONE);
            this.titleLeftImage.setVisibility(View.INVISIBLE);
            this.titleRightExImage.setVisibility(View.GONE);
            this.titleRightImage.setVisibility(View.VISIBLE);
            this.updateDeviceCardVisibility();
            (new PostingEvent("device_manager_card_show_action")).post2();
        }else if(id != R.id.device_export_img && id != R.id.device_manager_device_card) {
            // Opening search hides the title area and the export button, focuses the edit and
            // shows the keyboard. Setting "" reaches onTextChanged, so the presenter's name filter
            // is reset.
            if(id == R.id.device_search_normal) {
                this.searchLayout.setVisibility(View.VISIBLE);
                this.searchNormalLayout.setVisibility(View.GONE);
                this.searchCancel.setVisibility(View.VISIBLE);
                this.searchEdit.requestFocus();
                this.showKeyboard();
                this.searchEdit.setText("");
                this.exportImage.setVisibility(View.GONE);
                this.titleArea.setVisibility(View.GONE);
            }else if(id == R.id.device_search_cancel) {
                // Closing search restores the normal layout and resets the presenter's type filter
                // to all. The typed text itself is left in the edit.
                this.searchLayout.setVisibility(View.GONE);
                this.searchNormalLayout.setVisibility(View.VISIBLE);
                this.searchCancel.setVisibility(View.GONE);
                this.exportImage.setVisibility(View.VISIBLE);
                this.hideKeyboard();
                ((DeviceInfoContractPresenter)this.presenter).setDeviceType(DeviceConstantHelper.DeviceType.all);
                this.titleArea.setVisibility(View.VISIBLE);
            }else if(id == R.id.title_area && ClickUtils.isDoubleClick() && this.adapter != null && this.adapter.getCount() > 0) {
                this.listView.smoothScrollToPosition(0);
            }
        }else if(((DeviceInfoContractPresenter)this.presenter).isOnline()) {
            // The list mode is normalized and reapplied first, so the checked devices are gathered
            // from a fresh set of displayed rows, without the header rows.
            this.adapter.normalizeListMode();
            this.adapter.applyFilter();
            ArrayList<Device> checkedList = new ArrayList();
            Iterator iterator = this.adapter.getDisplayedDevices().iterator();

            while(iterator.hasNext()) {
                Device device = (Device)iterator.next();
                if(device.getId() != -1 && device.getId() != -2 && device.isCheck()) {
                    checkedList.add(device);
                }
            }

            if(!checkedList.isEmpty()) {
                // More than 10 checked devices only shows a toast. From 1 to 10 opens a dialog
                // offering two ways to export.
                if(checkedList.size() > 10) {
                    this.showToastRes(R.string.dev_ouput_max, Toast.LENGTH_SHORT);
                } else {
                    // The list is copied into a final local so both dialog callbacks can capture
                    // it.
                    final ArrayList exportDevices = new ArrayList();
                    exportDevices.addAll(checkedList);
                    (new CommonAlertDialog.Builder(this.getActivity())).setMessage(R.string.device_manager_export_device_tips).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                        // Confirm sends the device list to the card password screen.
                        public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                            Intent intent = new Intent();
                            intent.putExtra("allDevice", exportDevices);
                            intent.setClass(DeviceListFragment.this.getActivity(), DeviceManagerDeviceCardPwdActivity.class);
                            DeviceListFragment.this.startActivity(intent);
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                        // Cancel encodes the device list with DeviceListCodec and opens the QR
                        // code screen with the encoded text.
                        public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                            String code = DeviceListCodec.getInstance().encodeDevices(exportDevices, "");
                            Intent intent = new Intent(DeviceListFragment.this.getActivity(), QRCodeActivity.class);
                            intent.putExtra("encodeResult", code);
                            DeviceListFragment.this.startActivity(intent);
                        }
                    }).show();
                }
            }
        }else{
            // Enters selection mode. The list scrolls to the position the presenter's getStatus
            // returns, the search bar is hidden and the presenter is switched on.
            this.listView.smoothScrollToPositionFromTop(((DeviceInfoContractPresenter)this.presenter).getStatus(), 0);
            this.alarmDeviceSearchLayout.setVisibility(View.GONE);
            ((DeviceInfoContractPresenter)this.presenter).setEnabled(true);
            if(this.titleRightExImage2 != null) {
                this.titleRightExImage2.setVisibility(View.GONE);
            }

            this.titleLeftImage.setVisibility(View.INVISIBLE);
            this.titleLeftExText.setVisibility(View.VISIBLE);
            this.titleRightExImage.setVisibility(View.VISIBLE);
            this.titleRightImage.setVisibility(View.INVISIBLE);
            // The title starts at a count of 0, and all checks are cleared so the count and the
            // adapter agree.
            String title = String.format(this.getResources().getString(R.string.dev_device_card_title) + " (%s)", new Object[]{Integer.valueOf(0)});
            this.titleCenter.setText(title);
            this.titleLeftExText.setSelected(false);
            this.titleLeftExText.setText(this.getResources().getText(R.string.device_module_select_all));
            this.adapter.checkAll(false);
            // Runs after the presenter is switched, so the card replaces export if the presenter
            // now reports online mode.
            this.updateDeviceCardVisibility();
            (new PostingEvent("device_manager_card_hide_action")).post2();
        }

    }

    private void filterDevices(DeviceConstantHelper.DeviceType type) {
        ((DeviceInfoContractPresenter)this.presenter).setDeviceType(type);
        this.filterTypePopup.dismiss();
    }

    private void openDeviceFunction(Device device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(this.getActivity(), DeviceFunctionActivity.class);
        // Ids of 1000000 or more start the function screen with request 201, others with 200. For
        // example, id 1000005 gives 201 and id 42 gives 200. onActivityResult handles both codes
        // in the same branch.
        if(device.getId() >= 1000000) {
            this.startActivityForResult(intent, 201);
        } else {
            this.startActivityForResult(intent, 200);
        }

    }

    private void openAddDevice(int addType) {
        // The add flow is started by the device-add provider with the chosen type code, then the
        // add popup is closed.
        ProviderLocator.getDeviceAddProvider().startAddDevice(this.getActivity(), addType);
        this.addTypePopup.dismiss();
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        return inflater.inflate(R.layout.device_module_device_manager_list, container, false);
    }

    @Override
    public void onMessageEvent(BaseEvent ev) {
        if(ev instanceof FlagEvent) {
            // The query-over flag is passed to the presenter only while the fragment is resumed.
            // Events that arrive in the background are dropped.
            if("CODE_QUERY_DEVICE_OVER".equals(ev.getMessage()) && this.resumed) {
                ((DeviceInfoContractPresenter)this.presenter).setAlarm(20000, ((FlagEvent)ev).getFlag());
            }
        } else if(ev instanceof CompletionEvent) {
            // After 100 ms, a CompletionEvent resets the adapter to showAll, sets the type filter
            // to all, reveals all items and redraws the list.
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    DeviceListFragment.this.adapter.setListMode(DeviceListAdapter.ListMode.showAll);
                    ((DeviceInfoContractPresenter)DeviceListFragment.this.presenter).setDeviceType(DeviceConstantHelper.DeviceType.all);
                    DeviceListFragment.this.adapter.showAllItems();
                    DeviceListFragment.this.adapter.notifyDataSetChanged();
                }
            }, 100L);
        }

    }

    /**
     * Collapses search to its normal bar, recomputes the card and export visibility, and hides the
     * keyboard. onResume calls it after restoring the title bar.
     */
    private void showNormalMode() {
        this.searchLayout.setVisibility(View.GONE);
        this.searchNormalLayout.setVisibility(View.VISIBLE);
        this.searchCancel.setVisibility(View.GONE);
        this.updateDeviceCardVisibility();
        this.hideKeyboard();
    }
}
