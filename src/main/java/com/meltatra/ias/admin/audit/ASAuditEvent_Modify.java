package com.meltatra.ias.admin.audit;

/**
 * This interface is implemented by the modify event classes and
 * fulfills a network modification audit event.<br>
 *
 */

public interface ASAuditEvent_Modify extends ASAuditEvent 
{
    /**
     * In LogAuditEvent_Modify, null values are ignored and unset fields print as ??.
     */
    void setObjectName(String objectName);
    void setDomain(String domainName);
    void setNameService(String nameService);
    void setAuthUsed(String authUsed);
    void setChangedValues(String changedValues);
}
