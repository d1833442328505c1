/*
 * Mutable holder of direct talk settings that DirectTalk nests; unlike the other holders it
 * carries no audio format fields, only channel and login data.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

public class DirectTalkParam {
    /**
     * This stays 0 until setChannelId runs.
     */
    private int channelId ;
    /**
     * These booleans are read via isAutoDecideParam and isTalkWithChannel but set via
     * setAutoDecideParam and setTalkWithChannel.
     */
    private boolean isAutoDecideParam ;
    private boolean isTalkWithChannel ;
    /**
     * This nested object is held by reference and serialized together with this holder.
     */
    private LoginExtInfo loginExtInfo ;
    private String loginHandle ;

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
