package com.meltatra.ias.admin.audit;

import com.meltatra.ias.admin.common.ASException;

/**
 * This class represents checked exceptions thrown by the audit support
 * classes.  Message identifiers are looked up in the audit resource
 * bundle.<br>
 *
 */

public class ASAuditException extends ASException
{
    /**
     * This is the same bundle that LogAuditSession reads, so message ids such as audit_err_02
     * resolve from one Resources file.
     */
    private static final String RESOURCE_BUNDLE = "com.meltatra.ias.admin.audit.resources.Resources";

    /**
     * Constructs an audit exception using msgID.
     *
     * @param msgID  The message identifier from the Resources file
     *
     */
    public ASAuditException (String msgID)
    {
        super(msgID);
    }

    /**
     * Constructs an audit exception using msgID and a message
     * substitution.
     *
     * @param msgID  The message identifier from the Resources file
     * @param substitution  The string to substitute in the message
     *
     */
    public ASAuditException (String msgID, String substitution)
    {
        // Substitutions are added in call order after the message id is set.
        super(msgID);
        addArg(substitution);
    }

    /**
     * Constructs an audit exception using msgID and two message
     * substitutions.
     *
     * @param msgID  The message identifier from the Resources file
     * @param substitution1  The first string to substitute in the message
     * @param substitution2  The second string to substitute in the message
     *
     */
    public ASAuditException (String msgID, String substitution1, String substitution2)
    {
        super(msgID);
        addArg(substitution1);
        addArg(substitution2);
    }

    /**
     * Constructs an audit exception using msgID and three message
     * substitutions.
     *
     * @param msgID  The message identifier from the Resources file
     * @param substitution1  The first string to substitute in the message
     * @param substitution2  The second string to substitute in the message
     * @param substitution3  The third string to substitute in the message
     *
     */
    public ASAuditException (String msgID,
			     String substitution1,
			     String substitution2,
			     String substitution3)
    {
        super(msgID);
        addArg(substitution1);
        addArg(substitution2);
        addArg(substitution3);
    }

    /**
     * Constructs an audit exception using msgID and an array
     * of message substitutions.
     *
     * @param msgID  The message identifier from the Resources file
     * @param substitution  The array of strings to substitute in the message
     *
     */
    public ASAuditException (String msgID, String[] substitution)
    {
        super(msgID, substitution);
    }

    /**
     * Points message lookup for this exception at the audit bundle rather than a general one.
     */
    protected String getBundleName()
    {
        return RESOURCE_BUNDLE;
    }

    protected ClassLoader getResourceClassLoader()
    {
        ClassLoader loader = null;
        try
        {
            // The system loader is used only if this call throws; a null result is returned
            // unchanged.
            loader = getClass().getClassLoader();
        }
        catch (Exception e)
        {
            loader = ClassLoader.getSystemClassLoader();
        }
        return loader;
    }
}
