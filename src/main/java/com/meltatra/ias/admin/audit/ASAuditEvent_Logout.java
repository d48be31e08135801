package com.meltatra.ias.admin.audit;

/**
 * This interface is implemented by the logout event classes
 * and audits a client-generated logout event.<br>
 *
 */

public interface ASAuditEvent_Logout extends ASAuditEvent 
{
}
