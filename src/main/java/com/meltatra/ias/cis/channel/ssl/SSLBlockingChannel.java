package com.meltatra.ias.cis.channel.ssl;

import com.meltatra.ias.cis.channel.ChannelException;
import com.meltatra.ias.cis.channel.tcp.TCPBlockingChannel;
import com.meltatra.ias.cis.connection.EndPoint;
import com.meltatra.ias.cis.connection.HandshakeNotCompletedException;
import com.meltatra.ias.cis.connection.SSLSession;

/**
 * This class is used as a blocking implementation of the Channel interface.
 * This channel is used to directly send or receive requests from clients/servers.
 * If a client class has an instance of this class the operations are mutually
 * exclusive in nature.
 * SSL variant of the TCPBlockingChannel, backed by native code.
 * 
 */
public class SSLBlockingChannel extends TCPBlockingChannel  {
    private String localCertname;
    private String peerCertname;
    private int sockData;
    private boolean clientAuth = false;
    private boolean handshakeCompleted = false;
    private SSLSession status;
    private int sslVersion = 0;
    private String[] ssl2Ciphers = null;
    private String[] ssl3Ciphers = null;
    private boolean tlsRollback = false;


    /** Invoke System.loadLibrary and initialize the native part. */
    static {
        System.loadLibrary("cis");
        initNative();
    }

    /**
     * Constructor for a client channel.
     * @param localEndPoint This EndPoint object is typically used locally when we make a fast bind call. By 
     * default it is NULL.
     * @param endPoint This EndPoint object specifies the end point to which we need to send a message.
     * @param certname contains certificate nick name.
     * @param sslVersion - the version of ssl used.
     * @param ssl2Cipher - the ssl2 cipher
     * @param ssl3Cipher - the ssl3 cipher
     * @param sslTls - this flag indicates an ssl3 or tls fallback.
     * @throws ChannelException on an error.
     */
    public SSLBlockingChannel(EndPoint localEndPoint, EndPoint endPoint, String certname, 
                            int sslVersion, String[] ssl2Cipher, String[] ssl3Cipher, boolean sslTls)
        throws ChannelException {
        this.localCertname = certname;
        this.type = endPoint.getType();
        this.sslVersion = sslVersion;
	this.ssl2Ciphers = ssl2Cipher;
	this.ssl3Ciphers = ssl3Cipher;
	this.tlsRollback = sslTls;
        if ((endPoint != null) || (localEndPoint != null)) {
            doConnect(localEndPoint, endPoint);
        }
    }
   
    /**
     * Constructor for a channel created by a server channel. The server channel has to be able to specify
     * certificate nick Name.
     * @param peerCertName This is certificate nickname for client certificate.
     * @param clientAuth - this flag is a modifier that indicates if client authentication 
     * is to be performed.
     * @param peerEndPointType contains string of type CLEAR_TEXT or SSL. This is as contained in multi profile.
     * @param sslVersion the version of ssl used.
     * @param ssl2Ciphers - the ssl2 ciphers
     * @param ssl3Ciphers - the ssl3 ciphers
     * @param sslTls - this flag indicates an ssl3 or tls fallback.
     * @throws ChannelException 
     */

    protected SSLBlockingChannel(String peerCertName, boolean clientAuth, 
		         String peerEndPointType, int sslVersion, 
                                 String[] ssl2Ciphers, String[] ssl3Ciphers, boolean sslTls)
        throws ChannelException {
        this.localCertname = peerCertName;
	this.clientAuth = clientAuth;
        this.type = peerEndPointType;
        this.sslVersion = sslVersion;
	this.ssl2Ciphers = ssl2Ciphers;
	this.ssl3Ciphers = ssl3Ciphers;
	this.tlsRollback = sslTls;
    }

    /**
     * This method returns the channel's SSL session information.
     * It must be used only after the channel has been established.
     * @return SSLSession object if handshake is completed.
     * @exception HandshakeNotCompletedException - if handshake is not completed.
     * @exception ChannelException 
     */
    public SSLSession getSSLSession() throws ChannelException,
                                      HandshakeNotCompletedException {
        if (!handshakeCompleted) {
            throw new HandshakeNotCompletedException();
	}

        if (status == null) {
            status =  getSSLSessionNative();
	}
        return status;
    }

    /**
     * To close the SSLBlockingChannel.
     * @exception ChannelException if deemed necessary.
     */
     public void close() throws ChannelException {
        doClose();
    }

    /**
     * Connect to the endpoint.
     * @param localEndPoint This EndPoint object is typically used locally when we make a fast bind call. By 
     * default it is NULL.
     * @param endPoint This EndPoint object specifies the end point to which we need to send a message.
     */
    private void doConnect(EndPoint localEndPoint, EndPoint endPoint) throws ChannelException {
        String localHostIP = null, peerHostIP = null; 
        int localPort = -1, peerPort;
        boolean localIPv6 = false, peerIPv6;

        peerHostIP = endPoint.getHostIP();
        peerPort = endPoint.getPort();
        peerIPv6 = endPoint.isIPv6();
        if (localEndPoint != null) {
            localHostIP = localEndPoint.getHostIP();
            localPort = localEndPoint.getPort();
            localIPv6 = localEndPoint.isIPv6();

            // we do not know what ip we are going to bind to;
            // we will update the appropriate data later based on 
            // what is updated here
        }

        connectNative(localHostIP, localPort, localIPv6, peerHostIP, peerPort, peerIPv6,
                      localCertname, sslVersion,
		      CipherUtils.getSsl2CipherIDs(ssl2Ciphers),
		      CipherUtils.getSsl3CipherIDs(ssl3Ciphers), tlsRollback);

        if (localEndPoint != null) {
            if (localPort == 0) {
                localEndPoint.updatePort(updatedPort);
            }
        }
    }

    /** 
     * Closes the underlying socket and then the native SSL state.
     */
    private void doClose() throws ChannelException {
        super.close();
        closeNative();
    }

    private static native void initNative();
    private native void connectNative(String localHostIP, int localPort, boolean localIPv6,
                                      String peerHostIP, int peerPort, boolean peerIPv6,
                                      String certname, int sslVersion,
				      int[] ssl2CipherIDs, int[] ssl3CipherIDs,
				      boolean tlsRollback) 
		      throws ChannelException;

    private native SSLSession getSSLSessionNative() throws ChannelException;
    private native void closeNative() throws ChannelException;
}
