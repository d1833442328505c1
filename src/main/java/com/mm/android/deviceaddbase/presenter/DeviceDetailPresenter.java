/*
 * Runs the device-detail step of adding a device: it reads the shared add-device info kept
 * statically in DeviceAddManager, checks the fields the view returns, then adds the device either
 * locally, by logging into it on a worker thread, or through AddDeviceFlow's cloud path. Results
 * come back through Handler fields. dispatchHandler receives AddDeviceFlow outcomes, resultHandler
 * receives room-number results from VtoRoomNumberAllocator, and saveHandler runs cancel() again
 * after handleMustLogin rewrites the type list. start() sets the add mode from the add way, and
 * cancel(), setSearching() and the input checks all branch on that mode.
 */
package com.mm.android.deviceaddbase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceConfigContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.control.DeviceAddService;
import com.mm.android.deviceaddbase.dispatcher.AddDeviceFlow;
import com.mm.android.deviceaddbase.dispatcher.NtpTimeSyncHelper;
import com.mm.android.deviceaddbase.dispatcher.VtoRoomNumberAllocator;
import com.mm.android.deviceaddbase.helper.AlarmBoxHelper;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.eventbus.event.PrimaryEvent;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringCheckUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DeviceLoginStateStore;
import com.mm.logic.utility.BitMaskUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter over a view of type T; the model of type M is always a DeviceAddManager cast to M, so
 * DeviceAddManager must satisfy M's bound at runtime.
 */
public class DeviceDetailPresenter<T extends DeviceConfigContract.View2,M extends DeviceAddService> extends BasePresenter<T> implements DeviceConfigContract.Presenter {
    private Context context;
    M model;
    private AddDeviceFlow addDispatcher;
    private VtoRoomNumberAllocator detailDispatcher;
    private NtpTimeSyncHelper alarmDispatcher;

    public DeviceDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // The Handler fields below have initializers, which Java runs before this constructor
        // body, so they are already non-null when passed to the helpers here.
        addDispatcher = new AddDeviceFlow(dispatchHandler, context);
        detailDispatcher = new VtoRoomNumberAllocator(resultHandler);
        alarmDispatcher = new NtpTimeSyncHelper(idleHandler);
        model = (M) new DeviceAddManager();
        LogHelper.d("blue","DeviceDetailPresenter Info = "+DeviceAddManager.getAddDeviceInfo().toString(), null);
    }

    /**
     * Receives AddDeviceFlow results on the looper of the thread that built the presenter, because
     * the no-argument Handler constructor binds to that thread's looper; msg.what picks a toast, a
     * fallback local add, a preview bundle, a field reset or a bind.
     */
    Handler dispatchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, unknown codes included, so the progress that cancel() shows
            // before the cloud path is always dismissed.
            viewRef.get().hideProgress();
            switch (msg.what) {
                case 700:
                    viewRef.get().showToastRes(R.string.cloud_add_device_no_register, 0);
                    break;
                case 701:
                    viewRef.get().showToastRes(R.string.cloud_add_device_bound_by_self, 0);
                    break;
                case 702:
                    viewRef.get().showToast((String) msg.obj, 0);
                    break;
                case 703:
                    viewRef.get().showToast((String) msg.obj, 0);
                    break;
                case 704:
                    viewRef.get().showToastRes(R.string.cloud_add_device_p2p_offline, 0);
                    break;
                case 705:
                    viewRef.get().showToastRes(R.string.common_connect_failed, 0);
                    break;
                case 706:
                    viewRef.get().showToastRes(R.string.cloud_add_device_not_support, 0);
                    break;
                case 708:
                    viewRef.get().showToastRes(R.string.bind_device_failed, 0);
                    break;
                case 709:   //密码错误
                    // Takes the same (code, count) pair shape that loginAndAddDevice passes to
                    // setRange from loginHandle.errorCode and leftLogTimes.
                    viewRef.get().setRange(msg.arg1,msg.arg2);
                    break;
                case 800:
                    LogHelper.d("blue","go local add with cloud failed",null);
                    // Passing true makes loginAndAddDevice skip its handleMustLogin model check.
                    if(checkLocalInput() && checkRoomSelected()){
                        loginAndAddDevice(true);
                    }
                    break;
                case 801: {
                    Bundle bundle0 = new Bundle();
                    bundle0.putString("previewType", "cloud");
                    bundle0.putString("deviceSN", viewRef.get().getName());
                    bundle0.putBoolean("play_show_settings",false);
                    bundle0.putBoolean("play_show_none",true);
                    // msg.obj must be a DeviceEntity here; for example, a channel count of 1 sets
                    // single-window true, and 4 sets it false.
                    if(((DeviceEntity) msg.obj).getChannelCount() <= 1) {
                        bundle0.putBoolean("play_with_single_window", true);
                    } else {
                        bundle0.putBoolean("play_with_single_window", false);
                    }
                    // A device class containing "DB" goes to copyState; the break keeps saveState
                    // from also receiving the same bundle.
                    if(addDispatcher.getDeviceInfo().getmClass().contains("DB")){
                        viewRef.get().copyState(bundle0);
                        break;
                    }
                    viewRef.get().saveState(bundle0);
                    break;
                }
                case 802:
                    viewRef.get().clearFields();
                    break;
                case 803:
                    viewRef.get().bindDevice((DeviceEntity) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Maps room-number results onto setPort: what 0x01 gives setPort(1), what -1 gives
     * setPort(-1), and other codes are ignored; stop() sets 2 first while the request is pending.
     */
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x01:// 获取成功
                    viewRef.get().setPort(1);
                    break;
                case -1:// 获取失败
                    viewRef.get().setPort(-1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only delegates to Handler's default handling, so any message NtpTimeSyncHelper sends here
     * has no effect on the view.
     */
    Handler idleHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 确认加入参数
     */
    @Override
    public void submit(){
        // Add way 100 gives status 1 when part info is empty and 2 when it is set; every other add
        // way gives 0.
        if(getAddWay()==100){
            if(TextUtils.isEmpty(DeviceAddManager.getAddDeviceInfo().getPartInfo())){
                viewRef.get().setStatus(1);
            }else{
                viewRef.get().setStatus(2);
            }
        }else{
            viewRef.get().setStatus(0);
        }
    }


    /**
     * 检查当前房间是否被选择
     * @return
     */
    private boolean checkRoomSelected(){
        // Fails only when room info exists but no room number has been fetched yet; without room
        // info it always passes.
        if(hasRoom() &&
                TextUtils.isEmpty(DeviceAddManager.getAddDeviceInfo().getRoomNumber())){
            viewRef.get().showToastRes(R.string.device_add_detail_room_not_get, 0);
            return false;
        }
        return true;
    }

    /**
     * 保存设备，通过云端或本地添加
     */
    @Override
    public void cancel() {
        LogHelper.d("dmssopt", "DeviceDetailPresenter.savePreview, savePreview begin...", null);
        // The local path is chosen when any one of these holds: no user token, a mode other than
        // AP, login type 2 or 3, room info present, or a type list containing LOCAL_ONLY_TYPE. The
        // cloud path therefore needs a token, AP mode and none of the rest.
        if(TextUtils.isEmpty(ProviderLocator.getAccountProvider().getUserToken()) ||

                getDeviceType()!= DeviceAddManager.ADD_TYPE_AP
                || DeviceAddManager.getAddDeviceInfo().getLoginType()
                ==2
                || DeviceAddManager.getAddDeviceInfo().getLoginType()
                ==3
                || hasRoom()
                || getTypeList().contains(DeviceAddManager.LOCAL_ONLY_TYPE)){


            //本地
            if(checkLocalInput() && checkRoomSelected()){
                LogHelper.d("blue","go local add",null);
                loginAndAddDevice(false);
            }
        }else{
            if(checkCloudInput()){
                LogHelper.d("blue","go cloud add",null);
                viewRef.get().showProgress(R.string.common_msg_wait, false);
                // The entity is built from the view's name, username, password and serial;
                // checkCloudOnline then reports back through dispatchHandler, where code 800
                // starts the local add.
                addDispatcher.buildDeviceEntity(viewRef.get().getName(),
                        viewRef.get().registerActionReceiver(),
                        viewRef.get().unregisterActionReceiver(),
                        viewRef.get().getSerial(),
                        1,
                        1);
                addDispatcher.checkCloudOnline(viewRef.get().getName());
            }
        }
    }

    /**
     * Shows progress on the calling thread, then does the blocking work on a new thread: it
     * creates the device record, logs in, and on success stores the device by login type and opens
     * one of three preview views. On failure it reports the error code and remaining attempts
     * through setRange.
     */
    private void loginAndAddDevice(final boolean fromCloud){
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        new Thread() {
            public void run() {
                String deviceName = viewRef.get().getSerial();
                Device device ;
                String id;
                String port;
                // In AP mode the id comes from getName and the port is fixed at "37777"; other
                // modes use the address from canShowProgress and the entered port. Locale.US keeps
                // the upper-casing free of locale-specific letter rules.
                if(getDeviceType()==DeviceAddManager.ADD_TYPE_AP){
                    id = viewRef.get().getName().toUpperCase(Locale.US);
                    port = "37777";
                }else{
                    id = viewRef.get().canShowProgress().toUpperCase(Locale.US);
                    port = viewRef.get().getPort();
                }
                String username = viewRef.get().registerActionReceiver();
                String password = viewRef.get().unregisterActionReceiver();
                String type = viewRef.get().getProtocol();

                device = model.createDevice(deviceName, id, port, username, password, type);

                String handleId;
                // The login-state key is the id string in AP mode and the created record's numeric
                // id otherwise, so the same rule must be used for both setLoginState and
                // clearLoginState.
                if(getDeviceType()==DeviceAddManager.ADD_TYPE_AP){
                    handleId = id;
                }else{
                    handleId = String.valueOf(device.getId());
                }

                // The state is marked only around the blocking login call and cleared right after,
                // whether the login succeeded or not.
                DeviceLoginStateStore.getInstance().setLoginState(handleId,true);
                // 尝试登录设备
                LoginHandle loginHandle = LoginModule.getInstance().login(device);
                DeviceLoginStateStore.getInstance().clearLoginState(handleId);

                // A non-zero handle means the login succeeded.
                if(loginHandle.handle != 0){
                    // Only a direct local add runs the model check; when it returns true,
                    // handleMustLogin has already shown its own tip, so the add stops here.
                    if(!fromCloud && handleMustLogin(loginHandle)){
                        viewRef.get().hideProgress();
                        return;
                    }

                    Bundle bundle = new Bundle();

                    // Login type 1 stores one record and passes its single id; types 2 and 3 take
                    // the alarm-box path; any other type stores the device with its channels.
                    if(1 == DeviceAddManager.getAddDeviceInfo().getLoginType()) {
                        int gId = model.addDevice(device);
                        bundle.putInt("gIds", gId);
                        bundle.putBoolean("play_show_settings",false);
                        bundle.putBoolean("play_show_none",true);
                        viewRef.get().restoreState(bundle);
                    } else if(2 == DeviceAddManager.getAddDeviceInfo().getLoginType() || 3 == DeviceAddManager.getAddDeviceInfo().getLoginType()) {
                        //AlarmBox Path
                        model.addDeviceNoChannels(device);
                        // The cast requires createDevice to have returned an AlarmBoxDevice for
                        // login types 2 and 3.
                        ArrayList<AlarmPart> parts = AlarmBoxHelper.getAlarmParts(context,loginHandle,(AlarmBoxDevice)device);
                        // A null or empty part list is skipped, so no empty save reaches the DAO.
                        if(parts != null && parts.size() > 0) {
                            AlarmPartDao.getInstance().savePartsPreservingState(parts);
                        }
                        //对时
                        alarmDispatcher.syncNtpTime(loginHandle);

                        // Posts a PrimaryEvent with an empty string to the default EventBus for
                        // whatever subscribers listen for it.
                        EventBus.getDefault().post(new PrimaryEvent(""));

                        bundle.putSerializable("alarmBoxInfo", device);
                        bundle.putBoolean("play_show_settings",false);
                        bundle.putBoolean("play_show_none",true);
                        viewRef.get().applyState(bundle);
                    } else {
                        int gId = model.addDeviceWithChannels(device, context, loginHandle);
                        ArrayList<Integer> gIds = model.getChannelIds(gId);

                        // One channel or fewer sets single-window true; with more channels the key
                        // is left out rather than set to false, unlike dispatchHandler case 801.
                        if(gIds.size() <= 1) {
                            bundle.putBoolean("play_with_single_window", true);
                        }
                        bundle.putIntegerArrayList("gIds", gIds);
                        bundle.putBoolean("play_show_settings",false);
                        bundle.putBoolean("play_show_none",true);
                        viewRef.get().startPreview(bundle);
                    }
                    viewRef.get().hideProgress();
                }else{
                    viewRef.get().hideProgress();
                    viewRef.get().setRange(loginHandle.errorCode, loginHandle.leftLogTimes);
                }
            }
        }.start();
    }
    /**
     * Queries the logged-in device's type string with a 5000 ms timeout and returns true only when
     * it contains one of seven model constants; a failed query or no match returns false. On a
     * match it shows a tip chosen by OEM setting, cloud login, add mode and add way, and may
     * rewrite the type list.
     */
    private boolean handleMustLogin(LoginHandle loginHandle){
        boolean result = false;
        StringBuffer firmware = new StringBuffer();
        SDKDEV_VERSION_INFO version= new SDKDEV_VERSION_INFO();
        if(INetSDK.QueryDevState(loginHandle.handle,15,version,5000)){
            firmware.append(BitMaskUtils.bytesToString(version.szDevType));

            LogHelper.d("blue","handleMustLogin"+firmware.toString(), null);
            if(firmware.toString().contains(DeviceAddManager.MODEL_DB11)
                    ||firmware.toString().contains(DeviceAddManager.MODEL_DS11)
                    ||firmware.toString().contains(DeviceAddManager.MODEL_L26)
                    ||firmware.toString().contains(DeviceAddManager.MODEL_IPC_L26)
                    ||firmware.toString().contains(DeviceAddManager.MODEL_ADC2W)
                    ||firmware.toString().contains(DeviceAddManager.MODEL_C26)
                    ||firmware.toString().contains(DeviceAddManager.MODEL_IPC_C26E)){
                result = true;
                // When the OEM setting needs no cloud account, a single toast is the whole
                // response.
                if(!OEMMoudle.instance().isNeedCloudAccount()){
                    viewRef.get().showToastRes(R.string.door_us_db_tips, 0);
                }else{
                    // Folds the matched model into one of three families: DB11 or DS11 become
                    // DB11, L26 or IPC_L26 become L26, and ADC2W, C26 or IPC_C26E become C26. The
                    // checks run in that order, so a string matching two families takes the
                    // earlier one.
                    String beyondModel = DeviceAddManager.MODEL_DB11;
                    if(firmware.toString().contains(DeviceAddManager.MODEL_DB11)||
                            firmware.toString().contains(DeviceAddManager.MODEL_DS11)){
                        beyondModel = DeviceAddManager.MODEL_DB11;
                    }else if(firmware.toString().contains(DeviceAddManager.MODEL_L26)||
                            firmware.toString().contains(DeviceAddManager.MODEL_IPC_L26)){
                        beyondModel = DeviceAddManager.MODEL_L26;
                    }else if(firmware.toString().contains(DeviceAddManager.MODEL_ADC2W)||
                            firmware.toString().contains(DeviceAddManager.MODEL_C26)||
                            firmware.toString().contains(DeviceAddManager.MODEL_IPC_C26E)){
                        beyondModel = DeviceAddManager.MODEL_C26;
                    }

                    //cloud logined
                    if(!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getUserToken())) {
                        // Logged in to the cloud: AUTO mode only shows a toast for add way 101 or
                        // 102, and other add ways show nothing.
                        if(getDeviceType() == DeviceAddManager.ADD_TYPE_AUTO) {
                            if(getAddWay() == 101) {
                                viewRef.get().showToastRes(R.string.add_device_only_sn_tips, 0);
                            } else if(getAddWay() == 102) {
                                viewRef.get().showToastRes(R.string.add_device_only_p2p_way_logined_tips, 0);
                            }
                        } else {
                            //device type error
                            if(!DeviceAddManager.getAddDeviceInfo().getTypeList()
                                    .contains(beyondModel)) {
                                // The dialog appears only when the stored type list lacks the
                                // detected family; the list is overwritten with the family either
                                // way.
                                viewRef.get().showTipsDialog(R.string.add_device_type_error_logined_tips);
                            }
                            DeviceAddManager.getAddDeviceInfo().setTypeList(beyondModel);
                            // Posting to saveHandler instead of calling cancel() directly runs the
                            // save again on that handler's looper thread rather than on this login
                            // thread, now with the corrected type list.
                            saveHandler.obtainMessage(0x0B).sendToTarget();
                        }
                    } else {//cloud not login
                        // Not logged in: AUTO mode gives a toast for add way 101 or cloud tips 0
                        // for 102. Other modes show cloud tips 1 when the type list already names
                        // a doorbell-family entry, or otherwise cloud tips 2 and a type list
                        // rewritten to the family, without saving again.
                        if(getDeviceType() == DeviceAddManager.ADD_TYPE_AUTO) {
                            if(getAddWay() == 101) {
                                viewRef.get().showToastRes(R.string.add_device_only_sn_tips, 0);
                            } else if(getAddWay() == 102) {
                                viewRef.get().showCloudTips(0);
                            }
                        } else {
                            //cloud deivce type check
                            if(DeviceAddManager.getAddDeviceInfo().getTypeList()
                                    .contains(DeviceAddManager.MODEL_DB11) ||
                                    DeviceAddManager.getAddDeviceInfo().getTypeList()
                                            .contains(DeviceAddManager.DOORBELL_TYPE) ||
                                    DeviceAddManager.getAddDeviceInfo().getTypeList()
                                            .contains(DeviceAddManager.MODEL_DS11)||
                                    DeviceAddManager.getAddDeviceInfo().getTypeList()
                                            .contains(DeviceAddManager.MODEL_L26)|
                                            DeviceAddManager.getAddDeviceInfo().getTypeList()
                                                    .contains(DeviceAddManager.MODEL_C26)) {
                                viewRef.get().showCloudTips(1);
                            } else {
                                viewRef.get().showCloudTips(2);
                                DeviceAddManager.getAddDeviceInfo().setTypeList(beyondModel);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
    /**
     * Stops at the first failing check and shows one toast for it, returning false. The order is:
     * name, duplicate name, port (AUTO mode only), serial number or IP, duplicate address,
     * username, then password length.
     */
    private boolean checkLocalInput(){
        boolean result = false;
        if (viewRef.get().getSerial().length() == 0) {
            viewRef.get().showToastRes(R.string.dev_msg_name_null, 0);
        } else if (!StringCheckUtils.hasNoSpecialSymbols(viewRef.get().getSerial())) {
            viewRef.get().showToastRes(R.string.common_name_invalid, 0);
        }else if(viewRef.get().getSerial().length() > 80){
            viewRef.get().showToastRes(R.string.remote_chn_chn_name_too_long, 0);
        } else if (model.hasDevice(viewRef.get().getSerial(), getLoginType())){
            viewRef.get().showToastRes(R.string.dev_msg_dev_exsit, 0);
        } else {
            if (getDeviceType() == DeviceAddManager.ADD_TYPE_AUTO) {
                if (viewRef.get().getPort().length() == 0){
                    viewRef.get().showToastRes(R.string.dev_msg_port_null, 0);
                    return result;
                }
                try {
                    // For example, "0" and "70000" fail the range test, and "abc" throws
                    // NumberFormatException, which is caught and shown with the same invalid-port
                    // toast.
                    int port = Integer.parseInt(viewRef.get().getPort());
                    if (port > 65535 || port <= 0) {
                        viewRef.get().showToastRes(R.string.dev_msg_port_invalid, 0);
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewRef.get().showToastRes(R.string.dev_msg_port_invalid, 0);
                    return result;
                }
            }

            if (getDeviceType() == DeviceAddManager.ADD_TYPE_AP) {
                if (viewRef.get().getName().length() == 0) {
                    viewRef.get().showToastRes(R.string.dev_msg_sn_null, 0);
                    return result;
                }
            } else {
                if (viewRef.get().canShowProgress().length() == 0) {
                    viewRef.get().showToastRes(R.string.dev_msg_ip_null, 0);
                    return result;
                }
            }

            if (getDeviceType() == DeviceAddManager.ADD_TYPE_AUTO
                    || getDeviceType() == DeviceAddManager.ADD_TYPE_WIRELESS
                    || getDeviceType() == DeviceAddManager.ADD_TYPE_WIRED) {
                // An empty port is checked as "37777" and login type -1 as 0, matching those
                // defaults.
                if (DeviceDbManager.getInstance().
                        existsByIpPortType(viewRef.get().canShowProgress(),
                                "".equals(viewRef.get().getPort())?"37777":viewRef.get().getPort(),
                                getLoginType()==-1?0:getLoginType())) {
                    viewRef.get().showToastRes(R.string.dev_msg_dev_exsit, 0);
                    return result;
                }
            } else if (getDeviceType() == DeviceAddManager.ADD_TYPE_AP) {
                // AP mode checks the value from getName, which loginAndAddDevice uses as the
                // device id in this mode, against stored addresses.
                if (DeviceDbManager.getInstance().existsByIp(viewRef.get().getName())) {
                    viewRef.get().showToastRes(R.string.dev_msg_dev_exsit, 0);
                    return result;
                }
            }
            if (viewRef.get().registerActionReceiver().length() == 0) {
                viewRef.get().showToastRes(R.string.dev_msg_username_null, 0);
            } else if (!StringCheckUtils.hasNoSpecialSymbols(viewRef.get().registerActionReceiver())) {
                viewRef.get().showToastRes(R.string.dev_msg_username_invalid, 0);
            } else if(!checkPasswordLength()){
                viewRef.get().showToastRes(R.string.dev_msg_password_invalid, 0);
            } else {
                result = true;
            }
        }
        return result;
    }
    /**
     * Unlike checkLocalInput, this runs no port, address or duplicate checks; it needs the serial
     * number from getName plus the name, username and password checks.
     */
    private boolean checkCloudInput(){
        boolean result = true;
        if (viewRef.get().getSerial().length() == 0) {
            viewRef.get().showToastRes(R.string.dev_msg_name_null, 0);
            result = false;
        } else if (!StringCheckUtils.hasNoSpecialSymbols(viewRef.get().getSerial())) {
            viewRef.get().showToastRes(R.string.common_name_invalid, 0);
            result = false;
        }else if(viewRef.get().getSerial().length() > 80){
            viewRef.get().showToastRes(R.string.remote_chn_chn_name_too_long, 0);
            result = false;
        } else if (viewRef.get().getName().length() == 0) {
            viewRef.get().showToastRes(R.string.dev_msg_sn_null, 0);
            result = false;
        }else if (viewRef.get().registerActionReceiver().length() == 0) {
            viewRef.get().showToastRes(R.string.dev_msg_username_null, 0);
            result = false;
        } else if (!StringCheckUtils.hasNoSpecialSymbols(viewRef.get().registerActionReceiver())) {
            viewRef.get().showToastRes(R.string.dev_msg_username_invalid, 0);
            result = false;
        } else if(!checkPasswordLength()){
            viewRef.get().showToastRes(R.string.dev_msg_password_invalid, 0);
            result = false;
        }
        return result;
    }
    /**
     * Limits the password to 32 UTF-8 bytes, not 32 characters. For example, 32 ASCII characters
     * pass, while 11 three-byte characters make 33 bytes and fail. An empty password passes, and
     * an encoding exception leaves the result false.
     */
    private boolean checkPasswordLength(){
        boolean result = false;
        try {
            result = viewRef.get().unregisterActionReceiver().getBytes("utf-8").length <= 32;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Runs on the looper of the thread that built the presenter; only what 0x0B is handled, and it
     * repeats the whole save decision in cancel().
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0x0B:  //设备类型修正后重新保存
                    cancel();
                    break;
                default:
                    break;
            }

        }


    };


    @Override
    public void start(){
        // Sets the add mode from the add way: 100 gives AP and 101 gives AUTO. Add way 102 gives
        // AP for login types 2 and 3 or doorbell, L26 and C26 type lists, and AUTO otherwise; any
        // other add way leaves the mode unchanged.
        if(getAddWay()==100){
            DeviceAddManager.getAddDeviceInfo().setDeviceType(DeviceAddManager.ADD_TYPE_AP);
        }else if(getAddWay()==101){
            DeviceAddManager.getAddDeviceInfo().setDeviceType(DeviceAddManager.ADD_TYPE_AUTO);
        }else if(getAddWay()==102){
            if(getLoginType()==2
                    || getLoginType()==3
                    || getTypeList().contains(DeviceAddManager.DOORBELL_TYPE)
                    ||getTypeList().contains(DeviceAddManager.MODEL_L26)
                    ||getTypeList().contains(DeviceAddManager.MODEL_C26)){
                DeviceAddManager.getAddDeviceInfo().setDeviceType(DeviceAddManager.ADD_TYPE_AP);
            }else{
                DeviceAddManager.getAddDeviceInfo().setDeviceType(DeviceAddManager.ADD_TYPE_AUTO);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only request 156 is handled, and only with RESULT_OK, non-null data and a true
        // timeZonePreview extra; it builds the same preview bundle as dispatchHandler case 801,
        // but from the deviceEntity extra.
        switch (requestCode) {
            case 156:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    boolean isTimeZonePreview = data.getBooleanExtra("timeZonePreview", false);
                    if(isTimeZonePreview) {
                        DeviceEntity deviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity");
                        Bundle bundle0 = new Bundle();
                        bundle0.putString("previewType", "cloud");
                        bundle0.putString("deviceSN", viewRef.get().getName());
                        bundle0.putBoolean("play_show_settings",false);
                        bundle0.putBoolean("play_show_none",true);
                        if(deviceEntity.getChannelCount() <= 1) {
                            bundle0.putBoolean("play_with_single_window", true);
                        } else {
                            bundle0.putBoolean("play_with_single_window", false);
                        }
                        if(addDispatcher.getDeviceInfo().getmClass().contains("DB")){
                            viewRef.get().copyState(bundle0);
                        }else{
                            viewRef.get().saveState(bundle0);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setSearching(boolean isSearching){
        // Since && binds tighter than ||, the last test means add way 101 with login type 1.
        // Search is disabled for add way 100, add way 102 with login type 2 or 3, doorbell, L26 or
        // C26 type lists, or that last pair.
        if(getAddWay() == 100 ||
                (getAddWay() == 102
                        &&(getLoginType()==2
                        || getLoginType()==3))||
                getTypeList().contains(DeviceAddManager.DOORBELL_TYPE) ||
                getTypeList().contains(DeviceAddManager.MODEL_L26) ||
                getTypeList().contains(DeviceAddManager.MODEL_C26) ||
                getAddWay() == 101 &&
                        getLoginType()==1){
            viewRef.get().setSearchEnabled(false);
        }else{
            viewRef.get().setSearchEnabled(true);
        }

        if(getAddWay() == 101 &&
                getLoginType()==1)
            viewRef.get().showTitleRes(DeviceAddManager.ADD_TYPE_SN);
        else
            viewRef.get().showTitleRes(getDeviceType());

        // Label slot 0 shows the device name in AP mode, slot 1 the address in AUTO mode, and slot
        // 2 is blank for wireless or wired; nulls become empty strings, and other modes set no
        // label.
        if(getDeviceType()==DeviceAddManager.ADD_TYPE_AP) {
            viewRef.get().setLabel(0, getDeviceName()==null?"":getDeviceName());
        } else if(getDeviceType() == DeviceAddManager.ADD_TYPE_AUTO) {
            viewRef.get().setLabel(1, getAddress()==null?"":getAddress());
        }else if(getDeviceType() == DeviceAddManager.ADD_TYPE_WIRELESS
                || getDeviceType() == DeviceAddManager.ADD_TYPE_WIRED){
            viewRef.get().setLabel(2,"");
        }
        // Credentials are filled only when not searching, so a search does not overwrite what the
        // user typed.
        if(!isSearching) {
            viewRef.get().setCredentials(getUsername(),getPassword());
        }
        viewRef.get().setEnabled(hasRoom()?View.VISIBLE:View.GONE);
        if(getTypeList()!=null&&
                getTypeList().contains(DeviceAddManager.DOOR_TYPE)){
            // This only ever hides the view; it is never set back to visible here.
            viewRef.get().setProgress(View.GONE);
        }
        // The icon shows only for add way 100 when adding is supported or the type list contains
        // DOOR_TYPE.
        int icon = View.GONE;
        if (isSupportAdd() || getTypeList().contains(DeviceAddManager.DOOR_TYPE)){
            icon = getAddWay() == 100?View.VISIBLE:View.GONE;
        }
        viewRef.get().setIcon(icon);
        viewRef.get().setExtraParams(DeviceAddManager.getAddDeviceInfo()
                .getExtraParams());
    }

    /**
     * 获取房间号
     */
    @Override
    public void stop() {
        // Without room info nothing is requested. setPort(2) marks the request as pending until
        // resultHandler replaces it with 1 or -1.
        if(hasRoom()) {
            viewRef.get().setPort(2);
            detailDispatcher.requestRoomNumber();
        }
    }

    @Override
    public String getTitle() {
        // Returns the room number that the room request stored in the shared info, which may be
        // empty before it completes.
        return DeviceAddManager.getAddDeviceInfo().getRoomNumber();
    }

    public String getDeviceName(){
        return DeviceAddManager.getAddDeviceInfo()
                .getDeviceName();
    }

    public String getUsername(){
        // A null or empty stored username falls back to "admin".
        return TextUtils.isEmpty(DeviceAddManager
                .getAddDeviceInfo().getUsername())?"admin":DeviceAddManager
                .getAddDeviceInfo().getUsername();
    }

    public String getPassword(){
        // A null stored password becomes an empty string, so callers never receive null.
        return TextUtils.isEmpty(DeviceAddManager
                .getAddDeviceInfo().getPassword())?"":DeviceAddManager
                .getAddDeviceInfo().getPassword();
    }

    public String getAddress(){
        return DeviceAddManager.getAddDeviceInfo().getAddress();
    }

    /**
     * True whenever the room info string is non-empty, which switches on room selection and the
     * local-only path.
     */
    public boolean hasRoom(){
        return !TextUtils.isEmpty(
                DeviceAddManager.getAddDeviceInfo().getRoomInfo());
    }

    public int getAddWay(){
        return DeviceAddManager.getAddDeviceInfo().getAddWay();
    }

    public int getDeviceType(){
        // Returns the add mode that start() writes, not a device model.
        return DeviceAddManager.getAddDeviceInfo().getAddMode();
    }

    public int getLoginType(){
        return DeviceAddManager.getAddDeviceInfo().getLoginType();
    }

    /**
     * Returns the type list as one string, so the contains checks elsewhere are substring matches.
     */
    public String getTypeList(){
        return DeviceAddManager.getAddDeviceInfo().getTypeList();
    }

    public boolean isSupportAdd(){
        return DeviceAddManager.getAddDeviceInfo().isSupportAdd();
    }
}
