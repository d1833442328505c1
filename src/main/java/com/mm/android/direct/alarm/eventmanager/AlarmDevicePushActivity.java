/*
 * Lists the alarm-box devices stored in the device database as type 2. Each row has a push icon
 * whose selected state mirrors the device's stored alarm flag. Tapping the icon calls
 * updatePushState, which logs in to the device on a background thread and then calls subscribePush
 * or unsubscribePush. Those methods register or clear push delivery through FcmPushSender, release
 * the login, save the new alarm flag and show a message. The icon flips on the UI thread only when
 * that call reports success. The devices list is shared by the adapter and the worker thread, and
 * only onCreate fills it.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.push.FcmPushSender;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmDevicePushActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows are read from here by position; both getView and the worker thread cast each entry to
     * AlarmBoxDevice.
     */
    private List<Device> devices;
    private ArrayAdapter deviceAdapter;

    private void loadDevices() {
        // Replaces the whole list on each call; getCount treats a null list as zero rows.
        devices = DeviceDbManager.getInstance().getDevicesByType(2);
    }

    /**
     * selected is the target state, which is the inverse of the icon's current state; position
     * indexes devices; itemView is the tapped icon. A non-cancelable progress dialog covers the
     * blocking login and push calls, which run off the UI thread.
     */
    private void updatePushState(final boolean selected, final int position, final View itemView) {
        showProgressDialog(R.string.common_msg_connecting, false);
        new Thread(new Runnable() {
            public void run() {
                AlarmBoxDevice tempDevice = (AlarmBoxDevice) AlarmDevicePushActivity.this.devices.get(position);
                LoginHandle loginHandle = LoginModule.getInstance().login(tempDevice);
                // A zero handle means the login failed, so the error code becomes a message and
                // the push state and the icon are left unchanged.
                if (loginHandle.handle == 0) {
                    AlarmDevicePushActivity.this.showErrorToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmDevicePushActivity.this), 0);
                    AlarmDevicePushActivity.this.dismissProgressDialog();
                    return;
                }
                boolean pushResult = false;
                if (selected) {
                    pushResult = AlarmDevicePushActivity.this.subscribePush(tempDevice, loginHandle.handle);
                } else {
                    pushResult = AlarmDevicePushActivity.this.unsubscribePush(tempDevice, loginHandle.handle);
                }
                AlarmDevicePushActivity.this.dismissProgressDialog();
                // On failure the icon keeps its old state, so a failed toggle can be tapped again.
                if (pushResult) {
                    // View changes must run on the UI thread. itemView is the icon itself, and
                    // findViewById on a view returns that view when the id matches.
                    AlarmDevicePushActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            ((ImageView)itemView.findViewById(R.id.device_push_icon)).setSelected(selected);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sets up the back button, the title and the adapter; the adapter reads the devices field
     * live, so later changes to it show after a redraw.
     */
    private void initViews() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setVisibility(View.VISIBLE);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.alarmbox_alarm_check);
        deviceAdapter = new DeviceAdapter(this, R.layout.door_device_push_item);
        ((PullToRefreshListView) findViewById(R.id.device_listview)).setAdapter(deviceAdapter);
    }

    /**
     * Returns true only when a token exists and sendTypedPush succeeds. Without a token it reports
     * failure and never contacts the device. The push title is the package name with dots turned
     * into underscores plus "_alarmbox", so a package "a.b.c" gives "a_b_c_alarmbox". The event
     * map comes from AlarmBoxHelper.
     */
    public boolean subscribePush(AlarmBoxDevice tempDevice, long loginHandle) {
        boolean pushResult = true;
        String token = FcmPushSender.getInstance().getToken(this);
        if (token == null) {
            pushResult = false;
            onItemMoved(R.string.push_subscribe_failed, 0);
        } else {
            HashMap<String, ArrayList<Integer>>  eventsMap = AlarmBoxHelper.getAlarmEventMap();
            String pushTitle = getPackageName().replace(".", "_") + "_alarmbox";
            boolean sent = FcmPushSender.getInstance().sendTypedPush(loginHandle, token, pushTitle, 500654080L, eventsMap, tempDevice.getUid(), tempDevice.getDeviceName(), 2);
            // Releases the login handle right after the send, whatever its result, keyed by the
            // device id as a string.
            LoginManager.instance().release(String.valueOf(tempDevice.getId()));
            // The stored flag follows the outcome either way, so getView shows the same state
            // after a redraw.
            if (sent) {
                tempDevice.setAlarm(true);//推送开关
                DeviceDbManager.getInstance().updateDevice(tempDevice);
                this.onItemMoved(R.string.push_push_success, 20000);
            } else {
                tempDevice.setAlarm(false);
                DeviceDbManager.getInstance().updateDevice(tempDevice);
                onItemMoved(R.string.push_push_failed, 0);
                pushResult = false;
            }
        }
        return pushResult;
    }

    /**
     * Works like subscribePush but sends an empty event map and a different numeric value. On a
     * failed send it keeps the stored alarm flag unchanged.
     */
    public boolean unsubscribePush(AlarmBoxDevice tempDevice, long loginHandle) {
        boolean pushResult = true;
        String token = FcmPushSender.getInstance().getToken(this);
        if (token == null) {
            pushResult = false;
            onItemMoved(R.string.push_subscribe_failed, 0);
        } else {
            String pushTitle = getPackageName().replace(".", "_") + "_alarmbox";
            boolean sent = FcmPushSender.getInstance().sendTypedPush(loginHandle, token, pushTitle, 1000L, new HashMap<String, ArrayList<Integer>>(), tempDevice.getUid(), tempDevice.getDeviceName(), 2);
            LoginManager.instance().release(String.valueOf(tempDevice.getId())); // 释放登录句柄
            if (sent) {
                //取消推送
                tempDevice.setAlarm(false);
                DeviceDbManager.getInstance().updateDevice(tempDevice);
                onItemMoved(R.string.push_cancel_push, 20000);
            } else {
                pushResult = false;
                onItemMoved(R.string.push_cancel_push_failed, 0);
            }
        }
        return pushResult;
    }

    /**
     * Uses ArrayAdapter only for view handling. Row count and data come from the outer devices
     * list, never from the adapter's own storage. The adapter also receives clicks on each row's
     * push icon.
     */
    private class DeviceAdapter extends ArrayAdapter<Object> implements View.OnClickListener{
        private LayoutInflater inflater;
        private int layoutId;
        public DeviceAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater = LayoutInflater.from(context);
            layoutId = textViewResourceId; // 当前使用的布局
        }

        @Override
        public int getCount() {
            return devices == null ? 0 : devices.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(layoutId, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.device_push_icon);
                holder.descText = (TextView) convertView.findViewById(R.id.device_push_desc);
                holder.lineView = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The last row hides its divider. Both branches are needed because a recycled view may
            // come from a row with the other state.
            if(position == getCount() - 1){
                holder.lineView.setVisibility(View.GONE);
            }else{
                holder.lineView.setVisibility(View.VISIBLE);
            }

            AlarmBoxDevice tempDevice = (AlarmBoxDevice)devices.get(position);
            holder.descText.setText(tempDevice.getDeviceName());
            if(tempDevice.isAlarm()){
                holder.iconView.setSelected(true);
            }else{
                holder.iconView.setSelected(false);
            }
            holder.iconView.setOnClickListener(this);
            // The position is stored in the tag so onClick knows which device the icon belongs to.
            holder.iconView.setTag(position);
            return convertView;
        }

        class ViewHolder {
            ImageView iconView;
            TextView descText;
            View lineView;
        }
        /**
         * Asks for the inverse of the icon's current state and passes the icon as the view to
         * update.
         */
        @Override
        public void onClick(View v) {
            // 更新推送状态
             updatePushState(!v.isSelected(), (Integer) v.getTag(), v);
        }
    }

    /**
     * Only the title's back image is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_device_push);
        loadDevices();
        initViews();
    }
}
