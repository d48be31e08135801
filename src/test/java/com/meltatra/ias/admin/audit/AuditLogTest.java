/*
 * Exercises the audit service with type Log, set through system properties before any test runs:
 * session caching by name, the exported identity, the text of logged events, the error for an
 * unknown event class name, and generic events built from the thread's request parameters. Every
 * test reads the last record of one LogCapture on the admin logger, which captures all levels.
 */
package com.meltatra.ias.admin.audit;

import static org.junit.Assert.*;

import com.meltatra.ias.util.ASThreadLocal;
import com.sun.security.auth.UserPrincipal;
import java.util.Collections;
import java.util.logging.Level;
import javax.security.auth.Subject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Type Log, configured through system properties. */
public class AuditLogTest {
    /**
     * Static, so one handler serves the whole class; since the tests compare log.last(), each
     * assertion comes right after the call whose record it checks.
     */
    static final LogCapture log = new LogCapture("javax.enterprise.system.tools.admin");

    /**
     * Runs before any test, so each getAuditSession call here resolves type Log to
     * LogAuditSession.
     */
    @BeforeClass
    public static void configure() {
        System.setProperty("audit.default.type", "Log");
        System.setProperty("audit.Log.class", LogAuditSession.class.getName());
    }

    @Test
    public void sessionsAreCachedByNameUntilRemoved() throws Exception {
        ASAuditSession s = ASAuditService.getAuditSession("a");
        assertTrue(s instanceof LogAuditSession);
        assertSame(s, ASAuditService.getAuditSession("a"));
        ASAuditService.removeAuditSession("a");
        assertNotSame(s, ASAuditService.getAuditSession("a"));
        // A null name gives a new session on each call, unlike a named one.
        assertNotSame(ASAuditService.getAuditSession(null), ASAuditService.getAuditSession(null));
    }

    @Test
    public void eventsAreWrittenAtInfo() throws Exception {
        ASAuditSession s = ASAuditService.getAuditSession(null);
        String id = s.getSessionId();
        s.setIdentity(new Subject(false, Collections.singleton(new UserPrincipal("alice")),
            Collections.emptySet(), Collections.emptySet()), "host1", 0);
        // The export joins session id, principal name, host and a last field with " : " and
        // encodes it as UTF-8; for this identity the last field reads unknown.
        assertEquals(id + " : alice : host1 : unknown", new String(s.exportSession(), "UTF-8"));

        s.getAuditEvent(ASAuditEvent_Login.class.getName()).putEvent(ASAuditEvent.SUCCESS);
        assertEquals(Level.INFO, log.last().getLevel());
        assertEquals("ADMIN AUDIT EVENT : " + id + " : login succeeded : alice : ", log.last().getMessage());
        // Status 3 logs as failed, as FAILURE does, whereas SUCCESS logs as succeeded.
        s.getAuditEvent(ASAuditEvent_Logout.class.getName()).putEvent(3);
        assertEquals("ADMIN AUDIT EVENT : " + id + " : logout failed : alice : ", log.last().getMessage());

        ASAuditEvent_Modify m = (ASAuditEvent_Modify) s.getAuditEvent(ASAuditEvent_Modify.class.getName());
        m.setObjectName("o1");
        // A null domain prints as ??, the same as authentication and changed values, which are
        // never set here.
        m.setDomain(null);
        m.setNameService("ns");
        m.putEvent(ASAuditEvent.FAILURE);
        assertTrue(log.last().getMessage().endsWith("network_modify failed : alice : "
            + "object o1, name service ns, domain ??, authentication ??, changed values ??"));
    }

    @Test
    public void unknownEventThrowsWithBundleText() throws Exception {
        try {
            // A name that is not a known event class throws; the test pins the localized bundle
            // text.
            ASAuditService.getAuditSession(null).getAuditEvent("LogAuditEvent_Login");
            fail();
        } catch (ASAuditException e) {
            assertEquals("Audit: unsupported audit event LogAuditEvent_Login", e.getLocalizedMessage());
        }
    }

    @Test
    public void genericEventCarriesThreadRequest() {
        // AUTH_USER shows up in the name service field as RemoteUser, while the event's user field
        // still reads unknown.
        ASThreadLocal.setRequestParam(ASThreadLocal.REMOTE_HOST, "h9");
        ASThreadLocal.setRequestParam(ASThreadLocal.AUTH_USER, "admin");
        ASThreadLocal.setRequestParam(ASThreadLocal.ACCESS_MODE, "rw");
        // The arguments map as oid1 to ObjectName, deploy to Value and app to Type; status 0 logs
        // as succeeded.
        ASAuditUtil.logGenericEvent("oid1", "deploy", "app", 0);
        assertTrue(log.last().getMessage().endsWith("network_modify succeeded : unknown : "
            + "object ObjectName=oid1, name service RemoteHost=h9   RemoteUser=admin, domain Type=app, "
            + "authentication Mode=rw, changed values Value=deploy"));
    }
}
