package com.mm.params;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerConfig {
    /** form of the push config sent to the device: 1 and 3 the subscription table, 2 the table with app ids. */
    public int version;
    /** the phone's push registration id, the key of its subscription on the device. */
    public String sessionId;
    public String registerId;
    /**
     * userId and clientId start as the string "0" rather than null, as does state at 1.
     */
    public String userId = "0";
    public String token;
    public String clientId = "0";
    public String region;
    public long expireTime;
    public String account;
    public String password;
    public String deviceName;
    public HashMap<String,ArrayList<Integer>> channelMap;
    public int state = 1;


    /**
     * The login and both push endpoints default to port 443, matching their https scheme.
     */
    public String loginUrl = "https://www.google.com/accounts/ClientLogin";
    public int loginPort = 443;


    public String pushUrl = "https://android.apis.google.com/c2dm/send";
    public int pushPort = 443;

    /**
     * The fallback push endpoint starts out identical to the primary one.
     */
    public String pushFallbackUrl = "https://android.apis.google.com/c2dm/send";
    public int pushFallbackPort = 443;
}
