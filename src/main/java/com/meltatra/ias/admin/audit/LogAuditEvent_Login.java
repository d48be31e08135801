package com.meltatra.ias.admin.audit;

/**
 * Login audit event that is written through a LogAuditSession.<br>
 *
 */

public class LogAuditEvent_Login implements ASAuditEvent_Login 
{
    private static final String EVENT_TYPE          = "login";	

    private LogAuditSession	  session 	    = null;

    /**
     * Any other session type leaves session null, and putEvent then writes nothing.
     */
    public LogAuditEvent_Login (ASAuditSession asSession)
    {
	try
	{
	    this.session = (LogAuditSession) asSession;
	}
	catch (Exception e)
	{
	    // ok
	}
    }

    /**
     * Issues the Login Audit Event into the audit trail.
     *
     */
    public void putEvent (int statusCode)
        throws ASAuditException
    {
	if (session != null)
	{
	    // Logs with no message, so the line ends after the user name.
	    session.putEvent(EVENT_TYPE, null, statusCode);
	}
    }
}
