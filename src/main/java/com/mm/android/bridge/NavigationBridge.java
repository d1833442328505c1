/*
 * Implements the DMSSMainProvider interface registered with ARouter, giving other modules access
 * to this app's activities, storage paths, error texts and push setup. Most methods turn a call
 * into an Intent for a local activity, a fragment swap, or a MainNativationHelper event that
 * BaseCCTVMainActivity turns into a page. The Context from init(Context) is the only state.
 * Channel lists, push cancel, service address, group name and init() all use it, so init(Context)
 * must run first. Generated file names share a seconds-resolution yyyyMMddHHmmss timestamp.
 */
package com.mm.android.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.cloud.buss.responseinfo.ServiceAddressInfo;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceListHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartEditFragment;
import com.mm.android.direct.alarm.wired.activity.WiredPreviewActivity;
import com.mm.android.direct.cctv.preview.DeviceTalkActivity;
import com.mm.android.direct.cctv.push.FcmPushSender;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.cctv.remoteconfig.motiondetect.MotionDetectConfig;
import com.mm.android.direct.cloud.CloudSdkConfig;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.cloud.helper.CloudHelper;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.cloud.CloudAddressHelper;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.eventmassage.DoorPushMessageStore;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.ContainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.VkManager;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.android.router.provider.DMSSMainProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@Route(path = "/MainModule/provider/DMSSMainProvider")
public class NavigationBridge implements DMSSMainProvider {

    /**
     * Set only by init(Context) and null until then.
     */
    Context mContext;

    @Override
    public String getAbilities() {
        return CommonUtils3.getCctvFeatures();
    }

    /**
     * param is matched ignoring case and must be non-null, since equalsIgnoreCase is called on it;
     * "talk" selects the talk error table and every other value the general one.
     */
    @Override
    public String getErrorMessage(Context activity, int errorCode, String param) {
        if(param.equalsIgnoreCase("talk")) {
            return ErrorMessages.getTalkErrorMessage(errorCode, activity);
        }else {
            return ErrorMessages.getErrorMessage(errorCode, activity);
        }
    }

    /**
     * Example: "door" gives <storage>/snapshot/door/door/<14-digit timestamp>.jpg, "alarmbox"
     * gives <storage>/snapshot/alarmbox/<timestamp>.jpg, and anything else gives
     * <storage>/snapshot/<timestamp>.jpg. Two calls in the same second return the same path.
     */
    @Override
    public String getSnapshotPath(String param) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String localized = null;
        if("door".equalsIgnoreCase(param)) {
            localized = StorageUtils.getExternalStorageDir() + "/snapshot/door/door/" + formatter.format(currentTime) + ".jpg";
        }else if("alarmbox".equalsIgnoreCase(param)) {
            localized = StorageUtils.getExternalStorageDir() + "/snapshot/alarmbox/" + formatter.format(currentTime) + ".jpg";
        }else {
            localized = StorageUtils.getExternalStorageDir() + "/snapshot/" + formatter.format(currentTime) + ".jpg";
        }

        return localized;
    }

    @Override
    public void startMain(Activity activity) {
        CloudHelper.showCloudPage(activity);
    }

    /**
     * Opens the channel select screen with type 5 under request code 5; channel_id is passed only
     * outside compatible mode.
     */
    @Override
    public void removeWindow(Activity activity, int channelId) {
        Intent intent = new Intent();
        intent.putExtra("type", 5);
        if(!ProviderLocator.getDMSSCompatibleProvider().isCompatibleMode()) {
            intent.putExtra("channel_id", channelId);
        }
        intent.setClass(activity, ProviderLocator.getDMSSCompatibleProvider().getChannelSelectActivity());
        activity.startActivityForResult(intent, 5);
    }

    /**
     * Outside compatible mode the host is handled first. CCTVMainActivity swaps in an
     * AlarmBoxFragment with params, PartDetailActivity shows a PartEditFragment, and
     * WiredPreviewActivity finishes with the back animation. The alarmbox mode event is posted in
     * every case, and BaseCCTVMainActivity handles it through openAlarmBoxFragment.
     */
    @Override
    public void openHome(Activity activity, Bundle params) {
        if(!ProviderLocator.getDMSSCompatibleProvider().isCompatibleMode()) {
            if(activity instanceof CCTVMainActivity) {
                AlarmBoxFragment fragment = new AlarmBoxFragment();
                fragment.setArguments(params);
                ((CCTVMainActivity) activity).replaceContentFragment(fragment);
            } else if(activity instanceof PartDetailActivity) {
                PartEditFragment fragment = new PartEditFragment();
                ((PartDetailActivity)activity).showFragment(fragment, -1);
            } else if((activity != null) && (activity instanceof WiredPreviewActivity)) {
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        }

        MainNativationHelper.sendMode(MainNativationHelper.FunctionMode.alarmbox);
    }

    @Override
    public void openPage(Activity activity, Bundle params, int indexType) {
        // Hands the page index and its parameters to ContainActivity as index_type and
        // index_params.
        Intent intent = new Intent(activity, ContainActivity.class);
        intent.putExtra("index_type", indexType);
        intent.putExtra("index_params", params);
        activity.startActivity(intent);
    }

    @Override
    public void goCloudStorage(Activity activity, String snCode, int channelId) {
        CloudHelper.showChannelCloudPage(activity, channelId, snCode);
    }

    /**
     * Ignored during rapid taps. singleopen_pic is sent as type singleopen from source
     * playpitcure, and other types pass through with source playback. channels must be an
     * ArrayList because of the cast, and the result returns to activity under request code 120.
     */
    @Override
    public void openChannelSelect(Activity activity, List<Integer> channels, String type, Fragment fragment) {
        if(!CommonUtils3.isRapidTap()) {
            Intent intent = new Intent();
            if("singleopen_pic".equals(type)) {
                intent.putExtra("type", "singleopen");
                intent.putExtra("source", "playpitcure");
            } else {
                intent.putExtra("type", type);
                intent.putExtra("source", "playback");
            }
            intent.putIntegerArrayListExtra("openChannels", (ArrayList<Integer>) channels);
            intent.setClass(mContext, ProviderLocator.getDMSSCompatibleProvider().getChannelListActivity(true));
            activity.startActivityForResult(intent, 120);
        }
    }

    /**
     * Posts the playback mode with args; BaseCCTVMainActivity opens the push playback page when
     * data_form_param is preview_nav and the normal playback page otherwise.
     */
    @Override
    public void openPlayback(Bundle args) {
        MainNativationHelper.sendModeWithBundle(MainNativationHelper.FunctionMode.playback, args);
    }

    /**
     * pointParam must hold a CFG_MOTION_INFO under seria_param; it goes with the region bytes to
     * the shared MotionDetectConfig.
     */
    @Override
    public void fillMotionRegion(Bundle pointParam, byte[][] bytes) {
        CFG_MOTION_INFO dhDetectRegion = (CFG_MOTION_INFO)pointParam.getSerializable("seria_param");
        MotionDetectConfig.getInstance().setDetectRegion(dhDetectRegion, bytes);
    }

    @Override
    public void closeAlarmBoxPage(Fragment fragment) {
        fragment.getActivity().finish();
    }

    /**
     * Uses the same rapid-tap guard and ArrayList precondition as openChannelSelect, and also
     * passes whether the device list was requested. singleopen_door becomes singleopen from source
     * door and opens the door channel list; other types use the live channel list. Because the
     * activity is started from the fragment, its onActivityResult gets request code 120.
     */
    @Override
    public void showDeviceChannels(Fragment fragment, List<Integer> channels, String type) {
        if(!CommonUtils3.isRapidTap()) {
            Intent intent = new Intent();
            if("singleopen_door".equals(type)) {
                intent.putExtra("type", "singleopen");
                intent.putExtra("source", "door");
            } else {
                intent.putExtra("type", type);
                intent.putExtra("source", "live");
            }
            intent.putIntegerArrayListExtra("openChannels", (ArrayList<Integer>) channels);
            intent.putExtra("mDeviceListIsRequest", DeviceListHelper.getInstance().isDeviceListRequested());
            if("singleopen_door".equals(type)) {
                intent.setClass(mContext, ProviderLocator.getDMSSCompatibleProvider().getDoorChannelListActivity());
            } else {
                intent.setClass(mContext, ProviderLocator.getDMSSCompatibleProvider().getChannelListActivity(false));
            }

            fragment.startActivityForResult(intent, 120);
        }
    }

    /**
     * The serial code and channel index reach cloud record query in one of three ways, with the
     * index sent as a string (3 becomes "3"). ContainActivity gets page 12 with parent index 1,
     * and DoorActivity also uses parent 1. PushEventsTabActivity hides its top bar and swaps in
     * the fragment with parent index 2. Other activities get nothing.
     */
    @Override
    public void goCloudStorage(FragmentActivity activity, String payload, int channelIndex) {
        if(activity instanceof ContainActivity) {
            Bundle mBundle = new Bundle();
            mBundle.putString("CHANNEL_INDEX", channelIndex + "");
            mBundle.putString("DEVICE_SNCODE", payload);
            mBundle.putInt("CLOUD_STORAGE_PARENT_INDEX", 1);
            Intent intent = new Intent();
            intent.putExtra("index_type", 12);
            intent.putExtra("index_params", mBundle);
            intent.setClass(activity, ContainActivity.class);
            activity.startActivity(intent);
        }else if(activity instanceof DoorActivity) {
            ((DoorActivity)activity).showCloudRecordQuery(payload, channelIndex + "", 1);
        }else if(activity instanceof PushEventsTabActivity) {
            ((PushEventsTabActivity)activity).setTopBarVisible(false);

            CloudRecordQueryFragment fragment = new CloudRecordQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_INDEX", channelIndex + "");
            bundle.putString("DEVICE_SNCODE", payload);
            bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", 2);
            fragment.setArguments(bundle);
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_content, fragment, "tag_CloudRecordQueryFragment");
            // commitAllowingStateLoss lets the swap go through even after the activity state has
            // been saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean configPush(long id, String topic, String key, long time, int qos, String token, String timezone, String module) {
        HashMap<String, ArrayList<Integer>> subscription ;
        int isAlarm = 1;
        // qos picks the subscription source; alarm box events are sent as type 2
        if(qos == 1) {
            subscription = FcmPushSender.getInstance().buildProfileSubscription(module);
            isAlarm = 1;
        } else if(qos == 2) {
            subscription = FcmPushSender.getInstance().buildAllSubscription();
            isAlarm = 1;
        } else if(qos == 4) {
            subscription = AlarmBoxHelper.buildAlarmEventMap();
            isAlarm = 2;
        } else {
            // Any other qos value, for example 3, sends an empty subscription map that is still
            // marked type 1.
            subscription = new HashMap<>();
        }

        return FcmPushSender.getInstance().sendTypedPush(id, topic, key, time, subscription, token, timezone, isAlarm);
    }

    @Override
    public String[] getRecordPaths(String module, boolean alarm) {
        String videoPath = null;
        String snapshotPath = null;
        if("door".equalsIgnoreCase(module)) {
            videoPath = StorageUtils.getExternalStorageDir() + "/snapshot/door/video/";
        }else if("alarmbox".equalsIgnoreCase(module)) {
            videoPath = StorageUtils.getExternalStorageDir() + "/snapshot/alarmbox/video/";
        }else {
            videoPath = StorageUtils.getExternalStorageDir() + "/snapshot/video/";
        }

        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(currentTime);
        String path = null;
        if(alarm) {
            path = videoPath + dateString + ".dav";
        } else {
            path = videoPath + dateString + ".mp4";
        }
        snapshotPath = videoPath + dateString + ".jpg";
        String[] paths = new String[]{path, snapshotPath};
        return paths;
    }

    @Override
    public void openTalkList(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("talkId", requestCode);
        intent.setClass(activity, DeviceTalkActivity.class);
        activity.startActivityForResult(intent, 122);
    }

    @Override
    public void onLandscape(Fragment fragment) {
        if(CommonUtils3.isCctvEnabled(fragment)) {
            CommonUtils3.setCctvMainState(fragment, false);
        }
    }

    @Override
    public void releaseSession(String payload) {
        VkManager.getInstance().addTask(payload);
    }

    @Override
    public boolean isLocalMode() {
        return MyApplication.getInstance().isCloudQueryOver();
    }

    @Override
    public DialogFragment createCloudPwdDialog() {
        return new CloudPwdDialogFragment();
    }

    @Override
    public void cancelCall(String payload) {
        DoorPushMessageStore.getInstance().markAsRead(mContext, payload);
    }

    @Override
    public String getSnapshotFolder() {
        return "alarmbox/";
    }

    @Override
    public void setServiceAddress(String subtitle) {
        ServiceAddressInfo addressInfo = new ServiceAddressInfo();
        addressInfo.setAll_Addr(subtitle);
        CloudAddressHelper.setServiceAddress(addressInfo);
        CloudSdkConfig.getInstance().login(mContext, false);
    }

    @Override
    public String getDefaultGroupName() {
        return mContext.getResources().getString(R.string.default_favorite);
    }

    @Override
    public String getPushToken() {
        return FcmPushSender.getInstance().getToken(null);
    }

    @Override
    public void init() {
        CommonUtils3.initAppEnvironment(mContext);
    }

    @Override
    public void openMenu(Fragment fragment) {
        if (fragment.getActivity() instanceof CCTVMainActivity) {
            ((CCTVMainActivity) fragment.getActivity()).openMenu();
        }
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public Class getChannelActivityClass() {
        return DialogActivity.class;
    }

    @Override
    public void updateAlarmBoxPush(long handle, String token, String subscriber, long period, int type, String uid, String name, String extra) {
        FcmPushSender.getInstance().sendTypedPush(handle, token, subscriber, period, new HashMap<String, ArrayList<Integer>>(), uid, name, type);
    }
}
