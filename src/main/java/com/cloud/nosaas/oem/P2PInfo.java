package com.cloud.nosaas.oem;

/**
 * The P2P server of the OEM config (ServerConfig/p2pServer, written "host" or "host:port") and its
 * web services address (ServerConfig/p2pWebServices). The config carries no P2P key, so the
 * password stays "" unless one is set.
 */
public class P2PInfo {
    private String p2pServer = "";
    private int port = 0;
    private String password = "";
    private String webservices = "";

    public String getP2PServer() {
        return p2pServer;
    }

    /**
     * A trailing ":port" is split off into the port; a port that is not a number leaves the text
     * whole as the host.
     */
    public void setP2PServer(String server) {
        int colon = server == null ? -1 : server.lastIndexOf(':');
        if (colon > 0) {
            try {
                port = Integer.parseInt(server.substring(colon + 1).trim());
                p2pServer = server.substring(0, colon).trim();
                return;
            } catch (NumberFormatException e) {
                // not a port: keep the whole text as the host
            }
        }
        p2pServer = server == null ? "" : server.trim();
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWebservices() {
        return webservices;
    }

    public void setWebservices(String webservices) {
        this.webservices = webservices;
    }
}
