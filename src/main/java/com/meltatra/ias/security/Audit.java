package com.meltatra.ias.security;

import com.sun.enterprise.deployment.Application;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs what the security of deployed applications is set to.
 */
public class Audit
{
    private static final Logger logger = Logger.getLogger("com.meltatra.ias.security");

    private Audit()
    {
    }

    /**
     * Logs at FINE, one line per role, the principals and groups that each security role of
     * app is mapped to.
     */
    public static void showACL(Application app)
    {
        if (!logger.isLoggable(Level.FINE))
            return;

        for (Iterator it = app.getMappedRoles().iterator(); it.hasNext(); )
        {
            String role = (String)it.next();
            logger.fine("Application " + app.getName() + ", role " + role
                + ": principals " + app.getPrincipalsOfRole(role)
                + ", groups " + app.getGroupsOfRole(role));
        }
    }
}
