package com.meltatra.ias.cis.channel.tcp;

import com.meltatra.ias.cis.CISPropertyManager;
import com.meltatra.ias.cis.channel.Channel;
import com.meltatra.ias.cis.channel.ChannelException;
import com.meltatra.ias.cis.channel.ServerChannel;
import com.meltatra.ias.cis.connection.EndPoint;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Blocking ServerChannel over a server socket bound to an end point.
 */
public class TCPBlockingServerChannel implements ServerChannel {

    /** the default listen backlog when the properties name none */
    private static final int DEFAULT_BACKLOG = 50;

    /** the bound server socket */
    protected ServerSocket serverSocket;

    /** the local end point, whose port 0 becomes the bound port */
    protected EndPoint local;

    /**
     * Creates the server channel and binds it.
     *
     * @param endPoint the local end point; a null or empty host binds all addresses
     * @param listenBacklog the listen backlog
     * @throws ChannelException if the bind fails
     */
    public TCPBlockingServerChannel(EndPoint endPoint, int listenBacklog) throws ChannelException {
        this.local = endPoint;
        String host = endPoint.getHostIP();
        try {
            serverSocket = new ServerSocket();
            serverSocket.bind(host == null || host.length() == 0
                              ? new InetSocketAddress(endPoint.getPort())
                              : new InetSocketAddress(host, endPoint.getPort()),
                              listenBacklog);
        } catch (IOException e) {
            throw new ChannelException("Cannot listen on " + endPoint + ": " + e, e);
        }
        if (endPoint.getPort() == 0) {
            endPoint.updatePort(serverSocket.getLocalPort());
        }
    }

    /**
     * Creates the server channel with the listen backlog of the CIS properties.
     *
     * @param endPoint the local end point
     * @throws ChannelException if the bind fails
     */
    public TCPBlockingServerChannel(EndPoint endPoint) throws ChannelException {
        this(endPoint, CISPropertyManager.getCISPropertyManager()
             .getTCPChannelListenBacklog(DEFAULT_BACKLOG));
    }

    public Channel accept() throws ChannelException {
        return accept(0);
    }

    /**
     * @param clientTimeout the accept timeout in milliseconds, 0 for none
     * @throws ChannelException when the timeout passes or the accept fails
     */
    public Channel accept(long clientTimeout) throws ChannelException {
        try {
            serverSocket.setSoTimeout((int) clientTimeout);
            Socket s = serverSocket.accept();
            return new TCPBlockingChannel(s, local.getType());
        } catch (SocketTimeoutException e) {
            throw new ChannelException("Accept timed out", e);
        } catch (IOException e) {
            throw new ChannelException("Accept failed: " + e, e);
        }
    }

    public EndPoint getEndPoint() throws ChannelException {
        return local;
    }

    public void close() throws ChannelException {
        try {
            serverSocket.close();
        } catch (IOException e) {
            throw new ChannelException("Close failed: " + e, e);
        }
    }
}
