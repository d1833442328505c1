/*
 * Edits one alarm part of an alarm box: its name, its enabled state and its linked video channel,
 * with actions to manage smart-lock keys, preview the linked channel and delete the part. In
 * onCreate the part arrives as a serialized AlarmPart in the fragment arguments, and its alarm box
 * device is looked up by the part's box serial; onCreateView then fills the form from both. Device
 * work runs through asynchronous tasks and the shared ConfigEventDispatcher. Their listener
 * callbacks hide the progress dialog and update the view, the AlarmPart and the local database.
 * Saving writes only to the local database and then closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;


import com.mm.android.devicemodule.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part.KeyManagerActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.devicecontrol.GetSmartLockRegisterInfoTask;
import com.mm.buss.devicecontrol.RemoveWirelessDeviceTask;
import com.mm.buss.devicecontrol.SetParamTask;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.MessageDao;

public class PartEditFragment extends BaseMvpFragment implements View.OnClickListener,
        RemoveWirelessDeviceTask.RemoveWirelessListener, GetSmartLockRegisterInfoTask.SmartLockRegisterListener,
        SetParamTask.ParamConfigListener, ConfigEventDispatcher.ConfigEventListener {
    private ImageView enableImage;
    private LinearLayout linkLayout;
    private ClearPasswordEditText nameEdit;
    private TextView snText;
    private TextView deleteText, linkDeviceValue,linkDevicePreview;
    /**
     * Part being edited. The save, toggle and preview paths change it in place, and it is written
     * back through AlarmPartDao.
     */
    private AlarmPart alarmPart;
    /**
     * Alarm box the part belongs to, found by the part's box serial. It is the target of the
     * toggle, delete, key and config tasks here.
     */
    private Device device;
    private RelativeLayout linkDeviceRow;
    private LinearLayout keyManagerLayout;
    private View snRow;

    /**
     * Channel id of the linked device, where 0 means none. It starts from the stored part, changes
     * when a link is picked, and is copied into the part only on save or preview.
     */
    private int channelId = 0;
    /**
     * Selected state of the enable switch at the moment it was tapped. The wanted new state is its
     * negation, and the config callbacks compare and apply against it.
     */
    private boolean targetEnable;

    /**
     * Requires arguments holding an AlarmPart under "alarmPartInfo". Must run before initViews5,
     * which reads both alarmPart and device.
     */
    private void canShowProgress() {
        alarmPart = (AlarmPart) getArguments().getSerializable("alarmPartInfo");
        device = DeviceDbManager.getInstance().getDeviceByIp(alarmPart.getAlarmboxsn());
    }

    private void initViews5(View contentView) {
        initTitleBar(contentView);
        enableImage = (ImageView) contentView.findViewById(R.id.part_edit_alarm_enable);
        linkLayout = (LinearLayout) contentView.findViewById(R.id.set_link_layout);
        nameEdit = (ClearPasswordEditText) contentView.findViewById(R.id.part_edit_name);
        snText = (TextView) contentView.findViewById(R.id.part_edit_sn);
        nameEdit.setNeedEye(false);
        linkDeviceValue = (TextView) contentView.findViewById(R.id.part_edit_link_device_value);
        linkDevicePreview = (TextView) contentView.findViewById(R.id.part_edit_link_device_preview);
        deleteText = (TextView) contentView.findViewById(R.id.part_edit_delete);
        linkDeviceRow = (RelativeLayout) contentView.findViewById(R.id.link_device_row);
        keyManagerLayout = (LinearLayout) contentView.findViewById(R.id.set_key_manager_layout);
        snRow =contentView.findViewById(R.id.sn_row);
        nameEdit.setText(alarmPart.getName());
        snText.setText(alarmPart.getSnName());
        enableImage.setSelected(alarmPart.isEnable());
        // Type 5 hides the link and preview rows and skips the device call. Every other type shows
        // them and hands an empty CFG_ALARMIN_INFO for the part's channel to a SetParamTask, with
        // this fragment as listener.
        if (alarmPart.getPartType() == 5) {
            linkLayout.setVisibility(View.GONE);
            linkDevicePreview.setVisibility(View.GONE);
            deleteText.setText(getResources().getString(R.string.common_title_del));
        } else {
            linkLayout.setVisibility(View.VISIBLE);
            linkDevicePreview.setVisibility(View.VISIBLE);
            deleteText.setText(getResources().getString(R.string.common_title_del));
            CFG_ALARMIN_INFO cfg_alarmin_info = new CFG_ALARMIN_INFO();
            SetParamTask setParamTask = new SetParamTask(device, alarmPart.getChannelID(), cfg_alarmin_info, PartEditFragment.this);
            setParamTask.execute();
        }
        // Type 8, titled as a smart lock by getPartTypeName, is the only type that shows the key
        // manager row.
        if (alarmPart.getPartType() == 8) {
            keyManagerLayout.setVisibility(View.VISIBLE);
        } else {
            keyManagerLayout.setVisibility(View.GONE);
        }
        // Type 9 hides the serial row and the delete action, so such a part cannot be removed from
        // this screen.
        if(alarmPart.getPartType()==9){
            snRow.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
        }else {
            snRow.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);
        }
        // A non-zero stored channel shows that channel's name. If the channel manager does not
        // know it, the name kept on PartDetailActivity is used, and if that is empty the no-link
        // text is shown. The cast assumes the host is PartDetailActivity.
        if (alarmPart.getAssDeviceChannelId() != 0) {
            channelId = alarmPart.getAssDeviceChannelId();
            ChannelInfo channel = ChannelManager.getInstance().getChannelById(channelId);
            if (channel != null) {
                linkDeviceValue.setText(channel.getName());
            } else {
                if (!TextUtils.isEmpty(((PartDetailActivity) getActivity()).channelName)) {
                    linkDeviceValue.setText(((PartDetailActivity) getActivity()).channelName);
                } else {
                    linkDeviceValue.setText(getActivity().getResources().getString(R.string.part_detail_link_device_no));
                }
            }
        } else {
            linkDeviceValue.setText(getActivity().getResources()
                    .getString(R.string.part_detail_link_device_no));
        }
        // Puts the cursor at the trimmed length; for example, "Door  " with two trailing spaces
        // places it at 4, before the spaces.
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the validation error once the trimmed name is non-empty. The
                // special-symbol check runs again only on save.
                if (0 < nameEdit.getText().toString().trim().length()) {
                    nameEdit.setError(null);
                }
            }
        });
        keyManagerLayout.setOnClickListener(this);
        linkDeviceRow.setOnClickListener(this);
        enableImage.setOnClickListener(this);
        linkDevicePreview.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }


    /**
     * Maps a part type code to its title text. Codes without a case, such as 1, 2 and 7, give an
     * empty title.
     */
    private String getPartTypeName(int type) {
        String titleText = "";
        Resources resources = ProviderLocator.getAppProvider().getContext().getResources();

        switch (type) {
            case 0:
                titleText = resources.getString(R.string.part_detail_red);
                break;
            case 3:
                titleText = resources.getString(R.string.part_detail_remotecontrol);
                break;
            case 4:
                titleText = resources.getString(R.string.part_detail_magnetomer);
                break;
            case 5:
                titleText = resources.getString(R.string.part_detail_alarm);
                break;
            case 6:
                titleText = resources.getString(R.string.part_detail_curtain_sensor);
                break;
            case 8:
                titleText = resources.getString(R.string.part_detail_smartlock);
                break;
            case 9:
                titleText = resources.getString(R.string.part_detail_detect_area);
                break;

        }

        return titleText;
    }

    /**
     * The left image finishes the activity without saving. The right image leads to validation and
     * save in onClick.
     */
    private void initTitleBar(View contentView) {
        ImageView leftImage = (ImageView) contentView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        TextView textView = (TextView) contentView.findViewById(R.id.title_center);
        textView.setText(getPartTypeName(alarmPart.getPartType()));
        ImageView rightImage = (ImageView) contentView.findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.title_save_btn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
    }

    /**
     * Checks the trimmed name first for emptiness, then for special symbols as StringUtils4 judges
     * them. Each failure sets an error on the field and focuses it, and the method returns true
     * only when both checks pass.
     */
    private boolean registerActionReceiver() {
        if (0 == nameEdit.getText().toString().trim().length()) {
            nameEdit.setError(getString(R.string.dev_msg_name_null));
            nameEdit.requestFocus();
        } else if (!StringUtils4.hasNoSpecialSymbols(
                nameEdit.getText().toString().trim())) {
            nameEdit.setError(getString(R.string.common_name_invalid));
            nameEdit.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Completes a toggle. On code 0 it sets the switch and the stored part to the negation of
     * targetEnable and persists the part; any other code shows the provider's error text and
     * leaves the switch unchanged. For example, tapping while selected gives targetEnable true,
     * and success leaves the switch unselected.
     */
    @Override
    public void onResult(int msgId) {
        hideProgress();
        if (msgId != 0) {
            showToast(ProviderLocator.getMainProvider().getErrorMessage(getActivity(), msgId, ""), Toast.LENGTH_SHORT);
        } else {
            enableImage.setSelected(!targetEnable);
            alarmPart.setEnable(!targetEnable);
            AlarmPartDao.getInstance().updatePart(alarmPart);
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
        }
    }

    /**
     * Handles the config read that a toggle starts. If the device's bell flag still equals
     * targetEnable, the flag is inverted and written back through the dispatcher, and the progress
     * dialog stays up for that task's callback. If the flag already differs, the device is already
     * in the wanted state, so only the local switch and database change. A value that is not a
     * CFG_ALARMIN_INFO counts as a connection failure.
     */
    @Override
    public void onResultWithValue(int msgId, int i1, Object value) {
        if (msgId != 0) {
            hideProgress();
            showToast(ProviderLocator.getMainProvider().getErrorMessage(getActivity(), msgId, ""), Toast.LENGTH_SHORT);
        } else {
            if (value instanceof CFG_ALARMIN_INFO) {
                CFG_ALARMIN_INFO alarmin_info = (CFG_ALARMIN_INFO) value;
                if (targetEnable == alarmin_info.stuEventHandler.bAlarmBellEn) {
                    alarmin_info.stuEventHandler.bAlarmBellEn = !targetEnable;
                    ConfigEventDispatcher.getInstance().startNamedTask(device, alarmPart.getChannelID(), "Alarm", alarmin_info);
                } else {
                    hideProgress();
                    enableImage.setSelected(!targetEnable);
                    alarmPart.setEnable(!targetEnable);
                    AlarmPartDao.getInstance().updatePart(alarmPart);
                    showToastRes(R.string.common_msg_save_cfg_success, 20000);
                }
            } else {
                hideProgress();
                showToastRes(R.string.common_connect_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onResult(int msgId, NET_OUT_GET_SMART_LOCK_REGISTER_INFO result) {//智能锁信息
        hideProgress();
        // GetSmartLockRegisterInfoTask reports success as 1.
        if (msgId != 1) {
            showToast(ProviderLocator.getMainProvider().getErrorMessage(getActivity(), msgId, ""), Toast.LENGTH_SHORT);
            return;
        }
        // Opens key management with the register info, the box device and the part's serial as
        // extras.
        Intent intent = new Intent();
        intent.setClass(getActivity(), KeyManagerActivity.class);
        intent.putExtra("outGetParam", result);
        intent.putExtra("device", device);
        intent.putExtra("partSN", alarmPart.getSnName());
        startActivity(intent);
    }

    @Override
    public void onResult(int i, Object obj) {
        if (i == 0 && obj instanceof CFG_ALARMIN_INFO) {
            CFG_ALARMIN_INFO alarmin_info = (CFG_ALARMIN_INFO) obj;
            enableImage.setSelected(alarmin_info.stuEventHandler.bAlarmBellEn);
            alarmPart.setEnable(alarmin_info.stuEventHandler.bAlarmBellEn);
        }
    }

    @Override
    protected void initViews(View contentView) {
    }

    @Override
    public void onRemoveResult(int msgId) {//删除
        hideProgress();
        // On success the part is deleted locally by its trimmed part serial and box serial, along
        // with the messages of the box channel. The whole activity then finishes with result code
        // 152 for its caller; on failure the screen stays open.
        if (msgId == 0) {
            AlarmPartDao.getInstance().deletePart(alarmPart.getSnName().trim(), alarmPart.getAlarmboxsn().trim());
            MessageDao.getInstance().deleteMessageByChannel(alarmPart.getAlarmboxsn().trim(), alarmPart.getChannelID());
            getActivity().setResult(152);
            getActivity().finish();
        } else {
            showToast(getResources().
                    getString(R.string.part_detail_del_part_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Applies to any request code. A RESULT_OK with data sets the label and channelId and
        // keeps the name on the activity; any other result, including backing out of the picker,
        // resets the link to 0 and shows the no-link text. The part itself only takes the new link
        // on save or preview.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ((PartDetailActivity) getActivity()).channelName = data.getStringExtra("channelName");
            linkDeviceValue.setText(data.getStringExtra("channelName"));
            channelId = data.getIntExtra("channelID", 0);
        } else {
            linkDeviceValue.setText(
                    getActivity().getResources().getString(R.string.part_detail_link_device_no));
            channelId = 0;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that ClickUtils treats as a fast double click, so one tap cannot start two
        // tasks or dialogs.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().finish();
        } else if (id == R.id.title_right_image) {
            if (registerActionReceiver()) {
                alarmPart.setName(nameEdit.getText().toString().trim());
                // The name is saved for every type, but type 5 keeps its stored enabled flag and
                // linked channel.
                if (alarmPart.getPartType() != 5) {
                    alarmPart.setEnable(enableImage.isSelected());
                    alarmPart.setAssDeviceChannelId(channelId);
                }
                AlarmPartDao.getInstance().updatePart(alarmPart);
                showToast(getResources().getString(R.string.emap_save_success), 20000);
                getActivity().finish();
            }
        } else if (id == R.id.part_edit_alarm_enable) {
            // Records the switch state before the round trip; the switch changes only in a
            // callback once the device answers. The listener is set on each tap because the
            // dispatcher is a shared instance.
            targetEnable = v.isSelected();
            showProgress(R.string.common_msg_connecting, false);
            CFG_ALARMIN_INFO cfg_alarmin_info = new CFG_ALARMIN_INFO();
            ConfigEventDispatcher.getInstance().setListener(PartEditFragment.this);
            ConfigEventDispatcher.getInstance().startStringTask(device, alarmPart.getChannelID(), "Alarm", cfg_alarmin_info);
        } else if (id == R.id.link_device_row) {
            // Passes the current channel to the picker; the choice comes back through
            // onActivityResult with request code 1.
            Intent intent = new Intent(getActivity(), LinkDeviceListActivity.class);
            intent.putExtra("from", 2);
            intent.putExtra("channelID", channelId);
            getActivity();
            startActivityForResult(intent, 1);
        } else if (id == R.id.set_key_manager_layout) {
            showProgress(R.string.common_msg_get_cfg, false);
            new GetSmartLockRegisterInfoTask(device, PartEditFragment.this, alarmPart.getSnName()).execute();
        } else if (id == R.id.part_edit_link_device_preview) {
            // A preview needs a linked channel. The edits, including the untrimmed name, are
            // copied into alarmPart and into a new arguments bundle on the activity, which
            // showFragment hands to any PartEditFragment shown later.
            if (channelId == 0) {
                showToast(getResources().getString(R.string.part_detail_select_link_device), Toast.LENGTH_SHORT);
                return;
            }
            PartDetailActivity p = (PartDetailActivity) getActivity();
            alarmPart.setName(nameEdit.getText().toString());
            alarmPart.setEnable(enableImage.isSelected());
            alarmPart.setAssDeviceChannelId(channelId);
            Bundle arg = new Bundle();
            arg.putSerializable("alarmPartInfo", alarmPart);
            p.setArguments(arg);
            // The linked channel's own device, a local that shadows the alarm box field, decides
            // the preview. Type 0 gets a channel preview by channel id and type 1 a device preview
            // by device id, and both carry the alarm box as alarm_device. Any other type, or no
            // device, does nothing.
            Device device = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
            if (device != null && device.getType() == 0) {
                Bundle args = new Bundle();
                args.putInt("channel_id", channelId);
                args.putBoolean("isPushAlarmBox", true);
                args.putBoolean("bool_param", true);
                args.putBoolean("attach_external_activity", true);
                args.putSerializable("alarm_device", this.device);
                Fragment fragment = ProviderLocator.getCompatibleProvider().getChannelPreviewFragment(args);
                p.showFragment(fragment, device.getType());
            } else if (device != null && device.getType() == 1) {
                Bundle args = new Bundle();
                args.putInt("deviceId", device.getId());
                args.putBoolean("isPushAlarmBox", true);
                args.putBoolean("bool_param", true);
                args.putBoolean("attach_external_activity", true);
                args.putSerializable("alarm_device", this.device);
                Fragment fragment = ProviderLocator.getCompatibleProvider().getDevicePreviewFragment(args);
                p.showFragment(fragment, device.getType());
            }
        } else if (id == R.id.part_edit_delete) {
            // Delete asks for confirmation first. Confirming starts RemoveWirelessDeviceTask for
            // the part's serial on the box, and its result arrives in onRemoveResult.
            CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(getActivity())
                    .setMessage(R.string.dev_msg_delete)
                    .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            showProgress(getResources().getString(R.string.common_msg_wait), false);
                            RemoveWirelessDeviceTask removeWirelessDeviceTask = new RemoveWirelessDeviceTask(device, alarmPart.getSnName(), PartEditFragment.this);
                            removeWirelessDeviceTask.execute();
                        }
                    })
                    .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        nameEdit.setError(nameEdit.getError());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the part and device here so they exist before onCreateView builds the form.
        canShowProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The form is built and filled here through initViews5; the initViews, initEvents and
        // initData overrides are empty.
        View contentView = inflater.inflate(R.layout.device_module_part_edit_layout, container,
                false);
        initViews5(contentView);
        return contentView;
    }



}
