package com.meltatra.ias.cis.channel;

import com.meltatra.ias.cis.LogWrap;
import com.meltatra.ias.cis.channel.ssl.SSLBlockingChannel;
import com.meltatra.ias.cis.channel.ssl.SSLBlockingServerChannel;
import com.meltatra.ias.cis.channel.tcp.TCPChannelFactory;
import com.meltatra.ias.cis.channel.tcp.TCPPoll;
import com.meltatra.ias.cis.connection.EndPoint;

import java.util.logging.Level;

/**
 * The Channel Manager uses ChannelFactories to create ServerChannels that
 * Acceptors can use for accepting IIOP connections from remote Client VM's, 
 * as well as the methods for polling Channels for I/O events. The use of
 * a factory allows us to decouple the protocol from the actual channel 
 * implementations.
 */
public final class ChannelManager
{

    /** Poll time out */
    protected static int iPollTimeout = 1000;

    /** Handle to ChannelManager. */
    private static ChannelManager channelManager = new ChannelManager();


    /** channel factory for the tcp protocol. */
    private TCPChannelFactory tcpFactory = null;

    /**
     * Private constructor.
     * Initializes the channel factories.
     */
    private ChannelManager() {
        tcpFactory = TCPChannelFactory.getTCPChannelFactory();
    }

    /**
     * Returns the static instance of the Channel Manager object.
     * @return the channel manager object.
     */
    public static ChannelManager getChannelManager() {
        return channelManager;
    }


    /**
     * This method returns a clear text client timeout channel given an end point.
     * This channel will be used by the ConnectionManager to connect to remote
     * VMs.
     * @param localEndPoint This EndPoint object is only used in case of fastBind case. By default it is null.
     * @param endPoint This EndPoint object specifies the end point to which we need to send a message.
     * @param isBlocking This specifies if the socket is going to be blocking or not.
     * @param sendSize This specifies the send buffer size to set for the connection.
     * @param recvSize This specifies the recv buffer size to set for the connection.
     * @param clientTimeout This specifies the client timeout to set the socket.
     * @return A handle to the BlockingChannel.
     * @throws ChannelException indicating reason for failure.
     */
    public Channel createChannel(EndPoint localEndPoint, EndPoint endPoint, boolean isBlocking, int sendSize, int recvSize, int clientTimeout)
        throws ChannelException
    {
        if (endPoint.getType().equals("IIOP_CLEAR_TEXT")) {
            return tcpFactory.createChannel(localEndPoint, endPoint, isBlocking, sendSize, recvSize, clientTimeout);
        } else {
            throw new ChannelException("Invalid type: " + endPoint.getType());
        }
    }

    /**
     * This method returns a SSL channel given an end point.
     * This channel will be used by the ConnectionManager to connect to remote
     * VMs.
     * @param localEndPoint This EndPoint object is only used in case of fastBind case. By default it is null.
     * @param endPoint This EndPoint object specifies the end point to which we need to send a message.
     * @param certName the nick name of this server.
     * @param sslVersion the version of SSL.
     * @param ssl2Cipher the ssl2 cipher name
     * @param ssl3Cipher the ssl3 cipher name
     * @param sslTls this flag indicates if ssl3 or tls is used.
     * @return A handle to the BlockingChannel.
     * @throws ChannelException indicating reason for failure.
     */
    public Channel createChannel( EndPoint localEndPoint, 
		                 EndPoint endPoint, String certName, int sslVersion, 
                                 String[] ssl2Cipher, String[] ssl3Cipher, boolean sslTls )
        throws ChannelException
    {
        if (endPoint.getType().indexOf("SSL") != -1) {
            return new SSLBlockingChannel( localEndPoint, endPoint, certName, 
			                   sslVersion, ssl2Cipher, ssl3Cipher, sslTls );
        } else {
            throw new ChannelException("Invalid type: " + endPoint.getType());
        }
    }

    /**
     * This method creates a ServerChannel object. This object could be 
     * implemented as blocking or non-blocking, depending on the load on 
     * the accepter subsystem.
     * @param endPoint the EndPoint object for the local side.
     * @param isBlocking does this channel have to a be a blocking one?
     * @param listenBacklog - the number of simultaneous connection attempts that
     * should be queued.
     * @return the ServerChannel object for the local endpoint.
     * @throws ChannelException in case of an error.
     */
    public ServerChannel createServerChannel(EndPoint endPoint, boolean isBlocking, 
                                             int listenBacklog)
        throws ChannelException
    {
        if (endPoint.getType().equals("IIOP_CLEAR_TEXT")) {
            return tcpFactory.createServerChannel(endPoint, isBlocking, listenBacklog);
        } else {
            throw new ChannelException("Invalid type: " + endPoint.getType());
        }
    }

    /**
     * This method creates a ServerChannel object. This object could be 
     * implemented as blocking or non-blocking, depending on the load on 
     * the accepter subsystem.
     * @param endPoint the EndPoint object for the local side.
     * @param certName the nick name of this server.
     * @param sslVersion the version of SSL.
     * @param ssl2Ciphers the ssl2 ciphers
     * @param ssl3Ciphers the ssl3 ciphers
     * @param sslTls this flag indicates if ssl3 or tls is used.
     * @param listenBacklog - the number of simultaneous connection attempts that
     * should be queued.
     * @return the ServerChannel object for the local endpoint.
     * @throws ChannelException in case of an error.
     */
    public ServerChannel createServerChannel(EndPoint endPoint, String certName, 
		                 int sslVersion, String[] ssl2Ciphers, 
				 String[] ssl3Ciphers, boolean sslTls, int listenBacklog)
        throws ChannelException
    {
        if (endPoint.getType().indexOf("SSL") != -1) {
            return new SSLBlockingServerChannel( endPoint, certName, sslVersion,
			                    ssl2Ciphers, ssl3Ciphers, sslTls, listenBacklog);
        } else {
            throw new ChannelException("Invalid type: " + endPoint.getType());
        }
    }


    /**
     * The poll method blocks until any of the channels has an event that is 
     * in line with the channel's poll mask, or a timeout happens.
     * The timeout used is iPollTimeout.
     * @param   channels channels to poll for events.
     * @return  Poll results, an array of integers, one per channel, or null on error.
     */
    public int[] poll( Channel[] channels )
    {
        try {
            return TCPPoll.poll(channels, iPollTimeout);
        }
        catch(ChannelException e) {
            LogWrap.logger.log(Level.SEVERE, "cis.16", e);
            return null;
        }
    }
}
