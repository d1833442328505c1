/*
 * Holds the values returned by a login: user type, user name, token, lock time, remaining
 * attempts, nickname, avatar data, country code and fifteen service addresses. Each field has a
 * plain getter and setter with no checks, so nulls and any int value are stored as given.
 * getServiceAddressInfo copies all fifteen address fields into a new ServiceAddressInfo object.
 */
package com.cloud.buss.responseinfo;

/**
 * 登录返回信息，解析用
 */
public class LoginInfo {
    /** 客户端类型 */
    private int UserType;

    /** 用户名 */
    private String Username;

    /** Token值 */
    private String Token;

    /** Token登录被锁的剩余时间 */
    private int LockRemainTime;

    /** 本次登录剩余可失败次数 */
    private int LoginRemainCount;

    /** 用户昵称 */
    private String NickName;

    /** 用户头像数据MD5 */
    private String ImageMd5;

    /** 用户头像URL */
    private String ImageUrl;

    /** 国家码 */
    private String Country_ISO_Code;

    /**
     * Service addresses start here. These fifteen fields, from USV_Addr to UAD_Addr, are exactly
     * the set that getServiceAddressInfo copies out. A new address field added here only reaches
     * ServiceAddressInfo if a matching setter call is also added there.
     */
    private String USV_Addr;

    private String EPNS_Addr;

    private String DUS_Addr;

    private String HTTPS_DUS_Addr;

    private String MTSLB_Addr;

    private String MSSLB_Addr;

    private String ShareWeb_Addr;

    private String ViewWeb_Addr;

    private String IFTTT_Addr;

    private String AS_Addr;

    private String CS_Addr;

    private String CFS_Addr;

    private String VQS_Addr;

    private String FAQ_Addr;

    private String UAD_Addr;

    /**
     * None of the accessors validate anything. Until a setter runs, the int fields stay 0 and the
     * String fields stay null.
     */
    public int getUserType() {
        return UserType;
    }

    public void setUserType(int value) {
        UserType = value;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String value) {
        Username = value;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String value) {
        Token = value;
    }

    public int getLockRemainTime() {
        return LockRemainTime;
    }

    public void setLockRemainTime(int value) {
        LockRemainTime = value;
    }

    public int getLoginRemainCount() {
        return LoginRemainCount;
    }

    public void setLoginRemainCount(int value) {
        LoginRemainCount = value;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String value) {
        NickName = value;
    }

    public String getImageMd5() {
        return ImageMd5;
    }

    public void setImageMd5(String value) {
        ImageMd5 = value;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String value) {
        ImageUrl = value;
    }

    /**
     * The Country_ISO_Code accessors keep the underscores in their names, just as the field does.
     */
    public String getCountry_ISO_Code() {
        return Country_ISO_Code;
    }

    public void setCountry_ISO_Code(String value) {
        Country_ISO_Code = value;
    }

    /**
     * The address accessors come in a different order from the field declarations. The order has
     * no effect on behaviour.
     */
    public String getUSV_Addr() {
        return USV_Addr;
    }

    public void setUSV_Addr(String value) {
        USV_Addr = value;
    }

    public String getHTTPS_DUS_Addr() {
        return HTTPS_DUS_Addr;
    }

    public void setHTTPS_DUS_Addr(String value) {
        HTTPS_DUS_Addr = value;
    }

    public String getDUS_Addr() {
        return DUS_Addr;
    }

    public void setDUS_Addr(String value) {
        DUS_Addr = value;
    }

    public String getEPNS_Addr() {
        return EPNS_Addr;
    }

    public void setEPNS_Addr(String value) {
        EPNS_Addr = value;
    }

    public String getIFTTT_Addr() {
        return IFTTT_Addr;
    }

    public void setIFTTT_Addr(String value) {
        IFTTT_Addr = value;
    }

    public String getMTSLB_Addr() {
        return MTSLB_Addr;
    }

    public void setMTSLB_Addr(String value) {
        MTSLB_Addr = value;
    }

    public String getMSSLB_Addr() {
        return MSSLB_Addr;
    }

    public void setMSSLB_Addr(String value) {
        MSSLB_Addr = value;
    }

    public String getAS_Addr() {
        return AS_Addr;
    }

    public void setAS_Addr(String value) {
        AS_Addr = value;
    }

    public String getCS_Addr() {
        return CS_Addr;
    }

    public void setCS_Addr(String value) {
        CS_Addr = value;
    }

    public String getCFS_Addr() {
        return CFS_Addr;
    }

    public void setCFS_Addr(String value) {
        CFS_Addr = value;
    }

    public String getFAQ_Addr() {
        return FAQ_Addr;
    }

    public void setFAQ_Addr(String value) {
        FAQ_Addr = value;
    }

    public String getVQS_Addr() {
        return VQS_Addr;
    }

    public void setVQS_Addr(String value) {
        VQS_Addr = value;
    }

    public String getShareWeb_Addr() {
        return ShareWeb_Addr;
    }

    public void setShareWeb_Addr(String value) {
        ShareWeb_Addr = value;
    }

    public String getViewWeb_Addr() {
        return ViewWeb_Addr;
    }

    public void setViewWeb_Addr(String value) {
        ViewWeb_Addr = value;
    }

    public String getUAD_Addr() {
        return UAD_Addr;
    }

    public void setUAD_Addr(String value) {
        UAD_Addr = value;
    }

    /**
     * Builds a new ServiceAddressInfo on every call by copying each address reference. Later
     * setter calls on this LoginInfo do not change an object that was already returned.
     * ServiceAddressInfo also has SAAS_Addr, which has no counterpart here, so it stays null in
     * the result unless the caller sets it.
     */
    public ServiceAddressInfo getServiceAddressInfo() {
        ServiceAddressInfo info = new ServiceAddressInfo();
        info.setAS_Addr(AS_Addr);
        info.setCFS_Addr(CFS_Addr);
        info.setCS_Addr(CS_Addr);
        info.setEPNS_Addr(EPNS_Addr);
        info.setDUS_Addr(DUS_Addr);
        info.setFAQ_Addr(FAQ_Addr);
        info.setHTTPS_DUS_Addr(HTTPS_DUS_Addr);
        info.setIFTTT_Addr(IFTTT_Addr);
        info.setMSSLB_Addr(MSSLB_Addr);
        info.setMTSLB_Addr(MTSLB_Addr);
        info.setUSV_Addr(USV_Addr);
        info.setShareWeb_Addr(ShareWeb_Addr);
        info.setViewWeb_Addr(ViewWeb_Addr);
        info.setVQS_Addr(VQS_Addr);
        // UAD_Addr is the last of the fifteen copies. The copy order does not matter because each
        // setter writes only its own field.
        info.setUAD_Addr(UAD_Addr);
        return info;
    }
}
