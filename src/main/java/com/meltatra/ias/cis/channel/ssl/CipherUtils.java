/*
 * Turns cipher names into integer ids, where each id is the name's position in one of three fixed
 * tables: supportedCiphers, ssl2Ciphers or ssl3Ciphers. The static block fills cipherMap,
 * ssl2CipherMap and ssl3CipherMap from those tables once, when the class loads. The three lookup
 * methods then read those maps. Reordering or inserting into a table therefore changes the ids
 * that the SSL channels hand to native code.
 */
package com.meltatra.ias.cis.channel.ssl;

import com.meltatra.ias.cis.channel.ChannelException;

import java.util.HashMap;

/**
 * Maps cipher names to the numeric ids passed to the native SSL code.
 */
public class CipherUtils {

    private static final String[] supportedCiphers = {
	"SSL_EN_RC4_128_WITH_MD5",
	"SSL_EN_RC4_128_EXPORT40_WITH_MD5",
	"SSL_EN_RC2_128_CBC_WITH_MD5",
	"SSL_EN_RC2_128_CBC_EXPORT40_WITH_MD5",
	"SSL_EN_DES_64_CBC_WITH_MD5",
	"SSL_EN_DES_192_EDE3_CBC_WITH_MD5",
	"SSL_RSA_WITH_RC4_128_MD5",
	"SSL_RSA_WITH_3DES_EDE_CBC_SHA",
	"SSL_RSA_WITH_DES_CBC_SHA",
	"SSL_RSA_EXPORT_WITH_RC4_40_MD5",
	"SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5",
	"SSL_RSA_WITH_NULL_MD5",
	"TLS_RSA_EXPORT1024_WITH_DES_CBC_SHA",
	"TLS_RSA_EXPORT1024_WITH_RC4_56_SHA",
    };

    public static final String[] ssl2Ciphers = {
        "rc4",
	"rc4export",
	"rc2",
	"rc2export",
	"des",
	"desede3"
    };

    public static final String[] ssl3Ciphers = {
	"rsa_rc4_128_md5",
	"rsa_3des_sha",
	"rsa_des_sha",
	"rsa_rc4_40_md5",
	"rsa_rc2_40_md5",
	"rsa_null_md5",
	"rsa_des_56_sha",
	"rsa_rc4_56_sha"
    };

    /**
     * Returns one id per name in the same order, so a repeated name repeats its id; the first name
     * missing from cipherMap throws ChannelException and no array is returned.
     */
    public static int[] getCipherIDs(String[] names) throws ChannelException  {
	int[] ids = new int[names.length];

	for (int i = 0; i < names.length; i++) {
	    Integer x = (Integer) cipherMap.get(names[i]);
	    if (x == null) {
		throw new ChannelException("Invalid cipher specified: " + names[i]);
	    } else {
		ids[i] = x.intValue();
	    }
	}

	return ids;
    }

    public static int[] getSsl2CipherIDs(String[] names) throws ChannelException  {
        // A null list yields null, not an empty array, and the SSL channels pass that result
        // straight to their native calls.
        if (names == null) {
    	   return null;
	}

	int[] ids = new int[names.length];

	for (int i = 0; i < names.length; i++) {
	    Integer x = (Integer) ssl2CipherMap.get(names[i]);
	    if (x == null) {
		throw new ChannelException("Invalid cipher specified: " 
				+ names[i]);
	    } else {
		ids[i] = x.intValue();
	    }
	}

	return ids;
    }

    public static int[] getSsl3CipherIDs(String[] names) 
	                                    throws ChannelException  {
        if (names == null) {
	   return null;
	}

	int[] ids = new int[names.length];

	for (int i = 0; i < names.length; i++) {
	    // For example, {"rsa_des_sha", "rsa_null_md5"} yields {2, 5}.
	    Integer x = (Integer) ssl3CipherMap.get(names[i]);
	    if (x == null) {
		throw new ChannelException("Invalid cipher specified: " 
				+ names[i]);
	    } else {
		ids[i] = x.intValue();
	    }
	}

	return ids;
    }

    /**
     * These maps must stay declared above the static block, because static initializers run in
     * textual order.
     */
    public static HashMap cipherMap = new HashMap();
    public static HashMap ssl2CipherMap = new HashMap();
    public static HashMap ssl3CipherMap = new HashMap();

    static {
	// Each id is the array index, so "SSL_RSA_WITH_RC4_128_MD5" maps to 6.
	for (int i = 0; i < CipherUtils.supportedCiphers.length; i++) {
	    cipherMap.put(CipherUtils.supportedCiphers[i], 
		                                  new Integer(i));
	}

        for (int i = 0; i< CipherUtils.ssl2Ciphers.length; i++) {
	    ssl2CipherMap.put(CipherUtils.ssl2Ciphers[i], 
		                                  new Integer(i));
	}

        for (int i = 0; i< CipherUtils.ssl3Ciphers.length; i++) {
	    ssl3CipherMap.put(CipherUtils.ssl3Ciphers[i], 
		                                  new Integer(i));
	}
    }
}
