package com.meltatra.ias.admin.common;

/**
 * Access to the server's configuration.  The configuration of this server
 * is the system properties of its JVM (for example -Daudit.default.type=Log).
 *
 */

public class ASConfiguration
{
    /**
     * Returns the configuration value of the property.
     *
     * @param name  the property name
     * @return the value, or null if it is not set
     *
     */
    public static String getProperty (String name)
    {
        return System.getProperty(name);
    }
}
