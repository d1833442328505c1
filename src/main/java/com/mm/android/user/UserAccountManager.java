package com.mm.android.user;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

/**
 * Actions report through a Handler, while the getters return cached values straight away.
 * <p>
 * Every action posts what=1 with its result in obj on success; a failure arrives as what=2 with
 * the error code in arg1 and the BusinessException in obj.
 * <p>
 * The callers name the same cached values in many ways: the getters below that end in Key,
 * Token, Param or Password all give the account key (the cloud password saved at login, with which
 * the cloud device passwords are encrypted; empty when logged out), and the name getters
 * (getAccountName, getUsername(), getUserAccount, getAccount, ...) all give the cloud account name
 * saved at login (empty when logged out).
 */
public interface UserAccountManager extends Initializer {

    /** Logs in with info's account and password; obj is the UniUserInfo of the account. */
    void loginAccount(UniAccountUniversalInfo userInfo, Handler handler);

    /** Sends a validation code to info's account for info's usage (register, reset, ...). */
    void verifyAccount(UniAccountUniversalInfo userInfo, Handler handler);

    void requestValidCode(UniAccountUniversalInfo userInfo, Handler handler);

    void sendValidCode(UniAccountUniversalInfo userInfo, Handler handler);

    void sendVerificationCode(UniAccountUniversalInfo userInfo, Handler handler);

    void submitAccountInfo(UniAccountUniversalInfo userInfo, Handler handler);

    /** Checks the validation code in info; obj is the access token that the server gives back. */
    void checkValidCode(UniAccountUniversalInfo userInfo, Handler handler);

    void register(UniAccountUniversalInfo userInfo, String country, Handler handler);

    void resetPassword(UniAccountUniversalInfo userInfo, Handler handler);

    void bindAccount(UniAccountUniversalInfo userInfo, Handler handler);

    void unbindAccount(UniAccountUniversalInfo userInfo, Handler handler);

    void changeAccount(UniAccountUniversalInfo oldInfo, UniAccountUniversalInfo newInfo, Handler handler);

    void exportAccount(UniAccountUniversalInfo userInfo, Handler handler);

    /** obj is the AccountCancellationInfo of the cancelled account. */
    void cancelAccount(UniAccountUniversalInfo userInfo, Handler handler);

    /** obj is the AccountCancellationInfo telling whether the account may be cancelled. */
    void checkCancellation(Handler handler);

    /** obj is Boolean.TRUE once the server took the new password, which is then saved. */
    void modifyPassword(String oldPassword, String newPassword, Handler handler);

    /** obj is the refreshed UniUserInfo. */
    void modifyNickName(String nickName, Handler handler);

    void getUserInfoAsync(Handler handler);

    void requestImageValidCode(int width, int height, Handler handler);

    void verifyImageValidCode(String codeId, String code, String usage, Handler handler);

    void unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String accessToken, Handler handler);

    void saveLoginInfo(String account, String password);

    void saveAccount(String account, String password);

    void logout();

    void clearLocalAccount();

    boolean isLoggedIn();

    boolean isLogin();

    /** Personal and video messages need a cloud account; without one only system messages load. */
    boolean isPushMessageEnabled();

    /** True for an account logged in through a third party, which has no password to change. */
    boolean isPasswordModifyDisabled();

    UniUserInfo getUserInfo();

    String getUserEmail();

    /**
     * 3: the account name, 4: the account name with the "uuid\" prefix; other types give "".
     */
    String getUsername(int typeCode);

    /**
     * The client credentials for the cloud login of the device add flows, two entries.
     */
    String[] getAccountInfo();

    String[] getLoginInfo();

    String getToken();

    String getEncryptKey();

    String getAesKey();

    String getDecryptKey();

    String getKey();

    String getAccountKey();

    String getCryptKey();

    String getSessionKey();

    String getUserKey();

    String getLoginKey();

    String getCodeKey();

    String getAccessToken();

    String getUserToken();

    String getLoginToken();

    String getAccountParam();

    String getPassword();

    String getCloudPassword();

    String getAccountName();

    String getUsername();

    String getUserName();

    String getUserAccount();

    String getAccount();

    String getLoginName();

    String getLoginAccount();

    String getCurrentUsername();

    String getCurrentAccount();

    String getUserFolder();

    String getAccountId();

    String getUserId();

    String getSessionId();
}
