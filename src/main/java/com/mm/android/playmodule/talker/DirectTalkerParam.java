/*
 * Plain holder for direct talk settings: a login handle, a channel id with a flag for talking
 * through that channel, a flag for automatic parameter choice, and a LoginExtInfo with the login
 * details. Accessors pass values through unchanged.
 */
package com.mm.android.playmodule.talker;

public class DirectTalkerParam {
    private String loginHandle;
    /**
     * Defaults to 0, which cannot be told apart from an explicitly set channel 0.
     */
    private int channelId;
    private boolean isTalkWithChannel;
    private boolean isAutoDecideParam;
    private LoginExtInfo loginExtInfo;

    public int getChannelId() {
        return channelId;
    }

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }

    public String getLoginHandle() {
        return loginHandle;
    }

    public boolean isAutoDecideParam() {
        return isAutoDecideParam;
    }

    public boolean isTalkWithChannel() {
        return isTalkWithChannel;
    }

    public void setAutoDecideParam(boolean autoDecideParam) {
        isAutoDecideParam = autoDecideParam;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }

    public void setLoginHandle(String loginHandle) {
        this.loginHandle = loginHandle;
    }

    public void setTalkWithChannel(boolean talkWithChannel) {
        isTalkWithChannel = talkWithChannel;
    }
}
