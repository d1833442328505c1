/*
 * Implements the UserAccountManager routing provider by passing calls on to the AccountManager
 * singleton. init must run before the other methods because it sets both accountManager and
 * taskExecutor. Each asynchronous action wraps a single AccountManager call in an AccountCall and
 * hands it to execute. execute runs that call off the calling thread and reports back through the
 * caller's Handler. Synchronous getters read AccountManager directly, and many differently named
 * methods collapse onto a few: getAccountName for the saved account, getToken for the saved
 * password, and verifyAccount for sending a valid code. The provider keeps no account state of its
 * own beyond its two fields.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.user.UserAccountManager;

/**
 * Adapter that exposes AccountManager through the UserAccountManager interface, registered as the
 * account provider of the app. The getters read AccountManager's saved values; the actions run
 * AccountManager's cloud calls on IO threads.
 */
@Route(path = "/UserModule/provider/AccountProvider")
public class UserAccountProvider implements UserAccountManager {

    /**
     * Null until init runs; any method that reaches AccountManager before then fails with a
     * NullPointerException.
     */
    private AccountManager accountManager;
    /**
     * Package-private; created in init and used by execute for every asynchronous call.
     */
    RxTaskManager taskExecutor;

    @Override
    public void init(Context context) {

        // Uses the shared AccountManager and passes it the context before any getter or action
        // below reads from it.
        accountManager = AccountManager.getInstance();
        accountManager.init(context);
        // A new RxTaskManager is created on each init call; execute submits all background work to
        // the current one.
        taskExecutor = new RxTaskManager();

    }

    /**
     * One cloud call of AccountManager, run by execute on an IO thread.
     */
    private interface AccountCall {
        /**
         * The result may be of any type, so handlers must cast msg.obj to whatever the matching
         * AccountManager method returns.
         */
        Object call() throws BusinessException;
    }

    /**
     * All asynchronous methods share one pattern: the work runs on an IO thread through
     * taskExecutor, and the result goes to the handler as message what=1 with the result in obj.
     * HandlerOnSubscribe takes the same handler, so a BusinessException thrown by the work is passed
     * to it as what=2 (arg1 the error code, obj the exception). With a null handler the work still
     * runs but the result is dropped.
     */
    private void execute(final Handler handler, final AccountCall call) {
        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // Runs on the IO thread; if it throws, the sendToTarget below is skipped and only
                // the error message reaches the handler.
                Object result = call.call();
                // The handler is used through this final parameter, which also keeps an
                // anonymous callback alive until the result is posted (HandlerOnSubscribe itself
                // only holds it weakly).
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };

        // The caller returns at once with no result; the outcome only arrives later as a handler
        // message.
        taskExecutor.subscribeOnIo(onSubscribe);
    }

    @Override
    public void loginAccount(final UniAccountUniversalInfo account, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                // Only the account name and password from the info are passed to login; the other
                // fields of the info are not used here.
                return accountManager.login(account.getAccount(), account.getPassword());
            }
        });
    }

    @Override
    public void verifyAccount(final UniAccountUniversalInfo authorizeInputInfo, final Handler handler) {
        // Used by the registration step 1 screen: what=1 means the code was sent and leads to
        // step 2.
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.sendValidCode(authorizeInputInfo);
            }
        });
    }

    @Override
    public void requestValidCode(UniAccountUniversalInfo info, Handler handler) {
        // requestValidCode, sendValidCode, sendVerificationCode and submitAccountInfo are aliases:
        // all four send the same valid-code request through verifyAccount and produce the same
        // handler messages.
        verifyAccount(info, handler);
    }

    @Override
    public void sendValidCode(UniAccountUniversalInfo info, Handler handler) {
        verifyAccount(info, handler);
    }

    @Override
    public void sendVerificationCode(UniAccountUniversalInfo info, Handler handler) {
        verifyAccount(info, handler);
    }

    @Override
    public void submitAccountInfo(UniAccountUniversalInfo info, Handler handler) {
        // Like the three aliases above, this only sends a valid code for the info; nothing else is
        // submitted by this method.
        verifyAccount(info, handler);
    }

    @Override
    public void checkValidCode(final UniAccountUniversalInfo info, final Handler handler) {
        // Delivers the String that the server gives back for the checked code.
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.checkValidCode(info);
            }
        });
    }

    @Override
    public void register(final UniAccountUniversalInfo info, final String country, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.register(info, country);
            }
        });
    }

    @Override
    public void resetPassword(final UniAccountUniversalInfo accountInfo, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.resetPassword(accountInfo);
            }
        });
    }

    @Override
    public void bindAccount(final UniAccountUniversalInfo info, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.bindAccount(info);
            }
        });
    }

    @Override
    public void unbindAccount(final UniAccountUniversalInfo accountBindingInfo, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.unbindAccount(accountBindingInfo);
            }
        });
    }

    @Override
    public void changeAccount(final UniAccountUniversalInfo first, final UniAccountUniversalInfo second, final Handler handler) {
        // Old account first, then the new one.
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.switchAccount(first, second);
            }
        });
    }

    @Override
    public void exportAccount(final UniAccountUniversalInfo info, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.exportAccount(info);
            }
        });
    }

    @Override
    public void cancelAccount(final UniAccountUniversalInfo info, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                // Passes the info to getCancellationInfo and delivers whatever that returns as
                // msg.obj.
                return accountManager.getCancellationInfo(info);
            }
        });
    }

    @Override
    public void checkCancellation(final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.getAccountCancellationInfo();
            }
        });
    }

    @Override
    public void modifyPassword(final String oldPassword, final String newPassword, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                // Both passwords go to AccountManager exactly as given, with no encoding here,
                // unlike submitRegistration in step 1, which encodes the password before calling
                // verifyAccount.
                return accountManager.modifyPassword(oldPassword, newPassword);
            }
        });
    }

    @Override
    public void modifyNickName(final String nickName, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.updateNickName(nickName);
            }
        });
    }

    @Override
    public void getUserInfoAsync(final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                // Calls refreshUserInfo on the IO thread, whereas getUserInfo below reads the
                // saved profile synchronously on the caller's thread.
                return accountManager.refreshUserInfo();
            }
        });
    }

    @Override
    public void requestImageValidCode(final int width, final int height, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                // width and height are passed through unchanged; zero or negative sizes are not
                // checked here.
                return accountManager.getImageValidCode(width, height);
            }
        });
    }

    @Override
    public void verifyImageValidCode(final String codeId, final String code, final String usage, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.verifyImageValidCode(codeId, code, usage);
            }
        });
    }

    @Override
    public void unbindThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, final String thirdAccount, final Handler handler) {
        execute(handler, new AccountCall() {
            @Override
            public Object call() throws BusinessException {
                return accountManager.unbindThirdAccount(thirdAccountType, thirdAccount);
            }
        });
    }

    @Override
    public void saveLoginInfo(String userName, String psw) {
        // Stores the name and password synchronously on the calling thread; saveAccount is an
        // alias for this method.
        accountManager.saveRealNameCredentials(userName, psw);
    }

    @Override
    public void saveAccount(String userName, String psw) {
        saveLoginInfo(userName, psw);
    }

    @Override
    public void logout() {
        // logout and clearLocalAccount call different AccountManager methods, logout here and
        // clearSession in clearLocalAccount.
        accountManager.logout();
    }

    @Override
    public void clearLocalAccount() {
        accountManager.clearSession();
    }

    @Override
    public boolean isLoggedIn() {
        return accountManager.isLoggedIn();
    }

    @Override
    public boolean isLogin() {
        // isLogin and isPushMessageEnabled both return isLoggedIn.
        return isLoggedIn();
    }

    @Override
    public boolean isPushMessageEnabled() {
        // Push messages count as enabled exactly when a user is logged in; there is no separate
        // setting here.
        return isLoggedIn();
    }

    @Override
    public boolean isPasswordModifyDisabled() {
        // A pure third-party account (user type other than 0, no phone and no email) logs in
        // without a password of its own.
        UniUserInfo info = accountManager.getUserInfo();
        // For example, userType 2 with an empty phone and email gives true. The same user with a
        // phone number gives false, and a null profile gives false.
        return info != null && info.getUserType() != 0
                && TextUtils.isEmpty(info.getPhone()) && TextUtils.isEmpty(info.getEmail());
    }

    @Override
    public UniUserInfo getUserInfo() {
        return accountManager.getUserInfo();
    }

    @Override
    public String getUserEmail() {
        // The profile's email; before the profile is loaded, the account name (an email when
        // the account was registered by email).
        UniUserInfo info = accountManager.getUserInfo();
        // An empty email string is treated like a missing one, so it also falls back to the saved
        // account.
        if (info != null && !TextUtils.isEmpty(info.getEmail())) {
            return info.getEmail();
        }
        return accountManager.getSavedAccount();
    }

    @Override
    public String getUsername(int typeCode) {
        // Type 3 is the plain account name and type 4 prefixes it with "uuid\", as
        // AccountCustomProvider.getUsername does.
        if (typeCode == 3) {
            return getAccountName();
        } else if (typeCode == 4) {
            return "uuid\\" + getAccountName();
        }
        // Any other type code, including 0, returns an empty string rather than null.
        return "";
    }

    @Override
    public String[] getAccountInfo() {
        // Returns a fresh array holding the same two fixed strings on every call, regardless of
        // who is logged in; getLoginInfo returns the same array contents.
        return new String[]{"default\\eed3c2ab2e7211e8ac11bc305bc8d849", "f248cba82e7211e8ac11bc305bc8d849"};
    }

    @Override
    public String[] getLoginInfo() {
        return getAccountInfo();
    }

    @Override
    public String getToken() {
        // Returns AccountManager's saved password; each key, token and password getter below
        // returns this same value.
        return accountManager.getSavedPassword();
    }

    @Override
    public String getEncryptKey() {
        return getToken();
    }

    @Override
    public String getAesKey() {
        return getToken();
    }

    @Override
    public String getDecryptKey() {
        return getToken();
    }

    @Override
    public String getKey() {
        return getToken();
    }

    @Override
    public String getAccountKey() {
        return getToken();
    }

    @Override
    public String getCryptKey() {
        return getToken();
    }

    @Override
    public String getSessionKey() {
        return getToken();
    }

    @Override
    public String getUserKey() {
        return getToken();
    }

    @Override
    public String getLoginKey() {
        return getToken();
    }

    @Override
    public String getCodeKey() {
        return getToken();
    }

    @Override
    public String getAccessToken() {
        return getToken();
    }

    @Override
    public String getUserToken() {
        return getToken();
    }

    @Override
    public String getLoginToken() {
        return getToken();
    }

    @Override
    public String getAccountParam() {
        return getToken();
    }

    @Override
    public String getPassword() {
        return getToken();
    }

    @Override
    public String getCloudPassword() {
        return getToken();
    }

    @Override
    public String getAccountName() {
        // Returns the saved account name; every name, id and folder getter below returns this same
        // value, so for example getUserId and getSessionId equal the login name.
        return accountManager.getSavedAccount();
    }

    @Override
    public String getUsername() {
        return getAccountName();
    }

    @Override
    public String getUserName() {
        return getAccountName();
    }

    @Override
    public String getUserAccount() {
        return getAccountName();
    }

    @Override
    public String getAccount() {
        return getAccountName();
    }

    @Override
    public String getLoginName() {
        return getAccountName();
    }

    @Override
    public String getLoginAccount() {
        return getAccountName();
    }

    @Override
    public String getCurrentUsername() {
        return getAccountName();
    }

    @Override
    public String getCurrentAccount() {
        return getAccountName();
    }

    @Override
    public String getUserFolder() {
        return getAccountName();
    }

    @Override
    public String getAccountId() {
        return getAccountName();
    }

    @Override
    public String getUserId() {
        return getAccountName();
    }

    @Override
    public String getSessionId() {
        return getAccountName();
    }
}
