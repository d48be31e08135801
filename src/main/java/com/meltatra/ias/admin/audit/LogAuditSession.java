package com.meltatra.ias.admin.audit;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

/**
 * Audit session that writes audit events through the logging
 * subsystem.
 *
 */

public class LogAuditSession implements ASAuditSession 
{
    // audit support constants
    private static final String UNKNOWN     	    = "unknown";
    /**
     * HEADER, SUCCESS and FAILURE are resource keys. If the bundle lacks them,
     * getLocalizedResource prints the key text itself.
     */
    private static final String HEADER     	    = "asadmin_audit_event";
    private static final String SUCCESS    	    = "succeeded";
    private static final String FAILURE    	    = "failed";
    private static final String SEPARATOR	    = " : ";
    private static final String RESOURCE_BUNDLE     = "com.meltatra.ias.admin.audit.resources.Resources";
    private static final String AUDIT_TYPE_LOG	    = "Log";
    /**
     * Used when the type is null. Any type other than Log logs events at FINE.
     */
    private static final String AUDIT_TYPE_NONE     = "None";

    // internal audit identifier base
    private static long auditbase = System.currentTimeMillis();

    // table of LOG interfaces and corresponding implementors
    private static final String [] EVENT_TABLE_IF = {
	"com.meltatra.ias.admin.audit.ASAuditEvent_Login",
	"com.meltatra.ias.admin.audit.ASAuditEvent_Logout",
	"com.meltatra.ias.admin.audit.ASAuditEvent_Modify"     
    };
	
    /**
     * Parallel to EVENT_TABLE_IF: entry i implements interface i, so both arrays must keep the
     * same order and length.
     */
    private static final String [] EVENT_TABLE_IMPL = {
	"com.meltatra.ias.admin.audit.LogAuditEvent_Login",
	"com.meltatra.ias.admin.audit.LogAuditEvent_Logout",
	"com.meltatra.ias.admin.audit.LogAuditEvent_Modify"   
    };

    // derived from type parameter
    private String	audittype 		= null;

    // logging subsystem
    private Logger logger = null;

    // audit-related attributes
    private ResourceBundle      auditprb		= null;
    private String 		auditid			= null;
    private String		prefix			= null;
    private String	 	username		= null;
    private String	 	rolename		= null;
    private String	 	hostname		= null;
    private int     	 	portnum			= 0;
    private boolean		auditon			= false;

    /**
     * Creates a new audit session of type Log.
     *
     */
    public LogAuditSession ()
    {
	// Type Log is the only type whose events are logged at INFO.
	this(AUDIT_TYPE_LOG);
    }    

    /**
     * Creates a new audit session of the given type.
     *
     */
    public LogAuditSession (String type)
    {    
	audittype = type;
	
	// no type given: use None
	if (audittype == null)
	{
	    audittype = AUDIT_TYPE_NONE;
	}
	auditon	 = true;
	// Ids start at the class-load time in milliseconds and rise by one per session; a base of 1000
	// gives "1000", then "1001".
	auditid  = getNextAuditId();

	prefix = "Audit("+audittype+"): ";

        logger = Logger.getLogger("javax.enterprise.system.tools.admin");

	// The bundle may be null, and lookups then return the key itself.
	auditprb = getResourceBundle(null);
        
	// the logging subsystem must be available
    	if (logger == null)
    	{    	    
    	    auditon = false;
    	    logger.log(Level.WARNING, prefix + "logging subsytem unavailable");
    	}
    }    

    /**
     * Returns the logger used as platform audit session
     *
     */
    public Object getPlatformAuditSession()
        throws ASAuditException
    {
        return logger;
    }

    /**
     * Returns an audit session identifier that associates all audit events
     * performed within the scope of a given audit session.
     *
     * @return the audit session identifier
     *
     */
    public String getSessionId()
        throws ASAuditException
    {
	String sessionid = null;
	if (auditon)
	{
	    // Null when auditing is off.
	    sessionid = auditid;
	}
        return sessionid;
    }

    /**
     * Indicates whether auditing is ON on the platform
     *
     * @return true if auditing is on
     *
     */
    public boolean isAuditOn()
    {
	return auditon;
    }

    /**
     * Returns the audit information of the session as UTF-8 bytes.
     *
     * @return  the byte stream containing the audit data, or null
     * if auditing is off or the encoding failed
     *
     */
    public byte[] exportSession()
	throws ASAuditException
    {
	byte [] retAuditInfo = null;
	if (auditon)
	{
	    String auditinfo = getAuditInfo();
	    try
	    {
		retAuditInfo = auditinfo.getBytes("UTF-8");
	    }
	    catch (Exception e)
	    {
		retAuditInfo = null;
	    }
	}
        return retAuditInfo;
    }

    /**
     * Captures admin security information within an audit session.
     *
     * @param subject  The LoginModule subject representing the admin user
     * @param remoteHostName   The name of the remote host 
     * @param remotePortNum	The port number of the remote host 
     *
     */
    public void setIdentity (Subject subject, String remoteHostName, int remotePortNum)
    {
	if (!auditon)
	{
	    return;
	}

	String	auditName	= null;
	String	auditrl		= null;

	// the user name is the subject's first principal; unknown without one
	if (subject != null && !subject.getPrincipals().isEmpty())
	{
	    auditName = subject.getPrincipals().iterator().next().getName();
	}
	auditrl = null;
	
	// Identity fields are written and read under the session lock so getUserName sees a consistent
	// user and role pair.
	synchronized (this)
	{
	    this.username = auditName;
	    this.rolename = auditrl;
            this.hostname = remoteHostName;
            this.portnum  = remotePortNum;   		    
	}	
    	// Logs "id : user : host : port", with unknown for a missing host or a port of 0 or less.
    	logger.log(Level.FINE, prefix + "set identity: " + getAuditInfo());
    }

    /**
     * Creates an audit event.
     *
     * @param eventType  the class name of the ASAuditEvent-derived type
     * @return the newly-created audit event
     * @exception ASAuditException if the event cannot be created
     *
     */
    public ASAuditEvent getAuditEvent (String eventType)
	throws ASAuditException
    {
        Class asEventClass = null; 
	ASAuditEvent idEvent = null;

	asEventClass = getAuditEventClass(eventType);
	    
	// event class should have passed above testing
	// however catch problems and issue an exception
	try
	{
	    // Event classes need a public constructor taking an ASAuditSession; every EVENT_TABLE_IMPL
	    // class has one.
	    Class[] classList = { ASAuditSession.class } ;	    
	    Object[] argList  = { this } ;		    
	    Constructor ctor = asEventClass.getConstructor(classList);
	    idEvent = (ASAuditEvent) ctor.newInstance(argList);
	}
        catch (InvocationTargetException ite)
        {
            // check wrapped exception first
            Throwable errexp = ite.getTargetException();
	    logger.log(Level.WARNING, prefix + "new event constructor error: " + errexp.getMessage());
	    // audit_err_06 carries the requested event type and the cause's message.
	    throw new ASAuditException("audit_err_06", eventType, errexp.getMessage());
	}
        catch (Exception e)
        {
	    logger.log(Level.WARNING, prefix + "new event unexpected error: " + e.getMessage());
	    throw new ASAuditException("audit_err_06", eventType, e.getMessage());	    
	}
        return idEvent;
    }

    /**
     * Sets label in audit session; only logs that a label was set.
     *
     * @param labelString  A label string, that may contain many
     * components, separated by the delimiting character "|"
     *
     */
    public void setLabel(String labelString)
        throws ASAuditException
    {
    	logger.log(Level.FINE, prefix + "wrote a security label!");	
	return;
    }

    /**
     * Returns the name of the current user
     *
     * @return the current username
     *
     */
    public String getUserName()
    {
        String username = null;
        String rolename = null;
	synchronized (this)
	{
            username = this.username;
	    rolename = this.rolename;
	}
	if (username != null)
	{
	    if (rolename != null)	    
	    {
		// For example, role admin and user root give "admin(root)"; a null user gives "unknown".
		username = rolename + "(" + username + ")";
	    }
	}
	else
	{
	    username = UNKNOWN;
	}
        return username;
    }

    /**
     * Cleans up session.
     *
     */
    public void dispose()
    {
    	logger.log(Level.FINE, prefix + "clean up session " + auditid);  
        return;
    }

    /**
     * Writes audit message and logs on audit stream.
     *
     *
     */
    public void putEvent(String eventType, String msg, int returnValue)
    {
	// print the audit message according to event definition	
	StringBuffer buf = new StringBuffer(256);
	// Line format is "header : id : type succeeded|failed : user : msg", with localized header and
	// status words.
	buf.append(getLocalizedResource(HEADER));
	buf.append(SEPARATOR);
	buf.append(auditid);
	buf.append(SEPARATOR);
	if (eventType == null)
	{
	    buf.append(UNKNOWN);
	}
	else
	{
	    buf.append(eventType);
	}
	buf.append(" ");
	// Only 0 counts as success; FAILURE and every other value print as failed.
	if (returnValue == ASAuditEvent.SUCCESS)
	{
	    buf.append(getLocalizedResource(SUCCESS));    	    
	}
	else
	{
	    buf.append(getLocalizedResource(FAILURE));    	    
	}	
	buf.append(SEPARATOR);
	buf.append(getUserName());
	buf.append(SEPARATOR);
	if (msg != null)
	{
	    buf.append(msg);
	}
	String amsg = buf.toString();
	// Only type Log writes at INFO. Other types, None included, write at FINE with the prefix.
	if (audittype.equals(AUDIT_TYPE_LOG))
	{
    	    logger.log(Level.INFO, amsg);  	
    	}
    	else
    	{
    	    logger.log(Level.FINE, prefix + amsg);
    	}
    }

    /**
     * Returns a localized, formatted event message
     *
     */
    String getLocalizedMessage (String msgID, String[] args)
    {
	String localizedMsg = null;
	if (msgID != null)
	{
	    String msg = getLocalizedResource(msgID);
	    // Args fill placeholders by position. An id missing from the bundle is used as the pattern
	    // itself.
	    localizedMsg = MessageFormat.format(msg, args);
	}
	else
	{
	    // A null id yields the literal text "null", not a null reference.
	    localizedMsg = "null";
	}
	return localizedMsg;
    }

    //
    // HELPER METHODS
    //

    /**
     * Returns the next internal audit identifier
     * 
     */
    private String getNextAuditId()
    {
        long nextid = 0;
    	// auditbase is static, so the lock is on the class. An instance lock would let two
    	// constructors take the same id.
    	synchronized (this.getClass())
	{
	    nextid = auditbase++;
	}
	return Long.toString(nextid);
    }

    /**
     * Returns the class of event from its tag.  If the event is
     * not supported then an exception is thrown.
     *
     * @exception ASAuditException if class not supported or found
     * 
     */
    private Class getAuditEventClass(String eventType)
        throws ASAuditException
    {
	Class asEventClass = null;
	String implName = null;

	// either interface passed in or event not supported
	if (eventType != null)
	{
    	    // Only exact, fully qualified interface names match. Implementation or simple names
    	    // are rejected with audit_err_07.
    	    for (int i = 0; i < EVENT_TABLE_IF.length; i++)
    	    {
		if (eventType.equals(EVENT_TABLE_IF[i]))
		{
		    implName = EVENT_TABLE_IMPL[i];
	    	    break;
	    	}
            }
    	}

    	// event type supported?	
        if (implName == null)
        {
    	    String errevent = eventType == null ? "null" : eventType; 
	    logger.log(Level.WARNING, prefix + "unsupported event: " + errevent);	    
            throw new ASAuditException("audit_err_07", errevent);
	}

	// class accessible thru classpath?
	try
	{
	    asEventClass = Class.forName(implName);	
	}
        catch (Exception e)
        {
	    logger.log(Level.WARNING, prefix + "event class not found: " + implName);	    
            throw new ASAuditException("audit_err_08", implName);
	}
	
	return asEventClass;
    }

    /**
     * Returns the localized resource string for the resource ID
     *
     */
    private String getLocalizedResource (String msgID)
    {
	String locstr = null;
	try
	{
	    locstr = auditprb.getString(msgID);
	}
	catch (Exception e)
	{
	    // Covers a missing key and a null bundle; either way the key itself is returned.
	    locstr = msgID;
	}
        return locstr;
    }	

    /**
     * Returns the resource bundle (for local-specific resources)
     *
     */
    private ResourceBundle getResourceBundle(java.util.Locale locale) 
    {	
        ResourceBundle prb = null;
        if (locale == null)
        {
            locale = Locale.getDefault();
	}
	ClassLoader loader = getResourceClassLoader();
        try
        {
			// getBundle rejects a null loader, so the bootstrap case uses the two-argument form.
			if (loader == null) 
	    	{
				prb = ResourceBundle.getBundle(RESOURCE_BUNDLE, locale);
			}
			else
			{
	    		prb = ResourceBundle.getBundle(RESOURCE_BUNDLE, locale, loader);
			}
        }
        catch (Exception e)
        {
	    // The bundle stays null; every later lookup then falls back to the key.
	    logger.log(Level.WARNING, prefix + "error getting resources: " + e.getMessage());
        }
	return prb;
    }

    /**
     * Returns the resource class loader 
     */
    private ClassLoader getResourceClassLoader()
    {
	ClassLoader loader = null;
        try
        {
	    loader = getClass().getClassLoader();
	}
	catch (Exception e)
	{
	    loader = ClassLoader.getSystemClassLoader();
	}
        return loader;
    }

    /**
     * Returns audit information from internal attributes
     *
     */
    private String getAuditInfo()
    {
	StringBuffer buf = new StringBuffer(128);
	buf.append(auditid);
	buf.append(SEPARATOR);
	buf.append(getUserName());
	buf.append(SEPARATOR);
	if (hostname != null)
	{
	    buf.append(hostname);
        }
        else
        {
	    buf.append(UNKNOWN);
	}
	buf.append(SEPARATOR);
	// A port of 0 or less prints unknown, for example "1000 : root : host1 : unknown".
	if (portnum > 0)
	{
	    buf.append(portnum);
        }
        else
        {
	    buf.append(UNKNOWN);
	}
	return buf.toString();
    }
}
