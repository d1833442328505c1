package com.mm.android.user;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

/**
 * Actions report through a Handler, while the getters return cached values straight away.
 */
public interface UserAccountManager extends Initializer {


    void resetPassword(UniAccountUniversalInfo userInfo, Handler handler);

    void loginThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String accessToken, Handler handler);

    void cancelAccount(UniAccountUniversalInfo userInfo, Handler handler);

    void clearCache();

    void unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String accessToken, Handler handler);

    void clearLoginState();

    void changeAccountPassword(UniAccountUniversalInfo userInfo, String oldPassword, Handler handler);

    void setDisplayMode(int displayMode, int displayOption, Handler handler);

    void requestVerifyCode(String phoneNumber, Handler handler);

    void refreshUserInfo(Handler handler);

    void deleteAccount(UniAccountUniversalInfo userInfo, Handler handler);

    void loginAccount(UniAccountUniversalInfo userInfo, Handler handler);

    void saveLoginInfo(String account, String password);

    void logoutAccount(UniAccountUniversalInfo userInfo, Handler handler);

    void verifyAccount(UniAccountUniversalInfo userInfo, Handler handler);

    void checkRegisterCode(String account, String verifyCode, Handler handler);

    void registerAccount(String account, String password, String verifyCode, Handler handler);

    void reportLocation(double latitude, double longitude, Handler handler);

    /**
     * Latitude comes before longitude here, the same order as reportLocation.
     */
    void submitLocation(String appToken, String initToken, double latitude, double longitude, boolean isUpdated, Handler handler);

    void activateAccount(UniAccountUniversalInfo userInfo, Handler handler);

    void bindAccount(UniAccountUniversalInfo userInfo, UniAccountUniversalInfo bindInfo, Handler handler);

    /**
     * Returned as a long, read directly without a Handler round trip.
     */
    long getLoginTime();

    String getServerAddress();

    boolean isGuest();

    String getSessionId();

    String getToken();

    boolean isLoggedIn();

    String getUserId();

    String getPhoneNumber();

    String getEmail();

    void loadUserInfo(Handler handler);

    /**
     * May be read before loadUserInfo has finished, so it reflects the cached state at that
     * moment.
     */
    String[] getPermissions();

    UniUserInfo getCachedUserInfo();

}
