/*
 * Shows the device-detail form of the phone device-add flow and acts as the view half of a
 * DeviceConfigContract pair whose presenter is a DeviceDetailPresenter. The presenter drives the
 * screen. It reads the typed name, serial, address, port, credentials and room-number text back
 * through the view getters, and it switches which rows are visible. It reports login error codes,
 * which become dialogs or toasts, and it ends the flow by calling methods that finish the host
 * activity and open a preview, a door preview, the main page or nothing further. Clicks,
 * DeviceAddEvent messages and activity results are all forwarded to the presenter. The root view
 * is inflated once and kept, so initPresenter, initView and initData run in that order only on the
 * first onCreateView.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceConfigContract;
import com.mm.android.deviceaddbase.contract.DeviceConfigContract.Presenter;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.helper.ErrorCodeMapper;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.DeviceDetailPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * The presenter type is generic only so BaseMvpFragment can hold it. initPresenter always creates
 * a DeviceDetailPresenter, and calls on contract methods cast it to Presenter.
 */
public class DeviceDetailFragment<T extends Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceConfigContract.View {

    /**
     * Cached inflated layout. It is null until the first onCreateView, and later calls reuse it
     * instead of rebuilding the views and the presenter.
     */
    private View rootView;

    private ClearPasswordEditText deviceNameEdit;
    private TextView snText;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;

    /**
     * These are whole-row containers rather than the edit fields inside them, so changing their
     * visibility hides a label and its input together.
     */
    private View registerModeRow;
    private View  snRow;
    private View addressRow;
    private View  portRow;
    private View userNameRow;
    private View passwordRow;

    /**
     * Row holding the check-reason link. The presenter shows or hides it through setIcon, and the
     * link's click opens FragmentNavigator.showVtoAbnormal.
     */
    private View checkReasonRow;

    private ClearPasswordEditText addressEdit;
    private ClearPasswordEditText portEdit;

    /**
     * Room-number row with three exclusive states that setPort switches between: text with the
     * presenter's title, a running loading animation, or the reload button after a failure.
     */
    private View roomNumRow;
    private TextView roomNumText;
    private TextView roomNumReloadButton;

    private TextView registerModeText;

    private ImageView roomNumLoading;
    /**
     * Arrow on the register-mode row, visible only while setSearchEnabled allows the mode to be
     * changed.
     */
    private ImageView addWayArrow;

    /**
     * Wires the shared title bar: the left image as back and the right image, made visible, as
     * save. Both route to onClick, where left calls presenter.submit and right calls
     * presenter.cancel.
     */
    private void initTitle(View view) {
        ImageView titleImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleImage.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        titleImage = (ImageView) view.findViewById(R.id.title_right_image);
        titleImage.setBackgroundResource(R.drawable.title_save_btn);
        titleImage.setVisibility(View.VISIBLE);
        titleImage.setOnClickListener(this);
    }

    /**
     * Raw-type construction. The presenter is not set here; it is created later, inside the first
     * onCreateView.
     */
    public static Fragment newInstance() {
        return new DeviceDetailFragment();
    }

    /**
     * Despite its name, this returns the trimmed serial-number text that setLabel type 0 wrote
     * into snText.
     */
    @Override
    public String getName() {
        return this.snText.getText().toString().trim();
    }

    /**
     * Maps each add-type constant to a register-mode label. Any other mode leaves the previous
     * label text unchanged.
     */
    @Override
    public void showTitleRes(int mode) {
        if(mode == DeviceAddManager.ADD_TYPE_AUTO) {
            this.registerModeText.setText(R.string.ip_domian);
        } else if(mode == DeviceAddManager.ADD_TYPE_AP) {
            this.registerModeText.setText(R.string.p_to_p);
        } else if(mode == DeviceAddManager.ADD_TYPE_WIRELESS) {
            this.registerModeText.setText(R.string.dahua_ddns);
        } else if(mode == DeviceAddManager.ADD_TYPE_WIRED) {
            this.registerModeText.setText(R.string.quick_ddns);
        } else if(mode == DeviceAddManager.ADD_TYPE_SMARTCONFIG) {
            this.registerModeText.setText(R.string.device_add_detail_mode_ip);
        }

    }

    /**
     * Posts its work to the UI thread, so it may be called from any thread, but the fragment must
     * still be attached because getActivity is dereferenced. count matters only for the first
     * group of codes.
     */
    @Override
    public void setRange(final int errorCode, final int count) {
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                String errorStr;
                switch(errorCode) {
                    // These six codes share the dialog path below. The wording shown comes from
                    // string resources and ErrorCodeMapper, not from this class.
                    case -2147483548:
                    case -2147483547:
                    case -2147483531:
                    case 201:
                    case 202:
                    case 217:
                        // Password errors: show the remaining attempts when the device reports them
                        if(count > 0 && count <= 5) {
                            // The format receives count twice, so for example count 3 fills both
                            // placeholders with 3. A count of 0 or one above 5 skips this and
                            // falls through to the mapped message.
                            errorStr = String.format(DeviceDetailFragment.this.getActivity().getResources().getString(R.string.device_add_login_error_count), new Object[]{Integer.valueOf(count), Integer.valueOf(count)});
                            new CommonAlertDialog.Builder(DeviceDetailFragment.this.getActivity()).setMessage(errorStr).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                            return;
                        }

                        errorStr = ErrorCodeMapper.getErrorString(errorCode, DeviceDetailFragment.this.getActivity());
                        new CommonAlertDialog.Builder(DeviceDetailFragment.this.getActivity()).setMessage(errorStr).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        return;
                    // These two codes show the lock message with only a cancel button and no
                    // mapped error text.
                    case -2147483544:
                    case 205:
                        new CommonAlertDialog.Builder(DeviceDetailFragment.this.getActivity()).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        return;
                    // Any other code becomes a short toast with the mapped text instead of a
                    // dialog.
                    default:
                        errorStr = ErrorCodeMapper.getErrorString(errorCode, DeviceDetailFragment.this.getActivity());
                        DeviceDetailFragment.this.showToast(errorStr, Toast.LENGTH_SHORT);
                        return;
                }
            }
        });
    }

    /**
     * Any type other than 0, 1 or 2 changes nothing. The address lands in snText or addressEdit
     * depending on type, where getName or canShowProgress later read it back.
     */
    @Override
    public void setLabel(int type, String address) {
        // 0: serial number only, 1: address and port, 2: address only
        if(type == 0) {
            this.snRow.setVisibility(View.VISIBLE);
            this.addressRow.setVisibility(View.GONE);
            this.portRow.setVisibility(View.GONE);
            this.snText.setText(address);
        } else if(type == 1) {
            this.snRow.setVisibility(View.GONE);
            this.addressRow.setVisibility(View.VISIBLE);
            this.portRow.setVisibility(View.VISIBLE);
            this.addressEdit.setText(address);
        } else if(type == 2) {
            this.snRow.setVisibility(View.GONE);
            this.addressRow.setVisibility(View.VISIBLE);
            this.portRow.setVisibility(View.GONE);
            this.addressEdit.setText(address);
        }

    }

    /**
     * Finishes the host activity first, then asks the play provider to open a preview with the
     * given bundle. saveState does the same, while restoreState and copyState pass the door play
     * type instead.
     */
    @Override
    public void startPreview(Bundle param) {
        LogHelper.d("blue", "goLocalPreview", null);
        this.getActivity().finish();
        ProviderLocator.getDMSSPlayCompatibleProvider().startPlay(param, AppDefine.PlayType.preview.ordinal());
    }

    /**
     * Runs once, after initPresenter, from the first onCreateView. Every later view method assumes
     * these fields are already set, so each id must exist in device_edit_phone.
     */
    @Override
    protected void initView(View view) {
        this.initTitle(view);
        this.deviceNameEdit = (ClearPasswordEditText) view.findViewById(R.id.device_edit_name);
        this.snText = (TextView) view.findViewById(R.id.device_edit_sn);
        this.snRow = view.findViewById(R.id.sn_row);
        this.userNameEdit = (ClearPasswordEditText) view.findViewById(R.id.device_edit_user_name);
        this.userNameRow = view.findViewById(R.id.username_row);
        this.passwordEdit = (ClearPasswordEditText) view.findViewById(R.id.device_edit_password);
        this.passwordEdit.setNeedEye(true);
        this.passwordRow = view.findViewById(R.id.password_row);
        this.registerModeRow = view.findViewById(R.id.register_mode_row);
        this.registerModeRow.setOnClickListener(this);
        this.registerModeText = (TextView) view.findViewById(R.id.register_mode_text);
        this.addWayArrow = (ImageView) view.findViewById(R.id.device_addway_arrow);
        this.addressRow = view.findViewById(R.id.address_row);
        this.portRow = view.findViewById(R.id.port_row);
        this.addressEdit = (ClearPasswordEditText) view.findViewById(R.id.device_edit_address);
        this.portEdit = (ClearPasswordEditText) view.findViewById(R.id.device_edit_port);
        // The filter's pattern matches any non-digit character.
        this.portEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]")});
        this.roomNumRow = view.findViewById(R.id.roomnum_row);
        this.roomNumText = (TextView) view.findViewById(R.id.device_roomnum_show);
        this.roomNumLoading = (ImageView) view.findViewById(R.id.detail_roomnum_loading);
        this.roomNumReloadButton = (TextView) view.findViewById(R.id.detail_roomnum_reload);
        this.roomNumReloadButton.setOnClickListener(this);
        this.checkReasonRow = view.findViewById(R.id.check_reason_row);
        // The click listener goes on the check-reason link itself, not on its row.
        view.findViewById(R.id.check_reason).setOnClickListener(this);
        view.findViewById(R.id.preview_btn).setOnClickListener(this);
    }

    /**
     * Opens TimeZoneConfigActivity with the device entity under the key deviceEntity. Its result
     * returns through onActivityResult with request code 156 and is handed to the presenter.
     */
    @Override
    public void bindDevice(DeviceEntity info) {
        Intent intent = new Intent();
        intent.putExtra("deviceEntity", info);
        intent.setClass(this.getActivity(), TimeZoneConfigActivity.class);
        this.startActivityForResult(intent, 156);
    }

    @Override
    public void setCredentials(String userName, String password) {
        this.userNameEdit.setText(userName);
        this.passwordEdit.setText(password);
    }

    /**
     * A disabled view does not perform clicks, so while false the mode dialog cannot be opened
     * from this row.
     */
    @Override
    public void setSearchEnabled(boolean canChangeMode) {
        if(canChangeMode) {
            this.addWayArrow.setVisibility(View.VISIBLE);
            this.registerModeRow.setEnabled(true);
        } else {
            this.addWayArrow.setVisibility(View.GONE);
            this.registerModeRow.setEnabled(false);
        }

    }

    /**
     * Returns the trimmed address text, filled by setLabel types 1 and 2 or typed by the user.
     */
    @Override
    public String canShowProgress() {
        return this.addressEdit.getText().toString().trim();
    }

    @Override
    public void saveState(Bundle param) {
        LogHelper.d("blue", "goCloudPreview", null);
        this.getActivity().finish();
        ProviderLocator.getDMSSPlayCompatibleProvider().startPlay(param, AppDefine.PlayType.preview.ordinal());
    }

    /**
     * Hides every input row except the device name, and hides the room-number text but not its
     * row. Passing false does nothing.
     */
    @Override
    public void setExtraParams(boolean hide) {
        if(hide) {
            this.registerModeRow.setVisibility(View.GONE);
            this.snRow.setVisibility(View.GONE);
            this.addressRow.setVisibility(View.GONE);
            this.portRow.setVisibility(View.GONE);
            this.userNameRow.setVisibility(View.GONE);
            this.passwordRow.setVisibility(View.GONE);
            this.roomNumText.setVisibility(View.GONE);
        }

    }

    /**
     * Showing the room-number row also hides the user-name and password rows. Any other value
     * hides only the room row and leaves the credential rows as they were.
     */
    @Override
    public void setEnabled(int visibility) {
        this.roomNumRow.setVisibility(visibility);
        if(visibility == View.VISIBLE) {
            this.userNameRow.setVisibility(View.GONE);
            this.passwordRow.setVisibility(View.GONE);
        }

    }

    @Override
    public String getPort() {
        return this.portEdit.getText().toString().trim();
    }

    /**
     * Any state other than 2, 1 and -1 leaves all three views as they are.
     */
    @Override
    public void setPort(int state) {
        // 2: loading, 1: loaded, -1: failed (reload offered)
        if(state == 2) {
            this.roomNumLoading.setVisibility(View.VISIBLE);
            this.roomNumReloadButton.setVisibility(View.GONE);
            this.roomNumText.setVisibility(View.GONE);
            // The cast assumes the loading image's background is an AnimationDrawable. Calling
            // stop before start restarts the animation from its first frame if an earlier load is
            // still animating.
            AnimationDrawable animation = (AnimationDrawable) this.roomNumLoading.getBackground();
            animation.stop();
            animation.start();
        } else if(state == 1) {
            this.roomNumLoading.setVisibility(View.GONE);
            this.roomNumReloadButton.setVisibility(View.GONE);
            this.roomNumText.setVisibility(View.VISIBLE);
            // The loaded text comes from presenter.getTitle, and getProtocol reads it back from
            // this view.
            this.roomNumText.setText(this.presenter.getTitle());
        } else if(state == -1) {
            this.roomNumLoading.setVisibility(View.GONE);
            this.roomNumReloadButton.setVisibility(View.VISIBLE);
            this.roomNumText.setVisibility(View.GONE);
        }

    }

    @Override
    public void restoreState(Bundle param) {
        LogHelper.d("blue", "goDoorLocalPreview", null);
        this.getActivity().finish();
        ProviderLocator.getDMSSPlayCompatibleProvider().startPlay(param, AppDefine.PlayType.door.ordinal());
    }

    /**
     * Returns the trimmed user-name text, whatever the method name suggests.
     */
    @Override
    public String registerActionReceiver() {
        return this.userNameEdit.getText().toString().trim();
    }

    /**
     * Sets only the user-name row's visibility; the value is passed straight to
     * View.setVisibility.
     */
    @Override
    public void setProgress(int visible) {
        this.userNameRow.setVisibility(visible);
    }

    @Override
    public void copyState(Bundle param) {
        LogHelper.d("blue", "goDoorCloudPreview", null);
        getActivity().finish();
        ProviderLocator.getDMSSPlayCompatibleProvider().startPlay(param, AppDefine.PlayType.door.ordinal());
    }

    /**
     * Returns the trimmed password text.
     */
    @Override
    public String unregisterActionReceiver() {
        return this.passwordEdit.getText().toString().trim();
    }

    @Override
    public void setIcon(int visibility) {
        this.checkReasonRow.setVisibility(visibility);
    }

    /**
     * Posts the alarm-box page-start event before finishing, then asks the main provider to open
     * its page 4 with the bundle.
     */
    @Override
    public void applyState(Bundle param) {
        LogHelper.d("blue", "goAlarmbox", null);
        AppUtils.postEvent(ActionEvent.otherAlarboxPageStart);
        getActivity().finish();
        ProviderLocator.getDMSSMainProvider().openMainPage(getActivity(), param, 4);
    }

    /**
     * Returns the trimmed device-name text rather than the serial number.
     */
    @Override
    public String getSerial() {
        return this.deviceNameEdit.getText().toString().trim();
    }

    /**
     * Types 0 to 2 each pick one not-logged-in message, and any other type shows the dialog with
     * no message. Back cannot dismiss it, so the user must choose login or cancel.
     */
    @Override
    public void showCloudTips(final int type) {
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(DeviceDetailFragment.this.getActivity());
                switch(type) {
                    case 0:
                        builder.setMessage(R.string.add_device_only_p2p_way_unlogined_tips);
                        break;
                    case 1:
                        builder.setMessage(R.string.add_device_only_account_unlogined_tips);
                        break;
                    case 2:
                        builder.setMessage(R.string.add_device_type_error_unlogined_tips);
                }

                builder.setCancelable(false).setPositiveButton(R.string.door_db_tip_go_login, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        String username = ProviderLocator.getAppProvider().getUsername();
                        // Fallback version string, used when the package lookup below throws.
                        String version = "2.60";

                        try {
                            PackageManager manager = DeviceDetailFragment.this.getActivity().getPackageManager();
                            PackageInfo info = manager.getPackageInfo(DeviceDetailFragment.this.getActivity().getPackageName(), 0);
                            version = info.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // The SaaS provider is initialised with the current user name and app
                        // version before the login page opens.
                        ProviderLocator.getSaasProvider().init(username, "phone", "", "", "", version, 1);
                        // The code reads indexes 0 and 1, so the account provider must return at
                        // least two entries.
                        String[] loginInfo = ProviderLocator.getAccountProvider().getLoginInfo();
                        ProviderLocator.getAppProvider().setLoginInfo(loginInfo[0], loginInfo[1]);
                        // Opens the user-login route with from set to 11. ARouter's green channel
                        // skips its interceptors for this navigation.
                        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 11).greenChannel().navigation(DeviceDetailFragment.this.getActivity());
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
    }

    /**
     * Returns the trimmed room-number text that setPort state 1 filled from the presenter.
     */
    @Override
    public String getProtocol() {
        return this.roomNumText.getText().toString().trim();
    }

    /**
     * A value of 1 asks for confirmation before popping back to the scan fragment, 2 pops there at
     * once, and any other value pops only this fragment.
     */
    @Override
    public void setStatus(int backWay) {
        if(backWay == 1) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this.getActivity());
            builder.setMessage(R.string.device_add_exit_tips);
            builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnButtonClickListener() {
                public void onClick(CommonAlertDialog dialog, int which) {
                    FragmentNavigator.popScanFragment(DeviceDetailFragment.this.getFragmentManager());
                }
            });
            builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                public void onClick(CommonAlertDialog dialog, int which) {
                }
            });
            builder.show();
        } else if(backWay == 2) {
            FragmentNavigator.popScanFragment(this.getFragmentManager());
        } else {
            this.getFragmentManager().popBackStack();
        }

    }

    /**
     * Only finishes the host activity; the field contents are not touched.
     */
    @Override
    public void clearFields() {
        LogHelper.d("blue", "goDeviceList", null);
        getActivity().finish();
    }

    /**
     * Builds a long toast centred on screen with the common toast_layout, so messageRes must be a
     * string resource id.
     */
    @Override
    public void showTipsDialog(final int messageRes) {
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(DeviceDetailFragment.this.getActivity(), messageRes, Toast.LENGTH_LONG);
                View view = DeviceDetailFragment.this.getActivity().getLayoutInflater().inflate(com.mm.android.mobilecommon.R.layout.toast_layout, (ViewGroup) null);
                TextView textView = (TextView) view.findViewById(com.mm.android.mobilecommon.R.id.toast_text);
                textView.setText(messageRes);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * start runs first. setSearching(false) here contrasts with setSearching(true) in
     * onMessageEvent on ACTION_DEVICE_ADD_MODE, and stop is the same call the room-number reload
     * button makes.
     */
    @Override
    protected void initData() {
        this.presenter.start();
        ((Presenter)presenter).setSearching(false);
        ((Presenter)presenter).stop();
    }

    /**
     * Must run before initView and initData, because both the click handlers and initData use
     * presenter. The cast to T is unchecked.
     */
    @Override
    protected void initPresenter() {
        this.presenter = (T) new DeviceDetailPresenter(this, this.getActivity());
    }

    /**
     * The presenter sees the result before the base class does. This is how the time-zone activity
     * started by bindDevice reports back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((Presenter) this.presenter).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The left title image and the ACTION_DEVICE_DETAIL_BACK event both call submit. The right
     * title image and the preview button share cancel, and reload calls stop.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.title_left_image) {
            ((Presenter)presenter).submit();
        } else if(id == R.id.title_right_image || id == R.id.preview_btn) {
            ((Presenter)presenter).cancel();
        } else if(id == R.id.register_mode_row) {
            FragmentNavigator.showDeviceAddModeDialog(this);
        } else if(id == R.id.detail_roomnum_reload) {
            ((Presenter)presenter).stop();
        } else if(id == R.id.check_reason) {
            FragmentNavigator.showVtoAbnormal(this);
        }

    }

    /**
     * destroyed is reset on every call. On reuse, the cached view is first removed from its old
     * parent, because Android refuses to add a view that still has a parent.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.destroyed = false;
        // The view is inflated once and reused when the fragment comes back
        if(this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if(parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            this.rootView = inflater.inflate(R.layout.device_edit_phone, container, false);
            this.initPresenter();
            this.initView(this.rootView);
            this.initData();
        }

        return this.rootView;
    }

    /**
     * The base class handles the event first. Other event types, or DeviceAddEvent messages other
     * than these two, are ignored here.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof DeviceAddEvent) {
            if(DeviceAddEvent.ACTION_DEVICE_ADD_MODE.equals(event.getMessage())) {
                ((Presenter)presenter).setSearching(true);
            } else if(DeviceAddEvent.ACTION_DEVICE_DETAIL_BACK.equals(event.getMessage())) {
                ((Presenter)presenter).submit();
            }
        }

    }

    /**
     * Overridden with an empty body and no super call.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }
}
