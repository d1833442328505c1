/*
 * Holds the host and port that Login reads to initialise the report manager.
 */
package com.cloud.saas.login;

/**
 * 服务器信息类
 */
public class ServerInfo {
    public String type;
    public String host;
    public int port;
}
