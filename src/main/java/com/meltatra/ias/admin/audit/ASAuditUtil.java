/*
 * Records a generic admin change as a modify audit event in the shared global audit session,
 * filling its fields from the arguments and the current request's thread-local parameters; any
 * ASAuditException is dropped so auditing never interrupts the caller.
 */
package com.meltatra.ias.admin.audit;

import com.meltatra.ias.util.ASThreadLocal;

public class ASAuditUtil 
{
    public static void logGenericEvent (String oid, String event, String objtype, int status)
    {
	try
	{
	    // The fixed key makes every call reuse one cached session instead of creating a new one.
	    ASAuditSession auditSession = 
	        	ASAuditService.getAuditSession(ASAuditService.GLOBAL_AUDITSESS);
	    ASAuditEvent_Modify  nwevent = (ASAuditEvent_Modify) 
	    	auditSession.getAuditEvent(ASAuditEvent_Modify.class.getName());
	    nwevent.setObjectName("ObjectName=" + oid);
	    nwevent.setNameService("RemoteHost=" + ASThreadLocal.getRequestParam(ASThreadLocal.REMOTE_HOST) + 
				   "   RemoteUser=" + ASThreadLocal.getRequestParam(ASThreadLocal.AUTH_USER) 
				   );
	    nwevent.setAuthUsed("Mode=" + ASThreadLocal.getRequestParam(ASThreadLocal.ACCESS_MODE));
	    nwevent.setChangedValues("Value=" + event);
	    nwevent.setDomain("Type=" + objtype);
	    // Status 0 is recorded as success; any other value as failure.
	    nwevent.putEvent(status);
	} catch (ASAuditException ase) {
	    // auditing failures are ignored
	}	
    }
}
