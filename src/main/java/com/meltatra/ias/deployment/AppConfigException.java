package com.meltatra.ias.deployment;

/**
 * Thrown where a module's deployment descriptors cannot be found or read.
 */
public class AppConfigException extends Exception
{
    /**
     * @param msg what went wrong
     */
    public AppConfigException(String msg)
    {
        super(msg);
    }

    /**
     * @param msg what went wrong
     * @param cause the failure underneath
     */
    public AppConfigException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    /**
     * @param cause the failure underneath; its text is the message
     */
    public AppConfigException(Throwable cause)
    {
        super(cause);
    }
}
