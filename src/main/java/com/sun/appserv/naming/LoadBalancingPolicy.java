package com.sun.appserv.naming;

import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;

/**
 * The base of the policies that hand out ORBs from a pool, one per naming
 * lookup, to spread the lookups over the name service endpoints.
 */
public abstract class LoadBalancingPolicy {

    /**
     * The logger of the naming policies.
     */
    protected static Logger _logger = Logger.getLogger("com.sun.appserv.naming");

    /**
     * Creates an ORB whose initial references are at the given host and port.
     * Nothing is connected until the ORB is first used.
     *
     * @param host the name service host
     * @param port the name service port
     * @param name the id of the new ORB
     * @return the new ORB
     */
    protected ORB createORB(String host, String port, String name) {
        // the ORB's management layer fails to start on Java 17 without it
        System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
        Properties props = new Properties();
        props.put("org.omg.CORBA.ORBInitialHost", host);
        props.put("org.omg.CORBA.ORBInitialPort", port);
        props.put("org.omg.CORBA.ORBId", name);
        return ORB.init(new String[0], props);
    }

    /**
     * Answers an ORB for the endpoints that the environment names.
     *
     * @param env the naming environment
     * @return an ORB of the pool, or null if none fits
     */
    public abstract ORB getORB(Hashtable env);

    /**
     * Drops the ORBs of an endpoint.
     *
     * @param endPt the endpoint, as host:port
     * @return true if ORBs were dropped
     */
    public abstract boolean setDirty(String endPt);
}
