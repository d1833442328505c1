package com.mm.android.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.session.ProviderLocator;

public interface UserSettingsManager extends Initializer {
    /**
     * Takes a request code, a result code and the result Intent, which matches the shape of an
     * Activity result callback.
     */
    void onCallback(int code, int result, Intent data);

    String getMediaSavePath();

    void getEncryptPermisson(Handler handler);

    void setEncryptPermisson(boolean isEncrypt, Handler handler);

    /**
     * Returns an int to the caller when starting third-party authorization.
     */
    int startThirdAuthor(Activity activity, String accountType);

    void clearThirdAccountCache(int categoryId);

    void goUserPolicy(Context context);

    void goPrivacyPolicy(Context context);

    String getUsername(int typeCode);

    /**
     * Keeps the cloud login (account name and key) with the account provider; the play screens
     * hand it back this way. A login without a name or key is not kept (it would log out).
     */
    default void setLoginInfo(String account, String password) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            ProviderLocator.getAccountProvider().saveLoginInfo(account, password);
        }
    }
}
