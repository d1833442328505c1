/*
 * Holds the server, identity and stream settings for one camera as a mutable bean. Each field is
 * set and read through a plain accessor pair, with no validation or conversion. Nothing is
 * computed, so unset ints read 0, the route flag reads false and strings read null until a caller
 * sets them.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

public class CloudBaseRTCameraParam {

    private int    server_port;
    private String server_ip;
    private String cameraID;
    private String psk;
    /**
     * Kept as a String here, while the other parameter classes in this package store the same flag
     * as a boolean. Callers must pass text, and isEncrypt() returns that text unchanged.
     */
    private String isEncrypt;
	private String domainId;
    private String regionId;
	private String userId;
	private String dpRestToken;
	/**
	 * An int despite the flag-like name. isUseHttps() returns the stored number as is, so any
	 * value passes through, not only 0 or 1.
	 */
	private int isUseHttps;

	private boolean isroute;

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

	public String getDpRestToken() {
		return dpRestToken;
	}

	public void setDpRestToken(String dpRestToken) {
		this.dpRestToken = dpRestToken;
	}

	public int isUseHttps() {
		return isUseHttps;
	}

	public void setUseHttps(int isUseHttps) {
		this.isUseHttps = isUseHttps;
	}



    /**
     * Declared after the accessors above. Java puts no order on members, so this field and
     * location behave like the fields at the top.
     */
    private int streamType;

    private String location;

    public int getServerPort() {
        return server_port;
    }

    public void setServerPort(int server_port) {
        this.server_port = server_port;
    }

    public String getServerIp() {
        return server_ip;
    }

    public void setServerIp(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(String encrypt) {
        isEncrypt = encrypt;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

	public boolean isRoute() {
		return isroute;
	}

	public void setRoute(boolean route) {
		isroute = route;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
