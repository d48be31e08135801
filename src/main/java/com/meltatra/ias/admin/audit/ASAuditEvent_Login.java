package com.meltatra.ias.admin.audit;

/**
 * This interface is implemented by the login event classes
 * and fulfills a login audit event.<br>
 *
 */

public interface ASAuditEvent_Login extends ASAuditEvent 
{
}
