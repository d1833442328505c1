/*
 * Supplies account-related settings through the UserSettingsManager interface and is registered
 * under an ARouter path so it can be looked up by route. Its working parts build usernames for two
 * login types and build per-user media folders under external storage, both from the account
 * provider's current user. Most other interface methods do nothing or return a fixed value. init
 * must run before uninit, because uninit uses the RxThread that init creates.
 */
package com.cloud.provider;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.mm.android.session.ProviderLocator;
import com.mm.android.user.UserSettingsManager;
import com.mm.android.mobilecommon.rx.RxThread;
import com.mm.android.mobilecommon.utils.Logger2;

import java.io.File;

@Route(path = "/LogicModule/provider/AccountCustomProvider")
public class AccountCustomProvider implements UserSettingsManager {

    private static String FirstFolder = "easy4ip";
    private static String dirFolder[] = {"snapshot", "video", "mp4", "thumb", "facedetection", "cache"};
    /**
     * Root of all per-user media: the external storage directory, then the easy4ip folder, ending
     * with a separator so a user id can be appended directly.
     */
    private static final String ALBUM_PATH
            = Environment.getExternalStorageDirectory() + File.separator + FirstFolder + File.separator;

    RxThread mRxThread;

    private String mAction;


    @Override
    public void init(Context context) {
        mRxThread = new RxThread();
    }

    @Override
    public String getUsername(int thirdType) {
        String username = "";
        // Type 3 gives the bare account username and type 4 prefixes it with uuid and a backslash,
        // so user bob becomes uuid\bob; any other type logs an error and returns an empty string.
        if (3 == thirdType) {
            username = ProviderLocator.getAccountProvider().getUsername();
        } else if (4 == thirdType) {
            username = "uuid\\" + ProviderLocator.getAccountProvider().getUsername();
        } else {
            Logger2.error("devtest", "AccountCustomProvider.getUsername, invalid usage:" + thirdType);
        }
        return username;
    }

    @Override
    public int startThirdAuthor(Activity activity, String type) {
        // Always returns 0 without starting anything.
        return 0;
    }

    public void modifyPhoneID(String oldPhoneID, String mUsername, Handler uiHandler) {
    }

    @Override
    public void setEncryptPermisson(boolean isNew, Handler uiHandler) {
    }

    @Override
    public void getEncryptPermisson(Handler uiHandler) {

    }

    public void uninit() {
        // Throws NullPointerException if init was never called, since mRxThread is only assigned
        // there.
        mRxThread.unsubscribeAll();
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String mAction) {
        this.mAction = mAction;
    }

    @Override
    public void onCallback(int type, int requestCode, Intent intent) {

    }

    @Override
    public void goPrivacyPolicy(Context context) {

    }

    public String getThumbPath() {
        // dirFolder[3] is thumb, so user id 42 yields ALBUM_PATH followed by 42/thumb/, ending
        // with a separator.
        return ALBUM_PATH + ProviderLocator.getAccountProvider().getUserId() + File.separator + dirFolder[3] + File.separator;
    }

    @Override
    public void goUserPolicy(Context context) {

    }

    @Override
    public void clearThirdAccountCache(int loginType) {

    }

    @Override
    public String getMediaSavePath() {
        // Unlike getThumbPath, no trailing separator follows the user id.
        return ALBUM_PATH + ProviderLocator.getAccountProvider().getUserId();
    }
}
