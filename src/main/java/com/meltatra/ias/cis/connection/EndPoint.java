package com.meltatra.ias.cis.connection;

/**
 * An end point of a connection: its type (IIOP_CLEAR_TEXT, SSL, SSL_MUTUALAUTH...),
 * host IP and port.
 */
public class EndPoint {

    private String type;
    private String hostIP;
    private int port;

    /**
     * Creates an end point.
     *
     * @param type the end point type, such as IIOP_CLEAR_TEXT
     * @param hostIP the host name or IP address
     * @param port the port; 0 lets a bind choose one
     */
    public EndPoint(String type, String hostIP, int port) {
        this.type = type;
        this.hostIP = hostIP;
        this.port = port;
    }

    /** @return the end point type */
    public String getType() {
        return type;
    }

    /** @return the host name or IP address */
    public String getHostIP() {
        return hostIP;
    }

    /** @return the port */
    public int getPort() {
        return port;
    }

    /** @return true if the host is an IPv6 address */
    public boolean isIPv6() {
        return hostIP != null && hostIP.indexOf(':') != -1;
    }

    /**
     * Sets the port, once a bind to port 0 has chosen one.
     *
     * @param port the bound port
     */
    public void updatePort(int port) {
        this.port = port;
    }

    public String toString() {
        return type + ":" + hostIP + ":" + port;
    }
}
