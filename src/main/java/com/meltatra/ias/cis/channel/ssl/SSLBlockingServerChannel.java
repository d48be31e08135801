package com.meltatra.ias.cis.channel.ssl;

import com.meltatra.ias.cis.LogWrap;
import com.meltatra.ias.cis.channel.Channel;
import com.meltatra.ias.cis.channel.ChannelException;
import com.meltatra.ias.cis.channel.tcp.TCPBlockingServerChannel;
import com.meltatra.ias.cis.connection.EndPoint;

import java.util.logging.Level;

/**
 * Server Channel implementation for a blocking SSL server.
 * This class extends TCPBlockingServerChannel.
 * 
 */
public class SSLBlockingServerChannel extends TCPBlockingServerChannel {

    /** true means client authentication, false means clientAuth off. */
    private boolean clientAuth = false;

    /** Specifies the version of SSL to use. */ 
    private int sslVersion;

    /** Specify ssl2 ciphers to be used. */
    private String[] ssl2Ciphers;

    /** Specify ssl3 ciphers to be used. */
    private String[] ssl3Ciphers;
    
    /** Indicates whether to do tls even if ssl3 is selected. */
    private boolean tlsRollback;

    /** The certificate nick name for this server channel. */
    String certname;

    /** 
     * This is the static block that is meant to be executed only once at loading time. It loads
     * the jni native library.
     */

    static {
        System.loadLibrary("cis");
            /* Init the native section of code that contains the native methods. */
            initNative();
    }

    /**
     * Constructor for the SSLBlockingServerChannel class.
     *
     * The server channel has to be created in the context of an EndPoint. The accepts are driven on 
     * this EndPoint. The acceptor creates server channel for this constructor and associates with each 
     * acceptor.
     * @param serverChannelEndPoint This is EndPoint object for a server channel.
     * @param certName the certificate name for this endpoint.
     * @param listenBacklog the listen backlog.
     */
    public SSLBlockingServerChannel(EndPoint serverChannelEndPoint, 
                                    String certName, int listenBacklog) throws ChannelException {
        super(serverChannelEndPoint, listenBacklog);
	this.certname = certName;
	if (serverChannelEndPoint.getType().equals("SSL_MUTUALAUTH")) {
           this.clientAuth = true;
        } 
    }

    /**
     * Constructor for the SSLBlockingServerChannel class.
     *
     * The server channel has to be created in the context of an EndPoint. The accepts are driven on 
     * this EndPoint. The acceptor creates server channel for this constructor and associates with each 
     * acceptor.
     * @param serverChannelEndPoint This is EndPoint object for a server channel.
     * @param certName the certificate name for this endpoint.
     */
    public SSLBlockingServerChannel(EndPoint serverChannelEndPoint, 
                                    String certName) throws ChannelException {
        super(serverChannelEndPoint);
	this.certname = certName;
	if (serverChannelEndPoint.getType().equals("SSL_MUTUALAUTH")) {
           this.clientAuth = true;
        } 
    }

    /**
     * Constructor for the SSLBlockingServerChannel class.
     *
     * The server channel has to be created in the context of an EndPoint. The accepts are driven on 
     * this EndPoint. The acceptor creates server channel for this constructor and associates with each 
     * acceptor.
     * @param serverChannelEndPoint This is EndPoint object for a server channel.
     * @param certName the certificate name for this endpoint.
     * @param sslVersion the version of ssl being used.
     * @param ssl2Ciphers ssl2 ciphers
     * @param ssl3Ciphers ssl3 ciphers
     * @param sslTls flag to indicate if fallback to tls of ssl3 
     * @param listenBacklog the listen backlog.
     */
    public SSLBlockingServerChannel(EndPoint serverChannelEndPoint, String certName,
		                    int sslVersion, String[] ssl2Ciphers, String[] ssl3Ciphers, 
                                    boolean sslTls, int listenBacklog)
                                    throws ChannelException {
        this(serverChannelEndPoint, certName, listenBacklog);
	this.sslVersion = sslVersion;
	this.ssl2Ciphers = ssl2Ciphers;
	this.ssl3Ciphers = ssl3Ciphers;
	this.tlsRollback = sslTls;
    }


    /**
     * Blocking accept of an SSL connection.
     * @return SSLBlockingChannel the Channel that does the I/O on the client.
     * @throws ChannelException if the accept fails.
     */
    public Channel accept() throws ChannelException {
        SSLBlockingChannel clientChannel = new SSLBlockingChannel(certname, 
                         clientAuth, local.getType(), sslVersion,
	                 ssl2Ciphers, ssl3Ciphers, tlsRollback);

        clientChannel.setType(local.getType());
        try {
            acceptNativeAll(clientChannel, certname, 
	                    clientAuth, -1, sslVersion, 
        		    CipherUtils.getSsl2CipherIDs(ssl2Ciphers),
			    CipherUtils.getSsl3CipherIDs(ssl3Ciphers),
			    tlsRollback);
            return clientChannel;
        } catch (ChannelException e) {
            LogWrap.logger.log(Level.SEVERE,"", e);
            throw e;
        }
    }

    /**
     * Accept with a timeout; not supported for SSL channels.
     * @param clientTimeout this int specifies the timeout value.
     * @return always null.
     */
    public Channel accept(int clientTimeout) throws ChannelException {
        return null;
    }

    /** 
     * Native method that implements a blocking accept.
     * @param clientChannel this java object has put and get members that will be used 
     * in the jni code to set the socket data of the newly accepted socket.
     * @param certname the nick name for the client.
     * @param clientAuth whether client authentication is performed.
     * @param timeout the timeout value for accept.
     */
    private native void acceptNative(SSLBlockingChannel clientChannel, 
		                    String certname, boolean clientAuth, int timeout);

    /** 
     * Native method that implements a blocking accept with the SSL settings.
     * @param clientChannel this java object has put and get members that will be used 
     * in the jni code to set the socket data of the newly accepted socket.
     * @param certname the nick name for the client.
     * @param clientAuth whether client authentication is performed.
     * @param timeout the timeout value for accept.
     * @param sslVersion the version of ssl being used.
     * @param ssl2Ciphers ssl2 ciphers
     * @param ssl3Ciphers ssl3 ciphers
     * @param tlsRollback flag to indicate if it is ssl3 or tls fallback
     */
    private native void acceptNativeAll(SSLBlockingChannel clientChannel, 
		                    String certname, boolean clientAuth, int timeout,
				    int sslVersion, int[] ssl2Ciphers, int[] ssl3Ciphers,
				    boolean tlsRollback);

    /** 
     * Initializes the native part of this class.
     */
    private static native void initNative();

}
