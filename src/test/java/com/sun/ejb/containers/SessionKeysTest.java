/*
 * Checks that both session key generators produce distinct keys, whether or not a parameter is
 * given, and that keyToByteArray followed by byteArrayToKey returns the key's string form.
 */
package com.sun.ejb.containers;

import static org.junit.Assert.*;

import com.sun.ejb.spi.SFSBUUIDUtil;
import org.junit.Test;

public class SessionKeysTest {
    @Test
    public void keysAreNewAndRoundTripThroughBytes() {
        // Both generators behave alike through the SFSBUUIDUtil interface.
        SFSBUUIDUtil[] utils = { new SFSBUUIDUtilImpl(), new SimpleSFSBUUIDUtilImpl() };
        for (SFSBUUIDUtil u : utils) {
            Object k1 = u.createSessionKey();
            Object k2 = u.createSessionKey(null);
            assertNotEquals(k1, k2);
            byte[] b = u.keyToByteArray(k1);
            // Decoding gives the key's toString, not the original key object, so a Long key comes
            // back as its decimal string.
            assertEquals(k1.toString(), u.byteArrayToKey(b, 0, b.length));
        }
        // SFSBUUIDUtilImpl keys are non-negative Longs.
        Long key = (Long) new SFSBUUIDUtilImpl().createSessionKey();
        assertTrue(key.longValue() >= 0);
    }

    @Test
    public void simpleKeyDecodesPartOrWhole() {
        SimpleSFSBUUIDUtilImpl u = new SimpleSFSBUUIDUtilImpl();
        byte[] b = "xxabcd".getBytes();
        // Offset 2 with length 2 decodes "ab"; a length of 0 decodes the whole array and ignores
        // the offset.
        assertEquals("ab", u.byteArrayToKey(b, 2, 2));
        assertEquals("xxabcd", u.byteArrayToKey(b, 2, 0));
        // Simple keys are lowercase hex strings of at least 34 digits.
        assertTrue(((String) u.createSessionKey()).matches("[0-9a-f]{34,}"));
    }
}
