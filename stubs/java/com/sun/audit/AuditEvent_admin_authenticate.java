/*
 * Stand-in for the Solaris audit Java API (com.sun.audit): the admin
 * authentication event, written as one line of the stand-in's log.
 */
package com.sun.audit;

/**
 * Admin authentication audit event.
 *
 */
public class AuditEvent_admin_authenticate
{
    private AuditSession session;
    private int message;

    public AuditEvent_admin_authenticate(AuditSession session)
    {
        this.session = session;
    }

    public void message(int message)
    {
        this.message = message;
    }

    public void putEvent(int status, int retVal)
    {
        session.write("admin_authenticate", "message=" + message, status, retVal);
    }
}
