/*
 * Holds the host, token, port and timeout for a connection. Only timeout has a setter, so the
 * other values are fixed at construction. The no-arg constructor leaves host and token null and
 * the numbers zero.
 */
package com.mm.entity;

public class ConnectInfo {
    private String host;
    private String token;
    private int port;
    private int timeout;

    public ConnectInfo() {
    }

    public ConnectInfo(String host, String token, int port, int timeout) {
        this.host = host;
        this.token = token;
        this.port = port;
        this.timeout = timeout;
    }

    public String getHost() {
        return host;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getToken() {
        return token;
    }

    public int getPort() {
        return port;
    }

    public int getTimeout() {
        return timeout;
    }
}
