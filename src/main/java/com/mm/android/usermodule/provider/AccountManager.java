package com.mm.android.usermodule.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mm.android.device.DeviceManager;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.session.ProviderLocator;

import java.util.TimeZone;

/**
 * The cloud account of the app. Keeps the logged-in account (name, key and profile) in the
 * preferences file "user_module_account" and does the account work through the cloud (SaaS)
 * provider. The calls that reach the cloud block and throw BusinessException, so they run off the
 * main thread (UserAccountProvider runs them on IO threads).
 * <p>
 * The account key is the password the account logged in with; it signs the cloud requests and is
 * the key of the cloud device passwords. Logged in means a key is saved.
 */
public class AccountManager {

    private static final String PREFS = "user_module_account";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_INFO = "user_info";

    /** Timeout of every cloud request, ms. */
    private static final int TIMEOUT = 10 * 1000;

    private static final AccountManager instance = new AccountManager();

    private SharedPreferences prefs;
    private UniUserInfo userInfo;
    private volatile boolean authApplied;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String json = prefs.getString(KEY_USER_INFO, "");
            userInfo = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UniUserInfo.class);
        }
    }

    private DeviceManager cloud() {
        DeviceManager cloud = ProviderLocator.getSaasProvider();
        // After a restart of the app the saved account signs the cloud requests again.
        if (!authApplied && isLoggedIn()) {
            cloud.saveUsername(getSavedAccount(), getSavedPassword());
            authApplied = true;
        }
        return cloud;
    }

    /**
     * Logs in: the cloud client signs with the account and password, the Login request answers
     * with the profile; then account, password and profile are saved.
     */
    public UniUserInfo login(String account, String password) throws BusinessException {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            throw new BusinessException(1);
        }
        cloud().saveUsername(account, password);
        authApplied = true;
        int timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        UniUserInfo info = cloud().login(timezoneOffset, TIMEOUT);
        saveRealNameCredentials(account, password);
        saveUserInfo(info);
        return info;
    }

    public boolean sendValidCode(UniAccountUniversalInfo info) throws BusinessException {
        return cloud().sendValidCode(info, TIMEOUT);
    }

    public String checkValidCode(UniAccountUniversalInfo info) throws BusinessException {
        return cloud().checkValidCode(info, TIMEOUT);
    }

    public boolean register(UniAccountUniversalInfo info, String country) throws BusinessException {
        return cloud().register(info, country, TIMEOUT);
    }

    public boolean resetPassword(UniAccountUniversalInfo info) throws BusinessException {
        boolean result = cloud().resetPassword(info, TIMEOUT);
        // A reset of the logged-in account makes the saved key stale: it is replaced.
        if (result && isLoggedIn() && TextUtils.equals(info.getAccount(), getSavedAccount())) {
            saveRealNameCredentials(getSavedAccount(), info.getPassword());
            cloud().saveUsername(getSavedAccount(), info.getPassword());
        }
        return result;
    }

    public boolean bindAccount(UniAccountUniversalInfo info) throws BusinessException {
        boolean result = cloud().bindAccount(info, TIMEOUT);
        refreshUserInfo();
        return result;
    }

    public boolean unbindAccount(UniAccountUniversalInfo info) throws BusinessException {
        boolean result = cloud().unbindAccount(info, TIMEOUT);
        refreshUserInfo();
        return result;
    }

    public boolean switchAccount(UniAccountUniversalInfo oldInfo, UniAccountUniversalInfo newInfo) throws BusinessException {
        boolean result = cloud().changeAccount(oldInfo, newInfo, TIMEOUT);
        refreshUserInfo();
        return result;
    }

    public boolean exportAccount(UniAccountUniversalInfo info) throws BusinessException {
        return cloud().exportAccount(info, TIMEOUT);
    }

    public AccountCancellationInfo getCancellationInfo(UniAccountUniversalInfo info) throws BusinessException {
        return cloud().cancelAccount(info, TIMEOUT);
    }

    public AccountCancellationInfo getAccountCancellationInfo() throws BusinessException {
        return cloud().checkCancellation(TIMEOUT);
    }

    /**
     * The cloud then signs with the new password, which also becomes the saved key.
     */
    public boolean modifyPassword(String oldPassword, String newPassword) throws BusinessException {
        boolean result = cloud().modifyPassword(oldPassword, newPassword, TIMEOUT);
        if (result) {
            saveRealNameCredentials(getSavedAccount(), newPassword);
            cloud().saveUsername(getSavedAccount(), newPassword);
        }
        return result;
    }

    public UniUserInfo updateNickName(String nickName) throws BusinessException {
        cloud().modifyNickName(nickName, TIMEOUT);
        return refreshUserInfo();
    }

    public UniUserInfo refreshUserInfo() throws BusinessException {
        UniUserInfo info = cloud().getUserInfo(TIMEOUT);
        saveUserInfo(info);
        return info;
    }

    public UniImageValidCodeInfo getImageValidCode(int width, int height) throws BusinessException {
        return cloud().getImageValidCode(width, height, TIMEOUT);
    }

    public boolean verifyImageValidCode(String codeId, String code, String usage) throws BusinessException {
        return cloud().verifyImageValidCode(codeId, code, usage, TIMEOUT);
    }

    public boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String accessToken) throws BusinessException {
        boolean result = cloud().unbindThirdAccount(type, accessToken, TIMEOUT);
        refreshUserInfo();
        return result;
    }

    public synchronized void saveRealNameCredentials(String account, String password) {
        prefs.edit().putString(KEY_ACCOUNT, account == null ? "" : account)
                .putString(KEY_PASSWORD, password == null ? "" : password).apply();
        if (TextUtils.isEmpty(password)) {
            saveUserInfo(null);
        }
    }

    private synchronized void saveUserInfo(UniUserInfo info) {
        userInfo = info;
        prefs.edit().putString(KEY_USER_INFO, info == null ? "" : new Gson().toJson(info)).apply();
    }

    /**
     * Forgets the logged-in account: name, key and profile.
     */
    public void logout() {
        saveRealNameCredentials("", "");
    }

    /**
     * Drops the cached profile only; the next refreshUserInfo loads it again.
     */
    public void clearSession() {
        saveUserInfo(null);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getSavedPassword());
    }

    public String getSavedAccount() {
        return prefs.getString(KEY_ACCOUNT, "");
    }

    public String getSavedPassword() {
        return prefs.getString(KEY_PASSWORD, "");
    }

    public synchronized UniUserInfo getUserInfo() {
        return userInfo;
    }
}
