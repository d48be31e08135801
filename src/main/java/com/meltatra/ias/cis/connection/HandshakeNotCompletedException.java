package com.meltatra.ias.cis.connection;

/**
 * Thrown when SSL session details are asked for before the handshake completed.
 */
public class HandshakeNotCompletedException extends Exception {

    /** Creates the exception. */
    public HandshakeNotCompletedException() {
        super("SSL handshake not completed");
    }
}
