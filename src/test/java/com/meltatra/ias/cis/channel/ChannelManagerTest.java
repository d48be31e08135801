/*
 * Exercises ChannelManager over loopback TCP of type IIOP_CLEAR_TEXT. Each test starts with a
 * server channel on a port the system picks, a connected client and the server's accepted peer,
 * and all three are closed afterwards. The tests cover byte-array and ByteBuffer transfers both
 * ways, socket options, endpoint ports, a rejected type, accept timeouts, a short read after
 * close, and the flags poll reports.
 */
package com.meltatra.ias.cis.channel;

import static org.junit.Assert.*;

import com.meltatra.ias.cis.connection.EndPoint;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ChannelManagerTest {

    private ChannelManager cm = ChannelManager.getChannelManager();
    private EndPoint ep;
    private ServerChannel server;
    private Channel client;
    private Channel peer;

    @Before
    public void connect() throws Exception {
        // Port 0 asks the system for a free port; createServerChannel writes the bound port back
        // into ep, which the assert checks and the client then connects to.
        ep = new EndPoint("IIOP_CLEAR_TEXT", "127.0.0.1", 0);
        server = cm.createServerChannel(ep, true, 5);
        assertTrue(ep.getPort() > 0);
        client = cm.createChannel(null, ep, true, 8192, 8192, 5000);
        peer = server.accept();
    }

    @After
    public void close() throws Exception {
        client.close();
        peer.close();
        server.close();
    }

    @Test
    public void bothEndsSendAndReceive() throws Exception {
        // send returns the count it wrote; sendFully is used where every byte must go out.
        assertEquals(3, client.send("abc".getBytes(), 0, 3));
        client.sendFully("defg".getBytes(), 0, 4);
        byte[] got = new byte[7];
        // recvFully blocks until all 7 bytes of both sends arrive, so the two writes come back as
        // one string.
        assertEquals(7, peer.recvFully(got, 0, 7));
        assertEquals("abcdefg", new String(got));

        ByteBuffer out = ByteBuffer.wrap("xyz".getBytes());
        assertEquals(3, peer.send(out, 3));
        ByteBuffer in = ByteBuffer.allocate(10);
        int n = 0;
        // recv can return fewer bytes than were sent, so the loop adds up counts until all three
        // are in.
        while (n < 3) {
            n += client.recv(in, 10);
        }
        assertEquals("xyz", new String(in.array(), 0, 3));

        ChannelOptions o = client.getChannelOptions();
        o.setNoDelay(true);
        o.setKeepAlive(true);
        o.setLinger(true, 7);
        assertTrue(o.isNoDelay());
        assertTrue(o.isKeepAlive());
        assertEquals(7, o.getLinger());

        assertEquals(ep.getPort(), client.getPeerEndPoint().getPort());
        // Each end's peer port equals the other end's local port, so the two channels are one
        // connection.
        assertEquals(client.getLocalEndPoint().getPort(), peer.getPeerEndPoint().getPort());
        assertEquals("IIOP_CLEAR_TEXT", peer.getLocalEndPoint().getType());
        assertTrue(client.isValid() && client.isLocal());
        client.close();
        assertFalse(client.isValid());
    }

    @Test
    public void rulesAndErrors() throws Exception {
        try {
            // This overload refuses an SSL endpoint with the message Invalid type: SSL.
            cm.createChannel(null, new EndPoint("SSL", "127.0.0.1", ep.getPort()), true, 0, 0, 0);
            fail();
        } catch (ChannelException e) {
            assertEquals("Invalid type: SSL", e.getMessage());
        }
        long start = System.currentTimeMillis();
        try {
            // accept(200) throws when nobody connects within the time; checking for 150 ms leaves
            // room for coarse timers.
            server.accept(200);
            fail();
        } catch (ChannelException e) {
            assertTrue(System.currentTimeMillis() - start >= 150);
        }
        // recvFully cut short when the peer closes
        client.sendFully("hi".getBytes(), 0, 2);
        // The two bytes were sent before the close, so recvFully returns 2, not 10, once the
        // stream ends.
        client.close();
        byte[] got = new byte[10];
        assertEquals(2, peer.recvFully(got, 0, 10));
    }

    @Test
    public void pollAnswersReadyEvents() throws Exception {
        // A second connection that never sends, to contrast with peer in the polls.
        Channel quiet = cm.createChannel(null, ep, true, 0, 0, 5000);
        Channel quietPeer = server.accept();
        client.setPollFlag(Channel.POLL_READ | Channel.POLL_WRITE);
        peer.setPollFlag(Channel.POLL_READ);
        quietPeer.setPollFlag(Channel.POLL_READ);
        Channel[] both = { peer, quietPeer };

        long start = System.currentTimeMillis();
        // With nothing to read, poll reports zeros only after waiting; the test expects a wait of
        // at least 900 ms.
        int[] r = cm.poll(both);
        assertArrayEquals(new int[] { 0, 0 }, r);
        assertTrue(System.currentTimeMillis() - start >= 900);

        client.sendFully("Q".getBytes(), 0, 1);
        r = cm.poll(both);
        // Results follow the array order: peer has data, quietPeer has none; peer's out poll flag
        // holds the same result.
        assertArrayEquals(new int[] { Channel.POLL_READ, 0 }, r);
        assertEquals(Channel.POLL_READ, peer.getOutPollFlag());
        // the byte poll looked at is still received
        byte[] got = new byte[1];
        assertEquals(1, peer.recv(got, 0, 1, 1000));
        assertEquals('Q', got[0]);

        // The client asked for read and write but has nothing to read, so only POLL_WRITE comes
        // back.
        assertArrayEquals(new int[] { Channel.POLL_WRITE }, cm.poll(new Channel[] { client }));
        quiet.close();
        // Closing quiet makes quietPeer readable, since the end of its stream counts as a read
        // event.
        assertArrayEquals(new int[] { 0, Channel.POLL_READ }, cm.poll(both));
        quietPeer.close();
    }
}
