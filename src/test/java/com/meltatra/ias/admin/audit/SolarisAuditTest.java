/*
 * With its class configured as the default type, the session is a SolarisAuditSession; login and
 * logout events become records on the com.sun.audit logger, and asking for a modify event throws
 * ASAuditException.
 */
package com.meltatra.ias.admin.audit;

import static org.junit.Assert.*;

import com.sun.security.auth.UserPrincipal;
import java.util.Collections;
import javax.security.auth.Subject;
import org.junit.Test;

/** Type Solaris: login and logout go into the platform audit trail. */
public class SolarisAuditTest {
    @Test
    public void eventsReachThePlatformTrail() throws Exception {
        LogCapture trail = new LogCapture("com.sun.audit");
        System.setProperty("audit.default.type", "Solaris");
        System.setProperty("audit.Solaris.class", SolarisAuditSession.class.getName());
        ASAuditSession s = ASAuditService.getAuditSession(null);
        assertTrue(s instanceof SolarisAuditSession);
        s.setIdentity(new Subject(false, Collections.singleton(new UserPrincipal("alice")),
            Collections.emptySet(), Collections.emptySet()), "h", 1);

        s.getAuditEvent(ASAuditEvent_Login.class.getName()).putEvent(0);
        // The login record carries message, status and return fields; status is the putEvent
        // argument, 0 here.
        assertEquals("audit event admin_authenticate message=0 status=0 return=0", trail.last().getMessage());
        s.getAuditEvent(ASAuditEvent_Logout.class.getName()).putEvent(1);
        // Logout records status 1 from putEvent and a user_name field of logout followed by the
        // principal's name.
        assertEquals("audit event logout user_name=logout alice status=1 return=0", trail.last().getMessage());
        try {
            s.getAuditEvent(ASAuditEvent_Modify.class.getName());
            fail();
        } catch (ASAuditException e) {
            assertEquals("audit_err_07", e.getMessage());
        }
    }
}
