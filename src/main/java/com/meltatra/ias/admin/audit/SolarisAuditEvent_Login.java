package com.meltatra.ias.admin.audit;

import com.sun.audit.AuditEvent_admin_authenticate;
import com.sun.audit.AuditSession;

/**
 * Login audit event that is written through a SolarisAuditSession.<br>
 *
 */

public class SolarisAuditEvent_Login implements ASAuditEvent_Login 
{
    private SolarisAuditSession session = null;

    public SolarisAuditEvent_Login (ASAuditSession asSession)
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
     * Issues the Login Audit Event into the platform audit trail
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
		// Expects a com.sun.audit AuditSession. Any exception here, including a wrong type, is
		// swallowed so login never fails because of auditing.
		sessionAS = (AuditSession) session.getPlatformAuditSession();
		// The event is written only when the platform session reports auditing on.
		if (sessionAS != null && sessionAS.auditOn())
	    	{	    
		    AuditEvent_admin_authenticate solarisAuthEvent = new AuditEvent_admin_authenticate(sessionAS);

		    solarisAuthEvent.message(0);

		    solarisAuthEvent.putEvent(statusCode, 0);
		}
	    }	
	    catch (Exception e)
	    {
		// ok
	    }
	}	
    }
}
