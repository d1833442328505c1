/*
 * Shows the signed-in user's account page and lets the user edit the avatar, nickname and country,
 * and bind, change or unbind a phone, an email or a third-party login. onCreate loads the user
 * info, from the saved state or the account provider, and then initViews draws every row from that
 * one userInfo field and the loginMode read at start-up. A row's click opens a confirm dialog,
 * another screen for a result, or an account provider call with an AccountCallback.
 * onActivityResult then matches the request code, reloads or refreshes userInfo and redraws the
 * rows, or closes the page with result 8002. Auth codes for unbinding a third-party account come
 * back through two EventBus subscribers.
 */
package com.mm.android.usermodule.account;


import com.mm.android.usermodule.R;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.session.ProviderLocator;
import com.mm.android.mobilecommon.errortip.ErrorMessageMapper;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintStartEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintPasswordEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.TextEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.ImageLoaderOptions;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.handler.AccountCallback;
import com.mm.android.usermodule.util.RegisterTypeUtils;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.widget.ImageValidCodeDialogLauncher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountInfoActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    /**
     * The current account snapshot that every row is drawn from. It is replaced on reload or
     * refresh, saved under "USER_INFO" across recreation, and must be non-null before any init
     * method runs.
     */
    private UniUserInfo userInfo;
    /**
     * Set only when startThirdAuthor returns 0, and cleared when either auth-code event arrives,
     * so a second WeChat auth cannot start while one is still pending.
     */
    private boolean thirdAuthPending;
    private ImageView headImage;

    private TextView nicknameText;
    private TextView countryText;
    private TextView phoneText;
    private TextView bindPhoneText;
    private TextView emailText;
    private TextView bindEmailText;
    private TextView thirdNameText;
    private TextView thirdTypeText;
    private TextView bindThirdText;

    private RelativeLayout headImageLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout countryLayout;
    private RelativeLayout bindPhoneLayout;
    private RelativeLayout bindEmailLayout;
    private RelativeLayout thirdLayout;

    /**
     * File Uri handed to the camera as EXTRA_OUTPUT. It is kept in a field because
     * onActivityResult for request 3 reads the photo location from here, not from the result
     * intent.
     */
    private Uri captureUri;
    /**
     * Read once from the user provider. Value 0 selects the phone row and the WeChat row, and it
     * hides an empty email row. Any other value selects the country row and the Facebook row.
     * Value 1 also changes what happens after a third-party unbind or request 7.
     */
    private int loginMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFromBundle calls finish() when no user info can be found, so the null check below
        // stops onCreate before any layout or view code could dereference userInfo.
        initFromBundle(savedInstanceState);
        if (null == userInfo) {
            return;
        }
        setContentView(R.layout.user_module_activity_user_info_layout);
        registerActionReceiver();

        initViews();
    }

    /**
     * A fresh start reads the cached user info from the account provider. A recreated activity
     * restores the copy written by onSaveInstanceState, so both paths fill userInfo from the same
     * "USER_INFO" contract.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            userInfo = loadUserInfo();
        } else {
            userInfo = (UniUserInfo)savedInstanceState.getSerializable("USER_INFO");
        }
        loginMode = ProviderLocator.getUserProvider().getLoginMode();
        if (null == userInfo) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("USER_INFO", userInfo);
    }

    /**
     * Sets up the title bar with a back icon and the account-info title. Its clicks go to
     * onTitleClick on this activity.
     */
    private void registerActionReceiver() {
        CommonTitle commonTitle = (CommonTitle)findViewById(R.id.title);
        commonTitle.initView(R.drawable.user_module_title_back, 0, R.string.user_account_info_account_info);
        commonTitle.setOnTitleClickListener(this);
    }

    /**
     * Draws every row from the current userInfo and loginMode. It is called again after each
     * reload or refresh. setOnClickListener replaces any earlier listener, so repeated calls do
     * not stack handlers. The phone row and the country row are exclusive, chosen only by whether
     * loginMode is 0.
     */
    private void initViews() {
        initHeadImage();
        initNickname();
        initEmailBinding();
        initThirdBinding();
        if (loginMode == 0) {
            initPhoneBinding();
        } else {
            initCountry();
        }
    }

    private void initHeadImage() {
        headImage = (ImageView) findViewById(R.id.head_img);
        // The avatar request is made only when getUserIcon() is non-null, although the URL passed
        // to the loader comes from getHeadIconUrl().
        if (null != userInfo.getUserIcon()) {
            ImageLoader.getInstance().displayImage(userInfo.getHeadIconUrl(), headImage, ImageLoaderOptions.getDefaultOptions());
        }

        headImageLayout = (RelativeLayout) findViewById(R.id.head_img_layout);
        headImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeadImageMenu();
            }
        });
    }

    private void initNickname() {
        nicknameText = (TextView) findViewById(R.id.nickname_tv);
        nicknameText.setText(userInfo.getNickName());

        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNickNameEditor();
            }
        });
    }

    private void initCountry() {
        countryText = (TextView) findViewById(R.id.country_tv);
        // The stored country is turned into a display name. A null name leaves the TextView's
        // previous or layout text in place.
        String name = CountryUtils.getCountryName(userInfo.getCountry());
        if (null != name) {
            countryText.setText(name);
        }

        countryLayout = (RelativeLayout) findViewById(R.id.country_layout);
        countryLayout.setVisibility(View.VISIBLE);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the country list with request code 2004. onActivityResult reloads userInfo
                // for that code and redraws only this row.
                ProviderLocator.getUserProvider().goCountryList(AccountInfoActivity.this, 2004, false);
            }
        });
    }

    private void initPhoneBinding() {
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_bindphone);
        bindPhoneLayout.setVisibility(View.VISIBLE);

        phoneText = (TextView) findViewById(R.id.tv_phone);
        bindPhoneText = (TextView) findViewById(R.id.tv_bindphone);

        // The state returned by RegisterTypeUtils picks one of three label and handler sets. Any
        // state other than 2, 5 or 3 leaves the row visible with its layout defaults and no click
        // handler.
        int validState = RegisterTypeUtils.getPhoneBindState(userInfo.getPhone(), userInfo.getEmail());
        if (validState == 2) {
            bindPhone();
        } else if (validState == 5) {
            changePhone();
        } else if (validState == 3) {
            rebindPhone();
        }
    }

    /**
     * State 2: the row shows the Bind label with the phone hidden. A click opens
     * UserChangeActivity with request code 1, and its success result reloads and refreshes the
     * user info.
     */
    private void bindPhone() {
        bindPhoneText.setText(R.string.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);

        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = RegisterTypeUtils.buildMode(0, 2);
                UserChangeActivity.startForResult(AccountInfoActivity.this, mode, 1);
            }
        });
    }

    /**
     * State 5: the row shows the masked phone and the Change label. A click does not open a screen
     * directly. It first asks for confirmation and then requests a validation code through
     * requestAccountChange.
     */
    private void changePhone() {
        bindPhoneText.setText(R.string.user_account_info_change);
        bindPhoneText.setSelected(true);
        phoneText.setVisibility(View.VISIBLE);
        phoneText.setText(StringUtils4.maskPhone(userInfo.getPhone()));

        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = RegisterTypeUtils.buildMode(0, 6);
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), UniAccountUniversalInfo.Usage.ChangeAccount);
                showChangeConfirm(info, mode);
            }
        });
    }

    /**
     * State 3 looks like state 2, but it builds the mode with 3 and uses request code 6. On
     * success, code 6 also posts a FingerprintLoginEvent before it reloads.
     */
    private void rebindPhone() {
        bindPhoneText.setText(R.string.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);

        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = RegisterTypeUtils.buildMode(0, 3);
                UserChangeActivity.startForResult(AccountInfoActivity.this, mode, 6);
            }
        });
    }

    private void initEmailBinding() {
        // When loginMode is 0 and no email is on record, the email row stays as the layout defines
        // it. The bind, change, unbind and rebind handlers apply only in other cases.
        if (loginMode == 0 && TextUtils.isEmpty(userInfo.getEmail())) {
            return;
        }

        bindEmailLayout = (RelativeLayout) findViewById(R.id.rl_bind_email);
        bindEmailLayout.setVisibility(View.VISIBLE);

        emailText = (TextView) findViewById(R.id.tv_email);
        bindEmailText = (TextView) findViewById(R.id.tv_bind_email);

        // Unlike the phone state, this one also depends on loginMode. Four states are handled
        // here, and state 4 adds an Unbind option that the phone row lacks.
        int validState = RegisterTypeUtils.getEmailBindState(userInfo.getEmail(), userInfo.getPhone(), loginMode);
        if (validState == 2) {
            bindEmail();
        } else if (validState == 5) {
            changeEmail();
        } else if (validState == 4) {
            unbindEmail();
        } else if (validState == 3) {
            rebindEmail();
        }
    }

    /**
     * Same flow as bindPhone, but the first buildMode argument is 1073741824 in place of 0. That
     * argument is what later makes requestAccountChange treat the mode as an email mode rather
     * than a phone mode.
     */
    private void bindEmail() {
        bindEmailText.setText(R.string.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = RegisterTypeUtils.buildMode(1073741824, 2);
                UserChangeActivity.startForResult(AccountInfoActivity.this, mode, 1);
            }
        });
    }

    private void changeEmail() {
        bindEmailText.setText(R.string.user_account_info_change);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(StringUtils4.maskEmail(userInfo.getEmail()));

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.isFastDoubleClick filters a rapid second tap, so only one confirm
                // dialog opens, and so only one validation code request can follow.
                if (!ClickUtils.isFastDoubleClick()) {
                    int mode = RegisterTypeUtils.buildMode(1073741824, 6);
                    UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.ChangeAccount);
                    showChangeConfirm(info, mode);
                }
            }
        });
    }

    /**
     * State 4 shows the masked email with an Unbind label. The info it builds carries
     * Usage.UnBindAccount in place of ChangeAccount, and it uses the unbind wording in the confirm
     * dialog. The code request and result code 7 are the same as for a change.
     */
    private void unbindEmail() {
        bindEmailText.setText(R.string.user_account_info_unbind);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(StringUtils4.maskEmail(userInfo.getEmail()));

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick()) {
                    int mode = RegisterTypeUtils.buildMode(1073741824, 4);
                    UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.UnBindAccount);
                    showUnbindConfirm(info, mode);
                }
            }
        });
    }

    private void rebindEmail() {
        bindEmailText.setText(R.string.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = RegisterTypeUtils.buildMode(1073741824, 3);
                UserChangeActivity.startForResult(AccountInfoActivity.this, mode, 6);
            }
        });
    }

    /**
     * Finds the single shared third-party row. The WeChat branch and the Facebook branch both draw
     * into these same views, chosen by loginMode.
     */
    private void initThirdBinding() {
        thirdLayout = (RelativeLayout) findViewById(R.id.rl_bind_third);
        thirdTypeText = (TextView) findViewById(R.id.tv_third_type);
        thirdNameText = (TextView) findViewById(R.id.tv_weixin);
        bindThirdText = (TextView) findViewById(R.id.tv_bind_weixin);

        if (loginMode == 0) {
            initWeixinBinding();
        } else {
            initFacebookBinding();
        }
    }

    /**
     * With no WeChat name the row is hidden. Otherwise the row always offers Unbind, and that
     * choice starts a fresh WeChat authorisation rather than unbinding at once.
     */
    private void initWeixinBinding() {
        String weixinName = userInfo.getWeixinName();
        if (TextUtils.isEmpty(weixinName)) {
            thirdLayout.setVisibility(View.GONE);
        } else {
            thirdLayout.setVisibility(View.VISIBLE);

            bindThirdText.setText(R.string.user_account_info_unbind);
            bindThirdText.setSelected(true);
            thirdNameText.setVisibility(View.VISIBLE);
            thirdNameText.setText(weixinName);
            thirdTypeText.setText(R.string.user_account_info_wechat);

            bindThirdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnbindWeixinDialog();
                }
            });
        }
    }

    private void initFacebookBinding() {
        String facebookName = userInfo.getFacebookName();
        if (TextUtils.isEmpty(facebookName)) {
            thirdLayout.setVisibility(View.GONE);
        } else {
            thirdLayout.setVisibility(View.VISIBLE);
            bindThirdText.setText(R.string.user_account_info_unbind);
            bindThirdText.setSelected(true);
            thirdNameText.setVisibility(View.VISIBLE);
            thirdNameText.setText(facebookName);
            thirdTypeText.setText(R.string.user_account_info_facebook);

            bindThirdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When getAllDevices(true, true) returns any device and no email is bound, the
                    // user is sent to bind an email instead of unbinding. Example: 2 devices and
                    // an empty email lead to showBindEmailDialog. 0 devices, or any email, lead to
                    // the unbind confirm.
                    if (ProviderLocator.getDeviceProvider().getAllDevices(true, true).size() != 0 && TextUtils.isEmpty(userInfo.getEmail())) {
                        showBindEmailDialog();
                    } else {
                        showUnbindFacebookDialog();
                    }
                }
            });
        }
    }

    /**
     * The dialog text depends on whether the info's account type is Phone, so the same method
     * serves both account kinds. Only the right-hand button acts. Cancel passes a null listener.
     */
    private void showUnbindConfirm(final UniAccountUniversalInfo info, final int mode) {
        int message = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? R.string.user_account_info_do_you_confirm_to_unbind_phone_number
                : R.string.user_account_info_do_you_confirm_to_unbind_email_adress;
        new LCAlertDialog.Builder(context).setMessage(message)
                .setLeftButton(R.string.common_button_cancel, null)
                .setRightButton(R.string.user_account_info_unbind, new LCAlertDialog.OnLCButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int type, boolean view) {
                        requestAccountChange(info, mode);
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * Mirrors showUnbindConfirm with change wording. Both end in requestAccountChange with the
     * same info and mode.
     */
    private void showChangeConfirm(final UniAccountUniversalInfo info, final int mode) {
        int message = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? R.string.user_account_info_do_you_confirm_to_change_phone_number
                : R.string.user_account_info_do_you_confirm_to_change_email_address;
        new LCAlertDialog.Builder(context).setMessage(message)
                .setLeftButton(R.string.common_button_cancel, null)
                .setRightButton(R.string.user_account_info_change, new LCAlertDialog.OnLCButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int type, boolean view) {
                        requestAccountChange(info, mode);
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * Asks the account provider to send a validation code to the current phone or email. On
     * success it opens UserChangeActivity with the info, the mode and request code 7, and that
     * result closes this page with 8002. On failure it shows a mapped error toast, except for code
     * 2026, which opens the image-code dialog.
     */
    private void requestAccountChange(final UniAccountUniversalInfo info, final int mode) {
        showProgressRes(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().sendValidCode(info, new AccountCallback() {
            @Override
            public void onMessage(Message message) {
                // The callback may arrive after the page has begun closing. Returning early skips
                // hideProgress2 and any dialog or activity start on a dying activity.
                if (isFinishing()) {
                    return;
                }
                hideProgress2();
                if (message.what == 1) {
                    UserChangeActivity.startForResultWithInfo(AccountInfoActivity.this, mode, info, 7);
                } else {
                    BusinessException e = (BusinessException) message.obj;
                    // 2026: an image validation code is required first
                    if (e.errorCode == 2026) {
                        int type = RegisterTypeUtils.getAccountType(mode);
                        // The way string follows the account type decoded from mode. Example:
                        // changePhone builds its mode with buildMode(0, 6), so when getAccountType
                        // returns 0 the phone variant is sent. Any other type sends the email
                        // variant.
                        String way = (type == 0) ? "GetValidCodeToPhone" : "GetValidCodeToEmail";
                        ImageValidCodeDialogLauncher.show(AccountInfoActivity.this, way);
                    } else {
                        showToast(ErrorMessageMapper.getErrorMessage(e, AccountInfoActivity.this));
                    }
                }
            }
        });
    }

    private void showUnbindWeixinDialog() {
        new LCAlertDialog.Builder(context)
                .setMessage(R.string.user_account_info_do_you_confirm_to_unbind_wechat)
                .setLeftButton(R.string.common_button_cancel, null)
                .setRightButton(R.string.user_account_info_unbind, new LCAlertDialog.OnLCButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int type, boolean view) {
                        startWeixinAuth();
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    private void showUnbindFacebookDialog() {
        new LCAlertDialog.Builder(context)
                .setMessage(R.string.user_account_info_do_you_confirm_to_unbind_facebook)
                .setLeftButton(R.string.common_button_cancel, null)
                .setRightButton(R.string.user_account_info_unbind, new LCAlertDialog.OnLCButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int type, boolean view) {
                        unbindFacebook();
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * The bind action here reuses the rebind mode (first argument 1073741824, second 3) and
     * request code 6, so a completed bind takes the same reload path as rebindEmail.
     */
    private void showBindEmailDialog() {
        new LCAlertDialog.Builder(context)
                .setMessage(R.string.user_account_info_please_bind_email_for_normal_use)
                .setLeftButton(R.string.common_button_cancel, null)
                .setRightButton(R.string.user_account_info_bind, new LCAlertDialog.OnLCButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int type, boolean view) {
                        int mode = RegisterTypeUtils.buildMode(1073741824, 3);
                        UserChangeActivity.startForResult(AccountInfoActivity.this, mode, 6);
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * The return code of startThirdAuthor decides the outcome. 0 marks auth as pending, 22003 and
     * 22002 show the low-version and not-installed toasts, and any other value is silently
     * ignored. While an auth is pending, further calls do nothing.
     */
    private void startWeixinAuth() {
        if (!thirdAuthPending) {
            int ret = ProviderLocator.getAppProvider().startThirdAuthor(this, "");
            if (ret == 0) {
                thirdAuthPending = true;
            } else if (ret == 22003) {
                showToastRes(R.string.user_third_login_weixin_low_version);
            } else if (ret == 22002) {
                showToastRes(R.string.user_third_login_weixin_not_installed);
            }
        }
    }

    private void unbindFacebook() {
        // Unlike the WeChat path, this neither checks nor sets thirdAuthPending. The
        // "facebook_unbind" tag is what acceptFacebookAuthCode relies on to tell an unbind reply
        // apart from a login reply.
        ProviderLocator.getAppProvider().startThirdAuthor(this, "facebook_unbind");
    }

    private void handleImageUri(Uri uri) {

    }

    /**
     * Sends the auth code for the given third-party type to be unbound. On success with loginMode
     * 1, that third-party cache is cleared and the user is logged out. With any other mode the
     * page closes with result 8002. A failure shows the mapped error toast.
     */
    private void unbindThirdAccount(final UniAccountUniversalInfo.ThirdAccountType type, final String authCode) {
        showProgressRes(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().unbindThirdAccount(type, authCode, new AccountCallback() {
            @Override
            public void onMessage(Message message) {
                if (isFinishing()) {
                    return;
                }
                hideProgress2();
                if (message.what == 1) {
                    showToastRes(R.string.user_account_info_unbind_account_success);
                    if (loginMode == 1) {
                        ProviderLocator.getAppProvider().clearThirdAccountCache(1);
                        ProviderLocator.getUserProvider().logout(AccountInfoActivity.this, null);
                    } else {
                        setResult(8002);
                        finish();
                    }
                } else {
                    BusinessException e = (BusinessException) message.obj;
                    showToast(ErrorMessageMapper.getErrorMessage(e, AccountInfoActivity.this));
                }
            }
        });
    }

    private UniUserInfo loadUserInfo() {
        return ProviderLocator.getAccountProvider().getUserInfo();
    }

    /**
     * Fetches fresh user info in the background. A success whose payload is not a UniUserInfo is
     * ignored, leaving the current snapshot and views unchanged.
     */
    private void refreshUserInfo() {
        showProgressRes(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().getUserInfoAsync(new AccountCallback() {
            @Override
            public void onMessage(Message message) {
                if (isFinishing()) {
                    return;
                }
                hideProgress2();
                if (message.what == 1) {
                    if (message.obj instanceof UniUserInfo) {
                        userInfo = (UniUserInfo) message.obj;
                        initViews();
                    }
                } else {
                    BusinessException e = (BusinessException) message.obj;
                    showToast(ErrorMessageMapper.getErrorMessage(e, AccountInfoActivity.this));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reaches the request-code switch. Any code this activity does not own,
        // including third-party SDK results, goes on to the app provider in the default branch or
        // the final else.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The cached info is drawn at once so the screen reflects the change, and the
                    // server refresh then redraws again with authoritative data.
                    userInfo = loadUserInfo();
                    initViews();
                    refreshUserInfo();
                    break;
                case 2:
                    // getStringExtra may return null. updateNickName turns a null into an empty
                    // nickname.
                    updateNickName(data.getStringExtra("USER_MODULE_NICK_NAME"));
                    break;
                case 3:
                    // The camera result is read from the stored captureUri. A null field, which
                    // happens when no capture was started in this instance, skips handling.
                    if (null != captureUri) {
                        handleImageUri(captureUri);
                    }
                    break;
                case 4:
                    handleImageUri(data.getData());
                    break;
                case 5:
                    break;
                case 6:
                    EventBus.getDefault().post(new FingerprintLoginEvent(""));
                    userInfo = loadUserInfo();
                    initViews();
                    refreshUserInfo();
                    break;
                case 7:
                    // The result is set before finish() so the caller receives 8002. With
                    // loginMode 1 a FingerprintStartEvent is also posted first.
                    setResult(8002);
                    if (1 == loginMode) {
                        EventBus.getDefault().post(new FingerprintStartEvent(""));
                    }
                    finish();
                    break;
                case 2004:
                    userInfo = loadUserInfo();
                    // Only the country row is redrawn here. initViews is not called again for this
                    // result.
                    initCountry();
                    break;
                default:
                    ProviderLocator.getAppProvider().onCallback(requestCode, resultCode, data);
                    break;
            }
        } else if (((requestCode == 3) ||
                (requestCode == 4)) &&
                (resultCode == RESULT_CANCELED)) {
            // Taking or picking a photo was cancelled: offer the menu again
            showHeadImageMenu();
        } else {
            ProviderLocator.getAppProvider().onCallback(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on the main thread. It clears the pending flag whether or not a code arrived, so a
     * failed or empty WeChat auth lets the user try again. A non-empty message is treated as the
     * WeChat auth code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(FingerprintPasswordEvent event) {
        thirdAuthPending = false;
        String authCode = event.getMessage();
        if (!TextUtils.isEmpty(authCode)) {
            unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Weixin, authCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(TextEvent event) {
        // TextEvents tagged "facebook_login" belong to a login flow, so they return before the
        // pending flag or any unbind is touched.
        if ("facebook_login".equals(event.getText())) return;

        thirdAuthPending = false;
        String authCode = event.getMessage();
        if (!TextUtils.isEmpty(authCode)) {
            unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Facebook, authCode);
        }
    }

    /**
     * A null name is stored as an empty string, so the nickname view always shows the stored
     * value.
     */
    private void updateNickName(String name) {
        if (null != name) {
            userInfo.setNickName(name);
        } else {
            userInfo.setNickName("");
        }
        nicknameText.setText(userInfo.getNickName());
    }

    private File createCaptureFile() {
        // A fixed file name under the app's media save path is used, so each capture reuses and
        // overwrites the same file. A failed createNewFile is ignored, and the File is returned
        // either way.
        String temp = ProviderLocator.getAppProvider().getMediaSavePath() + "/temp_image_capture1.jpg";
        File createFile = new File(temp);
        if (!createFile.exists()) {
            try {
                createFile.createNewFile();
            } catch (IOException e) {
            }
        }
        return createFile;
    }

    private void showHeadImageMenu() {
        // Builds three menu items that share colour, background and text size. Only the cancel
        // item adds a top margin. The items are matched later by string id, not by position.
        ArrayList<CommonMenu4Lc> buttonList = new ArrayList<CommonMenu4Lc>();
        CommonMenu4Lc button = new CommonMenu4Lc();
        button.setStringId(R.string.user_account_info_take_picture);
        button.setColorId(R.color.color_common_body_pop_text_bg);
        button.setDrawId(R.drawable.user_module_greyline_btn);
        button.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        buttonList.add(button);
        button = new CommonMenu4Lc();
        button.setStringId(R.string.user_account_info_select_from_album);
        button.setColorId(R.color.color_common_body_pop_text_bg);
        button.setDrawId(R.drawable.user_module_greyline_btn);
        button.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        buttonList.add(button);
        button = new CommonMenu4Lc();
        button.setStringId(R.string.common_button_cancel);
        button.setColorId(R.color.color_common_body_pop_text_bg);
        button.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        button.setMargins(0, getResources().getDimensionPixelSize(R.dimen.user_module_dp_10), 0, 0);
        button.setDrawId(R.drawable.user_module_greyline_btn);
        buttonList.add(button);
        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc item) {
                // Take picture starts the camera with request code 3 and catches a missing camera
                // app with a toast. Select from album starts the picker with code 4 and catches
                // nothing. Cancel matches neither branch, so it launches nothing. A cancelled
                // camera or picker result reopens this menu through onActivityResult.
                int id = item.getStringId();
                if (id == R.string.user_account_info_take_picture) {
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureUri = Uri.fromFile(createCaptureFile());
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    try {
                        startActivityForResult(takePhotoIntent, 3);
                    } catch (ActivityNotFoundException e) {
                        showToastRes(R.string.user_account_info_not_found_picture_applicaiton_tip);
                    }
                } else if (id == R.string.user_account_info_select_from_album) {
                    Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(selectPhotoIntent, 4);
                }
            }
        });
        Bundle args = new Bundle();
        // The button list goes to BottomMenuDialog as an argument under "BUTTON_KEY_LIST". The
        // click listener is set on the dialog instance.
        args.putParcelableArrayList("BUTTON_KEY_LIST", buttonList);
        dialog.setArguments(args);
        dialog.setCancelOnTouchOutside(true);
        dialog.show(getSupportFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onTitleClick(int buttonType) {
        // Only button type 0, the back icon set in registerActionReceiver, is handled, and it
        // closes the page. Other types are ignored.
        switch (buttonType) {
            case 0:
                finish();
                break;
        }
    }

    /**
     * Passes the current userInfo under the same "USER_INFO" key used for saved state. The new
     * name returns as the "USER_MODULE_NICK_NAME" extra for request code 2.
     */
    private void openNickNameEditor() {
        Intent intent = new Intent();
        intent.setClass(AccountInfoActivity.this, AccountNickNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_INFO", userInfo);
        intent.putExtras(bundle);
        startActivityForResultWithAnim(intent, 2);
    }
}
