/*
 * Account management screen with a back button, rows that open the password change screen and the
 * export and cancellation routes, and a logout row behind a confirmation dialog. Logout can be
 * confirmed here or triggered by a "logout" string on the event bus. It shows a wait dialog, then
 * on a new thread clears push data for every device of the current account. After that it runs the
 * cloud logout navigation, posts an ErrorEvent with a null argument, clears the database helper
 * and finishes the activity.
 */
package com.mm.android.direct.cloud.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.DatabaseHelper;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.cloud.CloudNavigator;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.ErrorEvent;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.lorvirio.db.PushDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class UserAccountInfoActivity extends BaseActivity {
    private ImageView titleLeftImage;
    private TextView titleCenterText;
    private ImageView titleRightImage;
    /**
     * Static, so one handler is shared by every instance of this screen. It carries both the
     * deferred logout start and the delayed dismissal of the wait dialog.
     */
    private static Handler mainHandler = new Handler();

    /**
     * Every view here is found by id, so the layout from setContentView must already be set;
     * onCreate keeps that order.
     */
    private void initViews() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleCenterText = (TextView) findViewById(R.id.title_center);
        titleCenterText.setText(R.string.user_account_manager);
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);
        findViewById(R.id.modify_account_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserAccountInfoActivity.this, UpdatePasswordActivity.class);
                intent.putExtra("password", "123456");
                // Forwards every extra this screen was started with on to the password screen.
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        });
        findViewById(R.id.account_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button does work; the cancel listener is empty.
                new CommonAlertDialog.Builder(UserAccountInfoActivity.this)
                        .setMessage(R.string.logout_toast)
                        .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {

                            }
                        })
                        .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // Posting defers performLogout until the confirm click handler has
                                // returned, rather than running it inside the dialog callback.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        performLogout();
                                    }
                                });
                            }
                        }).show();
            }
        });
        findViewById(R.id.account_info_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/UserModule/activity/AccountInfoExportActivity").navigation();
            }
        });
        findViewById(R.id.account_cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/UserModule/activity/AccountCancellationActivity").navigation();
            }
        });

    }

    /**
     * Shows the wait dialog on the calling thread, then moves the cleanup and logout steps to a
     * new thread.
     */
    private void performLogout() {
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device list comes from the current account's device table, keyed by the
                // username that getUsername(3) returns; an empty list goes straight to the logout
                // steps.
                List<DeviceEntity> deviceList = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity device : deviceList) {
                    //清除所有的设备的推送信息
                    PushMessageManager.getInstance(UserAccountInfoActivity.this).deleteMessagesByDeviceId(device.toDevice().getId());
                    // The push table is keyed by the entity id plus 1000000, so id 7 is deleted as
                    // 1000007. The message manager above uses the id from toDevice() instead.
                    PushDao.getInstance().deleteByDeviceId(device.getId() + 1000000);
                }

                // The dismissal is scheduled 500 ms ahead on mainHandler, while this thread goes
                // straight on with the steps below.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 500);
                LogHelper.i("blue", "onHandleLogout logout", null);
                // The per-device cleanup above reads the device table through DeviceDao and has
                // finished before DatabaseHelper.clearHelper() runs.
                CloudNavigator.onLogout(UserAccountInfoActivity.this);
                EventBus.getDefault().post(new ErrorEvent(null));
                DatabaseHelper.clearHelper();
                finish();
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_info);
        initViews();
    }



    /**
     * Runs on the main thread for any String event, and only "logout" acts. Saved login info is
     * overwritten with two empty strings, then the same logout path as the dialog runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(String message) {
        if ("logout".equals(message)) {
            ProviderLocator.getAccountProvider().saveLoginInfo("","");
            performLogout();
        }
    }
}
