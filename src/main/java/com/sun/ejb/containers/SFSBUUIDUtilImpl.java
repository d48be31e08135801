package com.sun.ejb.containers;

import com.sun.ejb.spi.SFSBUUIDUtil;
import com.sun.enterprise.util.Utility;

public class SFSBUUIDUtilImpl implements SFSBUUIDUtil
{

    private static int key = 0;

    public Object createSessionKey()
    {

        // Construct the key from the lower 4 bytes of the current time
        // followed by a 4 byte counter, read as a long. Math.abs keeps
        // the resulting key positive.

        int counter = 0;
        synchronized( SFSBUUIDUtilImpl.class )
        {
            // This increments the class-wide counter. After Integer.MAX_VALUE it wraps to
            // Integer.MIN_VALUE.
            counter = ++key;
        }

        long currentTime = System.currentTimeMillis();
        int time = (int)currentTime & 0x00000000ffffffff;

        counter = counter & 0xffffffff;
        byte[] tmpbuf = new byte[8];
        
        Utility.intToBytes(time,tmpbuf,0);
        Utility.intToBytes(counter,tmpbuf,4);
        long tmpKey = Utility.bytesToLong(tmpbuf,0);

        // Lets create a Long object from the long value
        return new Long(Math.abs(tmpKey));
    }


    /**
     * The argument is ignored, so this is the same as the no-argument form.
     */
    public Object createSessionKey(Object obj)
    {
        return createSessionKey();
    }

    /**
     * The bytes are the key's toString text in the platform default charset; for example, 42L
     * gives the two bytes of "42".
     */
    public byte[] keyToByteArray( Object key )
    {
        return key.toString().getBytes();
    }


    /**
     * Only length bytes starting at offset are decoded, in the platform default charset, and the
     * result is a String.
     */
    public Object byteArrayToKey( byte[] keyBytes, int offset, int length )
    {
        return new String(keyBytes, offset, length);
    }
}
