/*
 * Checks that SessionContextImpl holds the per-instance session flags and rollback state, takes
 * the caller from the Subject of the current access control context, and throws
 * IllegalStateException for the EJB objects, services and transactions that a bare container
 * cannot provide.
 */
package com.sun.ejb.containers;

import static org.junit.Assert.*;

import java.security.Principal;
import java.security.PrivilegedAction;
import javax.ejb.EnterpriseBean;
import javax.ejb.SessionContext;
import javax.security.auth.Subject;
import org.junit.Test;

public class SessionContextImplTest {

    /**
     * Empty subclasses of BaseContainer and EnterpriseBean are enough to build a context.
     */
    private final BaseContainer container = new BaseContainer() { };
    private final EnterpriseBean bean = new EnterpriseBean() { };

    @Test
    public void keepsSessionStateAndIsTheBeansContext() {
        SessionContextImpl ctx = new SessionContextImpl(bean, container);
        // A new context has no key and every flag false.
        assertNull(ctx.getInstanceKey());
        assertFalse(ctx.isNew() || ctx.isPendingCheckpoint() || ctx.isUsingClientTx());
        ctx.setInstanceKey("k1");
        ctx.setNew(true);
        ctx.setPendingCheckpoint(true);
        ctx.setUsingClientTx(true);
        assertEquals("k1", ctx.getInstanceKey());
        assertTrue(ctx.isNew() && ctx.isPendingCheckpoint() && ctx.isUsingClientTx());
        // Read through the SessionContext interface, the rollback flag starts false and stays set
        // after setRollbackOnly.
        SessionContext sc = ctx;
        assertFalse(sc.getRollbackOnly());
        sc.setRollbackOnly();
        assertTrue(sc.getRollbackOnly());
    }

    /**
     * Subject.doAs is marked for removal in recent JDKs, so that warning is suppressed.
     */
    @SuppressWarnings("removal")
    @Test
    public void callerComesFromTheCurrentSubject() {
        final SessionContextImpl ctx = new SessionContextImpl(bean, container);
        Principal p = () -> "alice";
        Subject s = new Subject();
        s.getPrincipals().add(p);
        // Inside doAs the caller principal is the very Principal added to the Subject, and the
        // role check succeeds for the principal's own name "alice" but not for "bob".
        Object[] seen = Subject.doAs(s, (PrivilegedAction<Object[]>) () -> new Object[] {
            ctx.getCallerPrincipal(), ctx.isCallerInRole("alice"), ctx.isCallerInRole("bob") });
        assertSame(p, seen[0]);
        assertEquals(Boolean.TRUE, seen[1]);
        assertEquals(Boolean.FALSE, seen[2]);
        // Outside doAs there is no Subject, so the role check returns false and getCallerPrincipal
        // throws.
        assertFalse(ctx.isCallerInRole("alice"));
        try {
            ctx.getCallerPrincipal();
            fail("no subject outside doAs");
        } catch (IllegalStateException expected) { }
    }

    @Test
    public void whatTheBeanLacksThrowsIllegalState() {
        SessionContextImpl ctx = new SessionContextImpl(bean, container);
        // Method references to value-returning getters serve as Runnables; each must throw, since
        // the bare container and bean provide none of these.
        Runnable[] calls = {
            ctx::getEJBObject, ctx::getEJBLocalObject, ctx::getEJBHome, ctx::getEJBLocalHome,
            ctx::getMessageContext, ctx::getTimerService, ctx::getUserTransaction };
        for (Runnable r : calls) {
            try {
                r.run();
                fail("expected IllegalStateException");
            } catch (IllegalStateException expected) { }
        }
    }
}
