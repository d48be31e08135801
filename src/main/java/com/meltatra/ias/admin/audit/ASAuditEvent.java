package com.meltatra.ias.admin.audit;

/**
 * This interface is implemented by the audit event classes.  An
 * event operates on its associated audit session class.<br>
 *
 */

public interface ASAuditEvent 
{
    /**
     * Only SUCCESS (0) counts as success; LogAuditSession.putEvent reports FAILURE and every other
     * value as failed.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    /**
     * Completes the event and enters it into the audit trail.
     *
     * @param eventStatus  0 for success; any other value for failure
     *
     */
    void putEvent(int eventStatus)
	throws ASAuditException;
}
