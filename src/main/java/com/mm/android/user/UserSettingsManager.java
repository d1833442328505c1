package com.mm.android.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.Initializer;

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
}
