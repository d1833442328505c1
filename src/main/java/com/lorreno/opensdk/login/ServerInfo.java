/*
 * Public host, port and auth fields for the p2p and pss servers, plus a code; p2pAuthId starts as
 * an empty string and not null.
 */
package com.lorreno.opensdk.login;

public class ServerInfo
{
    public String p2pHost;
    public int p2pPort;
    public String p2pAuthId;
    public String code;

    public String pssHost;
    public int pssPort;

    public ServerInfo()
    {
        p2pAuthId = "";
    }
}
