package com.meltatra.ias.cis.channel.tcp;

import com.meltatra.ias.cis.CISPropertyManager;
import com.meltatra.ias.cis.channel.Channel;
import com.meltatra.ias.cis.channel.ChannelException;
import com.meltatra.ias.cis.channel.ChannelFactory;
import com.meltatra.ias.cis.channel.ServerChannel;
import com.meltatra.ias.cis.connection.EndPoint;

/**
 * ChannelFactory of blocking TCP channels. Only blocking channels exist, so
 * the isBlocking argument does not change what is made.
 */
public class TCPChannelFactory implements ChannelFactory {

    /** the singleton factory */
    private static TCPChannelFactory factory = new TCPChannelFactory();

    private TCPChannelFactory() {
    }

    /**
     * Returns the TCP channel factory.
     *
     * @return the factory
     */
    public static TCPChannelFactory getTCPChannelFactory() {
        return factory;
    }

    public Channel createChannel(EndPoint localEndPoint, EndPoint endPoint, boolean isBlocking,
                                 int sendBufferSize, int recvBufferSize, int timeoutMilliSeconds)
        throws ChannelException {
        return new TCPBlockingChannel(localEndPoint, endPoint, sendBufferSize, recvBufferSize,
                                      timeoutMilliSeconds);
    }

    /**
     * Connects with the timeout and buffer sizes of the CIS properties
     * (0, the system's, where absent).
     */
    public Channel createChannel(EndPoint localEndPoint, EndPoint endPoint)
        throws ChannelException {
        CISPropertyManager pm = CISPropertyManager.getCISPropertyManager();
        return createChannel(localEndPoint, endPoint, true, pm.getSendBufferSize(0),
                             pm.getRecvBufferSize(0), pm.getTCPChannelTimeout(0));
    }

    public ServerChannel createServerChannel(EndPoint endPoint, boolean isBlocking, int listenBacklog)
        throws ChannelException {
        return new TCPBlockingServerChannel(endPoint, listenBacklog);
    }
}
