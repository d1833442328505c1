/*
 * Holds one address string per service, sixteen fields in all. Each field can be set one at a
 * time, or setAll_Addr can point every field at a single address. LoginInfo.getServiceAddressInfo
 * fills fifteen of them. toString prints fifteen of them, leaving out SAAS_Addr.
 */
package com.cloud.buss.responseinfo;

/**
 * 服务网址信息
 */
public class ServiceAddressInfo {

    /**
     * SAAS_Addr is the only field that LoginInfo.getServiceAddressInfo does not fill. It changes
     * only through setSAAS_Addr or setAll_Addr.
     */
    private String SAAS_Addr;

    private String IFTTT_Addr;

    private String EPNS_Addr;

    private String DUS_Addr;

    private String HTTPS_DUS_Addr;

    private String MTSLB_Addr;

    private String MSSLB_Addr;

    private String USV_Addr;

    private String ViewWeb_Addr;

    private String ShareWeb_Addr;

    private String AS_Addr;

    private String CS_Addr;

    private String CFS_Addr;

    private String FAQ_Addr;

    private String VQS_Addr;

    private String UAD_Addr;

    /**
     * The constructor leaves all sixteen fields null.
     */
    public ServiceAddressInfo() {

    }

    /**
     * 将所有地址设置为同一个
     */
    public void setAll_Addr(String addr) {
        // This method assigns all sixteen fields, including SAAS_Addr. Passing null therefore
        // clears every address at once. A later single-field setter overrides only its own field.
        SAAS_Addr = addr;
        IFTTT_Addr = addr;
        EPNS_Addr = addr;
        DUS_Addr = addr;
        HTTPS_DUS_Addr = addr;
        MTSLB_Addr = addr;
        MSSLB_Addr = addr;
        USV_Addr = addr;
        ViewWeb_Addr = addr;
        ShareWeb_Addr = addr;
        AS_Addr = addr;
        CS_Addr = addr;
        CFS_Addr = addr;
        FAQ_Addr = addr;
        VQS_Addr = addr;
        UAD_Addr = addr;
    }

    /**
     * Each accessor is a plain read or write with no checks. The setter parameters only change the
     * case of the field name's first letter.
     */
    public String getSAAS_Addr() {
        return SAAS_Addr;
    }

    public void setSAAS_Addr(String sAAS_Addr) {
        SAAS_Addr = sAAS_Addr;
    }

    public String getIFTTT_Addr() {
        return IFTTT_Addr;
    }

    public void setIFTTT_Addr(String iFTTT_Addr) {
        IFTTT_Addr = iFTTT_Addr;
    }

    public String getEPNS_Addr() {
        return EPNS_Addr;
    }

    public void setEPNS_Addr(String ePNS_Addr) {
        EPNS_Addr = ePNS_Addr;
    }

    public String getDUS_Addr() {
        return DUS_Addr;
    }

    public void setDUS_Addr(String dUS_Addr) {
        DUS_Addr = dUS_Addr;
    }

    public String getHTTPS_DUS_Addr() {
        return HTTPS_DUS_Addr;
    }

    public void setHTTPS_DUS_Addr(String hTTPS_DUS_Addr) {
        HTTPS_DUS_Addr = hTTPS_DUS_Addr;
    }

    public String getMTSLB_Addr() {
        return MTSLB_Addr;
    }

    public void setMTSLB_Addr(String mTSLB_Addr) {
        MTSLB_Addr = mTSLB_Addr;
    }

    public String getMSSLB_Addr() {
        return MSSLB_Addr;
    }

    public void setMSSLB_Addr(String mSSLB_Addr) {
        MSSLB_Addr = mSSLB_Addr;
    }

    public String getUSV_Addr() {
        return USV_Addr;
    }

    public void setUSV_Addr(String uSV_Addr) {
        USV_Addr = uSV_Addr;
    }

    public String getViewWeb_Addr() {
        return ViewWeb_Addr;
    }

    public void setViewWeb_Addr(String viewWeb_Addr) {
        ViewWeb_Addr = viewWeb_Addr;
    }

    public String getShareWeb_Addr() {
        return ShareWeb_Addr;
    }

    public void setShareWeb_Addr(String shareWeb_Addr) {
        ShareWeb_Addr = shareWeb_Addr;
    }

    public String getAS_Addr() {
        return AS_Addr;
    }

    public void setAS_Addr(String aS_Addr) {
        AS_Addr = aS_Addr;
    }

    public String getCS_Addr() {
        return CS_Addr;
    }

    public void setCS_Addr(String cS_Addr) {
        CS_Addr = cS_Addr;
    }

    public String getCFS_Addr() {
        return CFS_Addr;
    }

    public void setCFS_Addr(String cFS_Addr) {
        CFS_Addr = cFS_Addr;
    }

    public String getFAQ_Addr() {
        return FAQ_Addr;
    }

    public void setFAQ_Addr(String fAQ_Addr) {
        FAQ_Addr = fAQ_Addr;
    }

    public String getVQS_Addr() {
        return VQS_Addr;
    }

    public void setVQS_Addr(String vQS_Addr) {
        VQS_Addr = vQS_Addr;
    }

    public String getUAD_Addr() {
        return UAD_Addr;
    }

    public void setUAD_Addr(String uAD_Addr) {
        UAD_Addr = uAD_Addr;
    }

    /**
     * The output lists fifteen fields in reverse declaration order and does not include SAAS_Addr.
     */
    @Override
    public String toString() {
        // String concatenation prints a null address as 'null' inside quotes. In this output it
        // cannot be told apart from an address that holds the text null.
        return "ServiceAddressInfo{" + "UAD_Addr='" + UAD_Addr + '\'' + ", VQS_Addr='" + VQS_Addr + '\'' + ", FAQ_Addr='" + FAQ_Addr + '\'' + ", CFS_Addr='" + CFS_Addr + '\'' + ", CS_Addr='" + CS_Addr
            + '\'' + ", AS_Addr='" + AS_Addr + '\'' + ", ShareWeb_Addr='" + ShareWeb_Addr + '\'' + ", ViewWeb_Addr='" + ViewWeb_Addr + '\'' + ", USV_Addr='" + USV_Addr + '\'' + ", MSSLB_Addr='" + MSSLB_Addr
            + '\'' + ", MTSLB_Addr='" + MTSLB_Addr + '\'' + ", HTTPS_DUS_Addr='" + HTTPS_DUS_Addr + '\'' + ", DUS_Addr='" + DUS_Addr + '\'' + ", EPNS_Addr='" + EPNS_Addr + '\'' + ", IFTTT_Addr='" + IFTTT_Addr
            + '\'' + '}';
    }
}
