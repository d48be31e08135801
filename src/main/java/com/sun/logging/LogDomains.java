package com.sun.logging;

import java.util.logging.Logger;

/**
 * The names of the server's logging domains and the loggers that
 * write to them.
 *
 */

public class LogDomains {

    /** The EJB container's logging domain. */
    public static final String EJB_LOGGER =
        "javax.enterprise.system.container.ejb";

    /**
     * Returns the java.util.logging logger of the named domain.
     */
    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
