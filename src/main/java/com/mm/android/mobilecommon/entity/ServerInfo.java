/*
 * Mutable server entry with an IP, an int port, a type string and a p2pKey string; each accessor
 * stores or returns its field unchanged.
 */
package com.mm.android.mobilecommon.entity;

public class ServerInfo extends DataInfo {
    private String ip;
    /**
     * The field is named mType but is exposed as getType and setType.
     */
    private String mType;
    private String p2pKey;
    private int port;

    public String getIp() {
        return this.ip;
    }

    public String getP2pKey() {
        return this.p2pKey;
    }

    public int getPort() {
        return this.port;
    }

    public String getType() {
        return this.mType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setP2pKey(String p2pKey) {
        this.p2pKey = p2pKey;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
