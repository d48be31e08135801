package com.meltatra.ias.cis.connection;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * The details of an established SSL session of a channel.
 */
public interface SSLSession {

    /** @return the status of the session */
    public int getStatus();

    /** @return the cipher in use */
    public String getCipher();

    /** @return the key size */
    public int getKeySize();

    /** @return the secret key size */
    public int getSecretKeySize();

    /** @return the issuer of the peer's certificate */
    public String getRemoteIssuer();

    /** @return the subject of the peer's certificate */
    public String getSubject();

    /**
     * @return the peer's certificate chain
     * @throws SSLPeerUnverifiedException if the peer was not authenticated
     */
    public X509Certificate[] getPeerCertificate() throws SSLPeerUnverifiedException;
}
