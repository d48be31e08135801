package com.meltatra.ias.cis.channel;

/**
 * Thrown when an operation on a channel or server channel fails.
 */
public class ChannelException extends Exception {

    /**
     * Creates the exception.
     *
     * @param message what failed
     */
    public ChannelException(String message) {
        super(message);
    }

    /**
     * Creates the exception for a failure caused by another.
     *
     * @param message what failed
     * @param cause the cause
     */
    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
