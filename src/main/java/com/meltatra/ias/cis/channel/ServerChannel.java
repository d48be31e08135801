package com.meltatra.ias.cis.channel;

import com.meltatra.ias.cis.connection.EndPoint;

/**
 * ServerChannel interface. Background thread(s) accept on this channel use
 * this to initiate server side communication session.
 *
 */
public interface ServerChannel {

    /**
     * This method accepts on this ServerChannel till a connection timeout.
     * This method should throw a ChannelException in case of error conditions
     * internal and external.
     *
     * <pre>
     * Error conditions include the following.
     * o Accept timeout ( ChannelException )   
     * o Socket Internal Error   
     * o Resource Unavailability   
     * </pre> 
     * In the wake of an exception the acceptor may suitably cleanup and retry a new accept.
     *      
     * @return Channel a channel to endpoint.
     * @throws ChannelException indicating accept's timeout or socket problem.
     */
    public Channel accept()
        throws ChannelException;

    /**
     * This method has an overload which takes in a timeout value.
     * @param clientTimeout Timeout to pass for accept.
     * @see #accept()
     */
    public Channel accept(long clientTimeout)
        throws ChannelException;

    /**
     * This method returns the EndPoint object for this server channel.
     * @return the EndPoint of this ServerChannel
     */
    public EndPoint getEndPoint() throws ChannelException;

    /**
     * This method closes this ServerChannel
     * @throws ChannelException indicating reason for failure.
     */
    public void close() throws ChannelException;
}
