/*
 * Hooks this service into the SDK as its status listener from onCreate until onDestroy, so status
 * callbacks reach it only while it exists. On a session-ending status during a cloud login, it
 * shows a login-invalid notice tagged with the saved screen position and posts an event on the
 * default EventBus.
 */
package com.mm.android.direct.cloud.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.CloudConfig;
import com.mm.android.mobilecommon.eventbus.event.SecondaryEvent;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.ISdkListener;

import org.greenrobot.eventbus.EventBus;

public class MultiLoginListenerService extends Service implements ISdkListener {

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder with no methods, so clients can bind but cannot call
        // anything through it.
        return new LoginBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Easy4IpComponentApi.instance().SetListener(this);
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before super.onDestroy so the SDK stops calling into a destroyed
        // service.
        Easy4IpComponentApi.instance().SetListener(null);
        super.onDestroy();
    }

    static class LoginBinder extends Binder {

    }

    // 状态码 40004、40005 时提示登录失效并通知界面
    @Override
    public void onStatus(int statusCode) {
        // These codes are ignored unless a cloud login is active.
        if (CloudConfig.isCloudLogin(this) && (statusCode == 40004 || statusCode == 40005)) {
            SharedPreferences sp = getSharedPreferences("in_memory_position", Context.MODE_PRIVATE);
            String position = sp.getString("Position", "");
            // A stored "DOOR" gives 1; a missing key reads as "" and gives -1, as does any unknown
            // value.
            int index;
            if (position.equals("CCTV")) {
                index = 0;
            } else if (position.equals("DOOR")) {
                index = 1;
            } else if (position.equals("ALARM")) {
                index = 2;
            } else {
                index = -1;
            }
            CloudConfig.notifyLoginInvalid(this, this.getResources().getString(R.string.user_login_token_invalid), index);
            // The event carries a null payload.
            EventBus.getDefault().post(new SecondaryEvent(null));
        }
    }
}
