package com.meltatra.ias.admin.audit;

import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

import com.sun.audit.AuditSession;

/**
 * Audit session that writes audit events into the platform audit trail
 * through the Solaris audit API.
 *
 */

public class SolarisAuditSession implements ASAuditSession 
{
    private static final String UNKNOWN = "unknown";

    // internal audit identifier base
    private static long auditbase = System.currentTimeMillis();

    private AuditSession	platformSession	= null;
    private String 		auditid		= null;
    private String	 	username	= null;

    /**
     * Creates a new platform audit session of the given type.
     *
     */
    public SolarisAuditSession (String type)
    {
	platformSession = new AuditSession();
	synchronized (SolarisAuditSession.class)
	{
	    auditid = Long.toString(auditbase++);
	}
    }

    /**
     * Returns the com.sun.audit.AuditSession of the platform.
     *
     */
    public Object getPlatformAuditSession()
        throws ASAuditException
    {
        return platformSession;
    }

    public String getSessionId()
        throws ASAuditException
    {
        return auditid;
    }

    /**
     * Asks the platform whether auditing is on.
     *
     */
    public boolean isAuditOn()
    {
	return platformSession.auditOn();
    }

    /**
     * Not supported: returns null.
     *
     */
    public byte[] exportSession()
	throws ASAuditException
    {
        return null;
    }

    /**
     * Takes the user name from the first principal of the subject.
     *
     */
    public synchronized void setIdentity (Subject subject, String remoteHostName, int remotePortNum)
    {
	username = null;
	if (subject != null)
	{
	    Iterator it = subject.getPrincipals().iterator();
	    if (it.hasNext())
	    {
		username = ((Principal) it.next()).getName();
	    }
	}
    }

    public synchronized String getUserName()
    {
        return (username == null) ? UNKNOWN : username;
    }

    public void dispose()
    {
    }

    public void setLabel(String labelString)
        throws ASAuditException
    {
    }

    /**
     * Creates a platform login or logout event.
     *
     * @param eventType  the class name of the ASAuditEvent-derived type
     * @exception ASAuditException if the event is not supported
     *
     */
    public ASAuditEvent getAuditEvent (String eventType)
	throws ASAuditException
    {
	if (ASAuditEvent_Login.class.getName().equals(eventType))
	{
	    return new SolarisAuditEvent_Login(this);
	}
	if (ASAuditEvent_Logout.class.getName().equals(eventType))
	{
	    return new SolarisAuditEvent_Logout(this);
	}
	throw new ASAuditException("audit_err_07", eventType == null ? "null" : eventType);
    }
}
