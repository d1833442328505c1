/*
 * Mutable address holder with an IP string, an int port and a civilSite string, each stored and
 * returned unchanged; port starts at 0 and is not range-checked.
 */
package com.mm.android.mobilecommon.entity;

public class P2pServerInfo extends DataInfo {
    private String civilSite;
    private String ip;
    private int port;

    public String getCivilSite() {
        return this.civilSite;
    }

    public String getIp() {
        return this.ip;
    }

    public int getPort() {
        return this.port;
    }

    public void setCivilSite(String civilSite) {
        this.civilSite = civilSite;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
