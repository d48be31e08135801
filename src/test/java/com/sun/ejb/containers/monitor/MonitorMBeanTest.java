/*
 * Checks that starting and stopping an EJB monitor MBean switches the container's monitoring flag
 * along with its own. Also checks that the MDB pool monitor, registered on the platform MBean
 * server, reports the pool size and the configured message load. It exposes exactly two attributes
 * and rejects any other name.
 */
package com.sun.ejb.containers.monitor;

import static org.junit.Assert.*;

import com.meltatra.ias.admin.monitor.MonitoredObjectType;
import com.sun.ejb.containers.BaseContainer;
import com.sun.ejb.containers.util.pool.AbstractPool;
import java.lang.management.ManagementFactory;
import javax.management.AttributeNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import org.junit.Test;

public class MonitorMBeanTest {

    @Test
    public void startAndStopTurnTheContainersMonitoring() {
        // An empty BaseContainer subclass is enough, since only its monitoring flag is read.
        BaseContainer c = new BaseContainer() { };
        EJBGenericMonitorMBean m =
            new EJBGenericMonitorMBean(c, MonitoredObjectType.STATEFUL_BEAN);
        m.startMonitoring();
        assertTrue(c.isMonitorOn() && m.getMonitorOn() && m.isMonitoring());
        m.stopMonitoring();
        assertFalse(c.isMonitorOn() || m.getMonitorOn() || m.isMonitoring());
        assertSame(MonitoredObjectType.STATEFUL_BEAN, m.getMonitoredObjectType());
    }

    @Test
    public void mdbPoolAnswersThroughJmx() throws Exception {
        // The pool builds objects named "bean-" plus the parameter.
        AbstractPool pool = new AbstractPool() {
            protected Object create(Object param) {
                return "bean-" + param;
            }
        };
        // One object is taken and returned, and one ("b") is returned without being taken; the
        // pool counts both, giving size 2.
        pool.returnObject(pool.getObject("a"));
        pool.returnObject("b");
        // The platform MBean server is shared by the whole JVM, so the name must be free there and
        // is unregistered at the end.
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("test:type=mdb-pool");
        server.registerMBean(new MDBPoolMonitorMBean(pool, 7), name);

        // Attributes use hyphenated names; the message load is the 7 passed to the constructor.
        assertEquals(2, server.getAttribute(name, "size"));
        assertEquals(7, server.getAttribute(name, "jms-max-messages-load"));
        MBeanAttributeInfo[] attrs = server.getMBeanInfo(name).getAttributes();
        // Exactly two attributes, in this order, with the load typed as a primitive int.
        assertEquals(2, attrs.length);
        assertEquals("size", attrs[0].getName());
        assertEquals("jms-max-messages-load", attrs[1].getName());
        assertEquals("int", attrs[1].getType());
        try {
            // Any other attribute name is rejected with AttributeNotFoundException.
            server.getAttribute(name, "nothing");
            fail("unknown attribute");
        } catch (AttributeNotFoundException expected) { }
        server.unregisterMBean(name);
    }
}
