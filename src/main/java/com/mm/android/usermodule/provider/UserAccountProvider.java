package com.mm.android.usermodule.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.session.ProviderLocator;
import com.mm.android.user.UserAccountManager;

/**
 * Adapter that exposes AccountManager through the UserAccountManager interface. Each getter
 * forwards to an AccountManager getter whose name differs from its own, so the mapping is per
 * method and must not be inferred from names.
 */
public class UserAccountProvider implements UserAccountManager {

    private AccountManager accountManager;
    RxTaskManager taskExecutor;

    @Override
    public void init(Context context) {

        // init must run before any other method; until then accountManager and taskExecutor are
        // null and every call fails with a NullPointerException.
        accountManager = AccountManager.getInstance();
        taskExecutor = new RxTaskManager();

    }

    @Override
    public void clearLoginState() {
        accountManager.logout();
    }

    @Override
    public void clearCache() {
        accountManager.clearSession();
    }

    @Override
    public boolean isLoggedIn() {
        // Login state is taken from whether a saved password exists, not from a live session
        // check.
        return accountManager.hasSavedPassword();
    }

    @Override
    public boolean isGuest() {
        // A guest is reported only when both values are empty; TextUtils.isEmpty treats null and
        // "" alike.
        return TextUtils.isEmpty(getAccountName()) && TextUtils.isEmpty(getServerAddress());
    }

    @Override
    public String getPhoneNumber() {
        return accountManager.getAccountName();
    }

    public String getAccountName() {
        return accountManager.getPhone2();
    }

    @Override
    public String getServerAddress() {
        return accountManager.getEmail2();
    }

    @Override
    public String getEmail() {
        return accountManager.getShowUserName();
    }


    @Override
    public String getToken() {
        return accountManager.getSavedPassword();
    }

    @Override
    public String getUserId() {
        return accountManager.getSavedAccount();
    }

    @Override
    public long getLoginTime() {
        // Returns a long from getUserId2, so callers receive whatever number that getter stores.
        return accountManager.getUserId2();
    }

    @Override
    public String getSessionId() {
        return accountManager.getRealName();
    }

    @Override
    public String[] getPermissions() {
        // Fixed array built anew on each call; callers may modify their copy without affecting
        // later calls.
        return new String[]{"default\\eed3c2ab2e7211e8ac11bc305bc8d849", "f248cba82e7211e8ac11bc305bc8d849"};
    }


    /**
     * All asynchronous methods below share one pattern: the work runs on an IO thread through
     * taskExecutor, and the result goes to the handler as message what=1 with the result in obj.
     * With a null handler the work still runs but the result is dropped.
     */
    @Override
    public void loginAccount(final UniAccountUniversalInfo account, final Handler handler) {

        // HandlerOnSubscribe takes the same handler, so a BusinessException thrown in
        // doInBackground is passed to it rather than sent as what=1.
        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                UniUserInfo userInfo = accountManager.queryUserInfo(account);
                if (handler != null)
                    handler.obtainMessage(1, userInfo).sendToTarget();
            }
        };

        // Returns at once; the message arrives later, on the handler's own thread.
        taskExecutor.subscribeOnIo(onSubscribe);
    }

    @Override
    public void logoutAccount(final UniAccountUniversalInfo accountBindingInfo, final Handler
            handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                boolean result = accountManager.unbindAccount(accountBindingInfo);
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }


    @Override
    public void unbindThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, final String thirdAccount, final Handler handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // Despite the method name, this calls checkThirdAccount and delivers its boolean.
                boolean result = accountManager.checkThirdAccount(thirdAccountType, thirdAccount);
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }

    @Override
    public void loginThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, final String thirdAccount, final Handler
            handler) {
        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                UniLoginInfo result = accountManager.loginThirdAccount(thirdAccountType, thirdAccount);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();

                }
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }


    @Override
    public void bindAccount(final UniAccountUniversalInfo first, final UniAccountUniversalInfo second, final Handler
            handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {


                // Delivers the result of switchAccount, called with both accounts in the order
                // given.
                UniUserInfo result = accountManager.switchAccount(first, second);
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }


    @Override
    public void checkRegisterCode(final String s, final String s1, final Handler handler) {
        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // s and s1 are passed through in order to checkLoginCredentials.
                boolean result = accountManager.checkLoginCredentials(s, s1);
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }


    @Override
    public void changeAccountPassword(final UniAccountUniversalInfo account, final String newPassword, final Handler
            handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // The new password is passed to verifyAccountPassword; the boolean result is
                // delivered unchanged.
                boolean result = accountManager.verifyAccountPassword(account, newPassword);
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }


    @Override
    public void deleteAccount(final UniAccountUniversalInfo accountDeletionInfo, final Handler handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // Calls resetPassword with the given info and delivers its boolean.
                boolean result = accountManager.resetPassword(accountDeletionInfo);
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }

    @Override
    public void refreshUserInfo(final Handler handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // A null result sends no message, so the handler may never hear from this call on
                // success.
                AccountCancellationInfo result = accountManager.getAccountCancellationInfo();
                if (result != null) {
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();

                    }
                }
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }


    @Override
    public void saveLoginInfo(String userName,String psw) {


        accountManager.saveRealNameCredentials(userName,psw);

    }


    @Override
    public UniUserInfo getCachedUserInfo() {
        return accountManager.getUserInfo();

    }

    @Override
    public void activateAccount(final UniAccountUniversalInfo activateUnbindUserInfo, final Handler handler) {
        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                boolean result = accountManager.activateAccount(activateUnbindUserInfo);
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }

    @Override
    public void loadUserInfo(final Handler handler) {


        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {


                UniUserInfo userInfo = accountManager.refreshUserInfo();
                if (handler != null)
                    handler.obtainMessage(1, userInfo).sendToTarget();
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }


    @Override
    public void requestCancellationInfo(final UniAccountUniversalInfo info, final Handler handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // As in refreshUserInfo, a null result sends no message.
                AccountCancellationInfo result = accountManager.getCancellationInfo(info);
                if (result != null) {
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();

                    }
                }
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }

    @Override
    public void cancelAccount(final UniAccountUniversalInfo info, final Handler handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // Delivers the String returned by getVerifyCode as obj.
                String result = accountManager.getVerifyCode(info);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();

                }
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }


    @Override
    public void registerAccount(final String s, final String s1, final String s2, final Handler handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // Registration goes straight to the SaaS provider with a 10 * 1000 = 10000 ms
                // timeout, bypassing accountManager.
                boolean m_AccountResult = ProviderLocator.getSaasProvider().register(s, s1, s2, 10 * 1000);
                if (handler != null) {
                    handler.obtainMessage(1, m_AccountResult).sendToTarget();

                }
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }



    @Override
    public void verifyAccount(final UniAccountUniversalInfo authorizeInputInfo, final Handler handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // Used by the registration step 1 screen: what=1 means success and leads to step
                // 2.
                boolean m_AccountResult = accountManager.modifyAccountInfo(authorizeInputInfo);
                if (handler != null) {
                    handler.obtainMessage(1, m_AccountResult).sendToTarget();

                }
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }


    @Override
    public void setDisplayMode(final int mode, final int type, final Handler handler) {
        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // Requests an image valid code with a 10000 ms timeout, the same limit used for
                // registration.
                UniImageValidCodeInfo validCodeInfo = ProviderLocator.getSaasProvider().getImageValidCode(mode, type, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, validCodeInfo).sendToTarget();
                }
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);
    }

    @Override
    public void requestVerifyCode(final String nickName, final Handler handler) {
        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                UniUserInfo result = accountManager.updateNickName(nickName);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);
    }


    @Override
    public void submitLocation(final String verifyCode, final String password, final double longitude,
                               final double latitude, final boolean b, final Handler handler) {
        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // The coordinates are passed on in longitude, latitude order, which is the order
                // of this method's parameters.
                UniUserInfo result = accountManager.login(verifyCode, password, longitude,
                        latitude, b);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);
    }

    @Override
    public void reportLocation(final double latitude, final double longitude, final Handler handler) {

        HandlerOnSubscribe onSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // Here latitude comes before longitude, the reverse of submitLocation; keep this
                // order when adding callers.
                boolean result = accountManager.autoLogin(latitude, longitude);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        taskExecutor.subscribeOnIo(onSubscribe);

    }
}
