package com.mm.Component.Login;

/**
 * Every method here is an empty body or returns a fresh LoginHandle, so no login state is kept and
 * attached listeners are never called back.
 */
public class LoginManager {
    public static final LoginManager mInstance = new LoginManager();
    private long m_handler;


    public static LoginManager instance() {
        return mInstance;
    }

    /**
     * Returns a new handle on each call whatever the argument, so two calls never give the same
     * instance.
     */
    public LoginHandle getLoginHandle(LoginInfo loginInfo) {
        return new LoginHandle();
    }

    public LoginHandle getLoginHandleById(String id) {
        return new LoginHandle();
    }

    public void logout(String userName) {
    }

    public void logoutAllDevice() {
    }

    public void release(String mAccount) {
    }

    public void setLogoutPolicy(int uiUidLogoutTime, int uiCurLogoutTime, int bPreLogout) {
    }

    public void attachListener(ILoginListener iLoginListener) {

    }

    public void detachListener(ILoginListener iLoginListener) {
    }
}
