package com.meltatra.ias.admin.audit;

import javax.security.auth.Subject;

/**
 * The Audit Session associates an admin identity with a given
 * platform-specific audit session.  All audit events of that admin
 * are issued within the session.
 *
 */

public interface ASAuditSession 
{
    /**
     * Returns an audit session identifier that associates all audit events
     * performed within the scope of a given audit session.
     *
     * @return the audit session identifier
     *
     */
    String getSessionId()
	throws ASAuditException;

    /**
     * Indicates whether auditing is ON on the platform
     *
     * @return true if auditing is on
     *
     */
    boolean isAuditOn();

    /**
     * Exports the audit information of the session.
     *
     * @return  the byte stream containing the audit data, or null
     * if the operation was not successful, or not supported
     *
     */
    byte[] exportSession()
	throws ASAuditException;

    /**
     * Captures admin security information within an audit session.
     *
     * @param subject  The LoginModule subject representing the admin user
     * @param remoteHostname   The name of the remote host 
     * @param remotePortnum	The port number of the remote host 
     *
     */
    public void setIdentity(Subject subject, String remoteHostname, int remotePortnum);

    /**
     * Returns the name of the current user
     *
     * @return the current username
     *
     */
    String getUserName();

    /**
     * Cleans up session.
     *
     */    
    public void dispose();
    
    /**
     * Sets label in audit session
     *
     * @param labelString  A label string, that may contain many
     * components, separated by the delimiting character "|"
     *
     */
    public void setLabel(String labelString)
        throws ASAuditException;

    /**
     * Returns the architecture-specific audit session, external to IAS
     * classes.
     *
     * @return the platform audit session
     *
     */
    public Object getPlatformAuditSession()
        throws ASAuditException;

    /**
     * Creates an audit event.
     *
     * @param eventType  the class name of the ASAuditEvent-derived type
     * @return the newly-created audit event
     * @exception ASAuditException if the event cannot be created
     *
     */
    public ASAuditEvent getAuditEvent (String eventType)
	throws ASAuditException;
}
