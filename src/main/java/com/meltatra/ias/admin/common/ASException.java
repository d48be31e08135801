package com.meltatra.ias.admin.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Base of the admin checked exceptions.  An exception carries a message
 * identifier and its substitutions; the text is looked up in the resource
 * bundle that the subclass names.<br>
 *
 */

public class ASException extends Exception
{
    private String msgID = null;
    private Vector args  = new Vector();

    /**
     * Constructs an exception using msgID.
     *
     * @param msgID  The message identifier from the resource bundle
     *
     */
    public ASException (String msgID)
    {
        super(msgID);
        this.msgID = msgID;
    }

    /**
     * Constructs an exception using msgID and an array of message
     * substitutions.
     *
     * @param msgID  The message identifier from the resource bundle
     * @param args  The strings to substitute in the message
     *
     */
    public ASException (String msgID, String[] args)
    {
        this(msgID);
        if (args != null)
        {
            for (int i = 0; i < args.length; i++)
            {
                addArg(args[i]);
            }
        }
    }

    /**
     * Adds the next substitution of the message.
     *
     * @param arg  The string to substitute in the message
     *
     */
    public void addArg (String arg)
    {
        args.addElement(arg);
    }

    /**
     * Returns the message text of the identifier with its substitutions,
     * or the identifier itself where the bundle or the key is missing.
     *
     */
    public String getLocalizedMessage ()
    {
        String msg = msgID;
        try
        {
            ClassLoader loader = getResourceClassLoader();
            ResourceBundle rb = (loader == null)
                ? ResourceBundle.getBundle(getBundleName(), Locale.getDefault())
                : ResourceBundle.getBundle(getBundleName(), Locale.getDefault(), loader);
            msg = MessageFormat.format(rb.getString(msgID), args.toArray());
        }
        catch (Exception e)
        {
            // no bundle or no key: the identifier stands
        }
        return msg;
    }

    /**
     * Returns the name of the resource bundle holding the messages; none here.
     *
     */
    protected String getBundleName ()
    {
        return null;
    }

    /**
     * Returns the class loader that loads the resource bundle.
     *
     */
    protected ClassLoader getResourceClassLoader ()
    {
        return getClass().getClassLoader();
    }
}
