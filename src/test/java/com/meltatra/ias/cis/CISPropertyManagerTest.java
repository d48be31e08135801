/*
 * Checks CISPropertyManager against a temporary properties file named by the cis.properties system
 * property: set values are read, keys left out return the caller's default, TCP channels made
 * without options take their send buffer size from the file, and reload replaces earlier values
 * with the file's current contents.
 */
package com.meltatra.ias.cis;

import static org.junit.Assert.*;

import com.meltatra.ias.cis.channel.Channel;
import com.meltatra.ias.cis.channel.ServerChannel;
import com.meltatra.ias.cis.channel.tcp.TCPChannelFactory;
import com.meltatra.ias.cis.connection.EndPoint;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class CISPropertyManagerTest {

    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Test
    public void readsNamedFileDefaultsAndReloads() throws Exception {
        File f = File.createTempFile("cis", ".properties");
        f.deleteOnExit();
        write(f, "CIS.DebugFlag=true\nTCPChannel.SendBuffer.Size=300000\n"
              + "ConnectionManager.ReaperInterval=1234\nAcceptorManager.AcceptorSet0.port=3700\n");
        // The property is set before the manager is fetched, so the manager reads this file.
        System.setProperty("cis.properties", f.getPath());
        CISPropertyManager pm = CISPropertyManager.getCISPropertyManager();
        assertTrue(pm.getDebugFlag());
        assertEquals(1234L, pm.getReaperInterval(5));
        assertEquals(3700, pm.getAcceptorPortNumber(0));
        // Keys absent from the file return the given default: timeout 77, reaper flag true.
        assertEquals(77, pm.getTCPChannelTimeout(77));
        assertTrue(pm.getReaperFlag(true));

        // the two-argument createChannel takes its buffer size from the file
        ServerChannel server = TCPChannelFactory.getTCPChannelFactory()
            .createServerChannel(new EndPoint("IIOP_CLEAR_TEXT", "127.0.0.1", 0), true, 5);
        Channel c = TCPChannelFactory.getTCPChannelFactory().createChannel(null, server.getEndPoint());
        // The socket may report a larger size than was asked for, so only a lower bound is
        // checked.
        assertTrue(c.getChannelOptions().getSendBufSize() >= 300000);
        c.close();
        server.close();

        write(f, "ConnectionManager.ReaperInterval=99\n");
        pm.reload();
        assertEquals(99L, pm.getReaperInterval(5));
        // The rewritten file has no CIS.DebugFlag, so the flag reads false after reload: values
        // from the earlier file do not linger.
        assertFalse(pm.getDebugFlag());
    }
}
