/*
 * Tracks whether the native SSL layer has been set up, and loads the cis library when the class
 * loads.
 */
package com.meltatra.ias.cis.channel.ssl;

import com.meltatra.ias.cis.LogWrap;
import com.meltatra.ias.cis.channel.ChannelException;

import java.util.logging.Level;

/**
 * Performs the one-time initialization of the native SSL layer.
 */
public class SSLManager {

    private static boolean initialized = false;

    static {
	System.loadLibrary("cis");
    }

    public static boolean isInitialized() {
	return initialized;
    }

    /**
     * Only sets the flag and never calls native code, so a later initialize(certDbPath,
     * passwordFile) returns without initializing.
     */
    public static void initialize() throws ChannelException {
	if (!initialized) {
	    initialized = true;
	}
    }

    public static void initialize(String certDbPath, String passwordFile) throws ChannelException {
	if (initialized) {
	    return;
	}

	try {
	    initializeNative(certDbPath, passwordFile);
	} catch (ChannelException ce) {
	    LogWrap.logger.log(Level.SEVERE, "", ce);
	    throw ce;
	}
	// Set only after initializeNative succeeds, so a failed attempt, which is logged and rethrown,
	// can be retried.
	initialized = true;
    }

    private native static void initializeNative(String certDbPath, String passwordFile) throws ChannelException;
}
