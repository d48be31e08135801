/*
 * Stand-in for the native "cis" SSL library: stubs/native/cis.c, built into
 * libcis, hands each call of the SSL channel classes to this class, which does
 * the SSL work with the JVM's own SSL (javax.net.ssl).
 *
 * The certificate database is one PKCS#12 key store (a file ending in .p12) in
 * the folder given to SSLManager.initialize, whose password is the first line
 * of the password file; its entries are both this host's keys, by nickname
 * (the alias), and the certificates it trusts.
 *
 * SSL2 and the listed SSL3 suites are retired in the JVM's SSL, so the SSL
 * version and cipher ids that the callers pass are not used: it negotiates
 * with the JVM's enabled protocols and suites.
 */
package cis;

import com.meltatra.ias.cis.channel.ChannelException;
import com.meltatra.ias.cis.channel.ssl.CISSSLSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

/**
 * The SSL work of the native "cis" library stand-in.
 */
public class NativeSSL {

    /** the session status that the native layer reports for a secured channel */
    public static final int STATUS_ON = 1;

    private static KeyStore store;
    private static char[] password;

    /** SSL contexts by certificate nickname */
    private static HashMap contexts = new HashMap();

    private NativeSSL() {
    }

    /**
     * Opens the certificate database.
     *
     * @param certDbPath the folder that holds the one PKCS#12 key store
     * @param passwordFile the file whose first line is the key store's password
     * @throws ChannelException if the key store cannot be found or opened
     */
    public static synchronized void initialize(String certDbPath, String passwordFile)
        throws ChannelException {
        File[] files = new File(certDbPath).listFiles((dir, name) -> name.endsWith(".p12"));
        if (files == null || files.length != 1) {
            throw new ChannelException("No single .p12 key store in " + certDbPath);
        }
        try (BufferedReader r = new BufferedReader(new FileReader(passwordFile));
             InputStream in = new FileInputStream(files[0])) {
            String line = r.readLine();
            char[] pw = line == null ? new char[0] : line.toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pw);
            store = ks;
            password = pw;
            contexts.clear();
        } catch (IOException | GeneralSecurityException e) {
            throw new ChannelException("Cannot open the certificate database " + certDbPath
                                       + ": " + e, e);
        }
    }

    /**
     * Connects, binding the local address where one is given, and shakes hands as a client.
     *
     * @param localHostIP the local address to bind, or null
     * @param localPort the local port to bind, 0 for any
     * @param peerHostIP the peer's address
     * @param peerPort the peer's port
     * @param certname the nickname of the certificate to present, or null for none
     * @return the SSL socket
     * @throws ChannelException if the connect or the handshake fails
     */
    public static Socket connect(String localHostIP, int localPort, String peerHostIP,
                                 int peerPort, String certname) throws ChannelException {
        SSLContext context = context(certname);
        Socket s = new Socket();
        try {
            if (localHostIP != null) {
                s.bind(new InetSocketAddress(localHostIP, localPort));
            }
            s.connect(new InetSocketAddress(peerHostIP, peerPort));
            SSLSocket ssl = (SSLSocket) context.getSocketFactory()
                .createSocket(s, peerHostIP, peerPort, true);
            ssl.setUseClientMode(true);
            ssl.startHandshake();
            return ssl;
        } catch (IOException e) {
            closeQuietly(s);
            throw new ChannelException("Cannot connect to " + peerHostIP + ":" + peerPort
                                       + ": " + e, e);
        }
    }

    /**
     * Accepts a connection and shakes hands as a server.
     *
     * @param server the listening socket
     * @param certname the nickname of the server's certificate
     * @param clientAuth true to require the client's certificate
     * @param timeout the accept timeout in milliseconds; 0 or less for none
     * @return the SSL socket
     * @throws ChannelException if the accept or the handshake fails
     */
    public static Socket accept(ServerSocket server, String certname, boolean clientAuth,
                                int timeout) throws ChannelException {
        SSLContext context = context(certname);
        Socket s = null;
        try {
            server.setSoTimeout(Math.max(timeout, 0));
            s = server.accept();
            SSLSocket ssl = (SSLSocket) context.getSocketFactory()
                .createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), true);
            ssl.setUseClientMode(false);
            ssl.setNeedClientAuth(clientAuth);
            ssl.startHandshake();
            return ssl;
        } catch (IOException e) {
            closeQuietly(s);
            throw new ChannelException("Accept failed: " + e, e);
        }
    }

    /**
     * Describes the SSL session of a socket.
     *
     * @param socket an SSL socket made by connect or accept
     * @return the session's status, cipher suite, key sizes, and the peer's issuer,
     * subject and certificate where the peer presented one
     */
    public static CISSSLSession session(Socket socket) throws ChannelException {
        SSLSession s = ((SSLSocket) socket).getSession();
        String suite = s.getCipherSuite();
        int bits = suite.indexOf("AES_256") >= 0 || suite.indexOf("CHACHA20") >= 0 ? 256
            : suite.indexOf("AES_128") >= 0 ? 128 : 0;
        X509Certificate peer;
        try {
            peer = (X509Certificate) s.getPeerCertificates()[0];
        } catch (SSLPeerUnverifiedException e) {
            return new CISSSLSession(STATUS_ON, suite, bits, bits, null, null);
        }
        try {
            return new CISSSLSession(STATUS_ON, suite, bits, bits,
                                     peer.getIssuerX500Principal().getName(),
                                     peer.getSubjectX500Principal().getName(),
                                     peer.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new ChannelException("Cannot encode the peer certificate: " + e, e);
        }
    }

    /** @return the SSL context that presents the certificate of a nickname */
    private static synchronized SSLContext context(String certname) throws ChannelException {
        if (store == null) {
            throw new ChannelException("SSL is not initialized: call SSLManager.initialize");
        }
        SSLContext context = (SSLContext) contexts.get(certname);
        if (context != null) {
            return context;
        }
        try {
            if (certname != null && !store.isKeyEntry(certname)) {
                throw new ChannelException("No key of nickname " + certname);
            }
            KeyManagerFactory kmf =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            TrustManagerFactory tmf =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            context = SSLContext.getInstance("TLS");
            context.init(new KeyManager[] {
                             new NicknameKeyManager((X509KeyManager) kmf.getKeyManagers()[0],
                                                    certname) },
                         tmf.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new ChannelException("Cannot set up SSL for " + certname + ": " + e, e);
        }
        contexts.put(certname, context);
        return context;
    }

    private static void closeQuietly(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Key manager that presents the key of one nickname; with no nickname a
     * client presents none and a server the one its key store offers.
     */
    private static class NicknameKeyManager implements X509KeyManager {

        private X509KeyManager keys;
        private String alias;

        NicknameKeyManager(X509KeyManager keys, String alias) {
            this.keys = keys;
            this.alias = alias;
        }

        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return alias;
        }

        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return alias != null ? alias : keys.chooseServerAlias(keyType, issuers, socket);
        }

        public X509Certificate[] getCertificateChain(String alias) {
            return keys.getCertificateChain(alias);
        }

        public PrivateKey getPrivateKey(String alias) {
            return keys.getPrivateKey(alias);
        }

        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return keys.getClientAliases(keyType, issuers);
        }

        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return keys.getServerAliases(keyType, issuers);
        }
    }
}
