package com.sun.ejb.containers.monitor;

import com.meltatra.ias.admin.monitor.GenericMonitorMBean;
import com.meltatra.ias.admin.monitor.MonitoredObjectType;
import com.meltatra.ias.admin.monitor.types.Gauge;
import com.sun.ejb.containers.util.pool.AbstractPool;

import javax.management.AttributeNotFoundException;

/**
 * Monitors a container's bean pool: its size.
 */
public class PoolMonitorMBean extends GenericMonitorMBean
{
    private AbstractPool pool;

    /**
     * Makes the monitor of the given pool.
     */
    public PoolMonitorMBean(AbstractPool pool)
    {
        this.pool = pool;
    }

    /**
     * The pool's rows: its size.
     */
    protected Object[][] getAttrNameTypeArray()
    {
        return new Object[][] {
            {"size", new Gauge(int.class)},
        };
    }

    /**
     * Answers the pool's own rows; any other name goes to the base, which
     * throws AttributeNotFoundException.
     */
    public Object getAttribute(String attribute)
            throws AttributeNotFoundException
    {
        if (attribute.equals("size"))
            return Integer.valueOf(pool.getSize());
        return super.getAttribute(attribute);
    }

    /**
     * A bean pool.
     */
    public MonitoredObjectType getMonitoredObjectType()
    {
        return MonitoredObjectType.BEAN_POOL;
    }
}
