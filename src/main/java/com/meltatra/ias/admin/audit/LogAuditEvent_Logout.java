package com.meltatra.ias.admin.audit;

/**
 * Logout audit event that is written through a LogAuditSession.<br>
 *
 */
public class LogAuditEvent_Logout implements ASAuditEvent_Logout 
{
    private static final String EVENT_TYPE          = "logout";
    private LogAuditSession     session             = null;

    /**
     * Constructs a Logout Audit Event and associates it
     * with the audit session.
     *
     */
    public LogAuditEvent_Logout (ASAuditSession asSession)
    {
        try
        {
        	// The cast fails for any other session type, leaving session null so putEvent writes
        	// nothing.
        	this.session = (LogAuditSession) asSession;
	}
	catch (Exception e)
	{
            // ok
	}
    }

    /**
     * Issues the Logout Audit Event into the audit trail.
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
