package com.sun.ejb.spi;

/**
 * Makes the keys of stateful session beans and turns them into bytes and back.
 */
public interface SFSBUUIDUtil {

    /** Returns a new session key. */
    public Object createSessionKey();

    /** Returns a new session key; the argument may be a hint. */
    public Object createSessionKey(Object obj);

    /** Returns the bytes of a key. */
    public byte[] keyToByteArray(Object key);

    /** Returns the key of length bytes of keyBytes, starting at offset. */
    public Object byteArrayToKey(byte[] keyBytes, int offset, int length);
}
