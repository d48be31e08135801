/*
 * Exercises the SSL channels ChannelManager makes. A class setup creates a PKCS12 store holding
 * server and client key pairs with the JDK's keytool, writes a password file, and passes both
 * paths to SSLManager.initialize before any test runs. The tests run a mutual-auth connection with
 * an asynchronous accept, send bytes both ways and check the certificate subject each side sees,
 * expect errors for an unknown cipher suite and for a port with no listener, and check the console
 * password callback.
 */
package com.meltatra.ias.cis.channel.ssl;

import static org.junit.Assert.*;

import com.meltatra.ias.cis.channel.Channel;
import com.meltatra.ias.cis.channel.ChannelException;
import com.meltatra.ias.cis.channel.ChannelManager;
import com.meltatra.ias.cis.channel.ServerChannel;
import com.meltatra.ias.cis.connection.EndPoint;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SSLChannelTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private ChannelManager cm = ChannelManager.getChannelManager();

    /** A certificate database with the keys "server" and "client", made by keytool. */
    @BeforeClass
    public static void certDb() throws Exception {
        File db = tmp.newFolder("db");
        for (String name : new String[] {"server", "client"}) {
            // keytool is taken from the running JDK's java.home, so no PATH lookup is needed; each
            // alias gets an EC key pair with its own CN, and a nonzero exit code fails the setup.
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", name, "-dname", "CN=" + name, "-keyalg", "EC",
                "-storetype", "PKCS12", "-keystore", db + "/certs.p12", "-storepass", "secret1")
                .inheritIO().start();
            assertEquals(0, p.waitFor());
        }
        File pw = tmp.newFile("pw");
        // The password file holds the store password as its first line, followed by one more line.
        Files.write(pw.toPath(), "secret1\nrest".getBytes());
        SSLManager.initialize(db.getPath(), pw.getPath());
    }

    @Test
    public void mutualAuthChannelsExchangeBytes() throws Exception {
        EndPoint ep = new EndPoint("SSL_MUTUALAUTH", "127.0.0.1", 0);
        // accept blocks, and the client is only created on this thread afterwards, so accept runs
        // asynchronously.
        ServerChannel server = cm.createServerChannel(ep, "server", 0, null, null, false, 5);
        CompletableFuture<Channel> accepted = CompletableFuture.supplyAsync(() -> {
            try {
                return server.accept();
            } catch (ChannelException e) {
                throw new RuntimeException(e);
            }
        });
        EndPoint local = new EndPoint("SSL_MUTUALAUTH", "127.0.0.1", 0);
        // The client uses alias client and offers the named cipher lists; local has port 0, so the
        // bound port is written back into it, as the asserts below check.
        Channel client = cm.createChannel(local, ep, "client", 0, new String[] {"rc4"},
                                          new String[] {"rsa_rc4_128_md5"}, true);
        Channel peer = accepted.get();
        assertTrue(local.getPort() > 0);
        assertEquals(local.getPort(), peer.getPeerEndPoint().getPort());

        client.sendFully("ping".getBytes(), 0, 4);
        byte[] got = new byte[4];
        assertEquals(4, peer.recvFully(got, 0, 4));
        assertEquals("ping", new String(got));
        peer.sendFully("pong".getBytes(), 0, 4);
        assertEquals(4, client.recvFully(got, 0, 4));
        assertEquals("pong", new String(got));

        // The cast exposes the SSL session: on the server side its subject is the client's CN from
        // the peer certificate, and the key is at least 128 bits.
        CISSSLSession s = (CISSSLSession) ((SSLBlockingChannel) peer).getSSLSession();
        assertEquals("CN=client", s.getSubject());
        assertEquals("CN=client",
                     s.getPeerCertificate()[0].getSubjectX500Principal().getName());
        assertTrue(s.getSecretKeySize() >= 128);
        // On the client side the subject is the server's CN.
        assertEquals("CN=server", ((SSLBlockingChannel) client).getSSLSession().getSubject());
        client.close();
        peer.close();
        server.close();
    }

    @Test
    public void unknownCipherAndNoListenerThrow() throws Exception {
        // Binding port 0 and then closing the socket leaves a port with no listener, for the
        // connect failure below.
        ServerSocket free = new ServerSocket(0);
        EndPoint ep = new EndPoint("SSL", "127.0.0.1", free.getLocalPort());
        free.close();
        try {
            // An unknown cipher suite name is rejected, and the message names it.
            cm.createChannel(null, ep, null, 0, null, new String[] {"rsa_aes_999"}, false);
            fail();
        } catch (ChannelException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("rsa_aes_999"));
        }
        try {
            // With no cipher list the attempt gets as far as connecting and fails with a Cannot
            // connect message.
            cm.createChannel(null, ep, null, 0, null, null, false);
            fail();
        } catch (ChannelException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot connect"));
        }
    }

    @Test
    public void consolePasswordNeedsAConsole() {
        // The test runner gives no console, so getPassword returns null.
        assertNull(new ConsolePasswordCallback().getPassword());
    }
}
