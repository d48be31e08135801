/*
 * Stand-in for the Solaris audit Java API (com.sun.audit), which exists only
 * on that platform.  It writes each event it is given as one line of its own
 * log, the java.util.logging logger "com.sun.audit".
 */
package com.sun.audit;

import java.util.logging.Logger;

/**
 * A platform audit session.
 *
 */
public class AuditSession
{
    static final Logger trail = Logger.getLogger("com.sun.audit");

    /**
     * Returns whether auditing is on: the stand-in's trail is always on.
     *
     */
    public boolean auditOn()
    {
        return true;
    }

    /**
     * Writes one event line into the trail.
     *
     */
    void write(String event, String fields, int status, int retVal)
    {
        trail.info("audit event " + event + " " + fields + " status=" + status + " return=" + retVal);
    }
}
