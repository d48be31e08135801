package com.meltatra.ias.deployment;

/**
 * Where a module's deployment descriptors sit inside the module's folder.
 */
public interface DescriptorConstants
{
    /** The standard web module descriptor. */
    public static final String WEB_DD_ENTRY = "WEB-INF/web.xml";

    /** The server's own web module descriptor. */
    public static final String IAS_WEB_DD_ENTRY = "WEB-INF/sun-web.xml";
}
