/*
 * Checks that when the default type's configured class cannot be loaded, getAuditSession still
 * returns a LogAuditSession, whose events go to the admin logger at FINE with an Audit(None)
 * prefix.
 */
package com.meltatra.ias.admin.audit;

import static org.junit.Assert.*;

import java.util.logging.Level;
import org.junit.Test;

/** A configured class that cannot load falls back to LogAuditSession of type None, or fails. */
public class AuditFallbackTest {
    @Test
    public void unloadableClassFallsBackToNone() throws Exception {
        LogCapture log = new LogCapture("javax.enterprise.system.tools.admin");
        System.setProperty("audit.default.type", "Bogus");
        System.setProperty("audit.Bogus.class", "no.such.AuditSession");
        ASAuditSession s = ASAuditService.getAuditSession(null);
        assertTrue(s instanceof LogAuditSession);
        // LogCapture keeps records in publish order, so the record checked below is this event's.
        s.getAuditEvent(ASAuditEvent_Login.class.getName()).putEvent(0);
        assertEquals(Level.FINE, log.last().getLevel());
        assertTrue(log.last().getMessage().startsWith("Audit(None): ADMIN AUDIT EVENT : "));
    }
}
