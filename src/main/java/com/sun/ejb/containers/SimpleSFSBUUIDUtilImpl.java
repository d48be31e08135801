/*
 * Builds string session keys for stateful session beans and converts them to and from bytes. Each
 * key joins three hex fields with no separator: the low 32 bits of the current time, a counter
 * shared by all instances, and 16 random bytes.
 */
package com.sun.ejb.containers;

import com.sun.ejb.spi.SFSBUUIDUtil;
import com.sun.logging.LogDomains;

import java.security.SecureRandom;
import java.util.logging.Logger;

/** 
 * This class provides methods that interface UUID generation to ejb containers 
 * SFSB Manager
 */
public class SimpleSFSBUUIDUtilImpl implements SFSBUUIDUtil
{
    /**
     * Shared by every instance, since the field is static, so it is updated under the class lock.
     */
    private static int key = 0;

    private static final SecureRandom random = new SecureRandom();

    private static Logger _logger=
                      com.sun.logging.LogDomains.getLogger(LogDomains.EJB_LOGGER);

    public Object createSessionKey()
    {
        String timeField = null;
        String counterField = null;
        int shift = 0;
        int counter;
        synchronized(SimpleSFSBUUIDUtilImpl.class)
        {
            // Incrementing under the class lock gives each call its own counter value; after the
            // int maximum it wraps to negative, whose hex form is eight digits.
            counter = ++key;
        }

       timeField = Integer.toHexString(((int)(System.currentTimeMillis()>>shift)) & 0xffffffff); 
       counterField = Integer.toHexString(counter);

       String message = "In SimpleSFSBUUIDUtilImpl.createSessionKey() ++++++++ timeField = " + timeField + " counterField = " + counterField; 
       _logger.finest(message);

       // With time 0x5f3a2b1c and counter 1 the key is "5f3a2b1c" + "1" + 32 hex characters;
       // because the first two fields vary in length, the key cannot be split back into them.
       return timeField.concat(counterField).concat(randomHex(16)); 
    }

    private static String randomHex(int numBytes)
    {
        byte[] bytes = new byte[numBytes];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(numBytes * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Setting bit 0x100 forces three hex digits, so dropping the first keeps a two-digit
            // pair: byte 0x0a becomes "10a", then "0a".
            sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }

    /**
     * The parameter is ignored; the key is created as by createSessionKey().
     */
    public Object createSessionKey(Object obj)
    {
        return createSessionKey();
    }

    public byte[] keyToByteArray(Object obj)
    {
        byte bytes[] = null;

        String message = "In SimpleSFSBUUIDUtilImpl.keyToByteArray ++++++++ ";
        _logger.finest(message);
        // Encodes with the platform default charset, which byteArrayToKey also uses to decode.
        bytes = ((String)obj).getBytes();

        return bytes;
    }


    public Object byteArrayToKey(byte bytes[], int offset, int length)
    {
        String result = null;

        String message = "In SimpleSFSBUUIDUtilImpl.byteArrayToKey ++++++++ ";
        _logger.finest(message);
        // A length of 0 or a negative offset decodes the whole array instead of a slice.
        if (length > 0 && offset >= 0) {
            result = new String (bytes, offset, length);
        }
        else {
          result = new String (bytes);
        }

        return result;
    }


}
