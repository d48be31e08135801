/*
 * Stand-in for the Solaris audit Java API (com.sun.audit): the logout
 * event, written as one line of the stand-in's log.
 */
package com.sun.audit;

/**
 * Logout audit event.
 *
 */
public class AuditEvent_logout
{
    private AuditSession session;
    private String userName;

    public AuditEvent_logout(AuditSession session)
    {
        this.session = session;
    }

    public void user_name(String userName)
    {
        this.userName = userName;
    }

    public void putEvent(int status, int retVal)
    {
        session.write("logout", "user_name=" + userName, status, retVal);
    }
}
