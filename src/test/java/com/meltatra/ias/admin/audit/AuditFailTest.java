/*
 * Sets the default audit type to Bogus, which this test gives no class property, and the fail
 * property to fail, then expects getAuditSession to throw ASAuditException whose localized message
 * names the type.
 */
package com.meltatra.ias.admin.audit;

import static org.junit.Assert.*;

import org.junit.Test;

/** In fail mode a type without a class name throws. */
public class AuditFailTest {
    @Test
    public void missingClassNameThrows() {
        System.setProperty("audit.default.type", "Bogus");
        System.setProperty("audit.class.fail", "fail");
        try {
            ASAuditService.getAuditSession(null);
            fail();
        } catch (ASAuditException e) {
            assertEquals("Audit: no session class is configured for audit type Bogus", e.getLocalizedMessage());
        }
    }
}
