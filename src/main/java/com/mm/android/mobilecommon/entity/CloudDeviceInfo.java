/*
 * Carries one device channel's connection record as strings in the form a cloud device list uses.
 * The full constructor turns numeric codes for connection type, channel kind, stream and security
 * into fixed names. It builds a key string from the serial number, the channel kind and, for
 * direct IP, the local address. StringUtils3 then uses that key string to encrypt the credentials
 * and host values and to derive the cipher text. The no-argument constructor leaves every field
 * null for filling through setters, and the second-name accessors further down read and write the
 * same fields, so a value set under one name is seen under the other.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.utils.StringUtils3;

public class CloudDeviceInfo {


    /**
     * Key handed to the full constructor; it goes to StringUtils3.encryptCipherText together with
     * the key string to produce cipherText.
     */
    private String secretKey;

    /**
     * Set from the constructor's channel code, so it is CCTV, DOOR or ALARM there; also read and
     * written as moduleType and read as deviceKind.
     */
    private String channelType;

    /**
     * One of the fixed connect names chosen by the constructor's type code; it stays null when
     * that code is outside 0 to 5.
     */
    private String connectType;

    /**
     * Plain serial number, filled only for the peer-to-peer types 0, 4 and 5; the DDNS and IP
     * types leave it empty and carry the serial number encrypted in another field instead.
     */
    private String deviceSn;

    private String port;

    private String ddnsHost;

    /**
     * For type 3 this holds the serial number encrypted under the IP key string; every other type
     * sets it to an empty string.
     */
    private String encryptedIp;

    private String ip;

    private String encryptedUsername;

    private String encryptedPassword;

    private String channelNo;

    private String streamType;

    private String extraStreamType;

    private String extraOne;

    private String extraTwo;

    private String secureFlag;

    private String region;

    private String deviceName;

    private String reserved;

    /**
     * Result of StringUtils3.encryptCipherText on the secret key and the key string; the
     * cloud-side accessors read and write it as did.
     */
    private String cipherText;

    private String isSupportPreview;

    private String hasVto;

    private String soundOnly;

    private String roomName;

    private String showRoomName;

    private String extra;


    /**
     * Leaves every field null, including extraOne, extraTwo and reserved, which the full
     * constructor sets to empty strings, so a record filled from the cloud holds only what the
     * setters give it.
     */
    public CloudDeviceInfo() {
    }

    /**
     * None of the switches here has a default branch, so a code outside the listed cases keeps the
     * field's earlier value: CCTV for the channel kind, and null for the connect type, the stream
     * types and the secure flag. Port and region are stored as given, and the channel number
     * becomes its decimal text, so 3 becomes "3".
     */
    public CloudDeviceInfo(String key, int type, int chnlType, String sn, String port, String username,String pwd,String name,int chnlNo,int streamType,int extra,int secureFlag,String region,String localIp) {
        this.secretKey = key;

        // CCTV is both the starting value and the result for code 0, so an unknown channel code
        // such as 7 still yields CCTV.
        String chnlTypeString = "CCTV";
        switch (chnlType){
            case 0:
                chnlTypeString = "CCTV";
                break;
            case 1:
                chnlTypeString = "DOOR";
                break;
            case 2:
                chnlTypeString = "ALARM";
                break;
        }
        this.channelType = chnlTypeString;

        // the key string combines the serial number (and IP) with the channel type
        String keyString = "";

        // Each case builds the key string, derives the cipher text from it and fills the connect
        // fields; types 0 and 5 fill exactly the same values. For serial SN01 on a door channel
        // (chnlType 1) the key string is SN01_DOOR.
        switch (type){
            case 0:
                keyString = sn + "_" + chnlTypeString;
                cipherText = StringUtils3.encryptCipherText(key,keyString);
                this.connectType = "P2POverSea";
                this.deviceSn = sn;
                this.ddnsHost = "";
                this.encryptedIp = "";
                this.ip = "";
                break;
            // The two DDNS types leave deviceSn empty and store the serial number encrypted in
            // ddnsHost instead.
            case 1:
                keyString =  sn + "_" + chnlTypeString;
                cipherText = StringUtils3.encryptCipherText(key,keyString);
                this.connectType = "QuickDDNS";
                this.deviceSn = "";
                this.ddnsHost = StringUtils3.encrypt(keyString, sn);
                this.encryptedIp = "";
                this.ip = "";
                break;
            case 2:
                keyString = sn + "_" + chnlTypeString;
                cipherText = StringUtils3.encryptCipherText(key,keyString);
                this.connectType = "DahuaDDNS";
                this.deviceSn = "";
                this.ddnsHost = StringUtils3.encrypt(keyString, sn);
                this.encryptedIp = "";
                this.ip = "";
                break;
            // Only the IP type puts the local address into the key string, so SN01 on a door
            // channel gives "SN01_" + localIp + "_DOOR". encryptedIp receives the serial number
            // encrypted under that key, while ip keeps localIp as plain text.
            case 3:
                keyString =  sn + "_" + localIp + "_" + chnlTypeString;
                cipherText = StringUtils3.encryptCipherText(key,keyString);
                this.connectType = "IP";
                this.deviceSn = "";
                this.ddnsHost = "";
                this.encryptedIp = StringUtils3.encrypt(keyString, sn);
                this.ip = localIp;
                break;
            case 4:
                keyString = sn + "_" + chnlTypeString;
                cipherText = StringUtils3.encryptCipherText(key,keyString);
                this.connectType = "P2P";
                this.deviceSn = sn;
                this.ddnsHost = "";
                this.encryptedIp = "";
                this.ip = "";
                break;
            case 5:
                keyString = sn + "_" + chnlTypeString;
                cipherText = StringUtils3.encryptCipherText(key,keyString);
                this.connectType = "P2POverSea";
                this.deviceSn = sn;
                this.ddnsHost = "";
                this.encryptedIp = "";
                this.ip = "";
                break;
        }
        // Runs after the switch so that it uses the key string the type chose. With a type outside
        // 0 to 5 the key string is still empty here, and cipherText, connectType, deviceSn,
        // ddnsHost, encryptedIp and ip all stay null.
        this.encryptedPassword = StringUtils3.encrypt(keyString,pwd);
        this.encryptedUsername = StringUtils3.encrypt(keyString,username);
        this.port = port;
        this.channelNo = "" + chnlNo;
        // Code 0 maps to main and 1 to extra; any other code leaves streamType null.
        switch (streamType){
            case 0:
                this.streamType = "StreamMain";
                break;
            case 1:
                this.streamType = "StreamExtra";
                break;
        }
        // This code is offset by one from streamType: 1 is main and 2 is extra, while 0 or any
        // other value leaves extraStreamType null.
        switch (extra){
            case 1:
                this.extraStreamType = "StreamMain";
                break;
            case 2:
                this.extraStreamType = "StreamExtra";
                break;
        }
        this.extraOne = "";
        this.extraTwo = "";
        // Stored as the text "true" or "false" rather than a boolean; any code other than 0 and 1
        // leaves it null.
        switch (secureFlag){
            case 0:
                this.secureFlag = "false";
                break;
            case 1:
                this.secureFlag = "true";
                break;
        }
        this.region = region;
        this.deviceName = name;
        this.reserved = "";

    }

    public String getCipherText() {
        return cipherText;
    }

    public void setCipherText(String cipherText) {
        this.cipherText = cipherText;
    }

    public String getConnectType() {
        return connectType;
    }
    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }
    public String getChannelType() {
        return channelType;
    }
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
    public String getDeviceSn() {
        return deviceSn;
    }
    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
    public String getDdnsHost() {
        return ddnsHost;
    }

    public void setDdnsHost(String ddnsHost) {
        this.ddnsHost = ddnsHost;
    }

    public String getEncryptedIp() {
        return encryptedIp;
    }

    public void setEncryptedIp(String encryptedIp) {
        this.encryptedIp = encryptedIp;
    }

    public String getIp() {
            return ip;
        }
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public String getEncryptedUsername() {
        return encryptedUsername;
    }

    public void setEncryptedUsername(String encryptedUsername) {
        this.encryptedUsername = encryptedUsername;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }
    public String getExtraStreamType() {
        return extraStreamType;
    }

    public void setExtraStreamType(String extraStreamType) {
        this.extraStreamType = extraStreamType;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public String getSecureFlag() {
        return secureFlag;
    }

    public void setSecureFlag(String secureFlag) {
        this.secureFlag = secureFlag;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }


    // The same fields under the names of the cloud's device list (UserDeviceAdd / UserDevicesGet),
    // which uploads send and downloads fill: did is the cipher text, deviceAddType the connect
    // type, moduleType the channel type (kind), deviceIp, deviceUserName and devicePassword the
    // encrypted values, channelCount the channel number, previewType and playbackType the stream
    // types.

    public String getDid() {
        return cipherText;
    }

    public void setDid(String did) {
        this.cipherText = did;
    }

    public String getDeviceAddType() {
        return connectType;
    }

    public void setDeviceAddType(String deviceAddType) {
        this.connectType = deviceAddType;
    }

    public String getModuleType() {
        return channelType;
    }

    public void setModuleType(String moduleType) {
        this.channelType = moduleType;
    }

    /**
     * Read-only third name for the channel kind, returning the same value as getModuleType and
     * getChannelType.
     */
    public String getDeviceKind() {
        return channelType;
    }

    public String getDeviceSerialNumber() {
        return deviceSn;
    }

    public void setDeviceSerialNumber(String serialNumber) {
        this.deviceSn = serialNumber;
    }

    /**
     * Read-only alias for the serial number; writes go through setDeviceSn or
     * setDeviceSerialNumber, which both change the value returned here.
     */
    public String getSerialNumber() {
        return deviceSn;
    }

    public String getDeviceDdnsDomain() {
        return ddnsHost;
    }

    public void setDeviceDdnsDomain(String domain) {
        this.ddnsHost = domain;
    }

    public String getDomain() {
        return ddnsHost;
    }

    public String getDeviceIp() {
        return encryptedIp;
    }

    /** The address as the cloud keeps it (encrypted); getIp then gives it too, to be decrypted. */
    public void setDeviceIp(String deviceIp) {
        this.encryptedIp = deviceIp;
        this.ip = deviceIp;
    }

    public String getDevicePort() {
        return port;
    }

    public void setDevicePort(String devicePort) {
        this.port = devicePort;
    }

    public String getDeviceUserName() {
        return encryptedUsername;
    }

    public void setDeviceUserName(String userName) {
        this.encryptedUsername = userName;
    }

    /**
     * Returns the encrypted user name, not the plain one passed to the full constructor.
     */
    public String getUserName() {
        return encryptedUsername;
    }

    public String getDevicePassword() {
        return encryptedPassword;
    }

    public void setDevicePassword(String password) {
        this.encryptedPassword = password;
    }

    /**
     * Returns the encrypted password, not the plain one passed to the full constructor.
     */
    public String getPassword() {
        return encryptedPassword;
    }

    public String getName() {
        return deviceName;
    }

    public String getChannelCount() {
        return channelNo;
    }

    public void setChannelCount(String channelCount) {
        this.channelNo = channelCount;
    }

    public String getPreviewType() {
        return streamType;
    }

    public void setPreviewType(String previewType) {
        this.streamType = previewType;
    }

    public String getPreviewStream() {
        return streamType;
    }

    public String getPlaybackType() {
        return extraStreamType;
    }

    public void setPlaybackType(String playbackType) {
        this.extraStreamType = playbackType;
    }

    public String getPlaybackStream() {
        return extraStreamType;
    }

    /**
     * Like hasVto, soundOnly and the room fields, this is set only through its setter, and the
     * full constructor leaves it null.
     */
    public String getIsSupportPreview() {
        return isSupportPreview;
    }

    public void setIsSupportPreview(String isSupportPreview) {
        this.isSupportPreview = isSupportPreview;
    }

    public String getHasVto() {
        return hasVto;
    }

    public void setHasVto(String hasVto) {
        this.hasVto = hasVto;
    }

    /** "true" for a door station without video. */
    public String getSoundOnly() {
        return soundOnly;
    }

    public void setSoundOnly(String soundOnly) {
        this.soundOnly = soundOnly;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Second name for roomName, so setRoomNo overwrites whatever setRoomName stored and the
     * reverse.
     */
    public String getRoomNo() {
        return roomName;
    }

    public void setRoomNo(String roomNo) {
        this.roomName = roomNo;
    }

    public String getShowRoomName() {
        return showRoomName;
    }

    public void setShowRoomName(String showRoomName) {
        this.showRoomName = showRoomName;
    }

    /**
     * Second name for showRoomName; both setters write the one field.
     */
    public String getShowRoomNo() {
        return showRoomName;
    }

    public void setShowRoomNo(String showRoomNo) {
        this.showRoomName = showRoomNo;
    }

    /**
     * This field is distinct from the constructor's int extra parameter, which sets
     * extraStreamType instead; only setExtra writes this field.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
