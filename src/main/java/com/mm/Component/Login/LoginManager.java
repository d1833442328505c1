package com.mm.Component.Login;

/**
 * Every method here is an empty body or returns a fresh LoginHandle, so no login state is kept:
 * the device sessions are kept by the login component (LoginModule), which gives the same session
 * to the next login of a device, so releasing a task's use of it needs nothing here.
 */
public class LoginManager {
    public static final LoginManager mInstance = new LoginManager();
    private long m_handler;


    public static LoginManager instance() {
        return mInstance;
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
}
