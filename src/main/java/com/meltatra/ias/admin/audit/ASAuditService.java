package com.meltatra.ias.admin.audit;

import com.meltatra.ias.admin.common.ASConfiguration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides a factory for creating an audit session.  The
 * type of session is determined by the audit.default.type property and
 * the session class by the matching audit.&lt;type&gt;.class property.
 * <p>
 * When no type or class is configured, LogAuditSession is used, which
 * writes audit information through the logging subsystem.  <p>
 *
 */

public class ASAuditService 
{
    static Logger logger = Logger.getLogger(
	"javax.enterprise.system.tools.admin");

    /**
     * Shared cache key: every caller passing this name gets the same session until
     * removeAuditSession drops it.
     */
    public static String GLOBAL_AUDITSESS = "s1asauditkey";

    // audit properties
    private static final String AUDIT_DEFAULT_TYPE_PROP = "audit.default.type";
    /**
     * When the value is "fail", a missing class-name property or an unloadable configured class
     * throws instead of falling back to LogAuditSession.
     */
    private static final String AUDIT_CLASS_FAIL_PROP   = "audit.class.fail"; 
    /**
     * The class property name is built as audit.<type>.class; for example, type Log reads
     * audit.Log.class.
     */
    private static final String AUDIT_CLASS_NAME_PART1  = "audit.";
    private static final String AUDIT_CLASS_NAME_PART2  = ".class"; 
    private static final String AUDIT_FAIL_FAIL         = "fail";

    // audit property values and dflts
    private static final String AUDIT_TYPE_DFLT         = "None";
    private static final String AUDIT_CLASS_DFLT        = "com.meltatra.ias.admin.audit.LogAuditSession";
    private static final String AUDIT_FAIL_DFLT         = "default";

    // audit session table
    private static HashMap auditTable = new HashMap();

    // cache settings here
    private static String	auditType = null;
    /**
     * Type, fail mode and class are read from configuration once and kept for the life of the
     * class, so later configuration changes are not seen.
     */
    private static String	auditFail = null;
    /**
     * Set once the default type or class has been chosen; getAuditSessionClass then skips the
     * configured lookup.
     */
    private static boolean  	auditDflt = false;
    private static String    	auditSessionClassName = null;
    private static Class	auditSessionClass = null;

    /**
     * Creates a new audit session for the type given in the configuration.
     * A cache is used to store audit sessions.  If the cache does not
     * point to any audit session for the name, then a new session is
     * created and added to the table using name as the key.
     *
     * @param name  a key used in the audit session map (if name is
     * <code> null </code> then a new session is always created)
     * @exception ASAuditException if session cannot be created
     *
     */
    public static ASAuditSession getAuditSession (String name)
        throws ASAuditException
    {
        // make sure auditSessionClass computed first
        getAuditSessionType();
        getAuditSessionFail();

	// This call may reset the static auditType to None when it falls back, and createAuditSession
	// below reads the updated value.
	Class  	auditSessionClass = getAuditSessionClass(auditType, auditFail);
	ASAuditSession auditSession  = null;

	// Lookup, creation and insert share one lock, so two threads using the same name cannot each
	// create and cache a session.
	synchronized (auditTable)
	{
	    // search for existing session
	    if (name != null)
	    {
	        auditSession = (ASAuditSession) auditTable.get(name);
	        if (auditSession != null)
	        {
		    return auditSession;
		}
	    }

	    // create new session 
	    auditSession = createAuditSession(auditType, auditSessionClass);

	    // cache new session if key is non-null
	    if (name != null)
	    {
	        auditTable.put(name, auditSession);
	    }
	}
	return auditSession;
    }    	    	

    /**
     * Removes an audit session that is cached in the table.
     *
     * @param name  a key used in the audit session map
     *
     */
    static public void removeAuditSession (String name)
    {
	// Only the cache entry is removed; the session is not disposed, and the next lookup by this
	// name creates a fresh one.
	synchronized (auditTable)
	{
	    if (name != null)
	    {
	    	auditTable.remove(name);
	    }
	}
        return;
    }

    /**
     * Determines the type of audit session based on the property value
     * audit.default.type.
     *
     */ 
    static private synchronized void getAuditSessionType()
    {
	if (auditType == null) {
	    auditType = 
		ASConfiguration.getProperty(AUDIT_DEFAULT_TYPE_PROP);

	    // set the dflt type if a class name not found
	    if (auditType == null) 
	    {
                auditType = AUDIT_TYPE_DFLT;
		// No type was configured, so the class lookup goes straight to LogAuditSession.
		auditDflt = true;
	    }
	}
        return;
    }

    /**
     * Determines the fail strategy for audit session class loading.
     *
     */
    static private synchronized void getAuditSessionFail()
    {
	if (auditFail == null) {
	    auditFail = 
		ASConfiguration.getProperty(AUDIT_CLASS_FAIL_PROP);

	    // set the dflt fail if no mode set
	    if (auditFail == null) 
	    {
	    	// Any value other than "fail", including this default, allows falling back to
	    	// LogAuditSession.
	    	auditFail = AUDIT_FAIL_DFLT;
	    }
	}
        return;
    }

    /**
     * Creates a new audit session of the given class.
     *
     * @param auditType  the audit type passed to the session constructor
     * @param asSessionClass  the audit session class to instantiate
     * @return the newly-created session
     * @exception ASAuditException if session cannot be created
     *
     */
    static private ASAuditSession createAuditSession (String auditType, Class asSessionClass)
        throws ASAuditException
    {
        ASAuditSession	auditSession = null;

        try
        {
	    Class[]		classList = { String.class };
	    Object[]		argList = { auditType };				
	    // The session class needs a public constructor taking the audit type as one String, like
	    // LogAuditSession(String).
	    Constructor		ctor = asSessionClass.getConstructor(classList);
            auditSession = (ASAuditSession) ctor.newInstance(argList);
	}
        catch (InvocationTargetException ite)
	{
	    // Reports the constructor's own exception, not the reflection wrapper around it.
	    Throwable errexp = ite.getTargetException();
            String errstr = errexp.getMessage();
    	    logger.log(Level.FINE, "Audit: session constructor error: " + errstr);
            ASAuditException ae = new ASAuditException("audit_err_02", errexp.getLocalizedMessage());
    	    logger.log(Level.WARNING, ae.getLocalizedMessage());
	    throw ae;
	}
        catch (Exception e)
        {
            String errstr = e.getMessage();    	    
    	    logger.log(Level.FINE, "Audit: error creating session: " + errstr);
    	    ASAuditException ae = new ASAuditException("audit_err_02", e.getLocalizedMessage());
    	    logger.log(Level.WARNING, ae.getLocalizedMessage());
    	    throw ae;
	}
	return auditSession;
    }

    /**
     * Determines the class of audit session based on the property values.
     *
     * @return  a Class (subclass of ASAuditSession) that implements the
     * audit session
     * @exception ASAuditException if session cannot be created 
     *
     */
    static private synchronized Class getAuditSessionClass (String auditType, String auditFail)
        throws ASAuditException
    {
	// Resolved once; later calls return the cached class whatever arguments are passed.
	if (auditSessionClass != null)
	{
	    return auditSessionClass;
	}

	// look up the name of the audit session class
	// (if desired) and instantiate via reflection
	ASAuditException ae = null;
	if (!auditDflt)
	{
     	    auditSessionClassName = 
		ASConfiguration.getProperty(AUDIT_CLASS_NAME_PART1 + auditType + AUDIT_CLASS_NAME_PART2);

    	    // set the dflt class if a class name not found
    	    if (auditSessionClassName == null)
    	    {
        	String errstr = "Audit: error reading " + auditType + " audit session class name";    	    
    	    	logger.log(Level.FINE, errstr);
    	    	ae = new ASAuditException("audit_err_03", auditType);
    	    	logger.log(Level.WARNING, ae.getLocalizedMessage());
    	    	// In non-fail mode the missing name falls through to the default class below.
    	    	if ((auditFail != null) && (auditFail.equals(AUDIT_FAIL_FAIL)))
    	    	{
    		    throw ae;
    	    	}
    	    }	    
	}
    
	// fall back to dflt session class name if lookup failure
	if (auditSessionClassName == null)
	{
	    // With type None, LogAuditSession logs events at FINE instead of INFO.
	    auditDflt = true;
	    ASAuditService.auditType = AUDIT_TYPE_DFLT;
	    auditSessionClassName = AUDIT_CLASS_DFLT;
	}

	// use the audit session class name to load the audit class.
	// if desired type not found, then load the default class.
	if (loadAuditSessionClass(auditSessionClassName, auditFail)) 
	{
	    return auditSessionClass;
	}
	
	// the configured class could not be loaded.  try the dflt
	if (!auditDflt)
	{
	    // Retry with the default only when the class that failed was a configured one.
	    auditDflt = true;
	    ASAuditService.auditType = AUDIT_TYPE_DFLT;
	    auditSessionClassName = AUDIT_CLASS_DFLT;

	    // The default must load; passing "fail" makes a failure here throw audit_err_05.
	    if (loadAuditSessionClass(auditSessionClassName, AUDIT_FAIL_FAIL))
	    {
		return auditSessionClass;
	    }
	}
		
	// no audit session class could be loaded
    	String errstr = "Audit: error loading any audit session class";    	    
    	// Reached only when the default class itself failed to load in non-fail mode.
    	logger.log(Level.FINE, errstr);
        ae = new ASAuditException("audit_err_04");
    	logger.log(Level.WARNING, ae.getLocalizedMessage());
    	throw ae;
    } 

    /**
     * Loads the audit session class name in args
     *
     * @return true if successful, otherwise false
     * @exception ASAuditException if class not found and fail flag set
     *
     */
    static private boolean loadAuditSessionClass (String className, String fail)
        throws ASAuditException
    {
	boolean 	loadOK = false;
	try
	{
	    // This assigns the shared cached class; on failure it stays null.
	    auditSessionClass = Class.forName(className);	
	    loadOK = true;
	}
	catch (Exception e)
	{
    	    String errstr = "Audit: audit session class " + className + " not found"; 	    	
    	    logger.log(Level.FINE, errstr);
	    ASAuditException ae = new ASAuditException("audit_err_05", className);
    	    logger.log(Level.WARNING, ae.getLocalizedMessage());
    	    // A load failure returns false unless fail is "fail".
    	    if ((fail != null) && (fail.equals(AUDIT_FAIL_FAIL)))
    	    {
		throw ae;
    	    }	
	}
	return loadOK;
    }
}
