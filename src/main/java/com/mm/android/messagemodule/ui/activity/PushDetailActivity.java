/*
 * Shows the detail of one pushed message opened from a notification. The intent carries a personal
 * or system push flag plus the serialized message. registerActionReceiver picks the matching
 * loader, which asks the message provider for the full message by id while a progress dialog is
 * shown. The handler callback hides the progress and passes either the fetched message or, on
 * failure, the intent's copy to showMessageContent. That method builds the content fragment,
 * adjusts the title bar and puts the fragment in the container. onNewIntent repeats the whole flow
 * for a newer push.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.payload.PayloadEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DensityUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.session.ProviderLocator;

public class PushDetailActivity extends BaseFragmentActivity {

    private View contentContainer;
    private CommonTitle titleBar;
    /**
     * The fragment currently placed in the content container. onKeyDown also uses it to decide who
     * handles the back key, and it stays null until a message has been shown.
     */
    private Fragment contentFragment;

    /**
     * The personal flag is checked first, so it wins if both flags are set. With neither flag the
     * method returns before the progress dialog appears, and nothing is loaded. The progress is
     * shown after the request starts, and the loader's callback hides it again.
     */
    private void registerActionReceiver() {
        if (getIntent().getBooleanExtra("personal_message_push", false)) {
            loadPersonalMessage();
        } else if (getIntent().getBooleanExtra("system_message_push", false)) {
            unregisterActionReceiver();
        } else {
            return;
        }
        showProgressRes(R.layout.message_module_common_progressdialog_layout);
    }

    /**
     * Null info is ignored. The system or personal branch picks the title string and puts the
     * message into the fragment's arguments. A URL on the message then switches the screen to
     * full-size content.
     */
    private void showMessageContent(UniMessageInfo info) {
        if (info != null) {
            String title = null;
            String url = null;
            if (info instanceof UniSystemMessageInfo) {
                UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) info;
                url = systemMessageInfo.getURL();
                title = this.getResources().getString(R.string.message_module_system);
                Bundle bundle = new Bundle();
                bundle.putSerializable(SystemMessageContentFragment.EXTRA_MESSAGE_INFO,
                        systemMessageInfo);
                contentFragment = new SystemMessageContentFragment();
                contentFragment.setArguments(bundle);
            } else if (info instanceof UniUserPushMessageInfo) {
                UniUserPushMessageInfo userPushMessageInfo = (UniUserPushMessageInfo) info;
                url = userPushMessageInfo.getUrl();
                title = this.getResources().getString(R.string.message_module_personal);
                Bundle bundle = new Bundle();
                bundle.putSerializable(PersonalMessageContentFragment.EXTRA_PERSONAL_MESSAGE_INFO,
                        userPushMessageInfo);
                contentFragment = new PersonalMessageContentFragment();
                contentFragment.setArguments(bundle);
            }

            // With a URL, a built fragment is swapped for the one returned by the app provider's
            // getCloudRecordDownloadProvider, which gets only the url argument. The title bar is
            // hidden and the container's margins are zeroed so the content fills the screen.
            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                if (contentFragment != null) {
                    contentFragment = ProviderLocator.getAppProvider().getCloudRecordDownloadProvider();
                    if (contentFragment != null) {
                        contentFragment.setArguments(bundle);
                    }
                }
                titleBar.setVisibility(View.GONE);
                ClickUtils.setMargins(contentContainer, 0, 0, 0, 0);
            } else {
                // Without a URL the title bar stays visible, and the container gets a top margin
                // of 10 dp converted to pixels for this screen's density.
                titleBar.setVisibility(View.VISIBLE);
                ClickUtils.setMargins(contentContainer, 0, DensityUtils.dip2px(this, 10), 0, 0);
            }

            titleBar.setTitleTextCenter(title);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (contentFragment != null) {
                // replace rather than add, so a repeated call (for example from onNewIntent)
                // swaps out the previous fragment in the same container.
                ft.replace(R.id.comment, contentFragment);
            }
            // commitAllowingStateLoss lets the commit go through even when the asynchronous result
            // arrives after the activity has saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Loads the system message named in the intent by its id. If the intent carries no system
     * message, no request is made.
     */
    private void unregisterActionReceiver() {
        final UniSystemMessageInfo info = (UniSystemMessageInfo) getIntent().getSerializableExtra(SystemMessageContentFragment.EXTRA_MESSAGE_INFO);
        if(info!=null) {
            BaseMessageHandler handler = new BaseMessageHandler() {

                @Override
                public void onResult(Message msg) {
                    // The reply can arrive after the user has left the screen, and a finishing
                    // activity gets no further UI work.
                    if (isFinishing()) return;
                    hideProgress2();
                    // what == 1 with arg1 == 0 means the fetch worked and msg.obj holds the fresh
                    // message. Any other result falls back to the copy from the intent, so
                    // something is still shown.
                    switch (msg.what) {
                        case 1:
                            if (msg.arg1 == 0) {
                                UniSystemMessageInfo info = (UniSystemMessageInfo) msg.obj;
                                showMessageContent(info);
                            } else {
                                showMessageContent(info);
                            }
                            break;
                        default:
                            showMessageContent(info);
                            break;
                    }
                }
            };
            ProviderLocator.getMessageProvider().getSystemMessageById(info.getId(), handler);
        }
    }

    /**
     * Personal-message counterpart of unregisterActionReceiver, with the same success and fallback
     * rules for the provider's reply.
     */
    private void loadPersonalMessage() {
        final UniUserPushMessageInfo info = (UniUserPushMessageInfo) getIntent()
                .getSerializableExtra(PersonalMessageContentFragment.EXTRA_PERSONAL_MESSAGE_INFO);
        if(info!=null) {
            BaseMessageHandler handler = new BaseMessageHandler() {
                @Override
                public void onResult(Message msg) {
                    if (isFinishing()) return;
                    hideProgress2();
                    switch (msg.what) {
                        case 1:
                            if (msg.arg1 == 0) {
                                UniUserPushMessageInfo info = (UniUserPushMessageInfo) msg.obj;
                                showMessageContent(info);
                            } else {
                                showMessageContent(info);
                            }
                            break;
                        default:
                            showMessageContent(info);
                            break;
                    }
                }
            };
            ProviderLocator.getMessageProvider().getPersonalMessageById(info.getId(), handler);
        }
    }

    /**
     * Must run before any message is shown, because showMessageContent uses both views looked up
     * here.
     */
    private void initTitleBar() {
        contentContainer = findViewById(R.id.comment);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // The left id is the back button set up by initView. Other positions are ignored.
                switch (position) {
                    case CommonTitle.ID_LEFT:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, then the title views, then loading, since the loaders' callbacks
        // touch the title bar and the container.
        this.setContentView(R.layout.message_module_activity_message);
        initTitleBar();
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the method returns true whether or not the activity closes, so the
        // default back handling never also runs.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the content fragment gets the first chance to consume the back key
            if (contentFragment != null) {
                // handleBackPressed returning true means the fragment consumed the key. Only a
                // false result closes the activity.
                if (!ProviderLocator.getAppProvider().handleBackPressed(contentFragment)) {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PayloadEvent) {
            String tag = event.getMessage();
            switch (tag) {
                case "event_message_title_change": {
                    if (!isFinishing()) {
                        if (titleBar == null) {
                            return;
                        }
                    }
                    break;
                }
                case "event_message_title_visibility_change": {
                    if (!isFinishing()) {
                        if (titleBar == null) {
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because registerActionReceiver reads its flags and message
        // from getIntent(), which would otherwise still be the old intent.
        setIntent(intent);
        registerActionReceiver();
    }

}
