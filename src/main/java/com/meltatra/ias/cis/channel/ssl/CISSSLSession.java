package com.meltatra.ias.cis.channel.ssl;

import com.meltatra.ias.cis.LogWrap;
import com.meltatra.ias.cis.connection.SSLSession;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Level;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * This is basically an encapsulation class for status parameters from ssl entities.
 * 
 *
 */
public class CISSSLSession implements SSLSession {

    /** These fields are filled in by the constructor. */
    private String cipher;
    private int status;
    private int keySize;
    private int secretKeySize;
    private String issuer;
    private String subject;
    private X509Certificate[] cert;
    private ByteArrayInputStream derInputStream;
    private String toString;
    private static CertificateFactory certFactory;

    static {
        System.loadLibrary("cis");
        try {
	    certFactory =  CertificateFactory.getInstance("X.509");
	} catch (CertificateException ce) {
	    LogWrap.logger.log(Level.SEVERE,"cis.14", ce);
	}
    }

    /** Creates the details of an SSL session without a peer certificate. */
    public CISSSLSession(int status, String cipher, int keySize, int secretKeySize,
                         String issuer, String subject) {
        this(status, cipher, keySize, secretKeySize, issuer, subject, null);
    }

    /**
     * Creates the details of an SSL session.
     * @see SSLSession
     */
    public CISSSLSession(int status, String cipher, int keySize, int secretKeySize,
                         String issuer, String subject, byte[] derCertificate) {
        this.status = status;
        this.cipher = cipher;
        this.keySize = keySize;
        this.secretKeySize = secretKeySize;
        this.issuer = issuer;
        this.subject = subject;

        /** Define X509Certificate. */
    
       if( derCertificate != null ) {
            derInputStream = new ByteArrayInputStream(derCertificate);
            try {
                X509Certificate cert1 = 
			(X509Certificate) 
			      certFactory.generateCertificate(derInputStream); 
                cert = new X509Certificate[1];
                cert[0] = cert1;
            } catch(CertificateException ce) {
                /** no certificate available. */
                cert = null;
            }
            try {
                derInputStream.close();
            } catch (IOException e) {
                LogWrap.logger.log(Level.SEVERE,"cis.13", e);
            }
        } else {
            cert = null;
        }

        toString =  "Status: " + status + "\n" + 
                    " Cipher: " + cipher + "\n" +
                    " KeySize: " + keySize + "\n" +
                    " SecretKeySize: " + secretKeySize + "\n" +
                    " Issuer: " + issuer + "\n" +
                    " Subject: " + subject;
    }

    /** Get status of current SSL Session. */
    public int getStatus() {
        return status;
    }

    /** Get SSL cipher of current SSL Session. */
    public String getCipher() {
        return cipher;
    }

    /** Get SSL key sizeof current SSL Session. */
    public int getKeySize() {
        return keySize;
    }

    /** Get size of SSL secret key for current SSL Session. */
    public int getSecretKeySize() {
        return secretKeySize;
    }

    /** Get SSL issuer of current SSL Session. */
    public String getRemoteIssuer() {
        return issuer;
    }

    /** Get SSL subject of current SSL Session. */
    public String getSubject() {
        return subject;
    }

    /** Returns the peer certificate of current SSL Session. */
    public X509Certificate[] getPeerCertificate() throws SSLPeerUnverifiedException {
        if (cert == null) {
	    throw (new SSLPeerUnverifiedException("Peer not authenticated")); 
	}
        return cert;
    }

    public String toString() {
        return toString;
    }
}
