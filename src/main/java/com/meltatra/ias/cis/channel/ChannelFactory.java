/*
 * Declares how client channels to an endpoint and listening server channels are created, each call
 * failing with ChannelException.
 */
package com.meltatra.ias.cis.channel;

import com.meltatra.ias.cis.connection.EndPoint;

/**
 * ChannelFactory interface.
 */
public interface ChannelFactory {
    public Channel createChannel(EndPoint localEndPoint, EndPoint endPoint, boolean isBlocking,
                                 int sendBufferSize, int recvBufferSize, int timeoutMilliSeconds)
        throws ChannelException;

    public Channel createChannel(EndPoint localEndPoint, EndPoint endPoint)
        throws ChannelException;

    /**
     * listenBacklog sets how many pending connection attempts the server channel queues.
     */
    public ServerChannel createServerChannel(EndPoint endPoint, boolean isBlocking, int listenBacklog)
        throws ChannelException;
}
