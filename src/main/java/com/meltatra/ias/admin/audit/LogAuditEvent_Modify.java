package com.meltatra.ias.admin.audit;

/**
 * Network modification audit event that is written through a
 * LogAuditSession.<br>
 *
 */

public class LogAuditEvent_Modify implements ASAuditEvent_Modify 
{
    private static final String EVENT_TYPE      = "network_modify";  
    private static final String EVENT_MSG     	= "audit_event_01";
    private LogAuditSession 	session		= null;
    /**
     * The ?? placeholder appears in the message for any field never set or only set to null.
     */
    private String 		objectName	= "??";
    private String 		domain		= "??";
    private String 		nameService	= "??";
    private String 		authUsed	= "??";
    private String 		changedValues	= "??";

    /**
     * Constructs a Network Audit Event and associates it with
     * the audit session.
     *
     */
    public LogAuditEvent_Modify (ASAuditSession asSession)
    {
	try
	{
	    // Any other session type leaves session null, so putEvent writes nothing.
	    session = (LogAuditSession) asSession;
	}
	catch (Exception e)
	{
    	    // ok
	}
    }

    /**
     * Creates a Network Audit Event with the defined attributes
     *
     */
    public void putEvent (int statusCode)
        throws ASAuditException
    {
	if (session != null) 
	{
	    // Array position sets the MessageFormat index: objectName {0}, nameService {1}, domain
	    // {2}, authUsed {3}, changedValues {4}. Note that nameService comes before domain.
	    String [] args = {objectName, nameService, domain, authUsed, changedValues};
       	    String eventMsg = session.getLocalizedMessage(EVENT_MSG, args);
	    session.putEvent(EVENT_TYPE, eventMsg, statusCode);
	}
    }

    /**
     * Sets object name in network audit event
     *
     * @param objectName name of target object modified.
     *
     */
    public void setObjectName(String objectName)
    {
	// Null is ignored, so the previous value or ?? stays.
	if (objectName != null)
	    this.objectName = objectName;
    }

    /**
     * Sets domain for network audit event
     *
     * @param domain  name of domain
     *
     */
    public void setDomain(String domain)
    {
	if (domain != null)
	    this.domain = domain;
    }

    /**
     * Sets name service in network audit event
     *
     * @param nameService  name of name service
     *
     */
    public void setNameService(String nameService)
    {
	if (nameService != null)
	    this.nameService = nameService;
    }

    /**
     * Sets authentication used for network audit event
     *
     * @param authUsed  authentication used
     *
     */
    public void setAuthUsed(String authUsed)
    {
	if (authUsed != null)
	    this.authUsed = authUsed;
    }

    /**
     * Sets changed values for network audit event
     *
     * @param changedValues  the changed values
     *
     */
    public void setChangedValues(String changedValues)
    {
	if (changedValues != null)
	    this.changedValues = changedValues;
    }
}
