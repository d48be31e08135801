package com.sun.appserv.naming;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Hashtable;
import org.junit.After;
import org.junit.Test;
import org.omg.CORBA.ORB;

public class RoundRobinPolicyTest {

    /**
     * Three ports on the loopback address; nothing needs to listen there for ORBs to be created.
     */
    static final String A = "127.0.0.1:3700", B = "127.0.0.1:3701", C = "127.0.0.1:3702";

    /**
     * Both properties are JVM-wide and change how policies are built, so they are cleared after
     * each test.
     */
    @After
    public void clear() {
        System.clearProperty("com.sun.appserv.iiop.orbconnections");
        System.clearProperty("java.naming.provider.url");
    }

    /**
     * Maps the ORB that getORB chooses back to its endpoint through getNames.
     */
    static String endpoint(RoundRobinPolicy p, Hashtable env) {
        return (String) p.getNames().get(p.getORB(env));
    }

    @Test
    public void usesAlternateOverEndpointsAndTheirORBs() {
        // Two ORB connections per endpoint, so two endpoints give four entries in getNames.
        System.setProperty("com.sun.appserv.iiop.orbconnections", "2");
        RoundRobinPolicy p = new RoundRobinPolicy(new String[] {A, B});
        assertEquals(4, p.getNames().size());
        HashSet orbs = new HashSet();
        String last = null;
        // Four calls alternate between A and B and hand out four distinct ORBs, so every
        // precreated ORB is used once.
        for (int i = 0; i < 4; i++) {
            ORB orb = p.getORB(new Hashtable());
            String ep = (String) p.getNames().get(orb);
            assertTrue(A.equals(ep) || B.equals(ep));
            assertNotEquals(last, ep);
            last = ep;
            orbs.add(orb);
        }
        assertEquals(4, orbs.size());
    }

    @Test
    public void newEndpointInEnvGetsItsOwnORBs() {
        RoundRobinPolicy p = new RoundRobinPolicy(new String[] {A});
        Hashtable env = new Hashtable();
        env.put("com.sun.appserv.ee.iiop.endpointslist", new String[] {A, C});
        assertEquals(C, endpoint(p, env));
        assertEquals(2, p.getNames().size());
        // C's first ORB was not counted: on a tie the precreated A goes first, then C
        assertEquals(A, endpoint(p, env));
        assertEquals(C, endpoint(p, env));
        env.put("java.naming.provider.url", "iiop://127.0.0.1:3701");
        assertEquals(B, endpoint(p, env));
        // The host and port pair also names B, and its existing ORB is reused, so getNames stays
        // at three entries.
        Hashtable initial = new Hashtable();
        initial.put("org.omg.CORBA.ORBInitialHost", "127.0.0.1");
        initial.put("org.omg.CORBA.ORBInitialPort", "3701");
        assertEquals(B, endpoint(p, initial));
        assertEquals(3, p.getNames().size());
    }

    @Test
    public void setDirtyDropsTheEndpointsORBs() {
        // Only A is listed in env, so the first ORB is A's.
        RoundRobinPolicy p = new RoundRobinPolicy(new String[] {A, B});
        Hashtable env = new Hashtable();
        env.put("com.sun.appserv.ee.iiop.endpointslist", new String[] {A});
        ORB old = p.getORB(env);
        // The endpoint matches after trimming and ignoring case; a second call finds nothing left
        // to drop, and null matches nothing.
        assertTrue(p.setDirty(" " + A.toUpperCase()));
        assertFalse(p.setDirty(A));
        assertFalse(p.setDirty(null));
        // With A's ORB dropped, every call without an environment returns B.
        for (int i = 0; i < 3; i++) {
            assertEquals(B, endpoint(p, new Hashtable()));
        }
        // Asking for A again builds a new ORB instead of reusing the dropped one.
        ORB fresh = p.getORB(env);
        assertNotSame(old, fresh);
        assertEquals(A, p.getNames().get(fresh));
    }

    @Test
    public void randomModePicksAnyEndpoint() {
        // With 60 random picks between two endpoints, the chance of seeing only one is 2 in 2^60.
        RoundRobinPolicy p = new RoundRobinPolicy(new String[] {A, B}, true);
        HashSet seen = new HashSet();
        for (int i = 0; i < 60; i++) {
            seen.add(endpoint(p, new Hashtable()));
        }
        assertEquals(2, seen.size());
        Hashtable env = new Hashtable();
        // An endpoints list in the environment limits the choice to B even in random mode.
        env.put("com.sun.appserv.ee.iiop.endpointslist", new String[] {B});
        assertEquals(B, endpoint(p, env));
        // After A is dropped, random mode only picks B.
        p.setDirty(A);
        for (int i = 0; i < 20; i++) {
            assertEquals(B, endpoint(p, new Hashtable()));
        }
    }

    @Test
    public void unknownHostsAreSkipped() {
        // An unresolvable host gets no ORB, so only A's ORB is counted; with only unknown hosts
        // getORB returns null in both modes.
        String[] unknown = {"no.such.host.invalid:3700"};
        assertEquals(1, new RoundRobinPolicy(new String[] {unknown[0], A}).getNames().size());
        assertNull(new RoundRobinPolicy(unknown, false).getORB(new Hashtable()));
        assertNull(new RoundRobinPolicy(unknown, true).getORB(new Hashtable()));
    }

    @Test
    public void badProviderURL() {
        System.setProperty("java.naming.provider.url", "corbaname:x");
        RoundRobinPolicy none = new RoundRobinPolicy(null);
        assertNull(none.getORB(new Hashtable()));

        // With an empty endpoint array the system property supplies A, and the corbaname URL in
        // env is passed over in favour of it.
        System.setProperty("java.naming.provider.url", "iiop://127.0.0.1:3700");
        RoundRobinPolicy p = new RoundRobinPolicy(new String[0]);
        Hashtable env = new Hashtable();
        env.put("java.naming.provider.url", "corbaname:x");
        assertEquals(A, endpoint(p, env));
        assertEquals(1, p.getNames().size());
    }
}
