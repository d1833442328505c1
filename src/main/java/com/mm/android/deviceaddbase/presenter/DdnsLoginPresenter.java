/*
 * Signs in to a DDNS account, imports its device list into the local device database and routes
 * the user to the provider's web pages. start3 loads the saved account, type and login flags from
 * the "dss_config" preferences. next saves the entered credentials, fetches devices on a worker
 * thread and posts the result code to the handler, which updates the login flags and chooses the
 * next screen. ddnsType, exposed as the step, decides whether the password is hashed and which of
 * two sites the web-page methods open.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.mm.android.deviceaddbase.contract.AddDeviceContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.ConfigLoader;

import java.util.ArrayList;
import java.util.List;

public class DdnsLoginPresenter<T extends AddDeviceContract.View2> extends BasePresenter<T> implements AddDeviceContract.Presenter {
    private Context context;
    private String ddnsName;
    private String ddnsPassword;
    private int ddnsType;
    private boolean autoLogin = false;
    private boolean logined = false;
    private boolean canLogin = false;


    /**
     * The handler is created without a Looper, so messages run on the thread that constructs the
     * presenter. A message is dropped when the view can neither show progress nor is active.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get().canShowProgress() || viewRef.get().isActive()) {
                switch (msg.what) {
                    case 100:
                        final SharedPreferences.Editor editor = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
                        // The receiver is unregistered for every result, and the boolean it
                        // returns is what gets stored as ddnsAutoLogin for results 0 and 1.
                        boolean result = viewRef.get().unregisterActionReceiver();
                        // arg1 is the getDeviceList result code: -1 keeps the timeout text, 1
                        // marks the account logged in and uses the empty-device text, and 2 uses
                        // the login error text. Any other nonzero code commits no changes and
                        // changes no screen.
                        if (msg.arg1 != 0) {
                            int resId = R.string.common_msg_request_timeout;
                            switch (msg.arg1) {
                                case -1:
                                    editor.putBoolean("ddnsAutoLogin", false);
                                    editor.putBoolean("ddnsLogined", false);
                                    break;
                                case 1:
                                    editor.putBoolean("ddnsAutoLogin", result);
                                    editor.putBoolean("ddnsLogined", true);
                                    resId = R.string.ddns_empty_dev;
                                    break;
                                case 2:
                                    editor.putBoolean("ddnsAutoLogin", false);
                                    editor.putBoolean("ddnsLogined", false);
                                    resId = R.string.common_msg_pwd_modify_login_error;
                                    break;
                            }
                            editor.commit();

                            if (msg.arg1 == -1 || msg.arg1 == 1) {
                                viewRef.get().showToastRes(resId, 0);
                                viewRef.get().showStep(4);
                            } else if (msg.arg1 == 2) {
                                viewRef.get().showStep(0);
                            }
                            // Only result 1 sets this text, so result 1 shows the toast, goes to
                            // step 4 and then also calls showNext.
                            if (resId == R.string.ddns_empty_dev) {
                                viewRef.get().showNext();
                            }
                        } else {
                            // Result 0 saves the flags as logged in and moves on without a toast.
                            editor.putBoolean("ddnsAutoLogin", result);
                            editor.putBoolean("ddnsLogined", true);
                            editor.commit();
                            viewRef.get().showNext();
                        }
                        break;
                }
            }
        }
    };


    public DdnsLoginPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void start3() {
        SharedPreferences sp = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        ddnsName = sp.getString("ddnsName", "");
        ddnsPassword = sp.getString("ddnsPassword", "");
        // When nothing has been saved, the type defaults to 4 and ddnsLogined defaults to true, so
        // a first run has canLogin true.
        ddnsType = sp.getInt("ddnsType", 4);
        autoLogin = sp.getBoolean("ddnsAutoLogin", false);
        logined = sp.getBoolean("ddnsLogined", true);
        // canLogin is fixed here and returned by isChecked. Later logins change the stored flags
        // but not this field until start3 runs again.
        canLogin = autoLogin || logined;
        viewRef.get().showBack();
    }

    @Override
    public void setStep(int step) {
        // The step is the DDNS service type. It decides hashing in next and which site previous,
        // submit and finish open.
        ddnsType = step;
    }

    @Override
    public int getStep() {
        return ddnsType;
    }

    @Override
    public String getPassword() {
        // Returns the account name held in ddnsName, as loaded in start3 or entered in next.
        return ddnsName;
    }

    @Override
    public boolean isChecked() {
        return canLogin;
    }

    @Override
    public void next() {
        ddnsName = viewRef.get().getName();
        // getName must not return null. An empty name stops here with a toast, and nothing is
        // saved.
        if (0 == ddnsName.length()) {
            viewRef.get().showToastRes(R.string.cloud_disk_account_null, 0);
            return;
        }

        ddnsPassword = viewRef.get().getPassword();
        // Types 1 and 2 store and send the MD5 hex of the password; any other type keeps the text
        // as entered.
        if (ddnsType == 2) {
            ddnsPassword = ConfigLoader.md5Hex(ddnsPassword);
        } else if (ddnsType == 1) {
            ddnsPassword = ConfigLoader.md5Hex(ddnsPassword);
        }

        // The credentials are committed before the request, so they persist even when the login
        // then fails.
        final SharedPreferences.Editor editor = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
        editor.putString("ddnsName", ddnsName);
        editor.putString("ddnsPassword", ddnsPassword);
        editor.putInt("ddnsType", ddnsType);
        editor.commit();
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // Network and database work stays off the calling thread, and the outcome goes back
        // through the handler as what 100.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Device> deviceList = new ArrayList<Device>();
                int result = LoginModule.getInstance().getDeviceList(ddnsName, ddnsPassword, ddnsType, deviceList);
                // getDeviceList fills deviceList. A device already stored with type 0 under the
                // same name, or under the same IP and port, is skipped, so repeated logins do not
                // duplicate entries.
                for (Device device : deviceList) {
                    if (DeviceDbManager.getInstance().existsByNameAndType(device.getDeviceName(), 0)
                            || DeviceDbManager.getInstance().existsByIpPortType(device.getIp(), String.valueOf(device.getPort()), 0)) {
                        continue;
                    }
                    // New devices are added with channel and alarm-output labels taken from string
                    // resources.
                    DeviceDbManager.getInstance().addDeviceWithChannel(device, context.getString(R.string.remote_chn_num),
                            context.getString(R.string.fun_alarm_out));
                }
                Message msg = new Message();
                msg.what = 100;
                msg.arg1 = result;
                handler.sendMessage(msg);
                viewRef.get().hideProgress();
            }
        }).start();
    }

    @Override
    public void previous() {
        Uri uri;
        // Type 1 selects the first site; every other type, including the default 4, selects the
        // second.
        if (ddnsType == 1) {
            uri = Uri.parse("https://www.service-one.example/users/registerLink");
        } else {
            uri = Uri.parse("https://www.service-two.example/users/registerLink");

        }
        // The view receives the ACTION_VIEW intent and decides how to launch it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        viewRef.get().onResult(intent);
    }

    @Override
    public void submit() {
        Uri uri;
        // Uses the same type split as previous, for a different page of each site.
        if (ddnsType == 1) {
            uri = Uri.parse("https://www.service-one.example/users/getpass");
        } else {
            uri = Uri.parse("https://www.service-two.example/users/getpass");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        viewRef.get().onResult(intent);

    }

    @Override
    public void finish() {
        Uri uri;
        // Uses the same type split, opening each site's root address.
        if (ddnsType == 1) {
            uri = Uri.parse("https://www.service-one.example");
        } else {
            uri = Uri.parse("https://www.service-two.example");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        viewRef.get().onResult(intent);
    }

}
