package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.session.ProviderLocator;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DetailActivity extends BaseFragmentActivity {
    private CommonTitle commonTitle;
    private BaseFragment contentFragment;

    private void loadDetail() {
        BaseMessageHandler handler = new BaseMessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing())
                    return;

                hideProgress2();

                if (msg.what == 1 && msg.arg1 == 0) {
                    if (getIntent().getBooleanExtra("system_message_detail", false)) {
                        UniSystemMessageInfo messageInfo = (UniSystemMessageInfo) msg.obj;
                        getIntent().putExtra(SystemMessageContentFragment.EXTRA_MESSAGE_INFO, messageInfo);
                    } else if (getIntent().getBooleanExtra("personal_message_detail", false)
                            || getIntent().getBooleanExtra("personal_message_push", false)) {
                        UniUserPushMessageInfo messageInfo = (UniUserPushMessageInfo) msg.obj;
                        getIntent().putExtra(PersonalMessageContentFragment.EXTRA_USER_PUSH_MESSAGE_INFO, messageInfo);
                    }
                }

                addContentFragment();
            }
        };

        if (getIntent().getBooleanExtra("system_message_detail", false)) {
            commonTitle.setTitleTextCenter(getResources().getString(R.string.message_module_system));
            final UniSystemMessageInfo info = (UniSystemMessageInfo) getIntent().getSerializableExtra(SystemMessageContentFragment.EXTRA_MESSAGE_INFO);
            if (info != null) {
                ProviderLocator.getMessageProvider().requestSystemMessage(info.getId(), handler);
                showProgressRes(R.layout.message_module_common_progressdialog_layout);
            }
        } else if (getIntent().getBooleanExtra("personal_message_detail", false)
                || getIntent().getBooleanExtra("personal_message_push", false)) {
            commonTitle.setTitleTextCenter(getResources().getString(R.string.message_module_system));
            UniUserPushMessageInfo info = (UniUserPushMessageInfo) getIntent().getSerializableExtra(PersonalMessageContentFragment.EXTRA_USER_PUSH_MESSAGE_INFO);
            if (info != null) {
                ProviderLocator.getMessageProvider().requestUserPushMessage(info.getId(), handler);
                showProgressRes(R.layout.message_module_common_progressdialog_layout);
            }
        } else if (getIntent().getBooleanExtra("general_message_detail", false)) {
            UniAlarmMessageInfo info = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
            if (info != null) {
                commonTitle.setTitleTextCenter(info.getName());
                addContentFragment();
            }
        }
    }

    private void initTitle() {
        commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.initView(R.drawable.mobile_common_title_back, 0, R.string.message_module_system);
        commonTitle.setBackgroundResource(R.color.color_common_all_nav_bg);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                switch (position) {
                    // the back button
                    case CommonTitle.ID_LEFT:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void addContentFragment() {
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("system_message_detail", false)) {
                contentFragment = new SystemMessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
            } else if (getIntent().getBooleanExtra("personal_message_detail", false)
                    || getIntent().getBooleanExtra("personal_message_push", false)) {
                contentFragment = new PersonalMessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
            } else if (getIntent().getBooleanExtra("general_message_detail", false)) {
                final UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
                if (TextUtils.equals(messageInfo.getAlarmMessageType(), "pm2.5Abnormal")
                        || TextUtils.equals(messageInfo.getAlarmMessageType(), UniAlarmMessageType.vocAbnormal.toString())) {
                    contentFragment = new AD2MessageContentFragment();
                    contentFragment.setArguments(getIntent().getExtras());
                } else {
                    contentFragment = new GeneralMessageContentFragment();
                    contentFragment.setArguments(getIntent().getExtras());
                }
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.comment, contentFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message);
        initTitle();
        loadDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadDetail();
    }
}
