package com.meltatra.ias.admin.audit;

import com.sun.audit.AuditEvent_logout;
import com.sun.audit.AuditSession;

/**
 * Logout audit event that is written through a SolarisAuditSession.<br>
 *
 */

public class SolarisAuditEvent_Logout implements ASAuditEvent_Logout 
{
    private SolarisAuditSession session = null;

    public SolarisAuditEvent_Logout (ASAuditSession asSession)
    {
	try
	{
	    // Any other session type leaves session null, so putEvent writes nothing.
	    this.session = (SolarisAuditSession) asSession;
	}
	catch (Exception e)
	{
	    // ok
	}
    }

    /**
     * Issues the Logout Audit Event into the platform audit trail
     * when auditing is on.
     *
     */
    public void putEvent (int statusCode)
        throws ASAuditException
    {
	if (session != null)
	{
	    AuditSession sessionAS = null;
	    try 
	    {
		// A wrong platform type or any audit error is swallowed, so logout never fails because of
		// auditing.
		sessionAS = (AuditSession) session.getPlatformAuditSession();
		if (sessionAS != null && sessionAS.auditOn())
	    	{	    
		    // put logout event
		    AuditEvent_logout solarisLogoutEvent = new AuditEvent_logout(sessionAS);
		    // The user name field is the text "logout " followed by the session's user name.
		    solarisLogoutEvent.user_name("logout " + session.getUserName());
		    solarisLogoutEvent.putEvent(statusCode, 0);
		}
	    }
	    catch (Exception e)
	    {
		// ok
	    }
	}
    }
}
