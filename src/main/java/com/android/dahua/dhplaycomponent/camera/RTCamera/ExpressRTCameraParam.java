/*
 * Mutable bean for one camera's server address and port, id, psk, encryption flag, token, HTTPS
 * flag, stream type and location. Each accessor pair just stores and returns its field.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

public class ExpressRTCameraParam {
    private String server_ip;
    private int server_port;
    private String cameraID;
    private String psk;
    /**
     * A boolean here, unlike the String flag in CloudBaseRTCameraParam, so copying values between
     * the two classes needs a conversion.
     */
    private boolean isEncrypt;
	private String dpRestToken;
	private int isUseHttps;
    private int streamType;
    private String location;

    /**
     * Named getServerIP here, while CloudBaseRTCameraParam uses getServerIp for the same kind of
     * field. Code that moves values between the two classes must call each by its own name.
     */
    public String getServerIP() {
        return server_ip;
    }

    public void setServerIP(String server_ip) {
        this.server_ip = server_ip;
    }

    public int getServerPort() {
        return server_port;
    }

    public void setServerPort(int server_port) {
        this.server_port = server_port;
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

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

	public String getDpRestToken() {
		return dpRestToken;
	}

	public void setDpRestToken(String dpRestToken) {
		this.dpRestToken = dpRestToken;
	}

	/**
	 * Returns the stored int unchanged, even though the name reads like a boolean test.
	 */
	public int isUseHttps() {
		return isUseHttps;
	}

	public void setUseHttps(int isUseHttps) {
		this.isUseHttps = isUseHttps;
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
}
